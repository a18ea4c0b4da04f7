/*
 * Binds a SendRedFrag's view fields and click handlers to a layout and later releases them. The
 * constructor looks up each required view in source by id and stores it on the fragment. It also
 * attaches a debouncing listener to four views, and each listener forwards its click to the
 * fragment's single onClick, which must tell them apart by view id. Those four views are also kept
 * in this object's own fields, because unbind needs them to detach the listeners after the
 * fragment's references are cleared. unbind is meant to run once, after construction.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SendRedFrag_ViewBinding<T extends SendRedFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Each of these four fields holds a view that received a click listener, kept only so unbind can
   * remove that listener later.
   */
  private View toolbarLeftTextView;

  private View toolbarLeftViewView;

  private View btnEditRedMsgView;

  private View btnPutMoneyView;

  public SendRedFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.rootView = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.toolbarView = finder.findRequiredView(source, R.id.toolbar_layout, "field 'toolbarView'");
    // This one view is both the tvRedMsg field, cast to EditText, and a click target, so its
    // lookup description names both uses; findRequiredView fails with that description if the id
    // is absent from source.
    View view = finder.findRequiredView(source, R.id.btn_edit_red_msg, "field 'tvRedMsg' and method 'onClick'");
    target.tvRedMsg = finder.castView(view, R.id.btn_edit_red_msg, "field 'tvRedMsg'", EditText.class);
    btnEditRedMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.editRedSize = finder.findRequiredViewAsType(source, R.id.edit_size_amount, "field 'editRedSize'", EditText.class);
    target.editTotalMoney = finder.findRequiredViewAsType(source, R.id.edit_money_amount, "field 'editTotalMoney'", EditText.class);
    // The btnPutMoney field is taken from R.id.sc_go_withdraw, while the listener kept in
    // btnPutMoneyView is attached further down to the view with R.id.btnPutMoney.
    target.btnPutMoney = finder.findRequiredView(source, R.id.sc_go_withdraw, "field 'btnPutMoney'");
    target.inputMoneyHint = finder.findRequiredViewAsType(source, R.id.showedRedMoney, "field 'inputMoneyHint'", TextView.class);
    target.bottomLayout = finder.findRequiredView(source, R.id.bottomRedLayout, "field 'bottomLayout'");
    target.toBeHideLayout = finder.findRequiredView(source, R.id.toBeHideLayout, "field 'toBeHideLayout'");
    target.redSizeLayout = finder.findRequiredView(source, R.id.red_size_layout, "field 'redSizeLayout'");
    target.translationLayout = finder.findRequiredViewAsType(source, R.id.translation_layout, "field 'translationLayout'", ViewGroup.class);
    target.groupHint = finder.findRequiredViewAsType(source, R.id.red_group_hint, "field 'groupHint'", TextView.class);
    target.layoutRed = finder.findRequiredView(source, R.id.layout_redpacket, "field 'layoutRed'");
    target.layoutLoading = finder.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    toolbarLeftViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPutMoney, "method 'onClick'");
    btnPutMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "method 'onClick'");
    toolbarLeftTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is read into a local before super.unbind() so the field clearing below still
    // reaches it, whatever the base class does with its own reference.
    T target = this.target;

    super.unbind();

    target.rootView = null;
    target.toolbarView = null;
    target.tvRedMsg = null;
    target.editRedSize = null;
    target.editTotalMoney = null;
    target.btnPutMoney = null;
    target.inputMoneyHint = null;
    target.bottomLayout = null;
    target.toBeHideLayout = null;
    target.redSizeLayout = null;
    target.translationLayout = null;
    target.groupHint = null;
    target.layoutRed = null;
    target.layoutLoading = null;

    // Listeners are detached through the kept views, because the fragment's fields are already
    // null here; this drops the fragment reference each anonymous listener holds.
    btnEditRedMsgView.setOnClickListener(null);
    btnEditRedMsgView = null;
    toolbarLeftViewView.setOnClickListener(null);
    toolbarLeftViewView = null;
    btnPutMoneyView.setOnClickListener(null);
    btnPutMoneyView = null;
    toolbarLeftTextView.setOnClickListener(null);
    toolbarLeftTextView = null;
  }
}
