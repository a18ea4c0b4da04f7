/*
 * Fills WithDrawFrag's annotated view fields from the source and routes clicks on the back, action
 * and take-all views to its onClick. unbind reverses both steps. The base binding is built first,
 * then the fields are assigned and the three click listeners are set. The clickable views are kept
 * in their own fields so that unbind can detach the listeners after the fragment's references are
 * gone.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class WithDrawFrag_ViewBinding<T extends WithDrawFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * These three fields hold the views that got click listeners, so unbind can remove those
   * listeners later.
   */
  private View view2131624759;

  private View view2131623941;

  private View view2131624027;

  public WithDrawFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has the wrong type. The quoted
    // string names the field in that error.
    target.aliAccountView = finder.findRequiredViewAsType(source, R.id.ali_account, "field 'aliAccountView'", TextView.class);
    target.ediWithDrawMoney = finder.findRequiredViewAsType(source, R.id.input_amount_of_withdraw, "field 'ediWithDrawMoney'", EditText.class);
    target.actionView = finder.findRequiredView(source, R.id.sc_go_withdraw, "field 'actionView'");
    target.balanceView = finder.findRequiredViewAsType(source, R.id.tv_balance, "field 'balanceView'", TextView.class);
    target.layoutExceed = finder.findRequiredView(source, R.id.layout_exceed, "field 'layoutExceed'");
    target.layoutMoney = finder.findRequiredView(source, R.id.layout_money, "field 'layoutMoney'");
    target.alipayName = finder.findRequiredViewAsType(source, R.id.et_alipay_name, "field 'alipayName'", EditText.class);
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    view2131624027 = view;
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled, so onClick does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_view, "method 'onClick'");
    view2131623941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_take_all, "method 'onClick'");
    view2131624759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied before super.unbind so the fragment's fields can still be cleared
    // afterwards.
    T target = this.target;
    super.unbind();

    target.aliAccountView = null;
    target.ediWithDrawMoney = null;
    target.actionView = null;
    target.balanceView = null;
    target.layoutExceed = null;
    target.layoutMoney = null;
    target.alipayName = null;

    // Removing the listeners and dropping the references keeps the views from holding the fragment
    // after unbind.
    view2131624027.setOnClickListener(null);
    view2131624027 = null;
    view2131623941.setOnClickListener(null);
    view2131623941 = null;
    view2131624759.setOnClickListener(null);
    view2131624759 = null;
  }
}
