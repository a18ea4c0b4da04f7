/*
 * Wires the tv_save and tv_cancle views of a DialogForQrCodeFrag to onClickActionButton, which
 * tells save from cancel by view id. Both views are kept so unbind can remove the listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForQrCodeFrag_ViewBinding<T extends DialogForQrCodeFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View saveView;

  private View cancelView;

  public DialogForQrCodeFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView throws with the given description if tv_save is not in the layout, so a
    // missing button shows up at bind time.
    view = finder.findRequiredView(source, R.id.tv_save, "method 'onClickActionButton'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionButton(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancle, "method 'onClickActionButton'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionButton(v);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    // Each listener is removed before its field is nulled, because the field is the binding's only
    // handle on that view.
    saveView.setOnClickListener(null);
    saveView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
