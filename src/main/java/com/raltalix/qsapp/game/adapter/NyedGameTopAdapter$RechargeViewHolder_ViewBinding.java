/*
 * Looks up the five views of a NyedGameTopAdapter row by id, assigns them to the holder's fields,
 * and sets those fields back to null on unbind. The string given with each lookup names the field
 * in ButterKnife's error message if the view is missing or has the wrong type.
 */
package com.raltalix.qsapp.game.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedGameTopAdapter$RechargeViewHolder_ViewBinding<T extends NyedGameTopAdapter.RechargeViewHolder> implements Unbinder {
  protected T target;

  public NyedGameTopAdapter$RechargeViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.head = finder.findRequiredViewAsType(source, R.id.avatar, "field 'head'", RoundImageView.class);
    target.receiveMoeny = finder.findRequiredViewAsType(source, R.id.tv_receive_money, "field 'receiveMoeny'", TextView.class);
    target.name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    target.from = finder.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.head = null;
    target.receiveMoeny = null;
    target.name = null;
    target.time = null;
    target.from = null;

    this.target = null;
  }
}
