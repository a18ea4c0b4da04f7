/*
 * Connects a BaseChatVH to its views. It finds title_layout, avatar_view, name_view, time_view,
 * fail_view, loading_view and content_view in source, and fills the holder's fields for all of
 * them except content_view. Clicks on avatar_view, fail_view and content_view go to onClickView,
 * which picks a hook by view id. Every lookup is optional, so a missing id leaves its field or
 * listener unset. unbind clears the fields, then the listeners, then target.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class BaseChatVH_ViewBinding<T extends BaseChatVH> implements Unbinder {
  protected T target;

  private View viewAvatar;

  private View viewFail;

  private View viewContent;

  public BaseChatVH_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Holds the latest lookup; each null check tests the view assigned just before it.
    View view;
    target.titleLayout = finder.findOptionalView(source, R.id.title_layout);
    target.avatarView = finder.castView(view = finder.findOptionalView(source, R.id.avatar_view), R.id.avatar_view, "field 'avatarView'", ImageView.class);
    if (view != null) {
      viewAvatar = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClickView(clicked);
        }
      });
    }
    target.nameView = finder.findOptionalViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.timeView = finder.findOptionalViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
    target.failView = finder.castView(view = finder.findOptionalView(source, R.id.fail_view), R.id.fail_view, "field 'failView'", ImageView.class);
    if (view != null) {
      viewFail = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClickView(clicked);
        }
      });
    }
    target.loadingView = finder.findOptionalView(source, R.id.loading_view);
    // content_view has no holder field; it is stored here only so that unbind can remove its
    // listener.
    view = finder.findOptionalView(source, R.id.content_view);
    if (view != null) {
      viewContent = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClickView(clicked);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind again after it has completed throws, because target is null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleLayout = null;
    target.avatarView = null;
    target.nameView = null;
    target.timeView = null;
    target.failView = null;
    target.loadingView = null;

    if (viewAvatar != null) {
      viewAvatar.setOnClickListener(null);
      viewAvatar = null;
    }
    if (viewFail != null) {
      viewFail.setOnClickListener(null);
      viewFail = null;
    }
    if (viewContent != null) {
      viewContent.setOnClickListener(null);
      viewContent = null;
    }

    this.target = null;
  }
}
