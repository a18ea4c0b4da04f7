package com.raltalix.qsapp;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list of T; setData replaces the list and refreshes.
 */
public abstract class BaseAdapter2<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    protected List<T> dataList;

    public void setData(List<T> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    public T getData(int position) {
        return dataList.get(position);
    }

    /** Redraws the rows from the current list. */
    public void refreshData() {
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
