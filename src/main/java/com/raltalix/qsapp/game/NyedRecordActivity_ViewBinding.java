/*
 * Fills NyedRecordActivity's list, blank-hint and draw-money fields from the view source and wires
 * iv_back to onBack through a debouncing click listener. unbind clears those fields and the
 * listener, and can run only once.
 */
package com.raltalix.qsapp.game;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class NyedRecordActivity_ViewBinding<T extends NyedRecordActivity> implements Unbinder {
  protected T target;

  private View view2131624258;

  public NyedRecordActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.mRvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mBlankHintLayout = finder.findRequiredViewAsType(source, R.id.blank_hint_layout, "field 'mBlankHintLayout'", RelativeLayout.class);
    target.mTvDrawMoney = finder.findRequiredViewAsType(source, R.id.tv_drawmoney, "field 'mTvDrawMoney'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onBack'");
    // Kept so unbind can detach the listener it set.
    view2131624258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvList = null;
    target.mBlankHintLayout = null;
    target.mTvDrawMoney = null;

    view2131624258.setOnClickListener(null);
    view2131624258 = null;

    this.target = null;
  }
}
