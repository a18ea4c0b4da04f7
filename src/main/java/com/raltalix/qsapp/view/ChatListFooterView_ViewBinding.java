/*
 * Routes taps on the layout_find_friend view to the target's onClick through a debouncing
 * listener. The constructor keeps that view so unbind can remove its listener. Unbind clears both
 * references and may run only once; a second call throws IllegalStateException.
 */
package com.raltalix.qsapp.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListFooterView_ViewBinding<T extends ChatListFooterView> implements Unbinder {
  protected T target;

  private View findFriendView;

  public ChatListFooterView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, and the description string names
    // the bound method in that error.
    view = finder.findRequiredView(source, R.id.layout_find_friend, "method 'onClick'");
    findFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    findFriendView.setOnClickListener(null);
    findFriendView = null;

    this.target = null;
  }
}
