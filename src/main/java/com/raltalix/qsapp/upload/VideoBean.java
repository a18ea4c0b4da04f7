package com.raltalix.qsapp.upload;

import com.raltalix.qsapp.model.AliyunToken;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.upload.task.TaskStatus;
import com.raltalix.qsapp.upload.task.VideoFlowStatus;
import com.raltalix.qsapp.utils.FileUtils;

import java.util.List;

/**
 * A video being published: what to send and to whom, and the upload's state (step, tokens, key,
 * error).
 */
public class VideoBean {
    public String videoPath;
    public String videoEncryptPath;
    public String thumbCache;
    public String uids;
    public String gids;
    public boolean sendToFc;
    public int videoType;
    public int videoNeedMoney;
    public String video_sub_dict;
    public String video_sub_type;
    public String video_type;
    public List<VideoInfo> uuidList;
    public VideoFlowStatus mFlow = VideoFlowStatus.IDLE;
    /** State of the step mFlow names. */
    public TaskStatus mTaskStatus = TaskStatus.IDLE;
    public boolean isTaskCancel;
    public String qiniuVideoToken;
    public String qiniuImgToken;
    public String qiniuVideoKey;
    public AliyunToken aliToken;
    public String errorMsg;
    private int errorCode;
    private String key;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The storage key of the video, made once so that a retry uploads under the same key. */
    public String getKey() {
        if (key == null) {
            key = FileUtils.generateVideoKey();
        }
        return key;
    }
}
