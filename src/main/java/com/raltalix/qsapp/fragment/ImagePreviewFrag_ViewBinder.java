/*
 * Creates the ImagePreviewFrag_ViewBinding that attaches the fragment's pager view for a given
 * source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImagePreviewFrag_ViewBinder implements ViewBinder<ImagePreviewFrag> {
  @Override 
  public Unbinder bind(final Finder finder, final ImagePreviewFrag target, Object source) {
    return new ImagePreviewFrag_ViewBinding<>(target, finder, source);
  }

  
}
