package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.helper.SimpleItemTouchHelperCallback;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.SystemUtils;

import java.util.ArrayList;

/**
 * The chat's photo strip over a MediaStore cursor (newest first). A tap on a photo's mark picks or
 * drops it (at most 9; a tenth is reported as 10 and not added); a tap on the photo shows it
 * large; swiping a photo off the strip picks it and sends the selection. The selection list is the
 * caller's, changed in place.
 */
public class SelectPhotoAdapterHorizontal extends RecyclerView.Adapter<SelectPhotoAdapterHorizontal.PhotoHolder>
        implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {
    private static final int MAX_SELECTED = 9;

    public interface OnPhotoClickListener {
        /** The selection's size; above 9 when a pick was refused. */
        void onSelectedPhotoChange(int photoSelectedNum);

        void onSendPic();

        void onShowBigImage(String path, int position, int selectedNum, boolean isChecked);

        /** A photo is being swiped out of the strip. */
        void onChangeClip();
    }

    private final LayoutInflater mInflater;
    private final OnPhotoClickListener mListener;
    private final ArrayList<String> mSelected;
    private final int mItemWidth;
    private Cursor mCursor;

    public SelectPhotoAdapterHorizontal(Context context, OnPhotoClickListener listener, ArrayList<String> selected) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        mSelected = selected;
        mItemWidth = (int) SystemUtils.dp2px(context, 120);
    }

    /** Shows the cursor's photos; the old cursor is left to its loader. */
    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    public String getPathAtPosition(int position) {
        if (mCursor == null || mCursor.isClosed() || !mCursor.moveToPosition(position)) {
            return null;
        }
        return mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
    }

    @Override
    public int getItemCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_photo_select, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mItemWidth;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        holder.bind(getPathAtPosition(position));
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

    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView photoView;
        private final ImageView checkView;
        private String path;

        PhotoHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.photo_view);
            checkView = (ImageView) itemView.findViewById(R.id.check_view);
            photoView.setOnClickListener(this);
            checkView.setOnClickListener(this);
        }

        void bind(String path) {
            this.path = path;
            checkView.setSelected(path != null && mSelected.contains(path));
            if (path != null) {
                ImageLoader.loadImage(photoView.getContext(), path, photoView, false);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (path == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v == checkView) {
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() >= MAX_SELECTED) {
                    mListener.onSelectedPhotoChange(mSelected.size() + 1);
                    return;
                } else {
                    mSelected.add(path);
                }
                checkView.setSelected(mSelected.contains(path));
                mListener.onSelectedPhotoChange(mSelected.size());
            } else {
                mListener.onShowBigImage(path, position, mSelected.size(), mSelected.contains(path));
            }
        }
    }
}
