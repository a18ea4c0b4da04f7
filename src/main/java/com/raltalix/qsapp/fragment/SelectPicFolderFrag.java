/*
 * Lists the image folders (MediaStore buckets) that hold images passing the size and MIME filter,
 * one row per folder, for the user to pick from. A CursorLoader started in onInflated runs a query
 * grouped by bucket display name with a count per group, and the resulting cursor goes to
 * SelectPicFolderAdapter. When onFolderChange is called with a bucket id, the fragment hides
 * itself and asks PhotoActivity to show that bucket's pictures. Cancel leaves through the
 * activity's back handling.
 */
package com.raltalix.qsapp.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PhotoActivity;
import com.raltalix.qsapp.adapter.SelectPicFolderAdapter;

/**
 * 图片文件夹选择界面
 */

public class SelectPicFolderFrag extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, SelectPicFolderAdapter.OnFolderClickListener {
    private static final String TAG = SelectPicFolderFrag.class.getSimpleName();
    @BindView(R.id.photoRecyclerView)
    protected RecyclerView mRecyclerView;
    private SelectPicFolderAdapter mAdapter;

    /**
     * The last column is an aggregate, one count of image ids per group, so each folder row
     * carries how many images it holds.
     */
    private final String[] projection = new String[] {
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.BUCKET_ID,
        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
        MediaStore.Images.ImageColumns._ID,
        MediaStore.Images.ImageColumns.DATA,
        "COUNT("+MediaStore.Images.ImageColumns._ID+")"};

    /**
     * Has two placeholders, size and then MIME type, which are filled in that order from
     * PhotoActivity.selectionArgs.
     */
    private String selectionPre =  "_size > ? "//10K以下的图片过滤
                                + " AND " +
                                MediaStore.Images.Media.MIME_TYPE+ "= ? " ;
    /**
     * Puts GROUP BY inside the selection. The provider wraps the selection in parentheses, so the
     * ")" closes that group early and "--(" turns the provider's closing ")" into an SQL comment,
     * which gives one row per bucket display name.
     */
    private final String selection = selectionPre + ") group by " +  MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME  +" --(";;

    private final String orderBy = "date_added desc";

    public static SelectPicFolderFrag newInstance() {
        SelectPicFolderFrag fragment = new SelectPicFolderFrag();
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_photo_select_folder;
    }

    @Override
    public String getPage() {
        return null;
    }

    @OnClick({R.id.btn_cancel})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                PhotoActivity.selectionArgs, null);
    }

    @Override
    public void onFolderChange(String bucketId) {
        // Requires an AppCompatActivity host. The fragment is hidden rather than removed, so it
        // keeps its view and loader for when it is shown again.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportFragmentManager().beginTransaction().hide(this).commit();
        if (activity instanceof PhotoActivity) {
            ((PhotoActivity) activity).onSelectPicByBucket(bucketId);
        }
    }

    @Override
    protected void onInflated(View fragView, Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SelectPicFolderAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        getLoaderManager().initLoader(0, null, this);
        mAdapter.setListener(this);
        this.setTitle("照片");
        // INVISIBLE hides the inherited left button while keeping its space in the toolbar.
        if (btnLeft != null) {
            btnLeft.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Every load, including CursorLoader's automatic reloads when MediaStore content changes,
        // replaces the adapter's folder rows.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Takes the cursor away from the adapter when the loader is reset, so the adapter no
        // longer reads from it.
        mAdapter.swapCursor(null);
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }


}
