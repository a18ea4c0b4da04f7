/*
 * Fills MyQrCodeFrag's annotated view fields from the inflated source and sends clicks on the
 * sync-code, back and more views to its onClick. The constructor looks up each view by id and
 * fails with the quoted field description if a required view is missing. It keeps the three
 * clickable views so unbind() can detach their listeners. unbind() clears every field it set and
 * every listener it installed, so the fragment holds no views once its view is gone.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.settings.view.CircleImageView;

public class MyQrCodeFrag_ViewBinding<T extends MyQrCodeFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Clickable views, kept only so unbind() can remove their listeners.
   */
  private View syncCodeView;
  private View backView;
  private View moreView;

  public MyQrCodeFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.avatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.tv_nickname = finder.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.iv_qrcode = finder.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'iv_qrcode'", ImageView.class);
    View view;
    // rb_sync_code is both a field and a click target, so it is found untyped first and then cast.
    view = finder.findRequiredView(source, R.id.rb_sync_code, "field 'rb_sync_code' and method 'onClick'");
    target.rb_sync_code = finder.castView(view, R.id.rb_sync_code, "field 'rb_sync_code'", RadioButton.class);
    syncCodeView = view;
    // The debouncing wrapper drops rapid repeated clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rb_my_code = finder.findRequiredViewAsType(source, R.id.rb_my_code, "field 'rb_my_code'", RadioButton.class);
    target.layoutQr = finder.findRequiredView(source, R.id.layout_my_qrcode, "field 'layoutQr'");
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.more, "method 'onClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before the base class unbinds, then uses it to clear the fields
    // this class set.
    MyQrCodeFrag target = this.target;

    super.unbind();

    target.avatar = null;
    target.tv_nickname = null;
    target.iv_qrcode = null;
    target.rb_sync_code = null;
    target.rb_my_code = null;
    target.layoutQr = null;

    // Removing the listeners stops the anonymous listeners, which capture target, from keeping the
    // fragment reachable through its views.
    syncCodeView.setOnClickListener(null);
    syncCodeView = null;
    backView.setOnClickListener(null);
    backView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
