/*
 * Fills FcRecommendVideoView's title text view and recycler view from the inflated layout and
 * nulls them on unbind. Neither view gets a listener, so there is nothing else to detach.
 */
package com.raltalix.qsapp.view;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcRecommendVideoView_ViewBinding<T extends FcRecommendVideoView> implements Unbinder {
  protected T target;

  public FcRecommendVideoView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTheme = finder.findRequiredViewAsType(source, R.id.tv_theme, "field 'mTvTheme'", TextView.class);
    target.mRvRecommend = finder.findRequiredViewAsType(source, R.id.rv_recommend, "field 'mRvRecommend'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTheme = null;
    target.mRvRecommend = null;

    this.target = null;
  }
}
