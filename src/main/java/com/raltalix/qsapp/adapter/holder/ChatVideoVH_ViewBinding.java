/*
 * Extends the base chat-row binding with the video row's cover and progress views. Both are looked
 * up as required, so a layout lacking either fails when the holder is bound. unbind lets the base
 * clear its part first, then nulls these two fields.
 */
package com.raltalix.qsapp.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

/**
 * Binds the video row's cover and progress views; content_view's click comes from the base binding.
 */
public class ChatVideoVH_ViewBinding<T extends ChatVideoVH> extends BaseChatVH_ViewBinding<T> {

  public ChatVideoVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.coverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", ImageView.class);
    target.progressView = finder.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the two fields can still be cleared after super.unbind has run.
    T target = this.target;

    super.unbind();

    target.coverView = null;
    target.progressView = null;
  }
}
