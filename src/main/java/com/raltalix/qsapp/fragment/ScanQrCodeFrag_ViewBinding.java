/*
 * Butter Knife binding for `ScanQrCodeFrag`: it fills both radio button fields and routes the
 * my-code, back and album views to the single `onClick`, and `unbind` clears them all.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.RadioButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class ScanQrCodeFrag_ViewBinding<T extends ScanQrCodeFrag> extends BaseFragment_ViewBinding<T> {
  private View myCodeView;
  private View backView;
  private View albumView;

  public ScanQrCodeFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // `rb_my_code` is both a field and a click target, so it is found once and then cast for the
    // field.
    view = finder.findRequiredView(source, R.id.rb_my_code, "field 'rb_my_code' and method 'onClick'");
    target.rb_my_code = finder.castView(view, R.id.rb_my_code, "field 'rb_my_code'", RadioButton.class);
    myCodeView = view;
    // All three listeners call the same `onClick`, which switches on the view ID; debouncing drops
    // rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rb_sync_code = finder.findRequiredViewAsType(source, R.id.rb_sync_code, "field 'rb_sync_code'", RadioButton.class);
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_album, "method 'onClick'");
    albumView = view;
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

    // Field and listener cleanup runs after the base binding's own `unbind`, using the target
    // saved first.
    super.unbind();

    target.rb_my_code = null;
    target.rb_sync_code = null;

    myCodeView.setOnClickListener(null);
    myCodeView = null;
    backView.setOnClickListener(null);
    backView = null;
    albumView.setOnClickListener(null);
    albumView = null;
  }
}
