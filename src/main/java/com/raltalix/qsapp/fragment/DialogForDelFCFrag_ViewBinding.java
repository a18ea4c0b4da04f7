/*
 * Wires the del, cancel and layout_dismiss views of a DialogForDelFCFrag so each click reaches
 * onClickActionButton, which branches on the clicked view's id. Each view is stored in its own
 * field so unbind can clear its listener and drop the reference.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForDelFCFrag_ViewBinding<T extends DialogForDelFCFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View delView;

  private View cancelView;

  private View layoutDismissView;

  public DialogForDelFCFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.del, "method 'onClickActionButton'");
    delView = view;
    // The debouncing listener helps keep a quick double tap on del from sending two delete
    // requests.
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
    view = finder.findRequiredView(source, R.id.layout_dismiss, "method 'onClickActionButton'");
    layoutDismissView = view;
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

    // Clearing each listener releases the target held by the anonymous listener class.
    delView.setOnClickListener(null);
    delView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    layoutDismissView.setOnClickListener(null);
    layoutDismissView = null;
  }
}
