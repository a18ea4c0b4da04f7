/*
 * Binds the views of a FcListHeadView to its fields and routes its clicks, using ButterKnife's
 * Finder to look views up by id in the given source. The constructor fills the target's fields and
 * attaches a debouncing click listener to each button; every listener forwards to target.onClick.
 * Lookups with findRequiredView fail when the id is absent, while optional buttons are used only
 * if found. unbind() reverses the work: it nulls the target's fields and detaches every listener
 * that was attached.
 */
package com.raltalix.qsapp.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcListHeadView_ViewBinding<T extends FcListHeadView> implements Unbinder {
  protected T target;

  /**
   * These fields keep each clicked view so that unbind() can detach its listener later; the target
   * has no field of its own for most of them.
   */
  private View btnReUploadVideoView;

  private View fcIconView;

  private View btnSetFcPermissionView;

  private View btnHintNewMsgView;

  private View btnSendFcView;

  public FcListHeadView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.fc_actionbar_uploading, "field 'layoutUploading'");
    target.layoutUploading = view;
    target.videoCover = finder.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'videoCover'", ImageView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.uploadProgress, "field 'progressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.btn_re_upload_video, "field 'btnReUploadVideo'");
    target.btnReUploadVideo = view;
    btnReUploadVideoView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has finished,
    // so a rapid double tap reaches target.onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fc_hint_new_msg, "field 'layoutHintNewMsg'");
    target.layoutHintNewMsg = view;
    target.tvUnreadMsg = finder.findRequiredViewAsType(source, R.id.tv_unread_msg_num, "field 'tvUnreadMsg'", TextView.class);
    // findOptionalView returns null when the layout lacks this id; no listener is attached and the
    // field stays null, which unbind() checks for.
    view = finder.findOptionalView(source, R.id.btnSetFcPermission);
    if (view != null) {
      btnSetFcPermissionView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.fc_icon);
    if (view != null) {
      fcIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btn_send_fc);
    if (view != null) {
      btnSendFcView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btn_hint_new_msg);
    if (view != null) {
      btnHintNewMsgView = view;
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
    // A second unbind() call finds target null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutUploading = null;
    target.videoCover = null;
    target.progressBar = null;
    target.btnReUploadVideo = null;
    target.layoutHintNewMsg = null;
    target.tvUnreadMsg = null;

    // The re-upload button is looked up as required, so this field is set whenever the constructor
    // returns and needs no null check.
    btnReUploadVideoView.setOnClickListener(null);
    btnReUploadVideoView = null;
    if (btnSetFcPermissionView != null) {
      btnSetFcPermissionView.setOnClickListener(null);
      btnSetFcPermissionView = null;
    }
    if (fcIconView != null) {
      fcIconView.setOnClickListener(null);
      fcIconView = null;
    }
    if (btnSendFcView != null) {
      btnSendFcView.setOnClickListener(null);
      btnSendFcView = null;
    }
    if (btnHintNewMsgView != null) {
      btnHintNewMsgView.setOnClickListener(null);
      btnHintNewMsgView = null;
    }

    // Clearing target marks this binding as used, which is what makes a later unbind() throw.
    this.target = null;
  }
}
