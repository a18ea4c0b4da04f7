/*
 * Butter Knife binding for NyedRuleActivity: the constructor finds the required iv_back view in
 * source and gives it a debouncing click listener that forwards to target.onClose, and unbind
 * removes that listener and clears the stored view and target.
 */
package com.raltalix.qsapp.game;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class NyedRuleActivity_ViewBinding<T extends NyedRuleActivity> implements Unbinder {
  protected T target;

  private View view2131624258;

  public NyedRuleActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClose'");
    view2131624258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end, unbind works once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131624258.setOnClickListener(null);
    view2131624258 = null;

    this.target = null;
  }
}
