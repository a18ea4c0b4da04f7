/*
 * Binds SetPrivacyFrag's two switches and version label, and routes clicks from the back, logout
 * and blacklist views to its onClick through debouncing listeners. The three clicked views are
 * kept in fields so unbind can detach their listeners after clearing the fragment's view fields.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SetPrivacyFrag_ViewBinding<T extends SetPrivacyFrag> extends BaseFragment_ViewBinding<T> {
  private View toolbarLeftViewView;

  private View logoutBtnView;

  private View setBlacklistView;

  public SetPrivacyFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.switchForSearch = finder.findRequiredViewAsType(source, R.id.switchForSearchByPhone, "field 'switchForSearch'", Switch.class);
    target.switchForVerify = finder.findRequiredViewAsType(source, R.id.switchForVerifyWhenAdd, "field 'switchForVerify'", Switch.class);
    target.tvVersion = finder.findRequiredViewAsType(source, R.id.setting_version_text, "field 'tvVersion'", TextView.class);
    // Each required lookup fails with its description string if the id is missing from source; one
    // local view variable is reused for each clicked view in turn.
    View view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    toolbarLeftViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_logout_btn, "method 'onClick'");
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.setBlacklist, "method 'onClick'");
    setBlacklistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is read into a local before super.unbind() so its fields can still be cleared;
    // unbind is meant to run once, since the kept views are nulled right after their listeners are
    // removed.
    T target = this.target;

    super.unbind();

    target.switchForSearch = null;
    target.switchForVerify = null;
    target.tvVersion = null;

    toolbarLeftViewView.setOnClickListener(null);
    toolbarLeftViewView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;
    setBlacklistView.setOnClickListener(null);
    setBlacklistView = null;
  }
}
