/*
 * Shows a task message in the chat-detail bottom list with a live countdown. onBindData parses the
 * task result's JSON content into a TaskAttribute and passes its endTime to startCountdown.
 * startCountdown keeps one repeating Runnable posted on tvTime, and each rebind removes the
 * previous one first. Clicks on the optional notification layout go to the bottom-cover handler.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailBottomAdapter;
import com.raltalix.qsapp.model.task.TaskAttribute;
import com.raltalix.qsapp.utils.TimeUtils;
import com.google.gson.Gson;
import com.sankuai.xm.proto.im.custom.PIMCustomOffiTaskResult;

public class CVBottomTaskVH extends BaseChatDetailBottomVH {
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * Body of the bound message, cast in onBindData; a body of any other type makes that cast
     * throw.
     */
    PIMCustomOffiTaskResult taskResult;
    /**
     * The tick that is currently posted, kept so a rebind can cancel it before posting a new one.
     */
    private Runnable countdownRunnable;

    public CVBottomTaskVH(String tag, View itemView, ChatDetailBottomAdapter adapter) {
        super(tag, itemView, adapter);
    }

    // Shows the remaining time until endTime, refreshed every second, and hides it once expired.
    private void startCountdown(long endTime){
        // Cancelling first stops a recycled holder from running two countdowns against different
        // end times.
        if (countdownRunnable != null) {
            tvTime.removeCallbacks(countdownRunnable);
            countdownRunnable = null;
        }
        if (msg.body instanceof PIMCustomOffiTaskResult) {
            // Milliseconds left, since endTime is compared with System.currentTimeMillis; e.g. an
            // endTime 5,000 ms ahead posts the tick, which shows about 4,000 ms when it runs a
            // second later.
            final long l = endTime - System.currentTimeMillis();
            if (l <= 0)
                hideTimeView();
            else {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.postDelayed(countdownRunnable = new Runnable() {
                    @Override
                    public void run() {
                        long l1 = endTime - System.currentTimeMillis();
                        if (l1 <= 0)
                            hideTimeView();
                        else {
                            // The text is first written when the tick runs, one second after
                            // posting, not at bind time.
                            tvTime.setText(TimeUtils.getTimeForTask(l1));
                            tvTime.postDelayed(this, 1000);
                        }
                    }
                }, 1000);
            }
        }
    }

    private void hideTimeView() {
        tvTime.setVisibility(View.GONE);
    }

    @Override
    protected void onBindData() {
        super.onBindData();
        Gson gs = new Gson();
        taskResult = (PIMCustomOffiTaskResult) msg.body;
        // A fresh Gson parse runs on every bind, so endTime always reflects the current message
        // content.
        TaskAttribute attribute = gs.fromJson(taskResult.content, TaskAttribute.class);
        startCountdown(attribute.endTime);
    }

    /**
     * Task rows carry no file, so progress updates are ignored.
     */
    @Override
    public void updateFileStatus(int progress) {

    }

    @Optional
    @OnClick(R.id.layout_open_notification)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the notification layout is handled here; any other id falls through with no
            // effect.
            case R.id.layout_open_notification:
                onBottomCoverClicked(true);
                break;
        }
    }
}
