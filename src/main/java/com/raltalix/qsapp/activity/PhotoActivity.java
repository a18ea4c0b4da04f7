package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.SeeBigPicFrag;
import com.raltalix.qsapp.fragment.SelectPicFolderFrag;
import com.raltalix.qsapp.fragment.SelectPicFragGrid;

import java.util.ArrayList;

/**
 * The chat's photo picker (hulu://seePhoto), opened from the photo strip for a result. Extras:
 * key_frag_type "seeAll" (all photos in a grid, with the folder list) or "seeBig" (one photo
 * large, with the keys SeeBigPicFrag reads), key_photos_selected (the paths picked so far).
 * <p>
 * The pages work on this screen's copy of the selection. Sending, or going back, returns
 * RESULT_OK with key_photos_selected (and key_send_photos true when sending); cancel returns
 * RESULT_CANCELED and the selection stays as it was.
 */
public class PhotoActivity extends BaseActivity {
    public static final String KEY_PHOTOS_SELECTED = "key_photos_selected";
    public static final String KEY_SEND_PHOTOS = "key_send_photos";
    /** Values of the photo queries' "_size > ? AND mime_type = ?": JPEGs over 10 bytes. */
    public static String[] selectionArgs = {"10", "image/jpeg"};

    private static final String TAG_GRID = "grid";
    private static final String TAG_FOLDERS = "folders";
    private static final String TAG_BIG = "seeBig";

    private ArrayList<String> mSelectedPics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ArrayList<String> given = savedInstanceState != null
                ? savedInstanceState.getStringArrayList(KEY_PHOTOS_SELECTED)
                : extras.getStringArrayList(KEY_PHOTOS_SELECTED);
        if (given != null) {
            mSelectedPics.addAll(given);
        }
        if (savedInstanceState == null) {
            if (TextUtils.equals(extras.getString("key_frag_type"), "seeBig")) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.photo_container, SeeBigPicFrag.newInstance(extras), TAG_BIG)
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.photo_container, SelectPicFragGrid.newInstance(new Bundle()), TAG_GRID)
                        .commit();
            }
        }
    }

    public ArrayList<String> getSelectedPics() {
        return mSelectedPics;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_PHOTOS_SELECTED, mSelectedPics);
    }

    /** Sends the selection: back to the chat, which sends it. */
    public void onSendPhotos() {
        if (mSelectedPics.isEmpty()) {
            return;
        }
        finishWithSelection(true);
    }

    /** The grid hid itself; shows the folder list over it. */
    public void onShowFolders() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment folders = fm.findFragmentByTag(TAG_FOLDERS);
        if (folders == null) {
            fm.beginTransaction().add(R.id.photo_container, SelectPicFolderFrag.newInstance(), TAG_FOLDERS).commit();
        } else {
            fm.beginTransaction().show(folders).commit();
        }
    }

    /** Cancel: leaves without changing the chat's selection. */
    public void onClose() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /** Shows one photo large over the grid; back returns to the grid. */
    public void showBig(Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment grid = fm.findFragmentByTag(TAG_GRID);
        if (grid != null) {
            fm.beginTransaction().hide(grid).commit();
        }
        fm.beginTransaction().add(R.id.photo_container, SeeBigPicFrag.newInstance(args), TAG_BIG).commit();
    }

    /** A folder was picked (null or empty: all photos); the grid shows that folder's photos. */
    public void onSelectPicByBucket(String bucketId) {
        Fragment grid = getSupportFragmentManager().findFragmentByTag(TAG_GRID);
        if (grid instanceof SelectPicFragGrid) {
            grid.getArguments().putString("key_pic_bucket", bucketId);
            showGrid((SelectPicFragGrid) grid);
        }
    }

    private void showGrid(SelectPicFragGrid grid) {
        getSupportFragmentManager().beginTransaction().show(grid).commit();
        if (grid.getView() != null) {
            // Reloads (the folder may have changed) and refreshes the send button.
            grid.onVisible(null);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment grid = fm.findFragmentByTag(TAG_GRID);
        Fragment folders = fm.findFragmentByTag(TAG_FOLDERS);
        Fragment big = fm.findFragmentByTag(TAG_BIG);
        if (grid instanceof SelectPicFragGrid) {
            if (big != null) {
                fm.beginTransaction().remove(big).commit();
                showGrid((SelectPicFragGrid) grid);
                return;
            }
            if (folders != null && !folders.isHidden()) {
                fm.beginTransaction().hide(folders).commit();
                showGrid((SelectPicFragGrid) grid);
                return;
            }
        }
        finishWithSelection(false);
    }

    private void finishWithSelection(boolean send) {
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_PHOTOS_SELECTED, mSelectedPics);
        data.putExtra(KEY_SEND_PHOTOS, send);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
