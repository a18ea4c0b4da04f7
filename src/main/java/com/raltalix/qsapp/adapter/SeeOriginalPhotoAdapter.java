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
import com.raltalix.qsapp.utils.ImageLoader;

/**
 * The big-picture pages of SeeBigPicFrag over a MediaStore cursor: one photo a page, shown whole.
 */
public class SeeOriginalPhotoAdapter extends RecyclerView.Adapter<SeeOriginalPhotoAdapter.PhotoHolder> {
    private final LayoutInflater mInflater;
    private Cursor mCursor;

    public SeeOriginalPhotoAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /** Shows the cursor's photos; the old cursor is left to its loader. */
    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    /** The photo's file path at that page, or null when there is none. */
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
        return new PhotoHolder(mInflater.inflate(R.layout.item_photo_original, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        String path = getPathAtPosition(position);
        if (path != null) {
            ImageLoader.loadImage(holder.photoView.getContext(), path, holder.photoView, false);
        }
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photoView;

        PhotoHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.photo_view);
        }
    }
}
