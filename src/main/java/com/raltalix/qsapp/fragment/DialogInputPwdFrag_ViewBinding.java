/*
 * Binds DialogInputPwdFrag's views and click handlers and undoes both on unbind. The constructor
 * looks up each required view and stores it on the fragment. Clicks on the background layout and
 * the find-password link go to the fragment's onClick. unbind nulls those fields and detaches the
 * listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.passwdview.GridPasswordView;

public class DialogInputPwdFrag_ViewBinding<T extends DialogInputPwdFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * Kept apart from the fragment fields so unbind can still detach the listener after those fields
   * are cleared.
   */
  private View viewDialogLayout;

  private View viewWalletGetback;

  public DialogInputPwdFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.title = finder.findRequiredViewAsType(source, R.id.title_view, "field 'title'", TextView.class);
    target.pwdView = finder.findRequiredViewAsType(source, R.id.editPwd, "field 'pwdView'", GridPasswordView.class);
    // findRequiredView fails with this description if the layout lacks the id, so a layout
    // mismatch shows up at bind time.
    view = finder.findRequiredView(source, R.id.dialogLayout, "field 'dialogLayout' and method 'onClick'");
    target.dialogLayout = view;
    viewDialogLayout = view;
    // ButterKnife's debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.errorTv = finder.findRequiredViewAsType(source, R.id.tv_error, "field 'errorTv'", TextView.class);
    view = finder.findRequiredView(source, R.id.wallet_getback, "field 'findPwd' and method 'onClick'");
    target.findPwd = view;
    viewWalletGetback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Captured before super.unbind so the clearing below does not depend on what the superclass
    // does with this.target.
    DialogInputPwdFrag target = this.target;

    super.unbind();

    target.title = null;
    target.pwdView = null;
    target.dialogLayout = null;
    target.errorTv = null;
    target.findPwd = null;

    viewDialogLayout.setOnClickListener(null);
    viewDialogLayout = null;
    viewWalletGetback.setOnClickListener(null);
    viewWalletGetback = null;
  }
}
