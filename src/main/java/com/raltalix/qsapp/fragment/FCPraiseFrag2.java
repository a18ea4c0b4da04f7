/*
 * Renders praise notifications as a vertical list whose adapter is wrapped in
 * HeaderRecyclerViewAdapter, so a load-more footer can be added and removed. onInflated builds the
 * list and calls fetchData(1). The base class reads and sorts mMsgList on a pool thread, then
 * calls refreshData, which posts to the list view and hands the whole list to the adapter. Tapping
 * the footer removes it and calls onFetchMore(1), which appends older messages and calls
 * notifyDataSetChanged. Both callbacks re-add the footer only while mHasMore is true, and each row
 * is drawn from the PIMCustomPOrCfcircle body of its message.
 */
package com.raltalix.qsapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.ucenter.UserProfileActivity;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.FooterView;
import com.sankuai.xm.proto.im.custom.PIMCustomPOrCfcircle;

/**
 * Lists praise notifications from the friend-circle history. Loading, sorting and paging come from
 * FcHistoryMsgFrag; this class renders the rows and shows the load-more footer while more may remain.
 */
public class FCPraiseFrag2 extends FcHistoryMsgFrag {
    @BindView(R.id.interactionRecyclerView)
    protected RecyclerView mRecyclerView;
    /**
     * Inner adapter that holds the rows; mHeaderAdapter wraps it and is the adapter actually set
     * on the RecyclerView.
     */
    private PraiseAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    /**
     * Created once; it is attached to mHeaderAdapter while mHasMore holds and detached when
     * tapped.
     */
    private FooterView footerLoadingView;

    /**
     * mRecyclerView must already be bound. This must run before any data arrives, since
     * refreshData and notifyDataSetChanged use mAdapter, mHeaderAdapter and the footer.
     */
    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PraiseAdapter();
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);
        footerLoadingView = FooterView.newInstance(mRecyclerView);
        footerLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.i(TAG, "onClick:v=" + v.getId());
                // The footer is removed before loading more, so it cannot be tapped again while
                // onFetchMore runs; a full page brings it back. Type 1 is MSG_TYPE_PRAISE.
                mHeaderAdapter.removeFooter(footerLoadingView);
                onFetchMore(1);
            }
        });
    }

    public static FCPraiseFrag2 newInstance(@NonNull Bundle args) {
        FCPraiseFrag2 fragment = new FCPraiseFrag2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        // The layout must include interactionRecyclerView, which FCPraiseFrag2_ViewBinding
        // requires.
        return R.layout.frag_fc_history_info;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    protected void onInflated(View root, @Nullable Bundle savedInstanceState) {
        L.i(TAG, "onInflated:");
        // The adapter is set up before fetchData(1), because the callback posted from the pool
        // thread uses it.
        initRecyclerView();
        fetchData(1);
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected void notifyDataSetChanged() {
        // The adapter update is posted to run on the list view's thread. A footer removed by the
        // tap is added back only when the fetched page was full.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                if (mHasMore) {
                    mHeaderAdapter.addFooter(footerLoadingView);
                }
            }
        });
    }

    @Override
    protected void refreshData() {
        // fetchData calls refreshData from the pool thread, so the adapter work is posted to the
        // view's thread. The sorted list, newest stamp first, replaces the adapter's data.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setData(mMsgList);
                if (mHasMore) {
                    mHeaderAdapter.addFooter(footerLoadingView);
                }
            }
        });
    }

    /**
     * Has a single row type: every position inflates item_fc_praise_history and binds the
     * UIMessage at that position.
     */
    class PraiseAdapter extends BaseAdapter2 {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPraiseViewHolder(parent, viewType);
        }

        public PraiseViewHolder createPraiseViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_fc_praise_history, parent, false);
            return new PraiseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPraiseViewHolder((PraiseViewHolder) holder, position);
        }

        public void bindPraiseViewHolder(PraiseViewHolder holder, int position) {
            // The adapter's data must be UIMessage items, as set by refreshData; anything else
            // makes this cast fail.
            UIMessage message = (UIMessage) getData(position);
            holder.bindMessage(message);
        }
    }

    /**
     * Holds one row's views. FCPraiseFrag2$PraiseViewHolder_ViewBinding assigns these fields
     * directly, so they must not be private.
     */
    class PraiseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar_view)
        protected ImageView avatar;
        @BindView(R.id.name_view)
        protected TextView tvName;
        @BindView(R.id.tv_praise_num)
        protected TextView tvPraiseNum;
        @BindView(R.id.time_view)
        protected TextView tvTime;

        @BindView(R.id.cover_view)
        protected ImageView ivCover;

        public PraiseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindMessage(UIMessage message) {
            // Every message in the list must carry a PIMCustomPOrCfcircle body, or this cast
            // throws.
            PIMCustomPOrCfcircle orCfcircle = (PIMCustomPOrCfcircle) message.body;
            L.i(TAG, orCfcircle.toString());
            ImageLoader.loadAvatar(FCPraiseFrag2.this, orCfcircle.headurl, avatar);

            final PIMCustomPOrCfcircle finalOrCfcircle = orCfcircle;
            // The listener is set again on each bind, so a recycled holder opens the profile of
            // the row it now shows. The uid is sent as a string extra named uid.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), UserProfileActivity.class);
                    intent.putExtra("uid", String.valueOf(finalOrCfcircle.uid));
                    v.getContext().startActivity(intent);
                }
            });
            ImageLoader.loadImage(FCPraiseFrag2.this, orCfcircle.fcThumbUrl, ivCover);
            // An empty username clears the TextView.
            if (!TextUtils.isEmpty(orCfcircle.username)) {
                tvName.setText(orCfcircle.username);
            } else {
                tvName.setText("");
            }
            // cts is treated as seconds. For example, with the clock at 1,000,060 ms (1000 s) and
            // cts at 940, deltaTime is 60, which is passed to TimeUtils.showTime.
            long deltaTime = System.currentTimeMillis() / 1000 - orCfcircle.cts;
            String time = TimeUtils.showTime(deltaTime);
            tvTime.setText(time);
            int count = (int) orCfcircle.praiseCount;
            // The long is cut to int first, and any count below 1 is shown as 1, so a praiseCount
            // of 0 reads as 1 followed by the suffix.
            if (count < 1) {
                count = 1;
            }
            tvPraiseNum.setText(count + "次");
        }
    }
}
