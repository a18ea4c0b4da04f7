/*
 * Routes clicks on the dialog_meiyan_open and dialogLayout views of a DialogForMeiyanFrag to its
 * clickEvents method, which dismisses the dialog for either. Both views are kept in fields so
 * unbind can clear their listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForMeiyanFrag_ViewBinding<T extends DialogForMeiyanFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View dialogMeiyanOpenView;

  private View dialogLayoutView;

  public DialogForMeiyanFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.dialog_meiyan_open, "method 'clickEvents'");
    dialogMeiyanOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvents(v);
      }
    });
    // dialogLayout is required as well, so inflating a layout without it makes binding fail.
    view = finder.findRequiredView(source, R.id.dialogLayout, "method 'clickEvents'");
    dialogLayoutView = view;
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

    // Nulling the listeners drops their hold on the fragment after unbinding.
    dialogMeiyanOpenView.setOnClickListener(null);
    dialogMeiyanOpenView = null;

    dialogLayoutView.setOnClickListener(null);
    dialogLayoutView = null;
  }
}
