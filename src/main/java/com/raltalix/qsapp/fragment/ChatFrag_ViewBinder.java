package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point Butter Knife uses to create the binding for ChatFrag.
 */
public final class ChatFrag_ViewBinder implements ViewBinder<ChatFrag> {
  @Override
  public Unbinder bind(Finder finder, ChatFrag target, Object source) {
    return new ChatFrag_ViewBinding<>(target, finder, source);
  }
}
