/*
 * Fills FooterView's loadingView and textView by id lookups and clears them on unbind. loadingView
 * is optional and may be null. A missing or wrongly typed tv_load_more fails with the field name
 * in the message. A second unbind throws.
 */
package com.raltalix.qsapp.view;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FooterView_ViewBinding<T extends FooterView> implements Unbinder {
  protected T target;

  public FooterView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.loadingView = finder.findOptionalViewAsType(source, R.id.loading_view, "field 'loadingView'", ProgressBar.class);
    target.textView = finder.findRequiredViewAsType(source, R.id.tv_load_more, "field 'textView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingView = null;
    target.textView = null;

    this.target = null;
  }
}
