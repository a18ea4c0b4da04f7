package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.FilterAdapter;
import com.raltalix.qsapp.camera.DisplayUtil;
import com.raltalix.qsapp.view.CircleBorderImageView;

import java.util.Map;

/**
 * One filter of the strip: its sample picture and name (the one entry of its map). A tap goes to
 * the listener with this row's position.
 */
public class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CircleBorderImageView fimg;
    public TextView fname;
    private final FilterAdapter.onFilterClickListener clickListener;

    public FilterHolder(View itemView, FilterAdapter.onFilterClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        fimg = (CircleBorderImageView) itemView.findViewById(R.id.filter_img);
        fname = (TextView) itemView.findViewById(R.id.filter_name);
        itemView.setOnClickListener(this);
    }

    /**
     * Shows the filter, highlighted (white ring, yellow name) when this row is currSelPosition.
     */
    public void bindData(Map<String, Integer> filter, int currSelPosition) {
        Map.Entry<String, Integer> entry = filter.entrySet().iterator().next();
        fname.setText(entry.getKey());
        fimg.setImageResource(entry.getValue());
        boolean selected = getAdapterPosition() == currSelPosition;
        fimg.setColour(fimg.getResources().getColor(selected ? R.color.white : R.color.transparent));
        fimg.setBorderWidth(selected ? DisplayUtil.dip2px(fimg.getContext(), 5.0F) : 0);
        fname.setTextColor(fname.getResources().getColor(selected ? R.color.base_yellow : R.color.white));
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (clickListener != null && position != RecyclerView.NO_POSITION) {
            clickListener.onFilterClick(position, this);
        }
    }
}
