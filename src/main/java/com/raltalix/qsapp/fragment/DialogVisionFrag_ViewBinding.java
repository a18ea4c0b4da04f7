/*
 * Connects a DialogVisionFrag to its layout. The constructor stores the required vision_text view
 * in the fragment and routes clicks on btnChange and btnCancel to onClickActionButton, which tells
 * them apart by id. unbind runs the parent binding's unbind, then clears the field and detaches
 * both listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogVisionFrag_ViewBinding<T extends DialogVisionFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnChangeView;

  private View btnCancelView;

  public DialogVisionFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.vision_text = finder.findRequiredViewAsType(source, R.id.vision_text, "field 'vision_text'", TextView.class);
    View view;
    // Both buttons share one handler; the debouncing listener filters rapid repeat taps, and each
    // view is kept so unbind can remove its listener.
    view = finder.findRequiredView(source, R.id.btnChange, "method 'onClickActionButton'");
    btnChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'onClickActionButton'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();
    target.vision_text = null;

    btnChangeView.setOnClickListener(null);
    btnChangeView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
