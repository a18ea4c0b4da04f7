/*
 * Wires a friend row holder to its layout. The constructor looks up four child views by id, stores
 * them in the holder's fields, then sends clicks on the row root to the holder's onClick. unbind
 * undoes every step and may run only once per binding.
 */
package com.raltalix.qsapp.friend.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FriendsAdapter$FriendViewHolder_ViewBinding<T extends FriendsAdapter.FriendViewHolder> implements Unbinder {
    protected T target;
    private View rootItemView;

    public FriendsAdapter$FriendViewHolder_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // Each required lookup fails with an error naming the field when the id is absent, so the
        // row layout must contain all four views.
        target.mImage = finder.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mAdapterListIndexTvBody = finder.findRequiredViewAsType(source, R.id.adapter_list_index_tv_body, "field 'mAdapterListIndexTvBody'", TextView.class);
        target.mTelImg = finder.findRequiredViewAsType(source, R.id.tel_img, "field 'mTelImg'", ImageView.class);
        target.mTvGroupSize = finder.findRequiredViewAsType(source, R.id.tv_group_size, "field 'mTvGroupSize'", TextView.class);
        View view = finder.findRequiredView(source, R.id.root_item_friend, "method 'onClick'");
        this.rootItemView = view;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FriendsAdapter.FriendViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mImage = null;
        target.mAdapterListIndexTvBody = null;
        target.mTelImg = null;
        target.mTvGroupSize = null;
        // Clearing the listener drops the anonymous class's reference to the holder.
        this.rootItemView.setOnClickListener(null);
        this.rootItemView = null;
        this.target = null;
    }
}
