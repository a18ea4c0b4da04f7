package com.raltalix.qsapp.game;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class NyedOffiWealthActivity_ViewBinding<T extends NyedOffiWealthActivity> implements Unbinder {
  protected T target;

  public NyedOffiWealthActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRlBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mRlBack'", ImageView.class);
    target.mRvRecord = finder.findRequiredViewAsType(source, R.id.rv_record, "field 'mRvRecord'", RecyclerView.class);
    target.goInvite = finder.findRequiredViewAsType(source, R.id.go_invite, "field 'goInvite'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlBack = null;
    target.mRvRecord = null;
    target.goInvite = null;

    this.target = null;
  }
}
