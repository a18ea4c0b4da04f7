/*
 * Fills a PraiseViewHolder's avatar, name and count views from its item view, and sets them back
 * to null on unbind.
 */
package com.raltalix.qsapp.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FCPraiseFrag$PraiseViewHolder_ViewBinding<T extends FCPraiseFrag.PraiseViewHolder> implements Unbinder {
  protected T target;

  public FCPraiseFrag$PraiseViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing from the item layout or the view has a different
    // type.
    target.avatar = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatar'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tvName'", TextView.class);
    target.tvPraiseNum = finder.findRequiredViewAsType(source, R.id.praise_num, "field 'tvPraiseNum'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.tvName = null;
    target.tvPraiseNum = null;

    this.target = null;
  }
}
