/*
 * Fills a GroupItemHolder's title text view and nested RecyclerView from the item layout, and
 * fails at construction if either id is missing. unbind nulls both fields and the target, and a
 * second call throws. The holder's constructor relies on this binding setting mRvItems before it
 * configures the grid.
 */
package com.raltalix.qsapp.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class NyedFriendGroupsAdapter$GroupItemHolder_ViewBinding<T extends NyedFriendGroupsAdapter.GroupItemHolder> implements Unbinder {
  protected T target;

  public NyedFriendGroupsAdapter$GroupItemHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRvItems = finder.findRequiredViewAsType(source, R.id.rv_items, "field 'mRvItems'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mRvItems = null;

    this.target = null;
  }
}
