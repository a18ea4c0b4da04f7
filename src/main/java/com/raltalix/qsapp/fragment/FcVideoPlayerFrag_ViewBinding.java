/*
 * Connects a FcVideoPlayerFrag to the views of its inflated layout. Each id is looked up in
 * source, cast to its field's type and stored on target. Clickable views get listeners that
 * forward to target.onClick, while root_view and layout_video_comment forward touches to
 * target.onTouch. All lookups run in the constructor after the base binding's, so a missing id
 * fails before the fragment uses any field. unbind reverses this by nulling the fields and
 * removing every listener registered here.
 */
package com.raltalix.qsapp.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.FCRingView;
import com.raltalix.qsapp.view.FcVideoLayout;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class FcVideoPlayerFrag_ViewBinding<T extends FcVideoPlayerFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Each view that receives a listener is kept in one of these fields only so that unbind can
   * remove the listener again.
   */
  private View viewRoot;

  private View viewAvatar;

  private View viewReport;

  private View viewMoreAction;

  private View viewDelete;

  private View viewBack;

  private View viewDownload;

  private View viewCircleFriend;

  private View viewQqSpace;

  private View viewWechatFriend;

  private View viewQqFriend;

  private View viewForward;

  private View viewVideoComment;

  public FcVideoPlayerFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // root_view is looked up once and assigned to view inside the call, so the same view is cast
    // to FcVideoLayout for touchLayout and then gets both listeners below; findRequiredView fails
    // with the quoted description if the id is absent.
    target.touchLayout = finder.castView(view = finder.findRequiredView(source, R.id.root_view, "field 'touchLayout', method 'onClick', and method 'onTouch'"), R.id.root_view, "field 'touchLayout'", FcVideoLayout.class);
    viewRoot = view;
    // DebouncingOnClickListener drops clicks on any debounced view that arrive before the
    // re-enable posted by the previous click has run, then calls target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // A true return from target.onTouch keeps the event from the view's own onTouchEvent, which is
    // where the click above is raised, so onTouch decides whether a click can happen.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    // Views without a handler are found and type-checked in one step with findRequiredViewAsType.
    target.videoView = finder.findRequiredViewAsType(source, R.id.VideoPlayerView, "field 'videoView'", VideoPlayerView.class);
    target.avatarView = finder.castView(view = finder.findRequiredView(source, R.id.avatar_view, "field 'avatarView' and method 'onClick'"), R.id.avatar_view, "field 'avatarView'", ImageView.class);
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.coverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tvName'", TextView.class);
    // progressBarContainer, layoutLike, icLike, icComment and tv_record_hint are bound as plain
    // View with no cast.
    target.progressBarContainer = finder.findRequiredView(source, R.id.progress_container, "field 'progressBarContainer'");
    target.progressBar = finder.findRequiredViewAsType(source, R.id.roundProgressBar, "field 'progressBar'", FCRingView.class);
    target.ivAuthRange = finder.findRequiredViewAsType(source, R.id.fc_auth_range, "field 'ivAuthRange'", ImageView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.time_view, "field 'tvTime'", TextView.class);
    target.action_more = finder.findRequiredViewAsType(source, R.id.layout_dismiss, "field 'action_more'", RelativeLayout.class);
    target.report = finder.castView(view = finder.findRequiredView(source, R.id.action_report, "field 'report' and method 'onClick'"), R.id.action_report, "field 'report'", LinearLayout.class);
    viewReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivTx = finder.findRequiredViewAsType(source, R.id.iv_tx, "field 'ivTx'", ImageView.class);
    target.hint = finder.findRequiredViewAsType(source, R.id.fc_video_current_page_hint, "field 'hint'", TextView.class);
    // btn_more_action and layout_delete are plain View fields on target and are also kept here
    // because they carry a click listener.
    view = finder.findRequiredView(source, R.id.btn_more_action, "field 'btnMore' and method 'onClick'");
    target.btnMore = view;
    viewMoreAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutLike = finder.findRequiredView(source, R.id.layout_praise, "field 'layoutLike'");
    target.btnLike = finder.findRequiredViewAsType(source, R.id.btn_like_video, "field 'btnLike'", TextView.class);
    target.icLike = finder.findRequiredView(source, R.id.ic_like, "field 'icLike'");
    target.btnComment = finder.findRequiredViewAsType(source, R.id.btn_video_comment, "field 'btnComment'", TextView.class);
    target.icComment = finder.findRequiredView(source, R.id.ic_comment, "field 'icComment'");
    target.downloadProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'downloadProgressBar'", ProgressBar.class);
    target.tv_record_hint = finder.findRequiredView(source, R.id.hint_record_small_video, "field 'tv_record_hint'");
    view = finder.findRequiredView(source, R.id.layout_delete, "field 'mIvDeleteVideo' and method 'onClick'");
    target.mIvDeleteVideo = view;
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.upHint = finder.findRequiredViewAsType(source, R.id.up_hint, "field 'upHint'", ImageView.class);
    target.scrollHint = finder.findRequiredViewAsType(source, R.id.scroll_hint, "field 'scrollHint'", ImageView.class);
    target.pullHint = finder.findRequiredViewAsType(source, R.id.pull_hint, "field 'pullHint'", ImageView.class);
    target.revoke = finder.findRequiredViewAsType(source, R.id.layout_revoke, "field 'revoke'", LinearLayout.class);
    // The views from here on have a handler but no field on target, so only the binding holds
    // them, for unbind.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_download, "method 'onClick'");
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_circle_friend, "method 'onClick'");
    viewCircleFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_qq_space, "method 'onClick'");
    viewQqSpace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_webchat_friend, "method 'onClick'");
    viewWechatFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_qq_friend, "method 'onClick'");
    viewQqFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_forward, "method 'onClick'");
    viewForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // layout_video_comment gets only a touch listener, no click listener.
    view = finder.findRequiredView(source, R.id.layout_video_comment, "method 'onTouch'");
    viewVideoComment = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
  }

  /**
   * Copies target into a local before super.unbind(), then nulls every bound field so the fragment
   * keeps no views, and detaches each listener so the views no longer call into target.
   */
  @Override public void unbind() {
    T target = this.target;
    super.unbind();

    target.touchLayout = null;
    target.videoView = null;
    target.avatarView = null;
    target.coverView = null;
    target.tvName = null;
    target.progressBarContainer = null;
    target.progressBar = null;
    target.ivAuthRange = null;
    target.tvTime = null;
    target.action_more = null;
    target.report = null;
    target.ivTx = null;
    target.hint = null;
    target.btnMore = null;
    target.layoutLike = null;
    target.btnLike = null;
    target.icLike = null;
    target.btnComment = null;
    target.icComment = null;
    target.downloadProgressBar = null;
    target.tv_record_hint = null;
    target.mIvDeleteVideo = null;
    target.upHint = null;
    target.scrollHint = null;
    target.pullHint = null;
    target.revoke = null;

    // viewRoot carries two listeners, and both are removed.
    viewRoot.setOnClickListener(null);
    viewRoot.setOnTouchListener(null);
    viewRoot = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewReport.setOnClickListener(null);
    viewReport = null;
    viewMoreAction.setOnClickListener(null);
    viewMoreAction = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewCircleFriend.setOnClickListener(null);
    viewCircleFriend = null;
    viewQqSpace.setOnClickListener(null);
    viewQqSpace = null;
    viewWechatFriend.setOnClickListener(null);
    viewWechatFriend = null;
    viewQqFriend.setOnClickListener(null);
    viewQqFriend = null;
    viewForward.setOnClickListener(null);
    viewForward = null;
    // Only a touch listener was set on this view, so that is the one cleared.
    viewVideoComment.setOnTouchListener(null);
    viewVideoComment = null;
  }
}
