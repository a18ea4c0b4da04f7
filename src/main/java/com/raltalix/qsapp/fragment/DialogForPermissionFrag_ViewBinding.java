/*
 * Connects the single dialog_per_cancel view of a DialogForPermissionFrag to clickEvents through a
 * debouncing click listener, and keeps the view so unbind can detach it.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForPermissionFrag_ViewBinding<T extends DialogForPermissionFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View dialogPerCancelView;

  public DialogForPermissionFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Binding fails with this description if the layout lacks dialog_per_cancel.
    view = finder.findRequiredView(source, R.id.dialog_per_cancel, "method 'clickEvents'");
    dialogPerCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvents(v);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    // Releases the listener, and with it the fragment reference that the listener holds.
    dialogPerCancelView.setOnClickListener(null);
    dialogPerCancelView = null;
  }
}
