/*
 * Creates the binding that fills an ImagePreviewFrag.ImageHolder's image field from a given source
 * view.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImagePreviewFrag$ImageHolder_ViewBinder implements ViewBinder<ImagePreviewFrag.ImageHolder> {
  @Override 
  public Unbinder bind(final Finder finder, final ImagePreviewFrag.ImageHolder target, Object source) {
    return new ImagePreviewFrag$ImageHolder_ViewBinding<>(target, finder, source);
  }

  
}
