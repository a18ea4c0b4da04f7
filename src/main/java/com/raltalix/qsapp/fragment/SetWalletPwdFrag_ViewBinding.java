/*
 * Binds the wallet password screen's root layout, password grid and hint text into
 * SetWalletPwdFrag, and wires both toolbar ends to its onClick through debouncing listeners. The
 * two clickable views are kept privately because the fragment has no fields for them. unbind
 * clears the three fragment fields and detaches both listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.passwdview.GridPasswordView;

public class SetWalletPwdFrag_ViewBinding<T extends SetWalletPwdFrag> extends BaseFragment_ViewBinding<T> {
  private View leftView;

  private View rightMenuView;

  public SetWalletPwdFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each lookup fails if the id is missing or the view has the wrong type, and the field
    // description goes into the error message.
    target.rootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    target.pwdView = finder.findRequiredViewAsType(source, R.id.edit_view, "field 'pwdView'", GridPasswordView.class);
    target.hintInputText = finder.findRequiredViewAsType(source, R.id.hinInputPwd, "field 'hintInputText'", TextView.class);
    View view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_right_menu, "method 'onClick'");
    rightMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Kept in a local so the fields below can be cleared without reading this.target after
    // super.unbind.
    T target = this.target;

    super.unbind();
    target.rootView = null;
    target.pwdView = null;
    target.hintInputText = null;

    // Removing the listeners drops their captured reference to the fragment.
    leftView.setOnClickListener(null);
    leftView = null;
    rightMenuView.setOnClickListener(null);
    rightMenuView = null;
  }
}
