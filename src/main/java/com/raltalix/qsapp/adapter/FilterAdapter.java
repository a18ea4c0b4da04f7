/*
 * Shows filter entries, each a String-to-Integer map, in a RecyclerView and tracks which one is
 * selected. Each FilterHolder is created with the current click listener and bound with its data
 * and currSelPosition. setCurr moves the highlight: it resets the old holder's style, styles the
 * new holder, then stores both as the current selection.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.FilterHolder;
import com.raltalix.qsapp.camera.DisplayUtil;

import java.util.Map;

public class FilterAdapter extends BaseAdapter2<RecyclerView.ViewHolder,Map<String,Integer>> {

    /**
     * -1 means nothing is selected, so the first setCurr call with any index of 0 or more applies
     * the highlight.
     */
    public int currSelPosition=-1;
    public FilterHolder currHolder;
    private final LayoutInflater mLayoutInflater;

    private onFilterClickListener clickListener;

    public interface onFilterClickListener {
        void onFilterClick(int position, FilterHolder holder);
    }

    public void setOnFilterClickListener(onFilterClickListener l) {
        this.clickListener = l;
    }

    public FilterAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is read as each holder is created, so it should be set before the list
        // creates its holders.
        FilterHolder viewHolder = new FilterHolder(this.mLayoutInflater.inflate(R.layout.filterchild, parent, false), clickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterHolder hd = (FilterHolder) holder;
        hd.bindData(getData(position),currSelPosition);
    }

    public void setCurr(int position,FilterHolder holder){
        // A repeat call for the already selected position changes nothing.
        if(position!=currSelPosition){
            if(currHolder!=null){
                currHolder.fimg.setColour(currHolder.fimg.getResources().getColor(R.color.transparent));
                currHolder.fimg.setBorderWidth(0);
                currHolder.fname.setTextColor(currHolder.fname.getResources().getColor(R.color.white));
            }
            if(holder!=null){
                holder.fimg.setColour(holder.fimg.getResources().getColor(R.color.white));
                // The selected look is a white border sized by DisplayUtil.dip2px with 5.0F, plus
                // base_yellow name text.
                holder.fimg.setBorderWidth(DisplayUtil.dip2px(holder.fimg.getContext(), 5.0F));
                holder.fname.setTextColor(holder.fname.getResources().getColor(R.color.base_yellow));
            }
            currSelPosition=position;
            currHolder=holder;
        }
    }
}
