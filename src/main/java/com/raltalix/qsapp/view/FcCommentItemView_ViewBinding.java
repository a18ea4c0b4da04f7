/*
 * On construction, each of the twelve view fields is looked up in source and assigned to the
 * target. Nine use the required lookups, which fail when the view is missing or, where a type is
 * given, of another type. The three optional ones (user_info, tv_at_name and hintView) may end up
 * null. unbind sets all twelve fields and the stored target to null, and a second call throws
 * IllegalStateException.
 */
package com.raltalix.qsapp.view;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.CommentRingView;
import com.raltalix.qsapp.main.view.RingView;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class FcCommentItemView_ViewBinding<T extends FcCommentItemView> implements Unbinder {
  protected T target;

  public FcCommentItemView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The optional lookup leaves the field null when the layout has no such view, which is why the
    // matching fields are @Nullable.
    target.user_info = finder.findOptionalView(source, R.id.layout_user_info);
    // The type is checked against CommentRingView, so a view with this id of another class makes
    // the lookup fail.
    target.mini_solid = finder.findRequiredViewAsType(source, R.id.mini_solid, "field 'mini_solid'", CommentRingView.class);
    target.videplayer = finder.findRequiredViewAsType(source, R.id.video_view, "field 'videplayer'", VideoPlayerView.class);
    target.record_video = finder.findRequiredViewAsType(source, R.id.record_video, "field 'record_video'", RingView.class);
    target.mini_progress = finder.findRequiredViewAsType(source, R.id.mini_progress, "field 'mini_progress'", ProgressBar.class);
    target.coverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", ImageView.class);
    target.btn_play_video = finder.findRequiredViewAsType(source, R.id.btn_play, "field 'btn_play_video'", ImageView.class);
    target.tv_name = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tv_name'", TextView.class);
    target.tv_time = finder.findRequiredViewAsType(source, R.id.time_view, "field 'tv_time'", TextView.class);
    target.tv_at_name = finder.findOptionalViewAsType(source, R.id.tv_at_name, "field 'tv_at_name'", TextView.class);
    target.btnSmallVideo = finder.findRequiredView(source, R.id.btn_small_video_1, "field 'btnSmallVideo'");
    target.hintView = finder.findOptionalViewAsType(source, R.id.tv_record_hint, "field 'hintView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so the bindings cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.user_info = null;
    target.mini_solid = null;
    target.videplayer = null;
    target.record_video = null;
    target.mini_progress = null;
    target.coverView = null;
    target.btn_play_video = null;
    target.tv_name = null;
    target.tv_time = null;
    target.tv_at_name = null;
    target.btnSmallVideo = null;
    target.hintView = null;

    // Dropping the target makes any later unbind call throw.
    this.target = null;
  }
}
