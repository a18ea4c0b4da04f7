/*
 * Binds ARGameActivity's view fields and its back-button click from the layout, and clears them
 * again on unbind. Binding fails if any of the four ids is missing, because each is looked up as a
 * required view. The back view is kept so unbind can detach its listener.
 */
package com.raltalix.qsapp.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ARGameActivity_ViewBinding<T extends ARGameActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  public ARGameActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.argame_iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.argame_iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // Debounced, so quick repeated taps do not call onClick more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.userTitle = finder.findRequiredViewAsType(source, R.id.argame_user_tv_title, "field 'userTitle'", TextView.class);
    target.argameLoading = finder.findRequiredViewAsType(source, R.id.argame_loading, "field 'argameLoading'", ImageView.class);
    target.mIvHeader = finder.findRequiredViewAsType(source, R.id.argame_user_iv_icon, "field 'mIvHeader'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once, because the target is cleared at the end and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.userTitle = null;
    target.argameLoading = null;
    target.mIvHeader = null;

    // Detaching the listener drops the listener's reference to the target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
