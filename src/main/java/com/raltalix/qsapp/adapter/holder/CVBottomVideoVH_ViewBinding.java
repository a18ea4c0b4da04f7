/*
 * Fills both required views of a bottom video holder after the base binding, failing if either id
 * is missing from the layout. unbind runs the base unbind and then nulls both fields.
 */
package com.raltalix.qsapp.adapter.holder;

import android.widget.ImageView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class CVBottomVideoVH_ViewBinding<T extends CVBottomVideoVH> extends BaseChatDetailBottomVH_ViewBinding<T> {
  public CVBottomVideoVH_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.snapView = finder.findRequiredView(source, R.id.snap_view, "field 'snapView'");
    target.coverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.snapView = null;
    target.coverView = null;
  }
}
