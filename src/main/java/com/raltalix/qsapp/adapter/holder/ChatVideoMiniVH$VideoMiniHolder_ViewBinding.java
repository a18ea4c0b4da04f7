/*
 * Wires one mini video cell to its VideoMiniHolder. Six required views are assigned to holder
 * fields, and clicks on the video view, plus the fail view when the layout has one, are routed to
 * the holder's onClick. The two clicked views are kept in private fields so unbind can remove
 * their listeners. An instance can be unbound only once: unbind sets target to null at the end,
 * and a second call throws IllegalStateException.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.CommentRingView;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class ChatVideoMiniVH$VideoMiniHolder_ViewBinding<T extends ChatVideoMiniVH.VideoMiniHolder> implements Unbinder {
  protected T target;

  private View viewVideoView;

  private View viewFailView;

  public ChatVideoMiniVH$VideoMiniHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.videoContainer = finder.findRequiredView(source, R.id.smallVideoContainer, "field 'videoContainer'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'", VideoPlayerView.class);
    viewVideoView = view;
    // DebouncingOnClickListener drops further clicks until the next frame, so a double tap results
    // in one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.coverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", ImageView.class);
    target.coverLoading = finder.findRequiredView(source, R.id.video_cover_un_prepared, "field 'coverLoading'");
    target.mini_solid = finder.findRequiredViewAsType(source, R.id.mini_solid, "field 'mini_solid'", CommentRingView.class);
    target.iv_mini_voice = finder.findRequiredViewAsType(source, R.id.iv_mini_voice, "field 'iv_mini_voice'", ImageView.class);
    // fail_view is optional, matching the @Optional on onClick; a layout without it gets no
    // handler and viewFailView stays null.
    view = finder.findOptionalView(source, R.id.fail_view);
    if (view != null) {
      viewFailView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoContainer = null;
    target.videoView = null;
    target.coverView = null;
    target.coverLoading = null;
    target.mini_solid = null;
    target.iv_mini_voice = null;

    viewVideoView.setOnClickListener(null);
    viewVideoView = null;
    // Only a fail view found by the constructor has a listener to remove.
    if (viewFailView != null) {
      viewFailView.setOnClickListener(null);
      viewFailView = null;
    }

    this.target = null;
  }
}
