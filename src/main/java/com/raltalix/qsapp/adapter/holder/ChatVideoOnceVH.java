package com.raltalix.qsapp.adapter.holder;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.adapter.ChatAdapter;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Chat row of a view-once video (type 14 whose video type is "1"): the cover is blurred and marked;
 * it is watched (once) in the chat's video screen.
 */
public class ChatVideoOnceVH extends ChatVideoVH {

    public ChatVideoOnceVH(View itemView, ChatAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    protected void loadCover(String cover) {
        if (TextUtils.isEmpty(cover)) {
            coverView.setImageDrawable(null);
            return;
        }
        Glide.with(coverView.getContext())
                .load(cover)
                .bitmapTransform(new BlurTransformation(coverView.getContext(), 20, 8))
                .dontAnimate()
                .into(coverView);
    }
}
