/*
 * Wires the comment row's views into its holder and undoes that wiring. The constructor finds each
 * view in source by id, casts it to the field's type and stores it on the holder. The video view
 * and the cover view also get a debounced click listener that forwards to the holder's onClick.
 * unbind clears every field and both listeners, then drops the target, so it can succeed only
 * once.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class FCCommentFrag2$CommentViewHolder_ViewBinding<T extends FCCommentFrag2.CommentViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener set on the video view; coverViewClickView does
   * the same for the cover.
   */
  private View videoViewClickView;

  private View coverViewClickView;

  public FCCommentFrag2$CommentViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A required lookup throws when the layout lacks the id; the quoted text names the field and
    // method in that error message.
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView' and method 'onClick'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'", VideoPlayerView.class);
    videoViewClickView = view;
    // The debouncing listener drops taps that come before it re-enables itself after the first
    // click, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = finder.findRequiredViewAsType(source, R.id.mini_progress, "field 'progressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.cover_view, "field 'coverView' and method 'onClick'");
    target.coverView = finder.castView(view, R.id.cover_view, "field 'coverView'", ImageView.class);
    coverViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btn_play_video = finder.findRequiredViewAsType(source, R.id.btn_play, "field 'btn_play_video'", ImageView.class);
    target.tv_name = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tv_name'", TextView.class);
    target.tv_time = finder.findRequiredViewAsType(source, R.id.time_view, "field 'tv_time'", TextView.class);
    // Optional lookup: tv_at_name stays null when the layout has no such view, matching its
    // @Nullable field.
    target.tv_at_name = finder.findOptionalViewAsType(source, R.id.tv_at_name, "field 'tv_at_name'", TextView.class);
    target.ivCoverView = finder.findRequiredViewAsType(source, R.id.fc_cover_view, "field 'ivCoverView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoView = null;
    target.progressBar = null;
    target.coverView = null;
    target.btn_play_video = null;
    target.tv_name = null;
    target.tv_time = null;
    target.tv_at_name = null;
    target.ivCoverView = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, which hold the
    // holder.
    videoViewClickView.setOnClickListener(null);
    videoViewClickView = null;
    coverViewClickView.setOnClickListener(null);
    coverViewClickView = null;

    this.target = null;
  }
}
