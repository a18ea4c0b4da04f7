/*
 * Shows the device's JPEG images in a horizontal RecyclerView and lets the user pick some to send
 * in a chat. onInflated takes the selection list from ChatActivity, passes that list to
 * SelectPhotoAdapterHorizontal, and starts loader 0, whose MediaStore cursor is swapped into the
 * adapter; onUpdate and onVisible restart that loader. The adapter reports back through
 * OnPhotoClickListener. Its callbacks update the send button label, send through
 * ChatActivity.sendImage, or open the photo screen via HuluNavigator with request code 1100 for
 * all photos or 1101 for one big image.
 */
package com.raltalix.qsapp.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatActivity;
import com.raltalix.qsapp.adapter.SelectPhotoAdapterHorizontal;
import com.raltalix.qsapp.adapter.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

public class SelectPicFragHorizontal extends BaseFragment
    implements LoaderManager.LoaderCallbacks<Cursor>, SelectPhotoAdapterHorizontal.OnPhotoClickListener {

  private static final String TAG = SelectPicFragHorizontal.class.getSimpleName();

  public static SelectPicFragHorizontal newInstance(@NonNull Bundle bundle) {
    SelectPicFragHorizontal photoSelectFragment = new SelectPicFragHorizontal();
    photoSelectFragment.setArguments(bundle);

    return photoSelectFragment;
  }

  @BindView(R.id.photoRecyclerView)
  RecyclerView mPhotoRecyclerView;
  private SelectPhotoAdapterHorizontal mPhotoAdatper;
  private ArrayList<String> selectedPhotos;
  private ItemTouchHelper mItemTouchHelper;
  @BindView(R.id.btn_view_photos)
  View titleView;

  @BindView(R.id.btn_send)
  TextView btnSend;

  /**
   * currentNum is the selection size last recorded; totalNum holds the cursor's row count once
   * loading finishes and is 100 until then.
   */
  private int currentNum;
  private int totalNum = 100;
  private boolean canScrollVertically = false;

  public void setCanScrollVertically(boolean canScrollVertically) {
    this.canScrollVertically = canScrollVertically;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.frag_photo_select_horizontal;
  }

  @Override
  public String getPage() {
    return null;
  }

  protected void onInflated(View root, Bundle savedInstanceState) {
    // The override reads the field on every call, so setCanScrollVertically takes effect without
    // rebuilding the layout manager.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
      @Override
      public boolean canScrollVertically() {
        return canScrollVertically;
      }
    };

    mPhotoRecyclerView.setLayoutManager(layoutManager);
    if (getActivity() instanceof ChatActivity) {
      selectedPhotos = ((ChatActivity) getActivity()).getSelectedPics();
    }
    // Requires a ChatActivity host; with any other host selectedPhotos is still null at this
    // point.
    currentNum = selectedPhotos.size();
    onSelectedPhotoChange(currentNum);
    // 构建适配器
    mPhotoAdatper = new SelectPhotoAdapterHorizontal(getContext(), this, selectedPhotos);
    mPhotoRecyclerView.setAdapter(mPhotoAdatper);

    getLoaderManager().initLoader(0, null, this);

    // Drag and swipe gestures on the list go to SimpleItemTouchHelperCallback, which is built
    // around the adapter, so the adapter must exist first.
    mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(mPhotoAdatper));
    mItemTouchHelper.attachToRecyclerView(mPhotoRecyclerView);
  }

  @OnClick({R.id.btn_send, R.id.btn_view_photos})
  void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_send:
        // Sending with nothing selected does nothing.
        if (selectedPhotos == null || selectedPhotos.size() < 1) {
          return;
        }
        sendSelectedImages();
        break;
      case R.id.btn_view_photos:
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("key_photos_selected", selectedPhotos);
        bundle.putString("key_frag_type", "seeAll");
        // The current selection travels in the bundle so the photo screen starts from it; 1100 is
        // the request code for this see-all view.
        HuluNavigator.navToPhoto(getActivity(), bundle, 1100);
        break;
    }
  }

  @Override
  protected void onPrepareLoading() {

  }

  @Override
  protected void onStartLoading() {

  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    // Newest modified first; the filter keeps JPEGs whose SIZE exceeds 10 bytes and returns only
    // the file path and row id columns.
    String order = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
    String selection = MediaStore.Images.Media.SIZE + " > ?  AND " +
        MediaStore.Images.Media.MIME_TYPE + "= ?";
    String[] selectionArgs = {"10", "image/jpeg"};
    return new CursorLoader(getContext(), baseUri, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID}, selection, selectionArgs, order);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    mPhotoAdatper.swapCursor(data); // 绑定Cursor
    // This count is sent as key_total_num when a single image is opened.
    totalNum = data.getCount();
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Dropping the cursor keeps the adapter from reading one the loader is about to release.
    mPhotoAdatper.swapCursor(null);
  }

  @Override
  public void onSelectedPhotoChange(int photoSelectedNum) {
    // Above nine, only a warning shows and the button keeps its old state: 10 shows the toast, 3
    // selects the button and appends (3) to the label, and 0 deselects it and shows the bare
    // label.
    if (photoSelectedNum > 9) {
      showToast(R.string.warn_select_photo_num);
    } else {
      btnSend.setSelected(photoSelectedNum > 0);
      btnSend.setText(photoSelectedNum > 0 ? "发送(" + photoSelectedNum + ")" : "发送");
    }
  }

  public void onUpdate() {
    currentNum = selectedPhotos.size();
    onSelectedPhotoChange(currentNum);
    getLoaderManager().restartLoader(0, null, this);
  }

  @Override
  public void onSendPic() {
    sendSelectedImages();
  }

  @Override
  public void onShowBigImage(String path, int position, int totalNum, boolean is_checked) {
    // The totalNum parameter shadows the field. The parameter is sent as key_selected_num, while
    // this.totalNum, the cursor count, goes under key_total_num; 1101 is the request code for this
    // single-image view.
    currentNum = selectedPhotos.size();
    Bundle bundle = new Bundle();
    bundle.putInt("key_position", position);
    bundle.putInt("key_selected_num", totalNum);
    bundle.putString("key_current_path", path);
    bundle.putInt("key_total_num", this.totalNum);
    bundle.putBoolean("key_is_checked", is_checked);
    bundle.putString("key_frag_type", "seeBig");
    bundle.putStringArrayList("key_photos_selected", selectedPhotos);
    HuluNavigator.navToPhoto(getActivity(), bundle, 1101);
  }

  private void sendSelectedImages() {
    FragmentActivity activity = getActivity();
    if (activity instanceof ChatActivity) {
      ChatActivity chatActivity = (ChatActivity)activity;
      chatActivity.sendImage();
    }
    // Refreshes the list and label after sending, the same way as when the fragment becomes
    // visible.
    onVisible(null);
  }

  private void resetSelection() {
    // Leaves the screen first, then empties the selection and hides the view-photos button.
    getActivity().onBackPressed();
    selectedPhotos.clear();
    currentNum = 0;
    titleView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }


  /**
   * 设置所有父布局是否裁剪子View
   */
  public static void setAllParentsClip(View v, boolean clipOn) {
    View view = v;
    if (view != null) {
      // Walks up through every ancestor until reaching a parent that is not a ViewGroup, such as
      // the view root, turning clipping of children and padding on or off at each level; a null
      // view does nothing.
      while (view.getParent() != null && view.getParent() instanceof ViewGroup) {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        viewGroup.setClipChildren(clipOn);
        viewGroup.setClipToPadding(clipOn);
        view = (View) view.getParent();
      }
    }
  }

  @Override
  public void onChangeClip() {
  }

  private void applyScrollState(boolean scrollable) {
    setCanScrollVertically(scrollable);
  }

  @Deprecated
  public void changeScrollState(boolean scrollable) {
    applyScrollState(scrollable);
  }

  @Deprecated
  public void onClose(){
    resetSelection();
  }

  @Override
  public void onVisible(Bundle bundle) {
    getLoaderManager().restartLoader(0, null, this);
    // The label is only recomputed when the size differs from currentNum, which this method leaves
    // unchanged.
    if (selectedPhotos.size() != currentNum) {
      onSelectedPhotoChange(selectedPhotos.size());
    }
  }
}
