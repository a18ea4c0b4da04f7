/*
 * Connects a CommentViewHolder to the views of one comment row and routes their events back to it.
 * The constructor looks up each view by id in source through the Finder and stores it in the
 * holder's fields. It also keeps the three views that get listeners in private fields so unbind
 * can detach them. Clicks on the video and cover views reach the holder's onClick through
 * debouncing listeners, and touches on the small-video button reach its onTouch. unbind may run
 * only once after construction: it nulls each holder field, removes the listeners and drops the
 * target.
 */
package com.raltalix.qsapp.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.CommentRingView;
import com.raltalix.qsapp.main.view.RingView;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class FCCommentFrag$CommentViewHolder_ViewBinding<T extends FCCommentFrag.CommentViewHolder> implements Unbinder {
  protected T target;

  private View view2131623962;

  private View view2131624037;

  private View view2131624620;

  public FCCommentFrag$CommentViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails on a missing id, and the quoted text names the field in the error;
    // every required lookup below works the same way.
    target.layout_user_info = finder.findRequiredView(source, R.id.layout_user_info, "field 'layout_user_info'");
    target.tv_record_hint = finder.findRequiredView(source, R.id.tv_record_hint, "field 'tv_record_hint'");
    target.mini_solid = finder.findRequiredViewAsType(source, R.id.mini_solid, "field 'mini_solid'", CommentRingView.class);
    // One lookup serves both the field and the click listener, so the view is found once and then
    // cast to VideoPlayerView for the field.
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView' and method 'onClick'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'", VideoPlayerView.class);
    view2131624037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.progressBar = finder.findRequiredViewAsType(source, R.id.mini_progress, "field 'progressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.cover_view, "field 'coverView' and method 'onClick'");
    target.coverView = finder.castView(view, R.id.cover_view, "field 'coverView'", ImageView.class);
    view2131623962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.btn_play_video = finder.findRequiredViewAsType(source, R.id.btn_play, "field 'btn_play_video'", ImageView.class);
    target.tv_name = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tv_name'", TextView.class);
    target.tv_time = finder.findRequiredViewAsType(source, R.id.time_view, "field 'tv_time'", TextView.class);
    target.recordVideo = finder.findRequiredViewAsType(source, R.id.record_video, "field 'recordVideo'", RingView.class);
    // The only optional lookup: the field stays null when the layout has no tv_at_name view, which
    // matches the @Nullable field in the holder.
    target.tv_at_name = finder.findOptionalViewAsType(source, R.id.tv_at_name, "field 'tv_at_name'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_small_video, "field 'btnSmallVideo' and method 'onTouch'");
    target.btnSmallVideo = view;
    view2131624620 = view;
    // A plain touch listener, not a debounced one, because every MotionEvent of a gesture must
    // reach onTouch; its boolean return decides whether the view keeps receiving the gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it becomes null at the end of unbind, so a second call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_user_info = null;
    target.tv_record_hint = null;
    target.mini_solid = null;
    target.videoView = null;
    target.progressBar = null;
    target.coverView = null;
    target.btn_play_video = null;
    target.tv_name = null;
    target.tv_time = null;
    target.recordVideo = null;
    target.tv_at_name = null;
    target.btnSmallVideo = null;

    view2131624037.setOnClickListener(null);
    view2131624037 = null;
    view2131623962.setOnClickListener(null);
    view2131623962 = null;
    view2131624620.setOnTouchListener(null);
    view2131624620 = null;

    this.target = null;
  }
}
