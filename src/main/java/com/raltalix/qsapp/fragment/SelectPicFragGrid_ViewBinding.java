/*
 * Connects a SelectPicFragGrid's views to its fields and click handler. The constructor finds the
 * photo RecyclerView and the send button in source. It routes clicks from the send, cancel and
 * photo-folder buttons to target.onClick through debouncing listeners, so a quick double tap is
 * delivered once. unbind clears both fields and detaches all three listeners, using the views the
 * constructor kept, so it must only run after construction.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SelectPicFragGrid_ViewBinding<T extends SelectPicFragGrid> extends BaseFragment_ViewBinding<T> {
  private View btnSendView;
  private View btnCancelView;
  private View btnViewPhotoFolderView;

  public SelectPicFragGrid_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // The findRequired lookups fail with an error that quotes the given description when the id is
    // missing, so a layout without any of these ids cannot be bound.
    target.mPhotoRecyclerView = finder.findRequiredViewAsType(source, R.id.photoRecyclerView, "field 'mPhotoRecyclerView'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onClick'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'", TextView.class);
    // Kept so unbind can remove the listener; the cancel and folder buttons have no target field,
    // so their members here are the only references to them.
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_view_photo_folder, "method 'onClick'");
    btnViewPhotoFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mPhotoRecyclerView = null;
    target.btnSend = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;

    btnViewPhotoFolderView.setOnClickListener(null);
    btnViewPhotoFolderView = null;
  }
}
