/*
 * Fills the six view fields of a NyedScoreAdapter.ScoreViewHolder from its item view and clears
 * them again on unbind. Five lookups cast to the declared widget type, while line stays a plain
 * View. Unbind nulls every field and then its own target, so only the first call succeeds and any
 * later one throws.
 */
package com.raltalix.qsapp.game.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedScoreAdapter$ScoreViewHolder_ViewBinding<T extends com.raltalix.qsapp.game.adapter.NyedScoreAdapter.ScoreViewHolder> implements Unbinder {
  protected T target;

  public NyedScoreAdapter$ScoreViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.head = finder.findRequiredViewAsType(source, R.id.avatar, "field 'head'", RoundImageView.class);
    target.receiveMoeny = finder.findRequiredViewAsType(source, R.id.tv_receive_money, "field 'receiveMoeny'", TextView.class);
    target.name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    target.tvRank = finder.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    // Like the others, this lookup fails with the quoted field name when line2 is absent from the
    // row layout.
    target.line = finder.findRequiredView(source, R.id.line2, "field 'line'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.head = null;
    target.receiveMoeny = null;
    target.name = null;
    target.time = null;
    target.tvRank = null;
    target.line = null;

    this.target = null;
  }
}
