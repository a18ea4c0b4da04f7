/*
 * Fills the page's four toolbar fields from the view through the finder; unbind nulls them and the
 * held target, so a second unbind throws.
 */
package com.raltalix.qsapp;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds BaseFragment's toolbar views; each is optional, since not every page has a toolbar.
 * The pages' own bindings extend this one.
 */
public class BaseFragment_ViewBinding<T extends BaseFragment> implements Unbinder {
  protected T target;

  public BaseFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.btnLeft = finder.findOptionalView(source, R.id.toolbar_left_view);
    target.btnRight = finder.findOptionalView(source, R.id.toolbar_right_view);
    // A missing id leaves the field null, which setTitle and the right-menu setters check before
    // use.
    target.menuRight = finder.findOptionalViewAsType(source, R.id.toolbar_right_menu, "field 'menuRight'", TextView.class);
    target.toolbarTitle = finder.findOptionalViewAsType(source, R.id.toolbar_title_view, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // BaseFragment.onDestroyView drops its unbinder after one call, so this is not reached twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLeft = null;
    target.btnRight = null;
    target.menuRight = null;
    target.toolbarTitle = null;

    this.target = null;
  }
}
