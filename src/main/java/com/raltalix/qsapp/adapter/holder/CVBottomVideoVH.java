/*
 * Shows a video message in the chat-detail bottom list. onBindData refreshes the send status and
 * then does one of two things. For type "1" it shows the snap placeholder. Otherwise it loads a
 * thumbnail into the cover image, using the local thumbCache while the message is still sending
 * and that file exists.
 */
package com.raltalix.qsapp.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailBottomAdapter;
import com.raltalix.qsapp.utils.ImageLoader;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;

public class CVBottomVideoVH extends BaseChatDetailBottomVH {
    @BindView(R.id.snap_view)
    View snapView;
    @BindView(R.id.cover_view)
    ImageView coverView;

    public CVBottomVideoVH(String tag, View itemView, ChatDetailBottomAdapter adapter) {
        super(tag, itemView, adapter);
    }

    /**
     * Video rows in this list show no progress, so updates are ignored.
     */
    @Override
    public void updateFileStatus(int progress) {

    }

    @Override
    protected void onBindData() {
        super.onBindData();
        IMVideoInfo videoInfo = (IMVideoInfo) msg.body;
        updateMsgStatus(msg.msgStatus);
        // TextUtils.equals also accepts a null type, which then takes the thumbnail branch.
        if (TextUtils.equals("1", videoInfo.type)) {
            snapView.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.INVISIBLE);
        } else {
            String thumbUrl = videoInfo.thumbUrl;
            if (isSending && new File(videoInfo.thumbCache).exists()) {
                thumbUrl = videoInfo.thumbCache;
            }
            ImageLoader.loadImage(coverView.getContext(), thumbUrl, coverView, false);
            snapView.setVisibility(View.INVISIBLE);
            coverView.setVisibility(View.VISIBLE);
        }
    }
}
