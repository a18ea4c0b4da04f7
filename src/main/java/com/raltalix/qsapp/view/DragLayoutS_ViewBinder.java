/*
 * Creates the Unbinder that fills a DragLayoutS's photoContainer field from the given source.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DragLayoutS_ViewBinder implements ViewBinder<DragLayoutS> {
  @Override public Unbinder bind(Finder finder, DragLayoutS target, Object source) {
    return new DragLayoutS_ViewBinding<>(target, finder, source);
  }
}
