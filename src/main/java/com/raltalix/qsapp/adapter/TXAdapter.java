/*
 * Adapter for a RecyclerView of EffectRes items. Each item is drawn by a TXHolder inflated from
 * item_tx, which forwards taps to the registered onTxClickListener. The adapter keeps the selected
 * position and its holder. Binding passes that position so a holder can mark itself, and setCurr
 * moves a 5dp image border from the old holder to the new one.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.TXHolder;
import com.raltalix.qsapp.model.EffectRes;
import com.raltalix.qsapp.utils.SystemUtils;

public class TXAdapter extends BaseAdapter2<RecyclerView.ViewHolder, EffectRes> {
    public interface onTxClickListener {
        void onTxClick(int position, TXHolder txHolder);
    }

    /**
     * -1 means nothing is selected, since no adapter position is negative.
     */
    public int currSelPosition = -1;
    public TXHolder currHolder;
    private final LayoutInflater mLayoutInflater;
    private onTxClickListener clickListener;

    public TXAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TXHolder holder = (TXHolder) viewHolder;
        holder.bindData(getData(position), currSelPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TXHolder(mLayoutInflater.inflate(R.layout.item_tx, parent, false), clickListener);
    }

    public void setCurr(int position, TXHolder holder) {
        // Reselecting the current position does nothing, so calling setCurr(3, h) twice applies
        // the border only once.
        if (position != currSelPosition) {
            if (currHolder != null) {
                currHolder.txImg.setBorderWidth(0);
            }
            if (holder != null) {
                holder.txImg.setBorderWidth((int) SystemUtils.dp2px(holder.txImg.getContext(), 5.0F));
            }
            currSelPosition = position;
            currHolder = holder;
        }
    }


    /**
     * Holders take the listener only when they are created, so set it before the list creates its
     * holders.
     */
    public void setOnTxClickListener(onTxClickListener listener) {
        clickListener = listener;
    }
}
