/*
 * A RecyclerView row holder that adds nothing beyond keeping the given item view.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseChatListVH extends RecyclerView.ViewHolder {

    public BaseChatListVH(View convertView) {
        super(convertView);
    }
}
