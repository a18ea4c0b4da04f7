/*
 * Snap-video holder: after the base bind it tags the item as a snap video and shows only a blurred
 * thumbnail as the cover.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class CVVideoSnapVH extends CVFullScreenBaseVH {
    public CVVideoSnapVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindData(UIMessage uiMessage) {
        super.bindData(uiMessage);
        itemView.setTag(R.id.view_tag_if_snap_video, true);
        // BlurTransformation takes radius 20 and sampling 4, so the image is downsampled fourfold
        // before blurring, and dontAnimate skips the fade-in.
        Glide.with(itemView.getContext())
                .load(thumbUrl)
                .bitmapTransform(new BlurTransformation(itemView.getContext(), 20, 4))
                .dontAnimate()
                .into(coverView);
    }
}
