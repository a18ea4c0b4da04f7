/*
 * Rolls a RecyclerView on its own. start() posts a task that, every interval, scrolls to the item
 * after the last visible one. AutoRollAdapter reports Integer.MAX_VALUE items once its data
 * outnumbers its minimum count, and it maps each position back to a data index by modulo, so the
 * scrolling can keep going. stop() and detaching from the window clear the running flag, and the
 * task ends at its next run.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.raltalix.qsapp.BaseAdapter2;

/**
 * 轮播 RecyleView
 */
public class AutoRollRecyleView extends RecyclerView {

    /**
     * Starts true, so isRuning reports false until start passes its checks. The posted task reads
     * this flag before each step.
     */
    private boolean mIsStop = true;
    private Runnable mRollTask;

    public AutoRollRecyleView(Context context) {
        super(context);
    }

    public AutoRollRecyleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRollRecyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public boolean isRuning(){
        return !mIsStop;
    }

    @Override
    @Deprecated
    public void setAdapter(Adapter adapter) {
        // Java picks this overload at compile time for any adapter whose static type is not
        // AutoRollAdapter, so such calls throw.
        throw new NullPointerException("此方法禁用，Adapter必须继承AutoRollAdapter");
    }

    public void setAdapter(AutoRollAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
    }


    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public void start(final int interval) {
        // Returns without rolling when the list would not wrap. For example, minCount 3 with 3
        // items gives an item count of 3, which is not above 3.
        if (getAdapter() == null || getLayoutManager() == null || !(getAdapter() instanceof AutoRollAdapter) ||
                (getAdapter().getItemCount() <= ((AutoRollAdapter) getAdapter()).getMinCount() || !(getLayoutManager() instanceof LinearLayoutManager)))
            return;
        mIsStop = false;
        // The task of an earlier start ends here, so only one task rolls the list.
        removeCallbacks(mRollTask);
        postDelayed(mRollTask = new Runnable() {
            @Override
            public void run() {
                if (!mIsStop) {
                    LayoutManager layoutManager = getLayoutManager();
                    int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // Brings the next item into view. The adapter wraps its positions onto the
                    // data by modulo.
                    layoutManager.scrollToPosition(last + 1);
                    requestLayout();
                    postDelayed(this, interval);
                }
            }
        }, interval);

    }

    public void stop() {
        // Only clears the flag. An already posted task still runs once, then neither scrolls nor
        // posts again.
        mIsStop = true;
    }


    /**
     * 提供处理循环滚动的Adapter, 注意若实现headerView/footerView由于复用问题需适当处理
     */
    public static abstract class AutoRollAdapter<V extends ViewHolder, T> extends BaseAdapter2<V, T> {

        private int mMinCount;

        public AutoRollAdapter(int minCount) {
            this.mMinCount = minCount;
        }

        /**
         * 获取真实数据源数量
         */
        public int getDataCount() {
            return dataList == null || dataList.isEmpty() ? 0 : dataList.size();
        }

        @Override
        public int getItemCount() {
            // With minCount 2, 3 items give Integer.MAX_VALUE and 2 items give 2, so short lists
            // do not wrap.
            return dataList == null || dataList.isEmpty() ? 0 : getDataCount() <= mMinCount ? getDataCount() : Integer.MAX_VALUE;
        }


        @Override
        public final void onBindViewHolder(V holder, int position) {
            oBindView(holder, getPosition(position));
        }

        protected abstract void oBindView(V holder, int position);

        @Override
        public final int getItemViewType(int position) {
            return onGetItemViewType(getPosition(position));
        }

        protected int onGetItemViewType(int position) {
            return 0;
        }

        public int getMinCount() {
            return mMinCount;
        }

        public int getPosition(int postion) {
            // For example, position 7 with 3 items maps to 1. With no data this would divide by
            // zero, but getItemCount then reports 0.
            return postion % getDataCount();
        }

    }
}
