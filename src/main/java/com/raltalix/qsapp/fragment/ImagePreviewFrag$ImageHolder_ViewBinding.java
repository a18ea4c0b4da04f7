/*
 * Fills ImageHolder.imageView with the required cover_view view and clears it again on unbind.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.ZoomImageView;

public class ImagePreviewFrag$ImageHolder_ViewBinding<T extends ImagePreviewFrag.ImageHolder> implements Unbinder {
  protected T target;

  public ImagePreviewFrag$ImageHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.imageView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'imageView'", ZoomImageView.class);
  }

  @Override
  public void unbind() {

    T target = this.target;
    // target is set to null at the end of unbind, so a second unbind throws instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;

    this.target = null;
  }
}
