/*
 * Plain full-screen video holder: after the base bind it loads the thumbnail unblurred into the
 * cover and tags the item as not a snap video.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.utils.ImageLoader;

public class CVVideoNormalVH extends CVFullScreenBaseVH {
    public CVVideoNormalVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindData(UIMessage uiMessage) {
        super.bindData(uiMessage);
        ImageLoader.loadImage(coverView.getContext(), thumbUrl, coverView);
        itemView.setTag(R.id.view_tag_if_snap_video, false);
    }
}
