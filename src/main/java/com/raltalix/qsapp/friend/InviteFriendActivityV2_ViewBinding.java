/*
 * Fills and clears the activity's six bound view fields. The constructor looks up each id in
 * source and casts the view to the field's type, and unbind sets them back to null so the activity
 * stops holding the views. A binding serves one target and can be unbound once.
 */
package com.raltalix.qsapp.friend;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class InviteFriendActivityV2_ViewBinding<T extends InviteFriendActivityV2> implements Unbinder {
    protected T target;

    public InviteFriendActivityV2_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // A view that is missing from the layout or has another type makes binding fail here
        // instead of later, when the field is used.
        target.mTvAddFriend = finder.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'mTvAddFriend'", TextView.class);
        target.mTop = finder.findRequiredViewAsType(source, R.id.top, "field 'mTop'", RelativeLayout.class);
        target.mFsearch = finder.findRequiredViewAsType(source, R.id.fsearch, "field 'mFsearch'", EditText.class);
        target.mCancelRight = finder.findRequiredViewAsType(source, R.id.cancel_right, "field 'mCancelRight'", ImageView.class);
        target.mSearchBar = finder.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", LinearLayout.class);
        target.mLvShow = finder.findRequiredViewAsType(source, R.id.lvShow, "field 'mLvShow'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end, so a second unbind call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mTvAddFriend = null;
        target.mTop = null;
        target.mFsearch = null;
        target.mCancelRight = null;
        target.mSearchBar = null;
        target.mLvShow = null;

        this.target = null;
    }
}
