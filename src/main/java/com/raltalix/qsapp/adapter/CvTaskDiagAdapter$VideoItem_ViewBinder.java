/*
 * Lets ButterKnife bind a CvTaskDiagAdapter.VideoItem by building a
 * CvTaskDiagAdapter$VideoItem_ViewBinding, which fills its image field and serves as the Unbinder.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CvTaskDiagAdapter$VideoItem_ViewBinder implements ViewBinder<CvTaskDiagAdapter.VideoItem> {
  @Override
  public Unbinder bind(Finder finder, CvTaskDiagAdapter.VideoItem target, Object source) {
    return new CvTaskDiagAdapter$VideoItem_ViewBinding<>(target, finder, source);
  }
}
