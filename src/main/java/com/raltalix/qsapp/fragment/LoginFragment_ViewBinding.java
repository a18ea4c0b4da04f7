/*
 * Binds LoginFragment's views for ButterKnife. The constructor looks up each view by id in source,
 * requires it to exist with the expected type, and assigns it to the fragment's field; unbind sets
 * those fields back to null. The get-code view and the sign-in view both send clicks to
 * onRequestCheckCode through DebouncingOnClickListener. Both views are kept in fields so unbind
 * can remove their listeners. The superclass binds first in the constructor and unbinds first in
 * unbind.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * Holds the tvGetCheckCode view so unbind can clear its click listener.
   */
  private View view2131624684;

  /**
   * Holds the action_sign_in view for the same reason.
   */
  private View view2131624689;

  public LoginFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // A required lookup fails when the id is missing or the view has another type, so renaming or
    // retyping these views in the layout breaks binding when the fragment is created.
    target.rootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.etPhone = finder.findRequiredViewAsType(source, R.id.edit_view, "field 'etPhone'", EditText.class);
    view = finder.findRequiredView(source, R.id.tvGetCheckCode, "field 'timerTextView' and method 'onRequestCheckCode'");
    target.timerTextView = finder.castView(view, R.id.tvGetCheckCode, "field 'timerTextView'", TextView.class);
    view2131624684 = view;
    // Both click views call the same onRequestCheckCode, which chooses its action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestCheckCode(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_sign_in, "field 'tvSignIn' and method 'onRequestCheckCode'");
    target.tvSignIn = finder.castView(view, R.id.action_sign_in, "field 'tvSignIn'", TextView.class);
    view2131624689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestCheckCode(p0);
      }
    });
    target.etInputCheckCode = finder.findRequiredViewAsType(source, R.id.edit_view_check_code, "field 'etInputCheckCode'", EditText.class);
    target.inputAuthContainer = finder.findRequiredViewAsType(source, R.id.input_auth_container, "field 'inputAuthContainer'", LinearLayout.class);
    target.loadView = finder.findRequiredViewAsType(source, R.id.loading_view, "field 'loadView'", ProgressBar.class);
    target.signInLayout = finder.findRequiredViewAsType(source, R.id.sign_in_layout, "field 'signInLayout'", FrameLayout.class);
    target.toUserAgreenBtn = finder.findRequiredViewAsType(source, R.id.login_user_btn, "field 'toUserAgreenBtn'", TextView.class);
    target.loginIcon = finder.findRequiredViewAsType(source, R.id.login_if_icon, "field 'loginIcon'", ImageView.class);
    target.loginIf = finder.findRequiredViewAsType(source, R.id.login_if, "field 'loginIf'", TextView.class);
    target.mLoginInputView = finder.findRequiredViewAsType(source, R.id.login_input_view, "field 'mLoginInputView'", LinearLayout.class);
    target.layout = finder.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.rootView = null;
    target.etPhone = null;
    target.timerTextView = null;
    target.tvSignIn = null;
    target.etInputCheckCode = null;
    target.inputAuthContainer = null;
    target.loadView = null;
    target.signInLayout = null;
    target.toUserAgreenBtn = null;
    target.loginIcon = null;
    target.loginIf = null;
    target.mLoginInputView = null;
    target.layout = null;

    // Removing the listeners drops the references from the bound views back to the fragment.
    view2131624684.setOnClickListener(null);
    view2131624684 = null;
    view2131624689.setOnClickListener(null);
    view2131624689 = null;
  }
}
