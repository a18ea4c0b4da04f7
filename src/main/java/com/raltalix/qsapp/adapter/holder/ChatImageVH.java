/*
 * Shows an image chat message in a box sized from the thumbnail's aspect ratio and opens the image
 * viewer on tap. The box width is fixed at the screen width minus 106dp, and the height comes from
 * the "W" and "H" fields of the thumbSize JSON, bounded by a 153dp minimum for wide images and a
 * 479dp maximum for tall ones. The sender's own images load from the local file when a path
 * exists, and others load from the origin URL.
 */
package com.raltalix.qsapp.adapter.holder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatAdapter;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.utils.SystemUtils;
import com.sankuai.xm.im.IMImageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatImageVH extends BaseChatVH {
    @BindView(R.id.content_view)
    ImageView coverView;
    private int screenWidth;
    /**
     * These initializers run after the super constructor returns, which is why itemView is already
     * usable for the dp conversion.
     */
    float maxImageWidth = HuluConfig.getScreenWidth() - SystemUtils.dp2px(itemView.getContext(), 106.0F);
    float minImageHeight = SystemUtils.dp2px(itemView.getContext(), 153.0F);
    float maxImageHeight = SystemUtils.dp2px(itemView.getContext(), 479.0F);

    public ChatImageVH(View itemView, ChatAdapter adapter) {
        super(itemView, adapter);
        screenWidth = HuluConfig.getScreenWidth();
    }

    @Override
    public void bindData(UIMessage uiMsg) {
        super.bindData(uiMsg);
        if (uiMsg.body instanceof IMImageInfo) {
            // If thumbSize is not valid JSON, or lacks W or H, the height stays at the minimum height.
            int newIvHeight = (int) minImageHeight;
            try {
                float width;
                float height;
                JSONObject json = new JSONObject(((IMImageInfo)uiMsg.body).thumbSize);
                width = Float.valueOf(json.getString("W"));
                height = Float.valueOf(json.getString("H"));
                // A wide image scales down with the minimum as a floor: W=200 and H=100 on a 900px
                // box give 450, or the 153dp height if that is larger. A tall or square image is
                // capped instead: W=100 and H=300 give 2700, cut to the 479dp height.
                if(width>height){
                    newIvHeight = (int)Math.max(maxImageWidth * (double)(height/width),minImageHeight);
                }else{
                    coverView.setAdjustViewBounds(true);
                    newIvHeight = (int)Math.min(maxImageWidth * (double)(height/width),maxImageHeight);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The width is always maxImageWidth, whatever the image's shape.
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams((int)maxImageWidth, newIvHeight);
            coverView.setLayoutParams(linearParams);

            // Own messages prefer the local file when one is available
            String thumbUrl = ((IMImageInfo)uiMsg.body).originUrl;
            if (uiMsg.sender == IMSDKManager.getInstance().getUid() &&
                    !TextUtils.isEmpty(((IMImageInfo)uiMsg.body).localPath)) {
                thumbUrl = ((IMImageInfo)uiMsg.body).localPath;
            }

            Glide.with(coverView.getContext())
                    .load(thumbUrl)
                    .asBitmap()
                    .placeholder(R.drawable.loading_img)
                    .into(coverView);
        }
    }

    @OnClick(R.id.content_view)
    public void onClick(View view) {
        if (msg.body instanceof IMImageInfo) {
            Bundle bundle = new Bundle();
            // The viewer receives the message uuid under "key_image_key", not a URL.
            bundle.putString("key_image_key", msg.msgUuid);
            mChatAdapter.viewImage(bundle);
        }
    }

    /**
     * Intentionally empty: image messages show no progress.
     */
    @Override
    public void updateFileStatus(int status) {
        ///图片暂不显示进度条
    }
}
