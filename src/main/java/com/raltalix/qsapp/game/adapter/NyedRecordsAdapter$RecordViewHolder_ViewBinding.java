/*
 * Connects a NyedRecordsAdapter.RecordViewHolder to its item view. Four views are looked up by id
 * into the holder's fields, and the head and thumbnail views also get click listeners that forward
 * to the holder's onClick. The two clickable views are kept in their own fields so unbind can
 * remove their listeners. Unbind works once; a second call throws.
 */
package com.raltalix.qsapp.game.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedRecordsAdapter$RecordViewHolder_ViewBinding<T extends com.raltalix.qsapp.game.adapter.NyedRecordsAdapter.RecordViewHolder> implements Unbinder {
  protected T target;

  private View headView;

  private View thumbView;

  public NyedRecordsAdapter$RecordViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener; castView then checks the view's type and
    // fails with the quoted field name on a mismatch.
    view = finder.findRequiredView(source, R.id.iv_head, "field 'mIvHead' and method 'onClick'");
    target.mIvHead = finder.castView(view, R.id.iv_head, "field 'mIvHead'", RoundImageView.class);
    headView = view;
    // ButterKnife's debouncing listener drops clicks that arrive before it re-enables itself, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvEatmoney = finder.findRequiredViewAsType(source, R.id.tv_eatmoney, "field 'mTvEatmoney'", TextView.class);
    target.mTvGetmoney = finder.findRequiredViewAsType(source, R.id.tv_getmoney, "field 'mTvGetmoney'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'ivThumb' and method 'onClick'");
    target.ivThumb = finder.castView(view, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
    thumbView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvHead = null;
    target.mTvEatmoney = null;
    target.mTvGetmoney = null;
    target.ivThumb = null;

    headView.setOnClickListener(null);
    headView = null;
    thumbView.setOnClickListener(null);
    thumbView = null;

    this.target = null;
  }
}
