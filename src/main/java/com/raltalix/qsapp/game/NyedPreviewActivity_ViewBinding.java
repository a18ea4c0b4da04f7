/*
 * Fills the annotated view fields of NyedPreviewActivity from the given source and sends clicks on
 * the back control to onBlack through a debouncing listener. unbind reverses this: it nulls each
 * bound field, removes that click listener and clears the target, after which a second unbind
 * throws IllegalStateException.
 */
package com.raltalix.qsapp.game;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.CustomVideoView;

public class NyedPreviewActivity_ViewBinding<T extends NyedPreviewActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back control so unbind can remove the click listener from that same view.
   */
  private View view2131624342;

  public NyedPreviewActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a missing view or one of the wrong type fails here, and the
    // quoted text names the field in the failure message.
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", CustomVideoView.class);
    target.mBtnSnapChat = finder.findRequiredViewAsType(source, R.id.btn_snap_chat, "field 'mBtnSnapChat'", ImageButton.class);
    target.mTvReceiver = finder.findRequiredViewAsType(source, R.id.tv_receiver, "field 'mTvReceiver'", TextView.class);
    target.mBtnSendVideo = finder.findRequiredViewAsType(source, R.id.btn_send_video, "field 'mBtnSendVideo'", ImageButton.class);
    target.mRlSend = finder.findRequiredView(source, R.id.rl_send, "field 'mRlSend'");
    view2131624342 = finder.findRequiredView(source, R.id.ll_back, "method 'onBlack'");
    ((View) view2131624342).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target field also serves as the bound flag; it is set to null only at the end of this
    // method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoView = null;
    target.mBtnSnapChat = null;
    target.mTvReceiver = null;
    target.mBtnSendVideo = null;
    target.mRlSend = null;

    view2131624342.setOnClickListener(null);
    view2131624342 = null;

    this.target = null;
  }
}
