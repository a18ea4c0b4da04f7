/*
 * Butter Knife binding for `RedInfoFrag`: it fills the `RecyclerView` field and routes the close
 * button to `onClick`, and `unbind` undoes both after the base binding's own cleanup.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class RedInfoFrag_ViewBinding<T extends RedInfoFrag> extends BaseFragment_ViewBinding<T> {
  private View btnCloseView;

  public RedInfoFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // `findRequiredViewAsType` throws if the layout lacks this ID or the view is not a
    // `RecyclerView`.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    btnCloseView = view;
    // The debouncing listener drops a click that follows another too quickly, so `onBackPressed`
    // is not fired twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mRecyclerView = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
