/*
 * Shows images in a three-column grid, either across all folders or from one bucket when the
 * "key_pic_bucket" argument is set. A CursorLoader built from the arguments feeds
 * SelectPhotoAdapterGrid, which receives the selection list obtained from PhotoActivity and calls
 * back through onSelectedPhotoChange and onShowBigImage. Opening a photo packs its position, path,
 * checked state and the cursor's row count into a bundle for PhotoActivity.showBig. When the grid
 * becomes visible again, onVisible restarts the loader and redraws the send button if the
 * selection size changed since the big view was opened.
 */
package com.raltalix.qsapp.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PhotoActivity;
import com.raltalix.qsapp.adapter.SelectPhotoAdapterGrid;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.ArrayList;

/**
 * 图片选择页面。
 */

public class SelectPicFragGrid extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, SelectPhotoAdapterGrid.OnPhotoClickListener {
    private static final String TAG = SelectPicFragGrid.class.getSimpleName();
    /**
     * The cursor carries only the file path and the row id.
     */
    private String[] projection = new String[]{
            "_data",
            "_id"
    };

    ;
    private Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private String selection = "_size > ? "//10K以下的图片过滤
            + " AND " +
            MediaStore.Images.Media.MIME_TYPE + "= ?";
    /**
     * The bucket id comes first, so the arguments for this selection are bucket, size and MIME
     * type, in that order.
     */
    private String selectionWithBucket = "bucket_id= ?" + //bucket：文件夹名称 id：文件夹id
            " AND "
            + "_size > ? "//10K以下的图片过滤
            + " AND " +
            MediaStore.Images.Media.MIME_TYPE + "= ?";
    /**
     * Sorted newest-modified first, the same order SeeBigPicFrag uses.
     */
    private String order = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
    @BindView(R.id.btn_send)
    TextView btnSend;
    @BindView(R.id.photoRecyclerView)
    RecyclerView mPhotoRecyclerView;
    private SelectPhotoAdapterGrid mPhotoAdatper;
    private ArrayList<String> selectedPhotos;

    private int currentNum;//AdapterGrid中的数量
    /**
     * Replaced by the cursor's row count on each load; the 100 is sent only if a big view opens
     * before the first load finishes.
     */
    private int totalNum = 100;//总照片数

    public SelectPicFragGrid() {
    }

    /**
     * Arguments are required, because the loader and onVisible both read "key_pic_bucket" from
     * them.
     */
    public static SelectPicFragGrid newInstance(@NonNull Bundle b) {
        SelectPicFragGrid fragment = new SelectPicFragGrid();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_photo_select_grid;
    }

    @Override
    public String getPage() {
        return null;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_send, R.id.btn_view_photo_folder})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                closeActivity();
                break;
            case R.id.btn_send:
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity instanceof PhotoActivity) {
                    ((PhotoActivity) activity).onSendPhotos();
                }
                break;
            case R.id.btn_view_photo_folder:
                AppCompatActivity act = (AppCompatActivity) getActivity();
                // Hidden rather than removed, so the grid keeps its state and loader while the
                // folder list is shown.
                act.getSupportFragmentManager().beginTransaction().hide(this).commit();
                if (act instanceof PhotoActivity) {
                    ((PhotoActivity) act).onShowFolders();
                }
                break;
        }

    }

    private void closeActivity() {
        ((PhotoActivity) getActivity()).onClose();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // args are the fragment's arguments as passed to initLoader or restartLoader; an empty or
        // missing bucket means all folders.
        String bucket = args.getString("key_pic_bucket");
        if (TextUtils.isEmpty(bucket)) {
            return new CursorLoader(getContext(), uri, projection, selection, PhotoActivity.selectionArgs, order);
        } else {
            // The bucket query supplies its own size and MIME arguments instead of using
            // PhotoActivity.selectionArgs.
            return new CursorLoader(getContext(), uri, projection, selectionWithBucket, new String[]{bucket, "10", "image/jpeg",}, order);
        }
    }

    @Override
    protected void onInflated(View fragView, Bundle savedInstanceState) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        mPhotoRecyclerView.setLayoutManager(layoutManager);
        // Three columns with a spacing value of 30, and no spacing on the outer edges.
        addGridSpacing(3, 30, false);
        selectedPhotos = ((PhotoActivity) getActivity()).getSelectedPics();

        // Sets the baseline for onVisible's size check and draws the send button once from the
        // current selection.
        currentNum = selectedPhotos.size();
        onSelectedPhotoChange(currentNum);
        // The adapter gets the same list reference, so its checks and this fragment's counter read
        // from one list.
        mPhotoAdatper = new SelectPhotoAdapterGrid(getContext(), this, selectedPhotos);

        mPhotoRecyclerView.setAdapter(mPhotoAdatper);
        // Passing the arguments as loader args lets onCreateLoader read the bucket.
        getLoaderManager().initLoader(0, getArguments(), this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mPhotoAdatper.swapCursor(data);
        // This count becomes the "n" in SeeBigPicFrag's "i/n" title.
        totalNum = data.getCount();

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mPhotoAdatper.swapCursor(null);
    }

    @Override
    public void onSelectedPhotoChange(int total) {

        if (total > 9) {//选择太多，禁止，退回去再次选取
            showToast(R.string.warn_select_photo_num);
        } else {
            btnSend.setVisibility(total > 0 ? View.VISIBLE : View.INVISIBLE);
            btnSend.setSelected(total > 0);
            String sendText = "发送";
            if (total > 0) {
                sendText = "发送(" + total + ")";
            }
            btnSend.setText(sendText);
        }

    }

    @Override
    public void onShowBigImage(String path, int position, int selectedNum, boolean isChecked) {
        // Records the selection size when the big view opens; onVisible redraws only if the size
        // differs when the grid is shown again.
        currentNum = selectedPhotos.size();
        Bundle b = new Bundle();
        b.putInt("key_position", position);
        b.putInt("key_selected_num", selectedNum);
        b.putString("key_current_path", path);
        b.putInt("key_total_num", totalNum);
        b.putBoolean("key_is_checked", isChecked);
        b.putString("key_frag_type", "seeBig");
        ((PhotoActivity) getActivity()).showBig(b);

    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public void onVisible(Bundle b) {
        // Restarts rather than inits, so a changed "key_pic_bucket" argument is applied to a fresh
        // query.
        getLoaderManager().restartLoader(0, getArguments(), this);

        // The "null" default string is used only in the log line.
        String bucketId = getArguments().getString("key_pic_bucket", "null");
        L.i(TAG, "onWindowsVisible,getArguments.bucketid=" + bucketId);
        if (selectedPhotos.size() != currentNum) {
            onSelectedPhotoChange(selectedPhotos.size());
        }
    }

    private void addGridSpacing(int column, int spacing, boolean includeEdge) {
        mPhotoRecyclerView.addItemDecoration(new GridSpacingItemDecoration(column, spacing, includeEdge));
    }


}
