/*
 * One row of the profile's post list. It holds a day label and that day's posts, and builds the
 * cover images itself on each bind. It inflates one cover view per post into the holder's
 * horizontal layout. The holder looks up its two views by id when it is created.
 */
package com.raltalix.qsapp.adapter.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.BaseFcHolder;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.utils.ImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

/**
 * One row of the profile's post list: a day (key) and the covers of the posts of that day.
 */
public class UinfoItem implements IFlexible<UinfoItem.UinfoHolder> {
    /**
     * Shown as-is as the row's day label; getKey exposes it to the code that groups posts.
     */
    private final String key;
    private final List<FriendCircle> uinfoList;

    public UinfoItem(String key, List<FriendCircle> uinfoList) {
        this.key = key;
        this.uinfoList = uinfoList;
    }

    public String getKey() {
        return key;
    }

    public List<FriendCircle> getUinfoList() {
        return uinfoList;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_uinfo;
    }

    @Override
    public UinfoHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new UinfoHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, UinfoHolder holder, int position) {
        holder.tvTime.setText(key);
        // Cleared first because holders are recycled; without this, covers from an earlier row
        // would stay and new ones would be appended after them.
        holder.layoutCovers.removeAllViews();
        // A null list shows only the day, with no covers.
        if (uinfoList == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (FriendCircle fc : uinfoList) {
            // Inflated with the container as parent but not attached, so the container's layout
            // params apply; addView then adds the covers in list order.
            ImageView cover = (ImageView) inflater.inflate(R.layout.item_uinfo_cover, holder.layoutCovers, false);
            ImageLoader.loadthumb(holder.itemView.getContext(), fc.getThumburl(), cover);
            holder.layoutCovers.addView(cover);
        }
    }

    /**
     * Finds its views by id in the constructor; the layout must contain both ids or the fields are
     * null.
     */
    public static class UinfoHolder extends BaseFcHolder {
        final TextView tvTime;
        final LinearLayout layoutCovers;

        public UinfoHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvTime = (TextView) view.findViewById(R.id.tv_uinfo_time);
            layoutCovers = (LinearLayout) view.findViewById(R.id.layout_uinfo_covers);
        }
    }
}
