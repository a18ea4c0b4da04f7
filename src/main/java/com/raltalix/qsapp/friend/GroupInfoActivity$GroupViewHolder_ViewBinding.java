/*
 * Binds a GroupViewHolder to its item view. It looks up avatar_view and name_view, and each lookup
 * fails if its view is missing. Clicks on the avatar go through a debouncing listener to
 * target.onClick. unbind undoes this and works only once: because target is set to null, a second
 * call throws IllegalStateException.
 */
package com.raltalix.qsapp.friend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class GroupInfoActivity$GroupViewHolder_ViewBinding<T extends GroupInfoActivity.GroupViewHolder> implements Unbinder {
  protected T target;

  /**
   * Holds the avatar view so that unbind can remove the click listener set in the constructor.
   */
  private View view2131623944;

  public GroupInfoActivity$GroupViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.avatar_view, "field 'avatarView' and method 'onClick'");
    target.avatarView = finder.castView(view, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    view2131623944 = view;
    // DebouncingOnClickListener folds rapid repeated taps into one, so a double tap opens the
    // user's profile once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.tvName = null;

    view2131623944.setOnClickListener(null);
    view2131623944 = null;

    this.target = null;
  }
}
