/*
 * Adapter for a RecyclerView of effect categories, each shown by a TXcgHolder inflated from
 * item_txcg that reports taps to the registered onCgClickListener. It tracks the selected position
 * and its holder. setCurr turns the old holder's text white and the new holder's text base_yellow.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.TXcgHolder;
import com.raltalix.qsapp.model.effect.Categorie;

public class TXcgAdapter extends BaseAdapter2<RecyclerView.ViewHolder, Categorie> {
    public interface onCgClickListener {
        void onCgClick(int position, TXcgHolder txcgHolder);
    }

    /**
     * Position 0 counts as selected from the start.
     */
    public int currSelPosition = 0;
    public TXcgHolder currHolder;
    private final LayoutInflater mLayoutInflater;
    private onCgClickListener clickListener;

    public TXcgAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The first bind of position 0 adopts that holder as current, so the first setCurr has a
        // holder to turn white.
        if (position == 0 && currHolder == null) {
            currSelPosition = 0;
            currHolder = (TXcgHolder) viewHolder;
        }
        TXcgHolder holder = (TXcgHolder) viewHolder;
        holder.bindData(getData(position), currSelPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TXcgHolder(mLayoutInflater.inflate(R.layout.item_txcg, parent, false), clickListener);
    }

    /**
     * Unlike TXAdapter.setCurr there is no same-position check, so passing the current position
     * just repaints the same holder yellow.
     */
    public void setCurr(int position, TXcgHolder holder) {
        if (currHolder != null) {
            currHolder.txcg.setTextColor(LibApp.getAppContext().getResources().getColor(R.color.white));
        }
        if (holder != null) {
            holder.txcg.setTextColor(LibApp.getAppContext().getResources().getColor(R.color.base_yellow));
        }
        currSelPosition = position;
        currHolder = holder;
    }


    /**
     * Holders read the listener only when they are created.
     */
    public void setOnCgClickListener(onCgClickListener listener) {
        clickListener = listener;
    }
}
