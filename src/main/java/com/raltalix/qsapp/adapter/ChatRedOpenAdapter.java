/*
 * Lists the people who opened a red packet, one row each with avatar, name and formatted time
 * taken from an OpenRedItem.
 */
package com.raltalix.qsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.OpenRedItem;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TimeUtils;

/**
 * There is a single row layout, item_opender_msg, so this adapter has no getItemViewType override.
 */
public class ChatRedOpenAdapter extends BaseAdapter2<ChatRedOpenAdapter.RedOpenHolder, OpenRedItem> {
    private LayoutInflater mLayoutInflater;

    public ChatRedOpenAdapter(LayoutInflater mLayoutInflater) {
        this.mLayoutInflater = mLayoutInflater;
    }

    @Override
    public RedOpenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RedOpenHolder(mLayoutInflater.inflate(R.layout.item_opender_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(RedOpenHolder holder, int position) {
        holder.bindItem(getData(position));
    }

    static class RedOpenHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar_view)
        ImageView avatarView;
        @BindView(R.id.name_view)
        TextView nameView;
        @BindView(R.id.time_view)
        TextView timeView;

        public RedOpenHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView; bindItem relies on this having run in the
            // constructor.
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(OpenRedItem data) {
            // Uses the avatar view's own context, so the holder needs nothing from the adapter to
            // load the image.
            ImageLoader.loadAvatar(avatarView.getContext(), data.redpacketOpenHeadurl, avatarView);
            nameView.setText(data.redpacketOpenUserName);
            timeView.setText(String.valueOf(TimeUtils.showFormatTime(data.sstamp)));
        }
    }
}
