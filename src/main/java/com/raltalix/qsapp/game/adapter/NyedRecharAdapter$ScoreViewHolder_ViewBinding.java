/*
 * Fills each view field of a NyedRecharAdapter.ScoreViewHolder from its item view and later clears
 * them. The constructor looks up ten views by id, casting all but two to their declared types. It
 * keeps the holder so unbind can null every field once; a second unbind throws because the first
 * one cleared target.
 */
package com.raltalix.qsapp.game.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedRecharAdapter$ScoreViewHolder_ViewBinding<T extends com.raltalix.qsapp.game.adapter.NyedRecharAdapter.ScoreViewHolder> implements Unbinder {
  protected T target;

  public NyedRecharAdapter$ScoreViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails when the layout lacks the id; the quoted text names the field in
    // that error.
    target.head = finder.findRequiredViewAsType(source, R.id.avatar, "field 'head'", RoundImageView.class);
    target.receiveMoeny = finder.findRequiredViewAsType(source, R.id.tv_receive_money, "field 'receiveMoeny'", TextView.class);
    target.name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.tvRank = finder.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    // line and llLay are plain View fields, so no cast type is given for them.
    target.line = finder.findRequiredView(source, R.id.line2, "field 'line'");
    target.image1 = finder.findRequiredViewAsType(source, R.id.iv_image1, "field 'image1'", ImageView.class);
    target.image2 = finder.findRequiredViewAsType(source, R.id.iv_image2, "field 'image2'", ImageView.class);
    target.layout = finder.findRequiredViewAsType(source, R.id.ll_layout, "field 'layout'", LinearLayout.class);
    target.from = finder.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
    target.llLay = finder.findRequiredView(source, R.id.ll_lay, "field 'llLay'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.head = null;
    target.receiveMoeny = null;
    target.name = null;
    target.tvRank = null;
    target.line = null;
    target.image1 = null;
    target.image2 = null;
    target.layout = null;
    target.from = null;
    target.llLay = null;

    this.target = null;
  }
}
