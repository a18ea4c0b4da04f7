/*
 * Butter Knife binding for ChatListRedVH. It binds the unread-count TextView after the trend
 * binding, and unbind clears it after the trend unbind.
 */
package com.raltalix.qsapp.adapter.holder;

import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListRedVH_ViewBinding<T extends ChatListRedVH> extends ChatListTrendVH_ViewBinding<T> {
  public ChatListRedVH_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.tvUnPlayMsg = finder.findRequiredViewAsType(source, R.id.tv_unread_msg_num, "field 'tvUnPlayMsg'", TextView.class);
  }

  @Override public void unbind() {
    ChatListRedVH target = this.target;

    super.unbind();

    target.tvUnPlayMsg = null;
  }
}
