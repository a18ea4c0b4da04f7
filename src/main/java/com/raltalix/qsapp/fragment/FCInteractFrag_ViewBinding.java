/*
 * Connects an FCInteractFrag to its views. The constructor first runs the base binding, then fills
 * the pager and tab-strip fields and routes close-button clicks to onClick. unbind reverses each
 * of these steps.
 */
package com.raltalix.qsapp.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.SlidingTabLayout;

public class FCInteractFrag_ViewBinding<T extends FCInteractFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Keeps the close view so that unbind can remove its click listener.
   */
  private View view2131624545;

  public FCInteractFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType throws if the id is missing from the source or the view is of another
    // type, so both fields are non-null after construction.
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mSlidingTabLayout = finder.findRequiredViewAsType(source, R.id.sliding_tabs_layout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view2131624545 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards to the
    // fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before super.unbind(), so these fields can still be cleared
    // afterwards.
    T target = this.target;
    super.unbind();

    target.mViewPager = null;
    target.mSlidingTabLayout = null;

    view2131624545.setOnClickListener(null);
    view2131624545 = null;
  }
}
