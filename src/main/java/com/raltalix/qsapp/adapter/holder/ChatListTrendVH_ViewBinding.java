/*
 * Wires the optional long-press targets of a chat-list trend row. Each of the cover, snap and
 * record-video views that the row actually contains gets a listener that forwards to the holder's
 * onLongClick, and unbind detaches those listeners. Views absent from a layout are skipped, so one
 * binding serves row layouts that contain any subset of them.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListTrendVH_ViewBinding<T extends ChatListTrendVH> extends ChatListBaseVH_ViewBinding<T> {
  /**
   * Kept only so unbind can detach the listener; it stays null when the layout has no such view.
   */
  private View coverView;

  private View snapView;

  private View recordVideoButton;

  public ChatListTrendVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findOptionalView(source, R.id.cover_view);
    if (view != null) {
      coverView = view;
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          return target.onLongClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.snap_view);
    if (view != null) {
      snapView = view;
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          return target.onLongClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btn_record_video);
    if (view != null) {
      recordVideoButton = view;
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          return target.onLongClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Parent bindings are released first; then each listener this class attached is removed and
    // its reference dropped, so the row view no longer calls the holder.
    super.unbind();
    if (coverView != null) {
      coverView.setOnLongClickListener(null);
      coverView = null;
    }
    if (snapView != null) {
      snapView.setOnLongClickListener(null);
      snapView = null;
    }
    if (recordVideoButton != null) {
      recordVideoButton.setOnLongClickListener(null);
      recordVideoButton = null;
    }
  }
}
