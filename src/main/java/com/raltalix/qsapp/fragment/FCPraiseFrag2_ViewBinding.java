/*
 * Binds FCPraiseFrag2's list view on top of the base fragment's bindings, and clears that field
 * again on unbind.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FCPraiseFrag2_ViewBinding<T extends FCPraiseFrag2> extends BaseFragment_ViewBinding<T> {
  public FCPraiseFrag2_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.interactionRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // target is kept in a local before super.unbind runs, then used to clear mRecyclerView.
    T target = this.target;

    super.unbind();

    target.mRecyclerView = null;
  }
}
