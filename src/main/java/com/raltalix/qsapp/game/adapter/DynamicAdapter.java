/*
 * Carousel list adapter that shows a friend's avatar and one line of text per row, built on
 * AutoRollRecyleView's adapter base. The base hands positions to oBindView, which fetches the
 * friend with getData and passes it to the holder. The holder loads the avatar image and takes the
 * row's text from the DynamicCallback given at construction, so the caller decides the wording.
 */
package com.raltalix.qsapp.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.AutoRollRecyleView;
import com.raltalix.qsapp.view.RoundImageView;

public class DynamicAdapter extends AutoRollRecyleView.AutoRollAdapter<DynamicAdapter.DynamicViewHolder, NyedFriend> {
    private DynamicCallback mCallback;

    public DynamicAdapter(int type, DynamicCallback callback) {
        // type goes unchanged to the auto-roll base class.
        super(type);
        mCallback = callback;
    }

    @Override
    protected void oBindView(DynamicViewHolder holder, int position) {
        holder.bindFriend(getData(position));
    }

    @Override
    public DynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carousel, null);
        return new DynamicViewHolder(view);
    }

    class DynamicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        RoundImageView mAvatar;
        @BindView(R.id.tv_txt)
        TextView mTvTxt;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindFriend(NyedFriend data) {
            ImageLoader.loadAvatar(mAvatar.getContext(),data.getHeadurl(),mAvatar);
            // The callback is called on every bind and is not null-checked, so the adapter must be
            // built with a non-null callback.
            mTvTxt.setText(mCallback.getDisplayText(data));
        }
    }

    public interface DynamicCallback {
        String getDisplayText(NyedFriend f);
    }
}
