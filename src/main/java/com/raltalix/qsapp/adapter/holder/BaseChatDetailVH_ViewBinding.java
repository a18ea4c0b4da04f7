/*
 * Wires a BaseChatDetailVH to its row views. It looks up avatar_view, name_view, time_view,
 * fail_view, loading_view and layout_info in source, and stores all of them except layout_info in
 * the holder's fields. Clicks on avatar_view, fail_view and layout_info go to the holder's
 * onClickCommen. Every lookup is optional, so a layout that lacks an id leaves that listener
 * unset. unbind undoes all of this and can succeed only once per instance.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class BaseChatDetailVH_ViewBinding<T extends BaseChatDetailVH> implements Unbinder {
  protected T target;

  private View viewAvatar;

  private View viewFail;

  private View viewLayoutInfo;

  public BaseChatDetailVH_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // This variable is reused for each lookup, and each null check tests the view assigned just
    // before it, so a check must stay right after its own assignment.
    View view;
    target.avatarView = finder.castView(view = finder.findOptionalView(source, R.id.avatar_view), R.id.avatar_view, "field 'avatarView'", ImageView.class);
    if (view != null) {
      viewAvatar = view;
      // The debouncing listener drops a click that arrives right after another click.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClickCommen(clicked);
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
          target.onClickCommen(clicked);
        }
      });
    }
    target.loadingView = finder.findOptionalView(source, R.id.loading_view);
    // layout_info is kept only so that unbind can detach its listener; the holder gets no field
    // for it.
    view = finder.findOptionalView(source, R.id.layout_info);
    if (view != null) {
      viewLayoutInfo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClickCommen(clicked);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Any unbind after the first one throws here, because target was set to null at the end of the
    // earlier call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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
    if (viewLayoutInfo != null) {
      viewLayoutInfo.setOnClickListener(null);
      viewLayoutInfo = null;
    }

    this.target = null;
  }
}
