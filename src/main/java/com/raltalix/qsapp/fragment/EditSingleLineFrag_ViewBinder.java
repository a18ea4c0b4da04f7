/*
 * Binds an EditSingleLineFrag by building an EditSingleLineFrag_ViewBinding over the given source
 * and returning it for later unbinding.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditSingleLineFrag_ViewBinder implements ViewBinder<EditSingleLineFrag> {
  @Override public Unbinder bind(Finder finder, EditSingleLineFrag target, Object source) {
    return new EditSingleLineFrag_ViewBinding<>(target, finder, source);
  }
}
