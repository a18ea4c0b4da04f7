/*
 * Attaches debouncing click listeners to the quit and close buttons that forward to onClickQuit,
 * and keeps both views so unbind can detach them.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogQuitFrag_ViewBinding<T extends DialogQuitFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnQuitView;
  private View btnCloseView;

  public DialogQuitFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.btn_quit, "method 'onClickQuit'");
    btnQuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuit(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickQuit'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuit(p0);
      }
    });
  }

  /**
   * The fragment has no bound view fields, so unbind only detaches the two listeners and drops the
   * stored views.
   */
  @Override
  public void unbind() {

    super.unbind();

    btnQuitView.setOnClickListener(null);
    btnQuitView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
