/*
 * The Butter Knife binding for FcListFragV2 fills the fragment's @BindView fields and links its
 * two @OnClick views to onClick, starting after the base class binding. unbind reverses this: it
 * clears the fields and removes the click listeners from the views kept for that purpose.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.FcLayout;

public class FcListFragV2_ViewBinding<T extends FcListFragV2> extends BaseFragment_ViewBinding<T> {
  private View findFriendChatView;
  private View toolbarLeftView;

  public FcListFragV2_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Each lookup is required, so a missing view or a view of the wrong type fails with an
    // exception instead of leaving a null field.
    target.touchLayout = finder.findRequiredViewAsType(source, R.id.root_view, "field 'touchLayout'", FcLayout.class);
    target.noData = finder.findRequiredViewAsType(source, R.id.layout_nodata, "field 'noData'", RelativeLayout.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.loadingView = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    // The view is kept in a field only so unbind can remove its listener later.
    // DebouncingOnClickListener ignores a second click that arrives before the first click has
    // been handled.
    view = finder.findRequiredView(source, R.id.layout_find_friend_chat, "method 'onClick'");
    findFriendChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    toolbarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FcListFragV2 target = (FcListFragV2) this.target;

    // The base binding is released first, then this binding clears the fragment's fields so they
    // no longer point at the destroyed views.
    super.unbind();

    target.touchLayout = null;
    target.noData = null;
    target.refreshLayout = null;
    target.mRecyclerView = null;
    target.loadingView = null;

    findFriendChatView.setOnClickListener(null);
    findFriendChatView = null;
    toolbarLeftView.setOnClickListener(null);
    toolbarLeftView = null;
  }
}
