/*
 * Looks up the avatar and text views of a DynamicViewHolder item and stores them in the holder's
 * fields, and unbind clears those fields and the target. Each lookup is required, so a layout that
 * lacks either id fails in the constructor. Unbinding works once: a second call throws because the
 * target has already been nulled.
 */
package com.raltalix.qsapp.game.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class DynamicAdapter$DynamicViewHolder_ViewBinding<T extends DynamicAdapter.DynamicViewHolder> implements Unbinder {
  protected T target;

  public DynamicAdapter$DynamicViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mAvatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RoundImageView.class);
    target.mTvTxt = finder.findRequiredViewAsType(source, R.id.tv_txt, "field 'mTvTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mTvTxt = null;

    this.target = null;
  }
}
