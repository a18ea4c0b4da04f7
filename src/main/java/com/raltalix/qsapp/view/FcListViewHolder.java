/*
 * Drives one RecyclerView row for a ThemeList: its posts (FriendCircle) sit in a ViewPager, one
 * FcItemVideoPlayerFrag per page, with the poster, praise rank and up to three comments shown for
 * the current page. onBindData hands the posts to the pager adapter and restores the page index
 * kept in the ThemeList; choosing a page runs bindCircle and starts that page's video. Post videos
 * play through mManager and comment clips through mCommentPlayerManager, and fragments ask
 * isAllowPlay before they play. Touches on comment views fill in the FcLayout root's comment
 * parameters and are then forwarded to its onTouch. Likes update the post and the labels at once
 * and are then sent via LikeHandler.
 */
package com.raltalix.qsapp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Optional;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.fragment.FcItemVideoPlayerFrag;
import com.raltalix.qsapp.handler.LikeHandler;
import com.raltalix.qsapp.listener.PlayerView;
import com.raltalix.qsapp.listener.VideoMiniPlayListener;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friendcircle.Praise;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.ucenter.UserProfileActivity;
import com.raltalix.qsapp.utils.AnimatiorUtils;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.TimeUtils;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class FcListViewHolder extends RecyclerView.ViewHolder implements ViewPager.OnPageChangeListener, FcItemVideoPlayerFrag.FcItemVideoPlayerCallback, VideoMiniPlayListener {
    @BindView(R.id.title_view)
    TextView title_view;
    @BindView(R.id.sub_title_view)
    TextView sub_title_view;
    @BindView(R.id.avatar_view)
    ImageView avatar_view;
    @BindView(R.id.avatar_view_1)
    RelativeLayout avatar_click;
    @BindView(R.id.tv_praise)
    TextView tv_praise;
    @BindView(R.id.tv_comment)
    TextView tv_comment;

    @BindView(R.id.tv_other_comment)
    TextView tv_other_comment;
    @BindView(R.id.layout_other_comment)
    View layout_other_comment;

    @BindView(R.id.vp_videos)
    ViewPager mVpVideos;
    @BindView(R.id.like_action_view)
    View likeActionView;
    @BindView(R.id.tv_praise_rank)
    TextView mTvPraiseRank;
    @BindView(R.id.comment_action_view)
    View commentForBigVideo;
    @BindView(R.id.hint_comment_fc)
    View hintCommentFcBig;
    @BindView(R.id.status_layout)
    View statusLayout;

    @BindView(R.id.comments)
    LinearLayout mLlComments;

    String logTag = FcListViewHolder.class.getSimpleName();
    private VideoPlayerManager mManager;
    private FcItemPagerAdapter mAdapter;
    private int mPosition;
    private ThemeList mData;
    private List<FriendCircle> mFcs;
    private FragmentManager mFragmentManager;
    /**
     * Set by startPlayVideo and cleared by stopPlayVideo; isAllowPlay refuses all playback while
     * it is false.
     */
    private boolean mIsAllowPlay;
    private Random mRandom;
    /**
     * Raw screen Y of the latest touch on a comment view, used as the vertical start point of the
     * like animation.
     */
    private float mRawY;
    private int mScreenW;
    private FcLayout mRootView;
    private LinearLayout.LayoutParams mVpLayoutParams;
    /**
     * Side margin in pixels (10dp) given to the pager only when a theme has more than one post.
     */
    private int mSpacing;
    private VideoPlayerManager mCommentPlayerManager;
    /**
     * Last comment clip passed to playSmallVideo, compared by video tag to decide whether the
     * running clip must be stopped first.
     */
    private PlayerView mCommentPlayer;

    public FcListViewHolder(View itemView, VideoPlayerManager playerManager, FragmentManager fragmentManager, FcLayout rootView, VideoPlayerManager commentPlayerManager) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mManager = playerManager;
        mCommentPlayerManager = commentPlayerManager;
        mFragmentManager = fragmentManager;
        // Each pager gets its own view id because FragmentStatePagerAdapter attaches its fragments
        // to the container id. Each id is generated to be unique and non-zero.
        mVpVideos.setPageMargin(10);
        mAdapter = new FcItemPagerAdapter(mFragmentManager);
        int id = View.generateViewId();
        mVpVideos.setId(id);
        mVpVideos.setAdapter(mAdapter);
        // Posts true for event_touch_intercept when the pager has at most one page and false when
        // it can be swiped. Returning false leaves the touch to the pager itself.
        mVpVideos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EventBus.getDefault()
                        .post(new CommonEvent<>("event_touch_intercept", mAdapter.getCount() > 1 ? false : true));
                return false;
            }
        });
        mScreenW = HuluConfig.getScreenWidth();
        mRootView = rootView;
        // The same LayoutParams object is changed in onBindData and set again, which assumes the
        // pager sits in a LinearLayout.
        mVpLayoutParams = (LinearLayout.LayoutParams) mVpVideos.getLayoutParams();
        mSpacing = DisplayUtils.dip2px(mVpVideos.getContext(), 10);
        mRandom = new Random();
        registerPageListener();
    }

    /**
     * Account.getUser() must be non-null here. cts is stored in seconds.
     */
    private Comment createComment(long themeid, long msgid, String atuid) {
        User user = Account.getUser();
        Comment comment = new Comment();
        comment.setThemeid(themeid);
        comment.setMsg_id(msgid);
        comment.setUid(user.uid);
        comment.setAtuid(atuid);
        comment.setCts(System.currentTimeMillis() / 1000);
        return comment;
    }

    /**
     * Shows the total count and a rank line of all praisers' names. While looping it records the
     * current user's entry in currUserPraise, which likeCircle reads to avoid listing that user
     * twice.
     */
    private void bindPraiseRank(FriendCircle fc) {
        long total_praise = fc.total_praise;
        List<Praise> praiselist = fc.praiselist;
        tv_praise.setText(total_praise + "次心动");
        if (praiselist == null || praiselist.isEmpty()) {
            mTvPraiseRank.setVisibility(View.GONE);
            mTvPraiseRank.setText("");
        } else {
            StringBuilder praiseRank = new StringBuilder();
            praiseRank.append("心动排行:");
            for (int i = 0; i < praiselist.size(); i++) {
                Praise praise = praiselist.get(i);
                if (fc.currUserPraise == null && TextUtils.equals(Account.getUser().uid, praise.uid)) {
                    fc.currUserPraise = praise;
                }
                praiseRank.append(praise.getUsername()).append("、");
            }
            mTvPraiseRank.setVisibility(View.VISIBLE);
            // Each name is followed by 、, so the last character is cut: praisers A and B give
            // 心动排行:A、B、, shown as 心动排行:A、B.
            mTvPraiseRank.setText(praiseRank.substring(0, praiseRank.length() - 1));
        }
    }

    /**
     * Handles taps on the more-comments bar, the like button, the rank line and the avatar, all
     * tied to the page currently shown in the pager.
     */
    @OnClick({R.id.layout_other_comment,R.id.layout_like_action_view, R.id.tv_praise_rank,R.id.avatar_view_1})
    public void onClick(View v) {
        int currentItem = mVpVideos.getCurrentItem();
        // The item is fetched before the switch when the list has it; only the like case needs it.
        FriendCircle fc = mFcs != null && currentItem < mFcs.size() ? mFcs.get(currentItem) : null;
        switch (v.getId()) {
            case R.id.layout_other_comment:
                navToFcDetail(true, false);
                break;
            case R.id.avatar_view_1:
               Intent intent =new Intent(v.getContext(), UserProfileActivity.class);
               // Opens the profile of the theme's owner (mData.uid), not of the poster on the
               // current page.
               intent.putExtra("uid",mData.uid);
               v.getContext().startActivity(intent);
                break;
            case R.id.layout_like_action_view:
                if (fc != null) {
                    likeCircle(fc);
                }
                break;
            case R.id.tv_praise_rank:
                navToFcDetail(false, true);
                break;
        }
    }

    /**
     * Opens the detail screen for the current page, passing the theme and post ids, cover, video
     * URL, page index and the whole post list. The two flags ask that screen to open at the
     * comments or the praise list.
     */
    private void navToFcDetail(boolean toComment, boolean toPraise) {
        int currentItem;
        currentItem = mVpVideos.getCurrentItem();
        if (mFcs != null && !mFcs.isEmpty()) {
            FriendCircle fc = mFcs.get(currentItem);
            Bundle data = new Bundle();
            data.putLong("key_fc_theme_id", mData._id);
            data.putLong("key_fc_msg_id", fc._id);
            data.putString("key_fc_msg_cover", fc.thumburl);
            data.putString("key_video_url", fc.videourl);
            data.putInt("key_fc_msg_position", currentItem);
            data.putSerializable("key_fc_data", (Serializable) mFcs);
            data.putBoolean("key_fc_to_praise", toPraise);
            data.putBoolean("key_fc_to_comment", toComment);
            // The cast on the next line needs the root view's context to be an Activity.
            HuluNavigator.navToFCDetail(mRootView.getContext(), data);
            ((Activity) mRootView.getContext()).overridePendingTransition(R.anim.actionsheet_dialog_in,
                    R.anim.actionsheet_dialog_out);
        }
    }

    /**
     * 心动朋友圈
     */
    private void likeCircle(FriendCircle fc) {
        // The heart animation starts at a random x in [0, screen width) and at the y of the latest
        // touch recorded by onTouch.
        AnimatiorUtils.setLikeAnimation(mRootView, mRandom.nextInt(mScreenW), mRawY);
        fc.total_praise++;
        fc.ispraise = true;
        likeActionView.setSelected(true);
        tv_praise.setText(fc.total_praise + "次心动");
        // The count and selection are changed before the request is sent; the null callback means
        // the result is never applied back here.
        LikeHandler.like(mData._id, fc._id, null);
        String rankText = (String) mTvPraiseRank.getText();
        String nickname = Account.getUser().username;
        // A hidden rank line means nobody had praised yet, so a new one-item list holding the
        // current user replaces praiselist.
        if (mTvPraiseRank.getVisibility() == View.GONE) {
            //添加标签
            mTvPraiseRank.setText("心动排行:" + nickname);
            mTvPraiseRank.setVisibility(View.VISIBLE);
            List<Praise> praiseList = new ArrayList<>(1);
            fc.currUserPraise = createPraise(fc);
            praiseList.add(fc.currUserPraise);
            fc.praiselist = praiseList;
        } else {
            // The name is added only on the user's first praise; later taps still raise
            // total_praise but leave the rank line unchanged.
            if (fc.currUserPraise == null) {
                mTvPraiseRank.setText(rankText + "," + nickname);
                fc.currUserPraise = createPraise(fc);
                fc.praiselist.add(fc.currUserPraise);
            }
        }
    }

    /**
     * 渲染每条朋友圈对应的评论
     *
     * @param fc 朋友圈
     */
    private void bindComments(FriendCircle fc, int fcPosition) {
        List<Comment> commentList = fc.commentlist;
        tv_comment.setText(fc.total_comment + "条留言");
        // Comment views from the previous page are removed first, so switching pages never keeps
        // the old post's comments.
        mLlComments.removeAllViews();
        if (commentList == null || commentList.isEmpty()) {
            layout_other_comment.setVisibility(View.GONE);
            return;
        }
        // The see-all bar appears only when there are more comments than the three shown; with
        // total_comment 5 it reads 查看全部 5 and three items are added.
        if (fc.total_comment > 3){
            layout_other_comment.setVisibility(View.VISIBLE);
            tv_other_comment.setText("查看全部 "+fc.total_comment);
        }else{
            layout_other_comment.setVisibility(View.GONE);
        }
        // n caps the loop at three even when commentlist holds more items.
        for (int i = 0, n = Math.min(3, commentList.size()); i < n; i++) {
            Comment comment = commentList.get(i);
            FcCommentItemView commentItemView = FcCommentItemView.newInstance(mLlComments.getContext());
            commentItemView.setVideoPlayerManager(mCommentPlayerManager);
            commentItemView.setOnRecordListener(mCommentTouchListener);
            commentItemView.setPlaySmallVideoListener(this);
            commentItemView.initView(comment, mPosition, fcPosition);
            mLlComments.addView(commentItemView);
        }
    }

    /**
     * Builds the local praise record for the signed-in user with a count of 1, tied to this post
     * and its theme.
     */
    private Praise createPraise(FriendCircle fc) {
        User u = Account.getUser();
        Praise praise = new Praise();
        praise.praises = 1;
        praise.uid = u.uid;
        praise.username = u.username;
        praise.msgid = fc._id;
        praise.theme = fc.themeid;
        return praise;
    }

    /**
     * Lets the user record a reply by pressing a comment. On ACTION_DOWN it aims the reply at that
     * comment's author (atuid is the comment's uid) and sets the views the root hides and uses for
     * hints; every event is then forwarded to mRootView.onTouch.
     */
    private View.OnTouchListener mCommentTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof FcCommentItemView) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    FriendCircle fc = mFcs.get(mVpVideos.getCurrentItem());
                    FcCommentItemView commentItemView = (FcCommentItemView) v;
                    Comment item = commentItemView.getComment();
                    // A comment view without a comment drops the gesture at ACTION_DOWN, so no
                    // reply parameters are set.
                    if (item == null) {
                        return false;
                    }
                    mRootView.setCommentParams(createComment(fc.themeid, fc._id, item.uid), mPosition, mVpVideos.getCurrentItem());
                    mRootView.setCurrentHideView(commentItemView.getHideView());
                    mRootView.setCurrentRecordHintView(commentItemView.getHintView());
                }
                return mRootView.onTouch(v, event);
            }
            return false;
        }
    };

    /**
     * Shows one page's post. Both players are stopped first so the last page's video and comment
     * clips stop before the views are reused, and the page index is stored in mData so onBindData
     * can restore it.
     */
    private void bindCircle(FriendCircle fc, final int currentPosition) {
        stopCommentPlayback();
        stopPlayVideo();
        mData.setPosition(currentPosition);
        title_view.setText(fc.getUsername());
        ImageLoader.loadAvatar(avatar_view.getContext(), fc.getHeadurl(), avatar_view);
        // cts is in seconds, so the current time is also turned into seconds; cts 940 at second
        // 1000 passes 60 to TimeUtils.showTime.
        long timeDiff = (System.currentTimeMillis() / 1000) - fc.cts;
        String timeStr = TimeUtils.showTime(timeDiff);
        sub_title_view.setText(timeStr);
         // The big comment button is retagged with this post's ids; the empty at-uid and
         // at-username clear any values left from the previous page.
         commentForBigVideo.setTag(R.id.view_tag_theme_id, fc.themeid);
         commentForBigVideo.setTag(R.id.view_tag_msg_id, fc._id);
         commentForBigVideo.setTag(R.id.view_tag_at_uid, "");
         commentForBigVideo.setTag(R.id.view_tag_at_username, "");
        likeActionView.setSelected(fc.ispraise);
        bindPraiseRank(fc);
        bindComments(fc, currentPosition);
    }

    private void registerPageListener() {
        mVpVideos.addOnPageChangeListener(this);
    }

    /**
     * Pager adapter that builds a FcItemVideoPlayerFrag for each post and keeps the live ones in
     * mFrags by position so new data reaches them without rebuilding.
     */
    class FcItemPagerAdapter extends FragmentStatePagerAdapter implements View.OnClickListener {
        private List<FriendCircle> mFcDatas;
        private ArrayMap<Integer, FcItemVideoPlayerFrag> mFrags = new ArrayMap<>();

        public FcItemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFcDatas(List<FriendCircle> fcs) {
            mFcDatas = fcs;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The position leaves mFrags as soon as its fragment is destroyed, so
            // notifyDataSetChanged only updates fragments still attached.
            mFrags.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return mFcDatas != null ? mFcDatas.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            FriendCircle fc = null;
            // A position beyond the list yields a fragment built with a null post instead of
            // throwing.
            if (mFcDatas != null && mFcDatas.size() > position) {
                fc = mFcDatas.get(position);
            }
            FcItemVideoPlayerFrag frag = FcItemVideoPlayerFrag.newInstance(fc, position, mPosition, getCount());
            frag.setOnClickListener(this);
            return frag;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FcItemVideoPlayerFrag fragment = (FcItemVideoPlayerFrag) super.instantiateItem(container, position);
            // super.instantiateItem returns the existing fragment if there is one, so
            // startPlayVideo can call it to fetch the current page.
            mFrags.put(position, fragment);
            return fragment;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Pages are first recounted by the superclass; each live fragment whose position still
            // fits the new list then gets that post and the new size.
            if (mFrags.isEmpty() || mFcDatas == null || mFcDatas.isEmpty()) {
                return;
            }
            Set<Integer> positions = mFrags.keySet();
            int size = mFcDatas.size();
            for (Integer pos : positions) {
                // Positions at or past the new size are skipped, since their fragments will be
                // removed when the pager drops them.
                if (pos < size) {
                    FriendCircle fc = mFcDatas.get(pos);
                    FcItemVideoPlayerFrag frag = mFrags.get(pos);
                    frag.updateData(fc, pos, mPosition, size);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks on a page's own view open the detail screen without jumping to comments or
            // praises.
            navToFcDetail(false, false);
        }
    }

    /**
     * Binds a theme to this row. Empty fclist only logs an error, so the row keeps showing what it
     * had before.
     */
    public void onBindData(ThemeList data, int position) {
        mData = data;
        mPosition = position;
        mFcs = mData.fclist;
        final int size;
        if (mFcs != null && !mFcs.isEmpty()) {
            // Several posts get side margins so neighbouring pages can show beside the current
            // one; a single post fills the width.
            if (mFcs.size() > 1) {
                mVpLayoutParams.setMargins(mSpacing, mVpLayoutParams.topMargin, mSpacing, mVpLayoutParams.bottomMargin);
            } else {
                mVpLayoutParams.setMargins(0, mVpLayoutParams.topMargin, 0, mVpLayoutParams.bottomMargin);
            }
            mVpVideos.setLayoutParams(mVpLayoutParams);
            // Despite its name, size holds the page index to restore, read from
            // mData.getPosition(), which bindCircle keeps up to date.
            size = mData.getPosition();
            // Data is handed to the adapter before the page is bound or selected.
            mAdapter.setFcDatas(mFcs);
            // When the pager is already on the saved page, no page-change callback
            // fires, so the post is bound here. Otherwise setCurrentItem triggers onPageSelected,
            // which binds it.
            if (mVpVideos.getCurrentItem() == size) {
                FriendCircle fc = mFcs.get(size);
                bindCircle(fc, size);
            } else {
                mVpVideos.setCurrentItem(size);
            }
        } else {
            L.e(logTag, "onBindData: 朋友圈数据出现异常(视频列表为空) ->" + position);
        }
    }

    @Override
    public boolean isAllowPlay(int parentPosition, int adpterPosition) {
        // Playback is allowed only when playback was started, the asking fragment belongs to this
        // row's position and its page is the one on screen.
        return mIsAllowPlay && mPosition == parentPosition && mVpVideos.getCurrentItem() == adpterPosition;
    }

    @Override
    public boolean isAllowPlaySmallVideo(int parentPosition, int adpterPosition) {
        return isAllowPlay(parentPosition, adpterPosition);
    }

    @Override
    public void onPageSelected(int position) {
        // Each page switch rebinds the post and restarts playback for the newly shown page.
        bindCircle(mFcs.get(position), position);
        startPlayVideo();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @OnTouch({R.id.comment_action_view, R.id.hint_comment_fc})
    @Optional
    public boolean onTouch(View v, MotionEvent event) {
        // The Y is recorded for every touch on these views, including hint_comment_fc which is
        // otherwise ignored, and likeCircle uses it later.
        mRawY = event.getRawY();
        if (v.getId() == R.id.comment_action_view) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                FriendCircle fc = mFcs.get(mVpVideos.getCurrentItem());
                // A press on the big comment button sets a top-level comment (empty atuid) for the
                // current post and uses hintCommentFcBig as the record hint.
                mRootView.setCommentParams(createComment(fc.themeid, fc._id, ""), mPosition, mVpVideos.getCurrentItem());
                mRootView.setCurrentRecordHintView(hintCommentFcBig);
            }
            return mRootView.onTouch(v, event);
        }
        // Returning false for hint_comment_fc leaves its touches to the default handling.
        return false;
    }

    public void startPlayVideo() {
        mIsAllowPlay = true;
        mManager.stopAnyPlayback();
        // Fetches the current page's fragment through the adapter so the same instance already in
        // the pager is told to play, after any other playback has stopped.
        FcItemVideoPlayerFrag frag = (FcItemVideoPlayerFrag) mAdapter.instantiateItem(mVpVideos, mVpVideos.getCurrentItem());
        frag.startPlayVideo(mManager, this);
    }

    public void stopPlayVideo() {
        mIsAllowPlay = false;
        //停止播放评论视频
        stopCommentPlayback();
        //停止播放视频(FcItemVideoPlayerFrag)
        mManager.stopAnyPlayback();
    }

    @Override
    public void playSmallVideo(PlayerView playerView) {
        // The running comment clip is stopped only when a different clip is asked for; the same
        // tag leaves it to onPlayAvailable.
        if (mCommentPlayer != null && !TextUtils.equals(mCommentPlayer.getVideoTag(), playerView.getVideoTag()) ) {
            stopCommentPlayback();
        }
        //播放新视频
        playerView.onPlayAvailable(null);
        //暂存当前的播放View
        mCommentPlayer = playerView;
    }

    /**
     * 停止播放评论视频
     */
    private void stopCommentPlayback() {
        // Stops all clips in the shared comment player, not just the ones started by this row.
        mCommentPlayerManager.stopAnyPlayback();
    }
}
