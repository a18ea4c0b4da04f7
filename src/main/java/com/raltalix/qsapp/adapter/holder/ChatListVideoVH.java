/*
 * Renders the video preview of a chat-list row. onBindData picks the thumbnail source, either the
 * message's own video body or the row's latest-video summary, and loadCover decides view
 * visibility and how the image loads. A type of "1" marks an isSnap video, which is drawn blurred
 * with a snap overlay; other types load normally. The overlay and the unplayed badge both read the
 * inherited unPlayedMsgCount, so they agree once onUnreadChange runs.
 */
package com.raltalix.qsapp.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatListAdapter;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.utils.ImageLoader;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ChatListVideoVH extends ChatListTrendVH {

    @BindView(R.id.cover_view)
    protected ImageView videoCover;
    @BindView(R.id.snap_view)
    protected View snapView;
    @BindView(R.id.hintUnreadVideoNum)
    protected TextView tvUnPlayMsg;

    public ChatListVideoVH(View itemView, ChatListAdapter adapter) {
        super(itemView, adapter);
    }

    /**
     * An empty type means there is no video to preview, so both views are hidden but keep their
     * layout space.
     */
    private void loadCover(String type, String httpUrl, String cacheUrl) {
        if (TextUtils.isEmpty(type)) {
            videoCover.setVisibility(View.INVISIBLE);
            snapView.setVisibility(View.INVISIBLE);
            return;
        }
        // While the message is still being sent, the local thumbnail path replaces the URL
        // whenever that file exists on disk.
        if (isSending) {
            //发送消息
            File file = new File(cacheUrl);
            if (file.exists()) httpUrl = cacheUrl;
        }
        boolean isSnap = TextUtils.equals("1", type);
        if (isSnap) {
            // With unplayed snaps the overlay is hidden; for example, a count of 2 shows the
            // blurred cover plus the badge instead.
            if (unPlayedMsgCount > 0) {
                snapView.setVisibility(View.INVISIBLE);
            } else {
                snapView.setVisibility(View.VISIBLE);
            }
            videoCover.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext())
                    .load(httpUrl)
                    .bitmapTransform(new BlurTransformation(itemView.getContext(), 20, 8))//模糊处理
                    .dontAnimate()
                    .into(videoCover);
        } else {
            snapView.setVisibility(View.INVISIBLE);
            videoCover.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(itemView.getContext(), httpUrl, videoCover);
        }
    }

    @Override
    protected void onBindData(UIChatlistInfo info) {
        if (info.body instanceof IMVideoInfo) {
            IMVideoInfo info1 = (IMVideoInfo) info.body;
            loadCover(info1.type, info1.thumbUrl, info1.thumbCache);
        } else {
            // With no video body, the summary fields supply the type and cover URL, and no cache
            // path is passed.
            loadCover(info.latestVideoType, info.latestVideoCover, "");
        }
    }


    @Override
    protected void onUnreadChange() {
        if (unPlayedMsgCount > 0) {
            tvUnPlayMsg.setText(String.valueOf(unPlayedMsgCount));
            tvUnPlayMsg.setVisibility(View.VISIBLE);
        } else {
            tvUnPlayMsg.setVisibility(View.INVISIBLE);
        }
    }
}
