/*
 * Shows photos one to a page in a horizontal pager, so the user can flip through full-size images
 * and tick them in or out of the selection list obtained from PhotoActivity. onInflated starts a
 * MediaStore CursorLoader and draws the starting state from the arguments. onLoadFinished hands
 * the cursor to the adapter and, on the first load only, scrolls to the position given in the
 * arguments. Each time the pager settles on a page or the checkbox changes, onSelectedPhotoChange
 * redraws the "i/n" title, the counter, the send button and the checkbox. Back and send clicks are
 * passed to the host activity.
 */
package com.raltalix.qsapp.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PhotoActivity;
import com.raltalix.qsapp.adapter.SeeOriginalPhotoAdapter;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;

public class SeeBigPicFrag extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = SeeBigPicFrag.class.getSimpleName();
    @BindView(R.id.originalViewLayout)
    RecyclerViewPager mPhotoRecyclerView;
    @BindView(R.id.title_view)
    TextView titleView;//上方的 i/n
    @BindView(R.id.photo_select_num)
    TextView photoSelectNum;
    /**
     * Its selected state marks whether anything is chosen; setSelected does not disable it, so
     * clicks still reach onSendPhotos.
     */
    @BindView(R.id.btn_send)
    TextView btnSend;
    @BindView(R.id.btn_check)
    CheckBox mCheckBox;
    private SeeOriginalPhotoAdapter mPhotoAdatper;
    GridLayoutManager gridLayoutManager;
    /**
     * Obtained from the host PhotoActivity; the checkbox listener adds and removes paths in this
     * list directly.
     */
    private ArrayList<String> selectedPhotos;
    /**
     * Path of the page now shown, first taken from the arguments and then from the adapter each
     * time scrolling stops; while empty, the checkbox listener changes nothing.
     */
    private String currentPath;
    private int totalPicNum;
    /**
     * Lets onLoadFinished scroll to the argument position once, not again on every cursor reload.
     */
    private boolean initialPositionShown;

    public static SeeBigPicFrag newInstance(@Nullable Bundle bundle) {
        SeeBigPicFrag fragment = new SeeBigPicFrag();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_view_original_pic;
    }

    @Override
    public String getPage() {
        return null;
    }

    /**
     * Back goes through the activity's own back handling; send is forwarded only when the host is
     * a PhotoActivity, and otherwise the click is ignored.
     */
    @OnClick({R.id.toolbar_left_view, R.id.btn_send})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_view:
                getActivity().onBackPressed();
                break;
            case R.id.btn_send:
                FragmentActivity activity = getActivity();
                if (activity instanceof PhotoActivity) {
                    ((PhotoActivity) activity).onSendPhotos();
                }
                break;
        }

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = "_size > ? AND mime_type= ?";
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.MIME_TYPE
        };
        String order = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        String selectionArgs[] = {"10", "image/jpeg"};
        return new CursorLoader(getContext(), photoUri, projection, selection, selectionArgs, order);
    }


    @Override
    protected void onInflated(View fragView, Bundle savedInstanceState) {
        gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);
        mPhotoRecyclerView.setLayoutManager(gridLayoutManager);
        selectedPhotos = ((PhotoActivity) getActivity()).getSelectedPics();
        mPhotoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when the pager comes to rest, so the title and checkbox follow the
                // page that settled.
                if (newState == recyclerView.SCROLL_STATE_IDLE) {

                    int curPos = mPhotoRecyclerView.getCurrentPosition();
                    currentPath = mPhotoAdatper.getPathAtPosition(curPos);
                    // The checked state comes from list membership; if setChecked in
                    // onSelectedPhotoChange then fires the checkbox listener, its contains guards
                    // make the add or remove a no-op.
                    boolean isChecked = selectedPhotos.contains(currentPath);
                    onSelectedPhotoChange(curPos, isChecked);

                }
            }

        });

        mPhotoAdatper = new SeeOriginalPhotoAdapter(getContext());
        mPhotoRecyclerView.setAdapter(mPhotoAdatper);
        initialPositionShown = false;
        getLoaderManager().initLoader(0, null, this);
        Bundle b = getArguments();
        // Reads the same keys that SelectPicFragGrid.onShowBigImage writes; the defaults apply
        // when a key is missing.
        boolean isChecked = b.getBoolean("key_is_checked", false);
        int currentPosition = b.getInt("key_position", 0);
        currentPath = b.getString("key_current_path", "");
        totalPicNum = b.getInt("key_total_num", 100);
        // Draws the starting page before the cursor arrives; for example, position 4 with a total
        // of 57 shows "5/57".
        onSelectedPhotoChange(currentPosition, isChecked);

        mCheckBox.setSelected(isChecked);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!TextUtils.isEmpty(currentPath)) {
                    if (isChecked) {
                        // Caps the list at nine. With 9 paths held, 9 > 8, so a new path is
                        // refused. setChecked(false) then re-enters this listener with isChecked
                        // false; the path is absent, so nothing is removed, and
                        // onSelectedPhotoChange(-1, false) redraws the counter at 9.
                        if (selectedPhotos.size() > 8 && !selectedPhotos.contains(currentPath)) {
                            showToast(R.string.warn_select_photo_num);
                            buttonView.setChecked(false);
                            return;
                        }
                        if (!selectedPhotos.contains(currentPath)) {
                            selectedPhotos.add(currentPath);
                            mCheckBox.setSelected(true);
                        }
                    } else {
                        if (selectedPhotos.contains(currentPath)) {
                            selectedPhotos.remove(currentPath);
                            mCheckBox.setSelected(false);
                        }
                    }
                    // Passing -1 leaves the title alone, because the page has not moved; only the
                    // counter, the send button and the checkbox are redrawn.
                    onSelectedPhotoChange(-1, isChecked);
                }

            }
        });

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mPhotoAdatper.swapCursor(data);
        Bundle bundle = getArguments();
        if (bundle != null && !initialPositionShown) {
            initialPositionShown = true;
            int curPos = bundle.getInt("key_position", 0);
            titleView.setText((curPos+1) + "/" + totalPicNum);
            mPhotoRecyclerView.scrollToPosition(curPos);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mPhotoAdatper.swapCursor(null);
    }

    /**
     * A curPos below 0 skips the title. With more than nine paths held, the method only shows the
     * warning and leaves every view unchanged.
     */
    public void onSelectedPhotoChange(int curPos, boolean isChecked) {


        int total = selectedPhotos.size();
        if (total > 9) {//选择太多，禁止，退回去再次选取
            showToast(R.string.warn_select_photo_num);
        } else {

            if (curPos >= 0) {
                titleView.setText((curPos+1) + "/" + totalPicNum);
            }

            photoSelectNum.setVisibility(total > 0 ? View.VISIBLE : View.INVISIBLE);
            photoSelectNum.setText(total + "");
            btnSend.setSelected(total > 0);
            // Selected drives the drawable state and checked drives the CompoundButton state, so
            // both are set to agree.
            mCheckBox.setSelected(isChecked);
            mCheckBox.setChecked(isChecked);

        }
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }


}
