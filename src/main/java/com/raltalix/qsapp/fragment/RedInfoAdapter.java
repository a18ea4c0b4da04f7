/*
 * Supplies RecyclerView rows for a list of RedPacketReceiverInfo items. onCreateViewHolder
 * inflates item_opender_info_msg into a RedInfoHolder, and onBindViewHolder casts the holder back
 * and gives it the item at that position from getData.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.RedPacketReceiverInfo;

class RedInfoAdapter extends BaseAdapter2 {
    private LayoutInflater mLayoutInflater;

    public RedInfoAdapter(LayoutInflater mLayoutInflater) {
        this.mLayoutInflater = mLayoutInflater;
    }

    public RedInfoHolder createInfoHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the row to the parent up to the
        // RecyclerView, while the parent still supplies the layout params.
        return new RedInfoHolder(mLayoutInflater.inflate(R.layout.item_opender_info_msg, parent, false));
    }

    public void bindInfoHolder(RedInfoHolder holder, int position) {
        // Every item in the adapter's data must be a RedPacketReceiverInfo, or this cast throws
        // ClassCastException.
        RedPacketReceiverInfo info = (RedPacketReceiverInfo) getData(position);
        holder.bind(info);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInfoHolder((RedInfoHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInfoHolder(parent, viewType);
    }
}
