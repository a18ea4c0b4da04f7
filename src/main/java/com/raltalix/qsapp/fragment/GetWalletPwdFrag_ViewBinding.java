/*
 * Fills GetWalletPwdFrag's annotated fields with views found in the source and routes both close
 * buttons to onClick; unbind reverses this. Views are looked up as required, so a layout lacking
 * any of these ids fails while binding rather than later.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.passwdview.GridPasswordView;

public class GetWalletPwdFrag_ViewBinding<T extends GetWalletPwdFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * Button references kept only so unbind can detach their listeners.
   */
  private View closeView;

  private View dismissView;

  public GetWalletPwdFrag_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.edittext = finder.findRequiredViewAsType(source, R.id.editPwd, "field 'edittext'", GridPasswordView.class);
    target.dialogView = finder.findRequiredView(source, R.id.dialog, "field 'dialogView'");
    target.rootView = finder.findRequiredView(source, R.id.dialogLayout, "field 'rootView'");
    target.needMoney = finder.findRequiredViewAsType(source, R.id.needMoney, "field 'needMoney'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    closeView = view;
    // Debounced listener: a rapid second tap is dropped, so dismiss does not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnDismiss, "method 'onClick'");
    dismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Captured before super.unbind() so the fields below are cleared through a local reference.
    GetWalletPwdFrag target = this.target;

    super.unbind();

    target.edittext = null;
    target.dialogView = null;
    target.rootView = null;
    target.needMoney = null;

    closeView.setOnClickListener(null);
    closeView = null;

    dismissView.setOnClickListener(null);
    dismissView = null;
  }
}
