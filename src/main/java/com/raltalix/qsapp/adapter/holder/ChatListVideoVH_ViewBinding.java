/*
 * Binds ChatListVideoVH's cover, snap and unread-badge fields after the parent binding has
 * attached long-press listeners to the same cover and snap views. These lookups are required, so a
 * layout missing any of the three ids throws while binding.
 */
package com.raltalix.qsapp.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListVideoVH_ViewBinding<T extends ChatListVideoVH> extends ChatListTrendVH_ViewBinding<T> {
  public ChatListVideoVH_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.videoCover = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'videoCover'", ImageView.class);
    target.snapView = finder.findRequiredView(source, R.id.snap_view, "field 'snapView'");
    target.tvUnPlayMsg = finder.findRequiredViewAsType(source, R.id.hintUnreadVideoNum, "field 'tvUnPlayMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind, which clears this.target.
    T target = this.target;

    super.unbind();

    target.videoCover = null;
    target.snapView = null;
    target.tvUnPlayMsg = null;
  }
}
