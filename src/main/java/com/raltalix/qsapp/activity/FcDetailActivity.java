package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.FCInteractFrag;
import com.raltalix.qsapp.fragment.FcVideoDetailFrag;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.presenter.FcVideoDetailPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of a friend-circle theme's video pages (hulu://fcDetail). Extras: key_fc_theme_id,
 * key_fc_data (the theme's posts), key_fc_msg_position (the post to open), key_fc_to_comment /
 * key_fc_to_praise (open that post's comment or praise tab over the video; back closes it).
 * The presenter reloads the theme from the server and pages on; likes, deletes and video comments
 * of the pages go through it.
 */
public class FcDetailActivity extends BaseActivity<FcVideoDetailPresenter>
        implements FcVideoDetailPresenter.FcVideoDetailView, FcVideoDetailFrag.FcVideoDetailCallback {

    private static final String TAG_INTERACT = "fcInteract";

    private FcVideoDetailFrag mDetailFrag;
    private FCInteractFrag mInteractFrag;
    /** The posts shown, shared with the presenter (which refreshes, pages and deletes in it). */
    private List<FriendCircle> mDatas = new ArrayList<>();
    private FriendCircle mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_detail);

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        @SuppressWarnings("unchecked")
        List<FriendCircle> given = (List<FriendCircle>) extras.getSerializable("key_fc_data");
        if (given != null) {
            mDatas.addAll(given);
        }
        int position = extras.getInt("key_fc_msg_position", 0);
        if (position < 0 || position >= mDatas.size()) {
            position = 0;
        }
        mCurrent = mDatas.isEmpty() ? null : mDatas.get(position);

        new FcVideoDetailPresenter(this);
        mPresenter.setThemeid(extras.getLong("key_fc_theme_id"));
        mPresenter.setDatas(mDatas);

        mDetailFrag = FcVideoDetailFrag.newInstance();
        mDetailFrag.setCallback(this);
        mDetailFrag.setData(mDatas, position, false);
        showFragment(mDetailFrag, R.id.fragment_container, null);

        boolean toPraise = extras.getBoolean("key_fc_to_praise");
        if (toPraise || extras.getBoolean("key_fc_to_comment")) {
            mInteractFrag = FCInteractFrag.newInstance(toPraise ? 1 : 0);
            mInteractFrag.setCallback(this);
            if (mCurrent != null) {
                mInteractFrag.onDataChange(mCurrent);
            }
            showFragment(mInteractFrag, R.id.interact_container, TAG_INTERACT);
        }

        mPresenter.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getSupportFragmentManager().findFragmentByTag(TAG_INTERACT) == null) {
            mInteractFrag = null;
        }
    }

    // FcVideoDetailView

    @Override
    public void onUpdateThemeInfo(List<FriendCircle> themeinfo, boolean update) {
        // The presenter has already put the posts into the shared list (a page added, a refresh
        // or a delete); the pages show that whole list.
        int position = mCurrent != null ? mDatas.indexOf(mCurrent) : -1;
        mDetailFrag.setData(mDatas, position, update);
    }

    @Override
    public void onSendCommentFaile(long msgid) {
        showToast(R.string.fc_comment_send_fail);
    }

    @Override
    public void onSendCommentSuccess(Comment comment) {
        if (comment == null) {
            return;
        }
        for (FriendCircle fc : mDatas) {
            if (fc._id == comment.msg_id) {
                if (fc.commentlist == null) {
                    fc.commentlist = new ArrayList<>();
                }
                fc.commentlist.add(0, comment);
                fc.total_comment++;
                mDetailFrag.setData(mDatas, mDatas.indexOf(mCurrent), false);
                if (mInteractFrag != null && fc == mCurrent) {
                    mInteractFrag.onDataChange(fc);
                }
                break;
            }
        }
    }

    @Override
    public void finishView() {
        finish();
    }

    // FcVideoDetailCallback

    @Override
    public void onLoadMore() {
        mPresenter.getThemeinfo(false);
    }

    @Override
    public void onVideoPageChange(FriendCircle data) {
        mCurrent = data;
        if (mInteractFrag != null) {
            mInteractFrag.onDataChange(data);
        }
    }

    @Override
    public void like(FriendCircle data) {
        mPresenter.like(data);
    }

    @Override
    public void deleteVideo(FriendCircle data, int position) {
        mPresenter.deleteVideo(data, position);
    }

    @Override
    public void uploadCommentVideoFile(@NonNull Bundle args, Comment comment, long msgId) {
        mPresenter.uploadSmallVideoFile(args);
    }
}
