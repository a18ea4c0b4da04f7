/*
 * Binds a gallery ViewHolder's cover ImageView and routes clicks on it to the holder's onClick;
 * unbind undoes both.
 */
package com.raltalix.qsapp.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class GalleryAdapter$ViewHolder_ViewBinding<T extends GalleryAdapter.ViewHolder>
    implements Unbinder {
  protected T target;

  private View coverView;

  public GalleryAdapter$ViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The message names both the field and the click method, because this one view serves both.
    view = finder.findRequiredView(source, R.id.iv_fc_list_video_cover, "field 'mVideoCover' and method 'onClick'");
    target.mVideoCover = finder.castView(view, R.id.iv_fc_list_video_cover, "field 'mVideoCover'", ImageView.class);
    coverView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoCover = null;

    // Clearing the listener stops the view's click handler from holding on to the target after
    // unbinding.
    coverView.setOnClickListener(null);
    coverView = null;

    this.target = null;
  }
}
