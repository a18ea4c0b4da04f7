/*
 * Binds a CVTaskVH to its item layout. The constructor lets the base binding run first, then looks
 * up each task-card view by id, casts it to the holder field's type and assigns it. The money
 * button and share text also get listeners that forward clicks to the holder's onClick. unbind
 * reverses this by nulling every field set here and detaching both listeners.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.AutoRollRecyleView;

public class CVTaskVH_ViewBinding<T extends CVTaskVH> extends BaseChatDetailVH_ViewBinding<T> {
  /**
   * The two clickable views are held apart from the holder's fields so unbind can still reach them
   * to remove their listeners after those fields are nulled.
   */
  private View btnTaskMoneyView;
  private View tvShareView;

  public CVTaskVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each required lookup throws with the quoted field name when the id is absent, so the layout
    // must contain every one of these ids.
    target.taskTitle = finder.findRequiredViewAsType(source, R.id.tv_task_title, "field 'taskTitle'", TextView.class);
    target.taskStatus = finder.findRequiredViewAsType(source, R.id.iv_task_status, "field 'taskStatus'", ImageView.class);
    target.taskHint = finder.findRequiredViewAsType(source, R.id.tv_task_hint, "field 'taskHint'", TextView.class);
    View view;
    target.btnTaskMoney = finder.castView(view = finder.findRequiredView(source, R.id.btn_task_money, "field 'btnTaskMoney' and method 'onClick'"), R.id.btn_task_money, "field 'btnTaskMoney'", RelativeLayout.class);
    btnTaskMoneyView = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable step has run,
    // then passes the clicked view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.taskIndicatorView = finder.findRequiredViewAsType(source, R.id.task_list, "field 'taskIndicatorView'", RecyclerView.class);
    target.taskRecordView = finder.findRequiredViewAsType(source, R.id.task_record, "field 'taskRecordView'", AutoRollRecyleView.class);
    target.mTvTimer = finder.findRequiredViewAsType(source, R.id.tv_timer, "field 'mTvTimer'", TextView.class);
    target.tvMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.moneyLoading = finder.findRequiredViewAsType(source, R.id.money_loading, "field 'moneyLoading'", ImageView.class);
    target.rlLay = finder.findRequiredViewAsType(source, R.id.rl_lay, "field 'rlLay'", RelativeLayout.class);
    target.tvScoreHint = finder.findRequiredViewAsType(source, R.id.tv_score_hint, "field 'tvScoreHint'", TextView.class);
    target.tvScore = finder.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.flLayout = finder.findRequiredViewAsType(source, R.id.fl_layout, "field 'flLayout'", FrameLayout.class);
    target.tvShare = finder.castView(view = finder.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onClick'"), R.id.tv_share, "field 'tvShare'", TextView.class);
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.taskHintV = finder.findRequiredViewAsType(source, R.id.task_hint, "field 'taskHintV'", TextView.class);
    target.taskHintBelow = finder.findRequiredViewAsType(source, R.id.task_hint1, "field 'taskHintBelow'", TextView.class);
    // line1 and line2 are plain separators, so they are assigned without a cast.
    target.line1 = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = finder.findRequiredView(source, R.id.line2, "field 'line2'");
  }

  /**
   * The holder is read into a local before super.unbind() runs, and every field set in the
   * constructor is then nulled so the holder stops referencing the views.
   */
  @Override public void unbind() {
    CVTaskVH target = (CVTaskVH) this.target;
    super.unbind();
    target.taskTitle = null;
    target.taskStatus = null;
    target.taskHint = null;
    target.btnTaskMoney = null;
    target.taskIndicatorView = null;
    target.taskRecordView = null;
    target.mTvTimer = null;
    target.tvMoney = null;
    target.moneyLoading = null;
    target.rlLay = null;
    target.tvScoreHint = null;
    target.tvScore = null;
    target.flLayout = null;
    target.tvShare = null;
    target.taskHintV = null;
    target.taskHintBelow = null;
    target.line1 = null;
    target.line2 = null;

    // Detaching the listeners drops their captured reference to the holder.
    btnTaskMoneyView.setOnClickListener(null);
    btnTaskMoneyView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
  }
}
