package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.raltalix.qsapp.adapter.helper.SimpleItemTouchHelperCallback;
import com.raltalix.qsapp.utils.SystemUtils;

import java.util.ArrayList;

/**
 * The chat's photo strip (newest first; see SelectPhotoAdapter). Swiping a photo off the strip
 * picks it and sends the selection.
 */
public class SelectPhotoAdapterHorizontal extends SelectPhotoAdapter
        implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {

    public interface OnPhotoClickListener {
        /** The selection's size; above 9 when a pick was refused. */
        void onSelectedPhotoChange(int photoSelectedNum);

        void onSendPic();

        void onShowBigImage(String path, int position, int selectedNum, boolean isChecked);

        /** A photo is being swiped out of the strip. */
        void onChangeClip();
    }

    private final OnPhotoClickListener mListener;
    private final int mItemWidth;

    public SelectPhotoAdapterHorizontal(Context context, OnPhotoClickListener listener, ArrayList<String> selected) {
        super(context, selected);
        mListener = listener;
        mItemWidth = (int) SystemUtils.dp2px(context, 120);
    }

    @Override
    protected void onSelectedPhotoChange(int total) {
        mListener.onSelectedPhotoChange(total);
    }

    @Override
    protected void onShowBigImage(String path, int position, int selectedNum, boolean isChecked) {
        mListener.onShowBigImage(path, position, selectedNum, isChecked);
    }

    @Override
    protected void sizeCell(ViewGroup.LayoutParams params, ViewGroup parent) {
        params.width = mItemWidth;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** The cursor's order is fixed. */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    /** Swiped out: the photo is picked (when there is room) and the selection is sent. */
    @Override
    public void onItemDismiss(int position) {
        String path = getPathAtPosition(position);
        notifyItemChanged(position);
        if (path == null) {
            return;
        }
        mListener.onChangeClip();
        if (!mSelected.contains(path)) {
            if (mSelected.size() >= MAX_SELECTED) {
                mListener.onSelectedPhotoChange(mSelected.size() + 1);
                return;
            }
            mSelected.add(path);
        }
        mListener.onSelectedPhotoChange(mSelected.size());
        mListener.onSendPic();
    }
}
