/*
 * Renders a task card in the chat detail list from a PIMCustomOffiTaskResult message. bindData
 * reads the countdown end time from the content JSON and renders any TaskInfo carried in the extra
 * JSON at once. It then fetches the task detail from the server and renders again on success.
 * showTaskInfo chooses backgrounds, status icons, button state and score text from isRedpacketTask
 * and status. Because the holder is recycled, both network callbacks compare their taskId with the
 * currently bound taskResult and drop responses meant for an earlier message.
 */
package com.raltalix.qsapp.adapter.holder;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.adapter.TaskIndicatorAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.game.adapter.TaskRecordAdapter;
import com.raltalix.qsapp.model.task.TaskAttribute;
import com.raltalix.qsapp.model.task.TaskInfo;
import com.raltalix.qsapp.model.task.TaskRecord;
import com.raltalix.qsapp.model.task.TaskRedpacket;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.AutoRollRecyleView;
import com.google.gson.Gson;
import com.sankuai.xm.proto.im.custom.PIMCustomOffiTaskResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.SafeCaller;

public class CVTaskVH extends BaseChatDetailVH {

    @BindView(R.id.tv_task_title)
    protected TextView taskTitle;

    @BindView(R.id.iv_task_status)
    protected ImageView taskStatus;

    @BindView(R.id.tv_task_hint)
    protected TextView taskHint;

    @BindView(R.id.btn_task_money)
    protected RelativeLayout btnTaskMoney;

    @BindView(R.id.task_list)
    protected RecyclerView taskIndicatorView;

    @BindView(R.id.task_record)
    protected AutoRollRecyleView taskRecordView;

    @BindView(R.id.tv_timer)
    TextView mTvTimer;

    @BindView(R.id.tv_money)
    TextView tvMoney;

    @BindView(R.id.money_loading)
    ImageView moneyLoading;

    @BindView(R.id.rl_lay)
    RelativeLayout rlLay;

    @BindView(R.id.tv_score_hint)
    TextView tvScoreHint;

    @BindView(R.id.tv_score)
    TextView tvScore;

    @BindView(R.id.fl_layout)
    FrameLayout flLayout;

    @BindView(R.id.task_hint)
    TextView taskHintV;

    @BindView(R.id.task_hint1)
    TextView taskHintBelow;

    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;

    @BindView(R.id.tv_share)
    TextView tvShare;

    private LinearLayoutManager mIndicatorLayoutManager;
    private TaskIndicatorAdapter mIndicatorAdapter;
    /**
     * Adapter for the auto-rolling record list; showTaskInfo replaces its rows with taskInfo.top
     * on each render.
     */
    private AutoRollRecyleView.AutoRollAdapter mRecordAdapter;
    private LinearLayoutManager mTaskRecordLayoutManager;

    private int time = 3000;
    private AnimationDrawable animationDrawable;
    /**
     * The tick currently posted on mTvTimer, kept so a later startCountdown can cancel it before
     * scheduling a new one.
     */
    private Runnable mCountdownRunnable;
    /**
     * tvShare's visibility as inflated; each render restores it first, because status 3 may have
     * made the share text visible for an earlier message bound to this holder.
     */
    private int mShareVisibility;
    /**
     * Payload of the bound message, set in bindData before any render or request; the callbacks
     * and the status-3 branch read its taskId.
     */
    PIMCustomOffiTaskResult taskResult;
    TaskRedpacket redpacket;
    TaskInfo taskInfo;

    public CVTaskVH(View itemView, ChatDetailAdapter adapter, LayoutInflater inflater) {
        super(itemView, adapter);
        // Read before any bindData, so the captured value is the layout default rather than a
        // state left by a render.
        mShareVisibility = tvShare.getVisibility();

        //任务列表
        mIndicatorLayoutManager = new LinearLayoutManager(itemView.getContext());
        taskIndicatorView.setLayoutManager(mIndicatorLayoutManager);
        mIndicatorAdapter = new TaskIndicatorAdapter(inflater);
        taskIndicatorView.setAdapter(mIndicatorAdapter);

        //任务记录
        mTaskRecordLayoutManager = new LinearLayoutManager(itemView.getContext());
        taskRecordView.setLayoutManager(mTaskRecordLayoutManager);
        mRecordAdapter = new TaskRecordAdapter(3,new TaskRecordAdapter.TaskRecordCallback() {
            @Override
            public String getDisplayText(TaskRecord record) {
                return record.desc;
            }
        });
        taskRecordView.setAdapter(mRecordAdapter);
    }
    /**
     * Runs only when the bound message body is a task result. With endTime 65 s ahead, the timer
     * and both separator lines become visible. A tick one second later writes about 64 s remaining
     * through TimeUtils.getTimeForTask and then reposts itself each second. Once the remainder
     * reaches zero or below, the timer is hidden and reposting stops. An endTime already past
     * hides the timer at once.
     */
    private void startCountdown(final long endTime){

        // Cancels the tick left from a previous bind, so an earlier message's countdown stops
        // updating this timer.
        mTvTimer.removeCallbacks(mCountdownRunnable);
        if(msg.body instanceof PIMCustomOffiTaskResult) {
            long remain = endTime-System.currentTimeMillis();
            if (remain<=0){
                //任务结束
                hideTimer();
            }else{
                //显示倒计时
                mTvTimer.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);

                mCountdownRunnable = new Runnable() {
                    @Override
                    public void run() {
                        long remain = endTime-System.currentTimeMillis();
                        if (remain <= 0) {//任务结束
                            hideTimer();
                        } else {
                            mTvTimer.setText("倒计时:" + TimeUtils.getTimeForTask(remain));
                            mTvTimer.postDelayed(this, 1000);
                        }
                    }
                };
                // The timer text is first written by this tick one second later; until then the
                // view keeps whatever text it held before.
                mTvTimer.postDelayed(mCountdownRunnable, 1000);
            }

        }
    }
    /**
     * 显示任务信息
     */
    private void showTaskInfo(TaskInfo taskInfo){
        // Applies red-packet setup first, then the status switch, then both lists. Views are set
        // incrementally on a recycled holder, so a status outside 1 to 5 skips the switch and
        // keeps the views as an earlier render left them.
        taskTitle.setText(taskInfo.taskName);
        tvShare.setVisibility(mShareVisibility);

        if (taskInfo.isRedpacketTask == 1) {
            rlLay.setBackgroundResource(R.drawable.cd_task_bg);
            taskHint.setText(taskInfo.statusDesc);

            // When hadSendMoney is 1, the amount from getMoney() is shown with a 元 suffix and the
            // button is hidden and disabled. Otherwise the button is shown, labelled 開 when money
            // is 0, or ¥ followed by money divided by 100 at size 24.
            if (taskInfo.hadSendMoney == 1) {
                tvMoney.setVisibility(View.VISIBLE);
                tvMoney.setText(taskInfo.getMoney() + "元");
                btnTaskMoney.setEnabled(false);
                btnTaskMoney.setVisibility(View.INVISIBLE);
            } else {
                tvMoney.setVisibility(View.INVISIBLE);
                btnTaskMoney.setVisibility(View.VISIBLE);
                if (taskInfo.money == 0) {
                    taskHintV.setText("開");
                } else {
                    taskHintV.setText("¥"+taskInfo.money / 100);
                    taskHintV.setTextSize(24);
                }
            }
        } else {
            rlLay.setBackgroundResource(R.drawable.icon_task_rlbg2);
        }

        // For tasks that are not red packets, statuses 1, 2, 4 and 5 all end in showFailedState;
        // only status 3 shows the no-money background with statusDesc and subDesc.
        switch (taskInfo.status) {
            case 1:
                btnTaskMoney.setEnabled(false);
                if (taskInfo.isRedpacketTask == 1) {
                    taskStatus.setImageResource(0);
                } else {
                    btnTaskMoney.setVisibility(View.INVISIBLE);
                    showFailedState(taskInfo);
                }
                break;

            case 2:
                btnTaskMoney.setEnabled(false);
                if (taskInfo.isRedpacketTask == 1) {
                    // The status image changes only when money is 0; otherwise it keeps whatever
                    // an earlier render set.
                    if (taskInfo.money == 0){
                        taskStatus.setImageResource(R.drawable.icon_task_authent);
                    }
                    btnTaskMoney.setBackgroundResource(R.drawable.icon_task_befroe_open);
                    hideScore(taskInfo);

                } else {
                    showFailedState(taskInfo);
                }
                break;

            case 3:
                if (taskInfo.isRedpacketTask == 1) {
                    taskHintV.setTextColor(Color.argb(255, 255, 255, 255));
                    // Fetches the sent amount for the bound task; since bindData can render twice
                    // (from extra, then from the detail response), this request can run twice.
                    loadRedpacket(taskResult.taskId);

                    if (taskInfo.share == 1) {
                        tvShare.setVisibility(View.VISIBLE);
                        taskStatus.setImageResource(R.drawable.icon_face_score);
                        showScore(taskInfo);
                    } else {
                        taskStatus.setImageResource(R.drawable.icon_task_sucess);
                    }

                    btnTaskMoney.setBackgroundResource(R.drawable.icon_task_can_open);
                    taskHintV.setTextColor(Color.argb(255, 255, 255, 255));

                    // Only this branch enables the money button, so only here can a click start
                    // the opening animation.
                    btnTaskMoney.setEnabled(true);
                } else {
                    if (taskInfo.share == 1) {
                        tvShare.setVisibility(View.VISIBLE);
                        taskStatus.setVisibility(View.VISIBLE);
                        taskStatus.setImageResource(R.drawable.icon_task_circle);
                        showScore(taskInfo);
                    } else {
                        taskStatus.setVisibility(View.INVISIBLE);
                    }

                    btnTaskMoney.setBackgroundResource(R.drawable.icon_task_sucess_nomoney);
                    taskHintV.setTextSize(18);
                    taskHintV.setText(taskInfo.statusDesc);

                    taskHintBelow.setVisibility(View.VISIBLE);
                    taskHintBelow.setText(taskInfo.subDesc);
                }
                break;
            case 4:
                btnTaskMoney.setEnabled(false);
                if (taskInfo.isRedpacketTask == 1) {
                    taskStatus.setImageResource(R.drawable.icon_task_filed);
                    btnTaskMoney.setBackgroundResource(R.drawable.icon_task_befroe_open);
                    hideScore(taskInfo);
                } else {
                    showFailedState(taskInfo);
                }
                break;

            case 5:
                btnTaskMoney.setEnabled(false);
                if (taskInfo.isRedpacketTask == 1) {
                    taskStatus.setImageResource(R.drawable.icon_task_overdue);
                    btnTaskMoney.setBackgroundResource(R.drawable.icon_task_befroe_open);
                    hideScore(taskInfo);
                } else {
                    showFailedState(taskInfo);
                }
                break;
        }

        List item = taskInfo.item;
        mIndicatorAdapter.setData(item);

        List top = taskInfo.top;
        mRecordAdapter.setData(top);
        // The roll starts only when idle, so a re-render swaps the rows without restarting it.
        if(!taskRecordView.isRuning()) {
            taskRecordView.start(3000);
        }
    }

    private void showRedpacketMoney(TaskRedpacket redpacket){
      // Stores the fetched red packet and writes its amount with a 元 suffix; tvMoney's visibility
      // is left to showTaskInfo or the button click.
      this.redpacket = redpacket;
      tvMoney.setText(this.redpacket.getMoney()+"元");
    }
    private void loadTaskDetail(final String taskId){

        // The SafeCaller passed in answers false to isCancel. Only a successful response for the
        // still-bound task replaces taskInfo and re-renders.
        ServiceManager.taskService.getTaskDetail(taskId).enqueue(new HuluCallback<HuluResponse<TaskInfo>>(new SafeCaller() {
            @Override
            public boolean isCancel() {
                return false;
            }
        }) {
            @Override
            protected void onOk(Call<HuluResponse<TaskInfo>> call, @NonNull Response<HuluResponse<TaskInfo>> response) {

              //用服务端返回的任务详情刷新显示
                if (!TextUtils.equals(taskId, taskResult.taskId)) return;
                taskInfo = response.body().data;
                showTaskInfo(taskInfo);
            }

            // A rejected or failed request leaves the card as last rendered.
            @Override
            protected void onNotOk(Call<HuluResponse<TaskInfo>> call, Response<HuluResponse<TaskInfo>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TaskInfo>> call, Throwable t) {

            }
        });
    }

    /**
     * Shared look for non-red-packet statuses 1, 2, 4 and 5. GONE removes the status icon and
     * lower hint from layout, and statusDesc goes in the hint at size 18.
     */
    private void showFailedState(TaskInfo taskInfo) {
        btnTaskMoney.setBackgroundResource(R.drawable.icon_task_failed_nomoney);
        taskStatus.setVisibility(View.GONE);
        taskHintV.setText(taskInfo.statusDesc);
        taskHintV.setTextSize(18);

        taskHintBelow.setVisibility(View.GONE);
    }

    private void loadRedpacket(final String taskId){
      ServiceManager.taskService.hadSendRedpacket(taskId).enqueue(new HuluCallback<HuluResponse<TaskRedpacket>>() {
        @Override
        protected void onOk(Call<HuluResponse<TaskRedpacket>> call, @NonNull Response<HuluResponse<TaskRedpacket>> response) {
          // Drops the response if the holder has since been bound to a different task.
          if (!TextUtils.equals(taskId, taskResult.taskId)) return;
          TaskRedpacket redpacket = response.body().data;
          showRedpacketMoney(redpacket);
        }

        @Override
        protected void onNotOk(Call<HuluResponse<TaskRedpacket>> call, Response<HuluResponse<TaskRedpacket>> response) {

        }

        @Override
        public void onSafeFailure(Call<HuluResponse<TaskRedpacket>> call, Throwable t) {

        }
      });
    }

    private void showScore(TaskInfo taskInfo) {
        tvScoreHint.setVisibility(View.VISIBLE);
        tvScore.setVisibility(View.VISIBLE);

        tvScoreHint.setText(taskInfo.scoreTitle);
        tvScore.setText(taskInfo.score);
    }

    /**
     * INVISIBLE hides the score views while keeping their space in the layout.
     */
    private void hideScore(TaskInfo taskInfo) {
        tvScoreHint.setVisibility(View.INVISIBLE);
        tvScore.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE removes the timer and both separator lines from layout once no time remains.
     */
    private void hideTimer(){

      mTvTimer.setVisibility(View.GONE);
      line1.setVisibility(View.GONE);
      line2.setVisibility(View.GONE);
    }
    /**
     * Requires msg.body to be a PIMCustomOffiTaskResult, since the cast below fails otherwise.
     */
    @Override
    public void bindData(UIMessage message) {
        super.bindData(message);
        updateMsgStatus();

        Gson gson = new Gson();
        // Set before any render or request, because showTaskInfo and both callbacks read its
        // taskId.
        taskResult = (PIMCustomOffiTaskResult) (msg.body);

        TaskAttribute taskAttribute = gson.fromJson(taskResult.content,TaskAttribute.class);

        startCountdown(taskAttribute.endTime);
        // An empty extra skips the immediate render, so the card waits for the detail request.
        if(!TextUtils.isEmpty(taskResult.extra)){
            taskInfo = new Gson().fromJson(taskResult.extra,TaskInfo.class);
            showTaskInfo(taskInfo);
        }
        // Requests fresh details every time, even after rendering from extra.
        loadTaskDetail(taskResult.taskId);
    }

    @Override
    public void updateFileStatus(int status) {

    }

    /**
     * Handles both the money button and the share text, which the binding wires to this method.
     */
    @OnClick({R.id.btn_task_money,R.id.tv_share})
    public void onClick(View view) {
        Handler handler;
        switch (view.getId()) {
            case R.id.btn_task_money:
                // The button gives way to the amount text, whose value comes from the last
                // showRedpacketMoney or render, while the loading animation plays.
                btnTaskMoney.setVisibility(View.INVISIBLE);
                tvMoney.setVisibility(View.VISIBLE);

                moneyLoading.setVisibility(View.VISIBLE);
                moneyLoading.setImageResource(R.drawable.frame_animation_task);
                animationDrawable= (AnimationDrawable) moneyLoading.getDrawable();
                animationDrawable.start();

                // A Handler on the clicking thread hides the loading image after a 1440 ms delay;
                // the animation itself is not stopped here.
                handler = new Handler();
                handler.postDelayed(new Runnable(){
                    public void run() {
                        moneyLoading.setVisibility(View.INVISIBLE);
                    }
                },1440);
                break;
            case R.id.tv_share:
                // Reads the task id from the current message body and hands it to the adapter's
                // share flow.
                String taskId = ((PIMCustomOffiTaskResult)(msg.body)).taskId;
                mAdapter.toTaskShare(taskId);
                break;
        }
    }
}
