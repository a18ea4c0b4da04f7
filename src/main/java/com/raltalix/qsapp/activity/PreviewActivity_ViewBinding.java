/*
 * Runs once per bind. The constructor looks up each view by id and assigns it to the target's
 * field, casting where the field is narrower than View. It also sets a debouncing listener on
 * seven clickable views that passes the clicked view to target.onClick. Those seven views are also
 * kept here, because three of them have no field on the target. unbind reverses all of it and may
 * run only once; a second call throws.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

/**
 * Fills the preview screen's bound view fields and routes the clicks of its tools, receiver label
 * and send button to onClick; unbind clears them.
 */
public class PreviewActivity_ViewBinding<T extends PreviewActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; null means the bindings are gone.
   */
  protected T target;
  /**
   * The view_ fields exist only so unbind can detach the listeners.
   */
  private View view_btn_snap_chat;
  private View view_btn_send_red;
  private View view_btn_back1;
  private View view_tvAllReceiver;
  private View view_btn_water_mark;
  private View view_btn_save_video;
  private View view_btn_send_jump;

  public PreviewActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, so every id below must
    // exist; the AsType form also throws when the view is of another class.
    target.rootView = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.topLayout = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.bottomLayout = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    target.mActionLayout = finder.findRequiredView(source, R.id.action_layout, "field 'mActionLayout'");
    target.tText = finder.findRequiredViewAsType(source, R.id.ttext, "field 'tText'", EditText.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.line = finder.findRequiredView(source, R.id.tags_line, "field 'line'");
    target.ivHint = finder.findRequiredViewAsType(source, R.id.iv_hint, "field 'ivHint'", ImageView.class);
    target.myVideoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'myVideoView'", VideoView.class);
    target.sendVideoLayout = finder.findRequiredView(source, R.id.send_video_layout, "field 'sendVideoLayout'");
    // One lookup serves both the field and the listener; the local view is reused for each
    // clickable view below.
    view = finder.findRequiredView(source, R.id.btn_snap_chat, "field 'btnSnapChat' and method 'onClick'");
    target.btnSnapChat = view;
    view_btn_snap_chat = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a double tap runs onClick once; onClick gets the view and must tell the seven apart by
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_red, "field 'btnSendRedPacket' and method 'onClick'");
    // castView types the field as ImageView; the listener goes on the same found view.
    target.btnSendRedPacket = finder.castView(view, R.id.btn_send_red, "field 'btnSendRedPacket'", ImageView.class);
    view_btn_send_red = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Click only: the target has no field for this view, so view_btn_back1 is its sole reference
    // here, as with the water mark and save video buttons.
    view = finder.findRequiredView(source, R.id.btn_back1, "method 'onClick'");
    view_btn_back1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvAllReceiver, "field 'tvAllReceiver' and method 'onClick'");
    target.tvAllReceiver = finder.castView(view, R.id.tvAllReceiver, "field 'tvAllReceiver'", TextView.class);
    view_tvAllReceiver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_water_mark, "method 'onClick'");
    view_btn_water_mark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save_video, "method 'onClick'");
    view_btn_save_video = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_jump, "field 'mBtnSend' and method 'onClick'");
    target.mBtnSend = view;
    view_btn_send_jump = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards the single-use rule: a second unbind finds target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity drop its views after unbind.
    target.rootView = null;
    target.topLayout = null;
    target.bottomLayout = null;
    target.mActionLayout = null;
    target.mBtnSend = null;
    target.tText = null;
    target.tvDate = null;
    target.line = null;
    target.ivHint = null;
    target.myVideoView = null;
    target.tvAllReceiver = null;
    target.sendVideoLayout = null;
    target.btnSendRedPacket = null;
    target.btnSnapChat = null;

    // Removing each listener also drops the anonymous class's hold on target.
    view_btn_snap_chat.setOnClickListener(null);
    view_btn_snap_chat = null;
    view_btn_send_red.setOnClickListener(null);
    view_btn_send_red = null;
    view_btn_back1.setOnClickListener(null);
    view_btn_back1 = null;
    view_tvAllReceiver.setOnClickListener(null);
    view_tvAllReceiver = null;
    view_btn_water_mark.setOnClickListener(null);
    view_btn_water_mark = null;
    view_btn_save_video.setOnClickListener(null);
    view_btn_save_video = null;
    view_btn_send_jump.setOnClickListener(null);
    view_btn_send_jump = null;

    this.target = null;
  }
}
