/*
 * Shows a titled, horizontally scrolling row of recommended video covers, inflated from a layout
 * and filled through refReshView. After inflation, onFinishInflate binds the title and list views
 * and attaches a horizontal LinearLayoutManager, which setSelectedPosition later uses to scroll.
 * The inner adapter holds the data list. It turns a cover click into a navigation call that
 * carries the clicked position and the whole list.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.RecommendVideo;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FcRecommendVideoView extends LinearLayout {

    @BindView(R.id.tv_theme)
    TextView mTvTheme;
    @BindView(R.id.rv_recommend)
    RecyclerView mRvRecommend;

    private List<RecommendVideo> mDatas;
    private RecommendVideoAdapter mAdapter;
    private LinearLayoutManager mLm;

    public FcRecommendVideoView(Context context) {
        super(context);
    }

    public FcRecommendVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FcRecommendVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public static FcRecommendVideoView newInstance(Context context) {
        // Passing a null parent means no layout params are taken from a parent. The cast requires
        // the layout's root element to be this class.
        return (FcRecommendVideoView) LayoutInflater.from(context).inflate(R.layout.header_fc_recommend, null, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, because setupLayoutManager reads mRvRecommend.
        ButterKnife.bind(this);
        setupLayoutManager();
    }

    private void setupLayoutManager() {
        mLm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvRecommend.setLayoutManager(mLm);
    }

    /**
     * The adapter is created on the first call and reused afterwards. The title is set in every
     * case. A null list hides the whole view but leaves the adapter holding its previous data.
     */
    public void refReshView(String themeStr, List<RecommendVideo> recommendVideos) {
        this.mDatas = recommendVideos;
        if (mAdapter == null) {

            mAdapter = new RecommendVideoAdapter();
            mRvRecommend.setAdapter(mAdapter);
        }

        mTvTheme.setText(themeStr);
        if (mDatas != null) {
            mAdapter.setData(mDatas);
            setVisibility(VISIBLE);

        } else {
            setVisibility(GONE);
        }

    }

    public void setSelectedPosition(int pos) {
        // Positions past the last item are ignored. With 5 items, pos 4 scrolls and pos 5 does
        // nothing. No scroll happens before refReshView has created the adapter.
        if (mAdapter != null && mAdapter.getItemCount() > pos) {
            mLm.smoothScrollToPosition(mRvRecommend, null, pos);
        }
    }

    static class RecommendVideoAdapter extends BaseAdapter2 {
        private Context mContext;

        public ViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
            // mContext is captured when a holder is created and later used by onClick to navigate,
            // so it always comes from the RecyclerView's context.
            mContext = parent.getContext();
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_fc_recommend_video_cover, parent, false));
        }

        public void bindVideoViewHolder(ViewHolder holder, int position) {
            // The cast assumes every item the adapter holds is a RecommendVideo, as set through
            // refReshView.
            holder.bindVideo((RecommendVideo) getData(position), position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindVideoViewHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createVideoViewHolder(parent, viewType);
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_video_cover)
            ImageView mIvVideoCover;

            /**
             * Set on each bind, so a click reports the position from the holder's latest bind.
             */
            private int mPosition;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bindVideo(RecommendVideo video, int position) {
                ImageLoader.loadVideoThumbnail(null, video.img_url, mIvVideoCover);
                mPosition = position;
            }

            @OnClick(R.id.iv_video_cover)
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_selected_num", mPosition);
                // The receiving screen gets the selected index and the adapter's full list under
                // these two keys. The cast requires that list to be an ArrayList.
                bundle.putParcelableArrayList("key_recommend_list", (ArrayList) getDataList());
                HuluNavigator.navtoFcRecommendVideoDetails(mContext, bundle);
            }

        }

    }


}
