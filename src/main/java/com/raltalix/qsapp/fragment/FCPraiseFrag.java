/*
 * Shows the praises for one friend-circle post in a RecyclerView, with a footer view that loads
 * the next page when tapped. The parent passes the post in through setData. Before the view exists
 * the post is held with mState -1 and shown in onInflated; after that, refreshView shows
 * praiselist at once and adds or removes the footer according to ispraisemore. A footer tap
 * removes the footer and requests page nextPage for msgId; the result is written into
 * mData.praiselist, and the footer returns while more pages remain. The fragment stays registered
 * with the default EventBus for as long as its view exists.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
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
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.datasource.FcDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friendcircle.Praise;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.FooterView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FCPraiseFrag extends BaseFragment {
    private final String TAG = FCPraiseFrag.class.getSimpleName();
    @BindView(R.id.interactionRecyclerView)
    protected RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PraiseAdapter mAdapter;
    private HeaderRecyclerViewAdapter mHeaderAdapter;

    private FooterView footerLoadingView;

    private FriendCircle mData;

    /**
     * Id of the post currently shown; load callbacks compare against it so that responses for an
     * earlier post are dropped.
     */
    private long msgId;
    /**
     * The page to request next. It resets to 1 when a different post arrives and becomes the
     * response's page + 1 after each load.
     */
    private int nextPage = 1;

    private int mState = 0;//0-初始，1-加载完成 , -1 数据变更

    private Praise mUPraise;

    private void loadPraises(boolean isNext) {
        // The id captured when the request is made; boxedMsgId == msgId unboxes it and compares
        // values, so a stale response is ignored.
        final Long boxedMsgId = msgId;
        FcDataSource.getInstance().getPrise(msgId, nextPage, new HuluDataSourceCallback<ItemData<List<Praise>>>(this) {
            @Override
            protected void onSafeSuccess(ItemData<List<Praise>> data) {
                handleItems(data);
            }

            @Override
            protected void onSafeFaile(DataSourceError e) {
                // On failure the footer is put back so the user can tap to retry, but only if the
                // same post is still shown and more pages were expected.
                if (boxedMsgId == msgId && mData != null && mData.ispraisemore) {
                    mHeaderAdapter.addFooter(footerLoadingView);
                }
            }


            protected void handleItems(ItemData<List<Praise>> data) {
                // A response for another post, or one with null items, leaves the list and the
                // footer unchanged.
                if (boxedMsgId != msgId || data.items == null) return;

                // With nextPage 1, the old list is cleared so that a first page replaces it; later
                // pages are appended.
                if (mData.praiselist == null) {
                    mData.praiselist = new ArrayList<>();
                } else if (nextPage <= 1) {
                    mData.praiselist.clear();
                }

                mData.ispraisemore = data.ismore;
                // Example: a response with page 2 sets nextPage to 3 for the next footer tap.
                nextPage = data.page + 1;
                mData.praiselist.addAll(data.items);
                mAdapter.notifyDataSetChanged();
                if (mData.ispraisemore) {
                    mHeaderAdapter.addFooter(footerLoadingView);
                }
            }
        });
    }

    private void refreshView() {
        if (mData == null) return;
        // Passes the post's current list to the adapter, then adds or removes the footer to match
        // ispraisemore.
        mAdapter.setData(mData.praiselist);
        mAdapter.notifyDataSetChanged();
        if (mData.ispraisemore) {
            mHeaderAdapter.addFooter(footerLoadingView);
        } else {
            mHeaderAdapter.removeFooter(footerLoadingView);
        }
    }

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
                // The footer is removed before loading so it can't be tapped again while the
                // request runs; loadPraises adds it back if more pages remain or if the request
                // fails.
                mHeaderAdapter.removeFooter(footerLoadingView);
                loadNextPage();
            }
        });
    }

    class PraiseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar_view)
        protected ImageView avatar;
        @BindView(R.id.name_view)
        protected TextView tvName;
        @BindView(R.id.praise_num)
        protected TextView tvPraiseNum;

        public PraiseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindPraise(Praise praise) {

            // The avatar is loaded even when the name is empty.
            ImageLoader.loadAvatar(FCPraiseFrag.this, praise.getHeadurl(), avatar);
            // With an empty name, both the name and the count are cleared.
            if (TextUtils.isEmpty(praise.getUsername())) {
                tvName.setText("");
                tvPraiseNum.setText("");
                return;
            }
            // Names longer than six characters are cut. Example: "abcdefghij" is shown as
            // "abcdef...".
            if (praise.getUsername().length() > 6) {
                tvName.setText(praise.getUsername().substring(0, 6) + "...");
            } else {
                tvName.setText(praise.getUsername());
            }

            // Example: praises 5 is shown as "5次".
            tvPraiseNum.setText(String.valueOf(praise.praises) + "次");
        }

    }

    class PraiseAdapter extends BaseAdapter2 {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPraiseViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPraiseViewHolder((PraiseViewHolder) holder, position);
        }

        public PraiseViewHolder createPraiseViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(FCPraiseFrag.this.getContext()).inflate(R.layout.item_fc_praise, parent, false);
            return new PraiseViewHolder(view);
        }

        public void bindPraiseViewHolder(PraiseViewHolder holder, int position) {
            // The adapter's items must be Praise objects, or this cast throws.
            Praise praise = (Praise) getData(position);
            holder.bindPraise(praise);
        }
    }

    public static FCPraiseFrag newInstance() {
        FCPraiseFrag fragment = new FCPraiseFrag();
        return fragment;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_praise;
    }


    @Override
    protected void onInflated(View rootView, Bundle savedInstanceState) {
        L.i(TAG, "onInflated:");
        initRecyclerView();
        // The check avoids a second registration when the view is recreated, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // -1 means setData arrived before the view existed. On re-inflation mState is already 1
        // and the held post is shown again.
        if (mState != 0) {
            refreshView();
        }
        mState = 1;
    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    public String getPage() {
        return null;
    }

    /**
     * A null post is stored, but nothing is refreshed, and msgId and nextPage keep their values.
     */
    public void setData(FriendCircle data) {
        this.mData = data;
        if (mData != null) {
            // A different post restarts paging at page 1.
            if (data._id != msgId) {
                nextPage = 1;
                mUPraise = null;
            }
            msgId = data._id;

            // Until the first inflation the post only waits for onInflated, because the adapters
            // do not exist yet.
            if (mState != 1) {
                mState = -1;
            } else {
                refreshView();
            }
        }
    }

    private void loadNextPage() {
        loadPraises(true);
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in onInflated, so the fragment gets no events while it
        // has no view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        L.i(TAG, "onDestroyView");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        // For this event every row is rebound; nothing happens if the list has not been set up
        // yet.
        if (event.equals("event_update_users")) {
            if (mHeaderAdapter != null) {
                mHeaderAdapter.notifyDataSetChanged();
            }
        }
    }
}
