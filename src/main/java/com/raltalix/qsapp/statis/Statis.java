/*
 * Holds constants for tracking: event and action names, map keys, status texts and metric names,
 * together with a few static helpers. buildLoginKey packs the network type, login method and final
 * status into one string. onIMLogin stores that string under login_status, next to the device id,
 * in an ArrayMap. onSendVideoMsgFail builds a similar map holding the video status. The download,
 * play and record error hooks have empty bodies.
 */
package com.raltalix.qsapp.statis;

import android.util.ArrayMap;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.utils.SystemUtils;

/**
 * 埋点统计
 */
public class Statis {
    public static final String TAG = "Statis";

    // 事件名
    public static final String EVENT_GET_SMS = "get_sms";
    public static final String EVENT_GET_NEW_FRIEND = "get_new_friend";
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_UPLOAD_VIDEO = "upload_video";
    public static final String EVENT_IM_LOGIN = "E_IM_LOGIN";

    // 动作名
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_SHOW = "show";
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_SLIDE = "slide";

    public static void onDownloadError() {
    }

    public static void onPlayError() {

    }

    public static void onRecordError() {
    }

    public static class IM {
        // 登录状态
        public static final int LOGIN_STATUS_TO_LOGIN = -200; // IM 未登录

        // 登录方式
        public static final int LOGIN_BY_UID = 1;
        public static final int LOGIN_BY_PASSPORT = 2;
    }


    /**
     * One buffer is shared by every buildLoginKey call; it is emptied at the start of each call so
     * no text from the previous key carries over.
     */
    private static StringBuilder sb = new StringBuilder();

    // 登录状态
    public static final String KEY_IM_LOGIN_STATUS = "login_status";
    // e.g. W_UID_LOGIN, N_PP_82
    private static String buildLoginKey(int networkType, int loginBy, int status) {
        sb.setLength(0);
        // Codes 0, 1 and -1 become N, W and U, and 2 to 4 become their digits; any other code adds
        // nothing, so the key then starts with an underscore.
        switch (networkType) {
            case 0:
                sb.append("N");
                break;
            case 1:
                sb.append("W");
                break;
            case 2:
                sb.append("2");
                break;
            case 3:
                sb.append("3");
                break;
            case 4:
                sb.append("4");
                break;
            case -1:
                sb.append("U");
                break;
            default:
                // do nothing;
                break;
        }
        // Passport logins add "_PP" and UID logins add "_UID"; any other method adds no segment.
        switch (loginBy) {
            case IM.LOGIN_BY_PASSPORT:
                sb.append("_").append("PP");
                break;
            case IM.LOGIN_BY_UID:
                sb.append("_").append("UID");
                break;
            default:
                //do nothing;
                break;
        }

        // Any other status is appended as its number. For example, network 3, UID and status 0
        // give "3_UID_0", while network 9, method 5 and status -200 give just "_LOGIN".
        if (status == IM.LOGIN_STATUS_TO_LOGIN) {
            sb.append("_").append("LOGIN");
        } else {
            sb.append("_").append(status);
        }

        return sb.toString();
    }


    /**
     * IM 登录统计
     *
     * @param loginBy     登录方式
     * @param loginStatus 最终登录状态
     **/
    public static void onIMLogin(int loginBy, int loginStatus) {

        ArrayMap<String, String> logs = new ArrayMap<String, String>();

        // LibApp.getNetType supplies the network code that becomes the first letter or digit of
        // the key.
        logs.put(KEY_IM_LOGIN_STATUS, buildLoginKey(LibApp.getNetType(), loginBy, loginStatus));
        // 设备标识
        logs.put(KEY_DEVICEID, SystemUtils.getDeviceId());
    }

    // 设备号
    public static final String KEY_DEVICEID = "m_device";
    public static final String KEY_IS_MANUAL = "is_manual";
    public static final String KEY_STATUS = "status";
    public static final String KEY_STATUS_VIDEO = "status_video";
    /**
     * ERR_ constants are fixed Chinese texts, paired with status keys such as KEY_STATUS rather
     * than used as keys themselves.
     */
    public static final String ERR_OK = "成功";
    public static final String ERR_FAIL = "发送失败";
    public static final String ERR_NOT_LOGIN = "未登录";
    public static final String ERR_NET_ERROR = "网络错误";
    public static final String ERR_QINIU_ERROR = "七牛错误";
    public static final String ERR_ENCRYPT_FAIL = "加密视频失败";
    // 视频警告
    public static final String ERR_DURATION_TOO_SHORT = "媒体文件太短";
    public static final String ERR_DURATION_TOO_LONG = "媒体文件太长";
    public static final String ERR_SAVE_TO_DB_FAIL = "保存到数据库失败";
    public static final String ERR_DB_NOT_READY = "数据库还没准备好";
    // 文本警告
    public static final String ERR_TEXT_TOO_LONG = "文本内容太长";
    public static final String ERR_TEXT_EMPTY = "空文本";
    // 其它
    public static final String ERR_RECEIVER_EMPTY = "消息接受者为空";
    public static final String ERR_UNSUPPORT_MSG_TYPE = "不支持的消息类型";
    public static final String ERR_SEND_TOO_FREQUENTLY = "发送太频繁";
    public static final String ERR_NO_LOCAL_DATA = "本地没有数据了";
    public static final String ERR_FILE_FORMAT = " 文件格式错误";
    public static final String ERR_FILE_TOO_LARGE = " 文件太大";
    public static final String ERR_FILE_TOO_SMALL = "语音文件太小";
    public static final String ERR_LOCAL_FILE_PATH_IS_NULL = "本地文件路径为空";
    public static final String ERR_LOCAL_VIDEO_NOT_EXISTS = "视频已销毁";
    public static final String ERR_LOCAL_IMAGE_NOT_EXISTS = "缩略图不存在";
    public static final String ERR_UNKNOWN = "未知错误";




    // 跟踪视频任务
    public static void onSendVideoMsgFail(String status) {
        ArrayMap<String, String> logs = new ArrayMap<String, String>();
        // The caller's status text is stored under status_video.
        logs.put(KEY_STATUS_VIDEO, status);
    }

    /**  ==================== 以下多媒体模块数据统计 ======================*/

    // 拉取rom的持续时间
    public static final String VARIABLE_NETWORK_DURATION = "network_duration";

    // 请求rom的持续时间
    public static final String VARIABLE_REQUEST_DURATION = "request_duration";

}
