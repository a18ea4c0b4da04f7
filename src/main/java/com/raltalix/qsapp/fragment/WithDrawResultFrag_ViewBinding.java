/*
 * Looks up WithDrawResultFrag's four views in the source and routes clicks on the action and back
 * views to its onClick. unbind nulls those fields, removes both listeners and drops the kept view
 * references.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class WithDrawResultFrag_ViewBinding<T extends WithDrawResultFrag> extends BaseFragment_ViewBinding<T> {
  private View view2131623941;

  private View view2131624027;

  public WithDrawResultFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.aliAccountView = finder.findRequiredViewAsType(source, R.id.ali_account, "field 'aliAccountView'", TextView.class);
    // One lookup serves both as the actionView field and as a click target, so the error text
    // names both uses.
    view = finder.findRequiredView(source, R.id.action_view, "field 'actionView' and method 'onClick'");
    target.actionView = view;
    view2131623941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.aliAmount = finder.findRequiredViewAsType(source, R.id.ali_amount, "field 'aliAmount'", TextView.class);
    target.aliName = finder.findRequiredViewAsType(source, R.id.ali_name, "field 'aliName'", TextView.class);
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    view2131624027 = view;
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

    target.aliAccountView = null;
    target.actionView = null;
    target.aliAmount = null;
    target.aliName = null;

    // Clearing the listeners keeps the views from holding the fragment after unbind.
    view2131623941.setOnClickListener(null);
    view2131623941 = null;
    view2131624027.setOnClickListener(null);
    view2131624027 = null;
  }
}
