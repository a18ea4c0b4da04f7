package com.raltalix.qsapp;

import android.support.v7.widget.RecyclerView;

import com.raltalix.qsapp.model.Data;

/**
 * A RecyclerView adapter over a list of Data items.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends BaseAdapter2<VH, Data> {
}
