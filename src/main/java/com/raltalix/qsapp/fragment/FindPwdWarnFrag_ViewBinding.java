/*
 * Attaches debounced click listeners to btn_close, action_done and dialogLayout, each forwarding
 * to target.onClick, and keeps the three views so unbind can remove them. No view is stored on the
 * fragment, so there are no target fields to clear.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FindPwdWarnFrag_ViewBinding<T extends FindPwdWarnFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View viewClose;

  private View viewDone;

  private View viewDialogLayout;

  public FindPwdWarnFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.action_done, "method 'onClick'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dialogLayout, "method 'onClick'");
    viewDialogLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the listeners need removing, since the constructor assigned nothing to target; each view
   * reference is dropped after its listener is cleared.
   */
  @Override public void unbind() {
    super.unbind();

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewDialogLayout.setOnClickListener(null);
    viewDialogLayout = null;
  }
}
