/*
 * The three-column grid form of the photo picker: both callbacks are passed straight to the
 * listener, and each cell is sized to about a square.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;

/** The photo grid of PhotoActivity (see SelectPhotoAdapter), square cells. */
public class SelectPhotoAdapterGrid extends SelectPhotoAdapter {
    private static final int COLUMNS = 3;

    public interface OnPhotoClickListener {
        /** The selection's size; above 9 when a pick was refused. */
        void onSelectedPhotoChange(int total);

        void onShowBigImage(String path, int position, int selectedNum, boolean isChecked);
    }

    private final OnPhotoClickListener mListener;

    public SelectPhotoAdapterGrid(Context context, OnPhotoClickListener listener, ArrayList<String> selected) {
        super(context, selected);
        mListener = listener;
    }

    @Override
    protected void onSelectedPhotoChange(int total) {
        // The listener is used without a null check, so the constructor must be given one.
        mListener.onSelectedPhotoChange(total);
    }

    @Override
    protected void onShowBigImage(String path, int position, int selectedNum, boolean isChecked) {
        mListener.onShowBigImage(path, position, selectedNum, isChecked);
    }

    @Override
    protected void sizeCell(ViewGroup.LayoutParams params, ViewGroup parent) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is a third of the list's width, or of the screen's width before the list has
        // been laid out; e.g. 1080 px gives 360 px cells.
        params.height = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS
                : parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
    }
}
