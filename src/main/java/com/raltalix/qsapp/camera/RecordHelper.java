/*
 * Times a press-to-record gesture and decides whether it ends as a finished or a cancelled
 * recording, reporting through RecordTaskListener. onRecord calls startRecord, then starts a
 * CountDownTimer that ticks every 100 ms for up to MAX_DURATION. Each tick reports the elapsed
 * time to the optional tick listener and stops the recording once it reaches the limit, and
 * onFinish stops it as a last resort. onCancel ends a running recording early, choosing cancel or
 * stop by its length. mStatus guards each step, so stopRecord or cancelRecord is called at most
 * once per run.
 */
package com.raltalix.qsapp.camera;

import android.os.CountDownTimer;

import com.raltalix.qsapp.utils.L;

public class RecordHelper {
    private static final String TAG = "RecordTask_H";

    private enum TaskStatus {
        RUNNING, IDLE, CANCEL, FINISH
    }

    /**
     * 最大录制时长, 单位:毫秒
     */
    private static final long MAX_DURATION = 10 * 1000;

    /**
     * Shortest recording kept; a cancel before this many milliseconds is reported through
     * cancelRecord.
     */
    private static final long MIN_DURATION = 1 * 1000;

    private long mBegin = 0;

    private long mDuration = 0;

    private RecordTaskListener mListener = null;

    private RecordTaskTickListener mTickListener = null;

    private TaskStatus mStatus = TaskStatus.IDLE;

    private CountDownTicker mTask = null;

    /**
     * Tracks whether mTask is counting, so startTask can cancel it before restarting the same
     * timer instance.
     */
    private boolean isTaskRunning = false;

    public interface RecordTaskListener {
        void startRecord();

        void stopRecord(long duration);

        void cancelRecord(long duration);
    }

    public interface RecordTaskTickListener {
        void onRecordTick(long duration);
    }

    public RecordHelper(RecordTaskListener listener) {
        mListener = listener;
    }

    private void init() {
        L.d(TAG, "init");

        mBegin = System.currentTimeMillis();
        mDuration = 0l;
        mStatus = TaskStatus.IDLE;
    }

    private void startTask() {
        L.d(TAG, "startTask");

        if (isTaskRunning) {
            stopTask();
            isTaskRunning = false;
        }
        // init restarts the clock and sets IDLE; onRecord sets RUNNING right after startTask
        // returns.
        init();
        // The timer is created once and reused; each start() begins a fresh countdown.
        if (null == mTask)
            mTask = new CountDownTicker(MAX_DURATION, 100);
        mTask.start();
        isTaskRunning = true;
    }

    private void stopTask() {
        L.d(TAG, "stopTask");

        if (null != mTask) {
            mTask.cancel();
            isTaskRunning = false;
        }
    }

    private class CountDownTicker extends CountDownTimer {
        public CountDownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            L.v(TAG, "onTick");
            notifyTick();
            checkMaxDuration();
        }

        @Override
        public void onFinish() {
            L.v(TAG, "onFinish");
            notifyTick();
            checkMaxStop();
        }

    }

    /**
     * Once elapsed time reaches 10000 ms the recording is stopped and marked FINISH, so later
     * ticks and onFinish only log. If no tick reaches the limit, onFinish stops it through
     * checkMaxStop.
     */
    private void checkMaxDuration() {
        L.d(TAG, "checkMaxDuration");
        updateDuration();
        switch (mStatus) {
            case RUNNING:
                if (mDuration >= MAX_DURATION) {
                    if (null != mListener)
                        mListener.stopRecord(mDuration);
                    mStatus = TaskStatus.FINISH;
                    L.d(TAG, "checkMaxDuration-->FINISH");
                } else {
                    L.d(TAG, "checkMaxDuration-->mDuration-->" + mDuration);
                }
                break;
            case IDLE:
            case CANCEL:
            case FINISH:
                L.d(TAG, "checkMaxDuration>>>ERROR>>status=" + mStatus.name());
                break;
            default:
                L.d(TAG, "checkMaxDuration>>>unknown status");
                break;
        }
    }

    /**
     * Runs when the countdown ends and stops a still-running recording whatever its length.
     */
    private void checkMaxStop() {
        L.d(TAG, "checkMaxStop");
        updateDuration();
        switch (mStatus) {
            case RUNNING:
                if (null != mListener)
                    mListener.stopRecord(mDuration);
                mStatus = TaskStatus.FINISH;
                L.d(TAG, "checkMaxStop-->FINISH--mDuration->" + mDuration);
                break;
            case IDLE:
            case CANCEL:
            case FINISH:
                L.d(TAG, "checkMaxStop>>>ERROR>>status=" + mStatus.name());
                break;
            default:
                L.d(TAG, "checkMaxStop>>>unknown status");
                break;
        }
    }

    /**
     * Stops the timer first so no later tick acts on this run, then classifies by elapsed time.
     * For example, 650 ms is under MIN_DURATION and is cancelled, and 4200 ms is under 11000 and
     * is stopped as a recording. At 11000 ms or more the recording is cancelled, which is
     * reachable only while still RUNNING.
     */
    private void checkDurationForCancel() {
        L.d(TAG, "checkDurationForCancel");
        stopTask();
        updateDuration();
        if (mDuration < MIN_DURATION) {
            if (null != mListener)
                mListener.cancelRecord(mDuration);
            mStatus = TaskStatus.CANCEL;
            L.d(TAG, "checkDurationForCancel-->CANCEL");
        } else if (mDuration < MAX_DURATION + 1000) {
            if (null != mListener)
                mListener.stopRecord(mDuration);
            mStatus = TaskStatus.FINISH;
            L.d(TAG, "checkDurationForCancel-->FINISH");
        } else {
            if (null != mListener)
                mListener.cancelRecord(mDuration);
            mStatus = TaskStatus.CANCEL;
        }
    }

    private void updateDuration() {
        mDuration = System.currentTimeMillis() - mBegin;
    }

    private void notifyTick() {
        updateDuration();
        if (null != mTickListener)
            mTickListener.onRecordTick(mDuration);
    }

    /**
     * Outside RUNNING it returns the last stored value without reading the clock.
     */
    public long getDuration() {
        if (mStatus == TaskStatus.RUNNING) {
            updateDuration();
        }
        return mDuration;
    }

    /**
     * Only a RUNNING recording is ended here; in any other state the call is logged and ignored.
     */
    public void onCancel() {
        L.d(TAG, "onCancel---status-->" + mStatus.name());
        switch (mStatus) {
            case RUNNING:
                checkDurationForCancel();
                break;
            case IDLE:
            case CANCEL:
            case FINISH:
                L.d(TAG, "onCancel--status-error>>" + mStatus.name());
                break;
            default:
                break;
        }
    }

    /**
     * From IDLE, CANCEL or FINISH, the listener's startRecord runs before the timer starts. A
     * second call while RUNNING is ignored and does not restart the timer.
     */
    public void onRecord() {
        L.d(TAG, "onRecord---status-->" + mStatus.name());
        switch (mStatus) {
            case RUNNING:
                L.d(TAG, "onRecord--restart task");
                break;
            case IDLE:
            case CANCEL:
            case FINISH:
                if (null != mListener)
                    mListener.startRecord();
                startTask();
                mStatus = TaskStatus.RUNNING;
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the timer only; mStatus and the listeners are left as they are.
     */
    public void release() {
        stopTask();
    }

    public void setTickListener(RecordTaskTickListener tickListener) {
        mTickListener = tickListener;
    }

}
