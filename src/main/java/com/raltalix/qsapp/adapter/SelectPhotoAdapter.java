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

import java.util.ArrayList;

/**
 * Photos of a MediaStore cursor to pick from, shared by the photo grid and the chat's photo strip.
 * A tap on a photo's mark picks or drops it (at most 9; a tenth is reported as 10 and not added); a
 * tap on the photo shows it large. The selection list is the caller's, changed in place.
 */
public abstract class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.PhotoHolder> {
    protected static final int MAX_SELECTED = 9;

    private final LayoutInflater mInflater;
    protected final ArrayList<String> mSelected;
    private Cursor mCursor;

    protected SelectPhotoAdapter(Context context, ArrayList<String> selected) {
        mInflater = LayoutInflater.from(context);
        mSelected = selected;
    }

    /** The selection's size; above 9 when a pick was refused. */
    protected abstract void onSelectedPhotoChange(int total);

    protected abstract void onShowBigImage(String path, int position, int selectedNum, boolean isChecked);

    /** Sizes a new cell for its list. */
    protected abstract void sizeCell(ViewGroup.LayoutParams params, ViewGroup parent);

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
        sizeCell(params, parent);
        view.setLayoutParams(params);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        holder.bind(getPathAtPosition(position));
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
                    onSelectedPhotoChange(mSelected.size() + 1);
                    return;
                } else {
                    mSelected.add(path);
                }
                checkView.setSelected(mSelected.contains(path));
                onSelectedPhotoChange(mSelected.size());
            } else {
                onShowBigImage(path, position, mSelected.size(), mSelected.contains(path));
            }
        }
    }
}
