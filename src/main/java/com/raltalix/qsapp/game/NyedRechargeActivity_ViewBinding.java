/*
 * Fills the annotated fields of NyedRechargeActivity from the source and sends debounced clicks on
 * the pay control to onPay. The pay view is looked up once and used both as the goPay field and as
 * the click source. unbind nulls the fields, removes that listener and clears the target; calling
 * it again throws IllegalStateException.
 */
package com.raltalix.qsapp.game;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class NyedRechargeActivity_ViewBinding<T extends NyedRechargeActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the pay view so unbind can remove its click listener.
   */
  private View view2131624379;

  public NyedRechargeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mEvMoney = finder.findRequiredViewAsType(source, R.id.et_money_limit, "field 'mEvMoney'", EditText.class);
    view2131624379 = finder.findRequiredView(source, R.id.tv_go_pay, "field 'goPay' and method 'onPay'");
    // castView checks that the view already found is a TextView instead of searching for it again.
    target.goPay = finder.castView(view2131624379, R.id.tv_go_pay, "field 'goPay'", TextView.class);
    ((View) view2131624379).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPay(p0);
      }
    });
    target.rootView = finder.findRequiredViewAsType(source, R.id.rl_root, "field 'rootView'", RelativeLayout.class);
    target.cancle = finder.findRequiredViewAsType(source, R.id.tv_close, "field 'cancle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEvMoney = null;
    target.goPay = null;
    target.rootView = null;
    target.cancle = null;

    view2131624379.setOnClickListener(null);
    view2131624379 = null;

    this.target = null;
  }
}
