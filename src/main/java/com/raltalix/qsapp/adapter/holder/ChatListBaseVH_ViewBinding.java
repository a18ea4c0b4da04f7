package com.raltalix.qsapp.adapter.holder;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

/**
 * Binds the optional name view of a chat list row. Subclass bindings add their own views.
 */
public class ChatListBaseVH_ViewBinding<T extends ChatListBaseVH> implements Unbinder {
  protected T target;

  public ChatListBaseVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.titleView = finder.findOptionalViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;

    this.target = null;
  }
}
