package com.raltalix.qsapp;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * The base of the dialogs' own bindings: it holds the target until unbind.
 */
public class BaseDialogFragment_ViewBinding<T extends BaseDialogFragment> implements Unbinder {
  protected T target;

  public BaseDialogFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
