/*
 * Lists photo folders from a cursor, after an extra first row for all photos. Position 0 takes the
 * cover from the cursor's first row and has no bucket id or count; position n reads cursor row n-1
 * for the bucket id, display name, count and cover path. Each holder keeps its bucket id and
 * reports it to the listener on tap.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.utils.ImageLoader;

/**
 * The photo folders over SelectPicFolderFrag's cursor (one row per folder: a photo's path, the
 * bucket id and name, and the photo count in the last column), after a first row for all photos.
 * A tap reports the folder's bucket id (null for all photos).
 */
public class SelectPicFolderAdapter extends RecyclerView.Adapter<SelectPicFolderAdapter.FolderHolder> {

    public interface OnFolderClickListener {
        void onFolderChange(String bucketId);
    }

    private final LayoutInflater mInflater;
    private final String mAllPhotosName;
    private OnFolderClickListener mListener;
    private Cursor mCursor;

    public SelectPicFolderAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mAllPhotosName = context.getString(R.string.chat_all_photos);
    }

    public void setListener(OnFolderClickListener listener) {
        mListener = listener;
    }

    /** Shows the cursor's folders; the old cursor is left to its loader. */
    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    /**
     * A missing or closed cursor counts as no folders, leaving only the all-photos row.
     */
    private int folderCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public int getItemCount() {
        // One more for the all-photos row, so the count is never below 1.
        return folderCount() + 1;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(mInflater.inflate(R.layout.item_photo_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        if (position == 0) {
            String cover = null;
            // With no folders the all-photos row gets no cover.
            if (folderCount() > 0 && mCursor.moveToFirst()) {
                cover = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            holder.bind(null, mAllPhotosName, null, cover);
            return;
        }
        // Position 1 maps to cursor row 0; when the move fails the holder is left as it was.
        if (!mCursor.moveToPosition(position - 1)) {
            return;
        }
        String bucketId = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
        String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
        // The photo count is read by index from the last column, whatever that column is named.
        String count = mCursor.getString(mCursor.getColumnCount() - 1);
        String cover = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        holder.bind(bucketId, name, count, cover);
    }

    class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView coverView;
        private final TextView nameView;
        private final TextView countView;
        private String bucketId;

        FolderHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.cover_view);
            nameView = (TextView) itemView.findViewById(R.id.name_view);
            countView = (TextView) itemView.findViewById(R.id.count_view);
            itemView.setOnClickListener(this);
        }

        void bind(String bucketId, String name, String count, String cover) {
            this.bucketId = bucketId;
            nameView.setText(name);
            // A count of 12 shows as (12); the all-photos row, with a null count, shows empty
            // text.
            countView.setText(count == null ? "" : "(" + count + ")");
            // A null cover skips loading and leaves the image view unchanged.
            if (cover != null) {
                ImageLoader.loadImage(coverView.getContext(), cover, coverView, false);
            }
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The bucket id is null for the all-photos row.
                mListener.onFolderChange(bucketId);
            }
        }
    }
}
