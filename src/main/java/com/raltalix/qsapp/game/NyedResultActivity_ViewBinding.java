/*
 * Fills NyedResultActivity's seven view fields from the source and hangs debouncing click
 * listeners on five views: iv_back calls onClose, and the four share rows call onClick. Each
 * clicked view is also kept in its own field so unbind can clear its listener. unbind then nulls
 * every field and the target, and throws if called a second time.
 */
package com.raltalix.qsapp.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.AutoRollRecyleView;

public class NyedResultActivity_ViewBinding<T extends NyedResultActivity> implements Unbinder {
  protected T target;

  private View view2131624258;

  private View view2131624335;

  private View view2131624336;

  private View view2131624337;

  private View view2131624338;

  public NyedResultActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // One lookup serves both the mIvBack field and the onClose listener; castView checks that the
    // view is an ImageView.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClose'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    view2131624258 = view;
    // The debouncing listener ignores a second click that arrives in quick succession, so a double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClose();
      }
    });
    target.mTop = finder.findRequiredViewAsType(source, R.id.top, "field 'mTop'", RelativeLayout.class);
    target.mTvRecive = finder.findRequiredViewAsType(source, R.id.tv_recive, "field 'mTvRecive'", TextView.class);
    target.mTvScore = finder.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.mTvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mRvDynamic = finder.findRequiredViewAsType(source, R.id.rv_dynamic, "field 'mRvDynamic'", AutoRollRecyleView.class);
    // mNoDataView is typed as a plain View, so it is looked up without a type check.
    target.mNoDataView = finder.findRequiredView(source, R.id.tv_nodata, "field 'mNoDataView'");
    // All four share rows route to the same onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.ll_circle_friend, "method 'onClick'");
    view2131624335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_qq_space, "method 'onClick'");
    view2131624336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_webchat_friend, "method 'onClick'");
    view2131624337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_qq_friend, "method 'onClick'");
    view2131624338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mTop = null;
    target.mTvRecive = null;
    target.mTvScore = null;
    target.mTvHint = null;
    target.mRvDynamic = null;
    target.mNoDataView = null;

    // Clearing each listener stops the views from keeping a reference to target after unbind.
    view2131624258.setOnClickListener(null);
    view2131624258 = null;
    view2131624335.setOnClickListener(null);
    view2131624335 = null;
    view2131624336.setOnClickListener(null);
    view2131624336 = null;
    view2131624337.setOnClickListener(null);
    view2131624337 = null;
    view2131624338.setOnClickListener(null);
    view2131624338 = null;

    // Nulled last; a null target is what marks the bindings as cleared for the check above.
    this.target = null;
  }
}
