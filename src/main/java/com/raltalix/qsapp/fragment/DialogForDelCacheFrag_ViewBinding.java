/*
 * Wires the clear and cancel views of a DialogForDelCacheFrag's layout so a click on either calls
 * the fragment's onClickActionButton, which tells them apart by view id. Both views are kept in
 * fields so unbind can detach their listeners later.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForDelCacheFrag_ViewBinding<T extends DialogForDelCacheFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View clearView;

  private View cancelView;

  public DialogForDelCacheFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView fails with an error that includes this description if the layout has no
    // clear view.
    view = finder.findRequiredView(source, R.id.clear, "method 'onClickActionButton'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionButton(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickActionButton'");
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

    // Removing each listener drops the reference to the target held by the anonymous listener
    // class.
    clearView.setOnClickListener(null);
    clearView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
