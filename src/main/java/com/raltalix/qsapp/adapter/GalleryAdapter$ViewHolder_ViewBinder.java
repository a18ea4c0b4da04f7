/*
 * Lets ButterKnife bind a GalleryAdapter.ViewHolder by constructing a
 * GalleryAdapter$ViewHolder_ViewBinding, which wires the cover image and its click handling.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GalleryAdapter$ViewHolder_ViewBinder
    implements ViewBinder<GalleryAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, GalleryAdapter.ViewHolder target, Object source) {
    return new GalleryAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
