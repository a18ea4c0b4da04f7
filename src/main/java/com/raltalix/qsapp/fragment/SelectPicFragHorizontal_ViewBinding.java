/*
 * Connects SelectPicFragHorizontal's photo RecyclerView, view-photos button and send button to its
 * fields. Clicks on both buttons go to target.onClick through debouncing listeners, so a quick
 * double tap is delivered once. unbind nulls the three fields and detaches both listeners using
 * the views the constructor kept.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SelectPicFragHorizontal_ViewBinding<T extends SelectPicFragHorizontal> extends BaseFragment_ViewBinding<T> {
  private View btnViewPhotosView;
  private View btnSendView;

  public SelectPicFragHorizontal_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mPhotoRecyclerView = finder.findRequiredViewAsType(source, R.id.photoRecyclerView, "field 'mPhotoRecyclerView'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_view_photos, "field 'titleView' and method 'onClick'");
    // The same view fills titleView and btnViewPhotosView, so unbind can still detach the listener
    // after the field is nulled.
    target.titleView = view;
    btnViewPhotosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onClick'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'", TextView.class);
    btnSendView = view;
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
    target.titleView = null;
    target.btnSend = null;

    btnViewPhotosView.setOnClickListener(null);
    btnViewPhotosView = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
