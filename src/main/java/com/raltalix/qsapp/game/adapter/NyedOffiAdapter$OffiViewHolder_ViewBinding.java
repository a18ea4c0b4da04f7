/*
 * Connects a NyedOffiAdapter row holder to its layout. It finds thirteen views by id and assigns
 * them to the holder's fields. It also gives the avatar and thumbnail views click listeners that
 * call the holder's onClick. unbind clears every field, removes both listeners, and can succeed
 * only once for each binding.
 */
package com.raltalix.qsapp.game.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedOffiAdapter$OffiViewHolder_ViewBinding<T extends NyedOffiAdapter.OffiViewHolder> implements Unbinder {
    protected T target;

    /**
     * These references are kept so that unbind can still reach the two clickable views and remove
     * their listeners after the holder's fields are cleared.
     */
    private View avatarView;
    private View thumbView;

    public NyedOffiAdapter$OffiViewHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.mLlLay = finder.findRequiredViewAsType(source, R.id.ll_lay, "field 'mLlLay'", LinearLayout.class);
        // The view is found as a plain View first, so the same reference can be cast into the
        // holder field and also receive the click listener.
        View mAvatarView = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
        target.mAvatar = finder.castView(mAvatarView, R.id.avatar, "field 'mAvatar'", RoundImageView.class);
        avatarView = mAvatarView;
        // ButterKnife's debouncing listener blocks rapid repeated clicks before it calls doClick.
        // Here doClick passes the tapped view to the holder's onClick, so onClick can tell the two
        // views apart by id.
        mAvatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvImage2 = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage2'", ImageView.class);
        target.mTvMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
        target.mLlLayout = finder.findRequiredViewAsType(source, R.id.ll_layout, "field 'mLlLayout'", RelativeLayout.class);
        // mLine2 stays a plain View, so this lookup does no cast or class check.
        target.mLine2 = finder.findRequiredView(source, R.id.line2, "field 'mLine2'");
        target.mTvText = finder.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
        target.gameInvi = finder.findRequiredViewAsType(source, R.id.game_invi, "field 'gameInvi'", ImageView.class);
        target.gameShareSucess = finder.findRequiredViewAsType(source, R.id.game_share_sucess, "field 'gameShareSucess'", ImageView.class);
        target.rlLayout = finder.findRequiredViewAsType(source, R.id.rl_layout, "field 'rlLayout'", RelativeLayout.class);
        View mIvThumbView = finder.findRequiredView(source, R.id.iv_thumb, "field 'ivThumb'");
        target.ivThumb = finder.castView(mIvThumbView, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
        thumbView = mIvThumbView;
        mIvThumbView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvAddFriend = finder.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'tvAddFriend'", TextView.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLlLay = null;
        target.mAvatar = null;
        target.mIvImage2 = null;
        target.mTvMoney = null;
        target.mLlLayout = null;
        target.mLine2 = null;
        target.mTvText = null;
        target.gameInvi = null;
        target.gameShareSucess = null;
        target.rlLayout = null;
        target.ivThumb = null;
        target.tvTime = null;
        target.tvAddFriend = null;
        // Removing the listeners drops the anonymous classes, which hold a reference to the holder
        // through the captured target.
        avatarView.setOnClickListener(null);
        avatarView = null;
        thumbView.setOnClickListener(null);
        thumbView = null;

        this.target = null;
    }
}
