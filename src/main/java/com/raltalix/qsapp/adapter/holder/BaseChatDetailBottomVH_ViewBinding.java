/*
 * Fills and clears the send-state fields of a bottom-strip cover holder by view id. Both lookups
 * use findOptionalView, so a layout can leave out either view, and unbind nulls both fields.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

/**
 * Binds the optional send-state views of BaseChatDetailBottomVH; a layout without them leaves the
 * fields null.
 */
public class BaseChatDetailBottomVH_ViewBinding<T extends BaseChatDetailBottomVH> implements Unbinder {
  protected T target;

  public BaseChatDetailBottomVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.loadingView = finder.findOptionalView(source, R.id.loading_view);
    target.failView = finder.findOptionalView(source, R.id.fail_view);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingView = null;
    target.failView = null;

    this.target = null;
  }
}
