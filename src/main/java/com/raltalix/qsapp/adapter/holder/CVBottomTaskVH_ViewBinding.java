/*
 * Binds a task holder's views after the base binding. tvTime is required, while the notification
 * layout is optional and gets a debounced click listener only when it is found. unbind clears the
 * field and detaches that listener.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class CVBottomTaskVH_ViewBinding<T extends CVBottomTaskVH> extends BaseChatDetailBottomVH_ViewBinding<T> {
  private View view2131624822;

  public CVBottomTaskVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    View view;
    // findOptionalView returns null when the layout lacks this id; then no listener is set and
    // view2131624822 stays null.
    view = finder.findOptionalView(source, R.id.layout_open_notification);
    if (view != null) {
      view2131624822 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.tvTime = null;

    if (view2131624822 != null) {
      view2131624822.setOnClickListener(null);
      view2131624822 = null;
    }
  }
}
