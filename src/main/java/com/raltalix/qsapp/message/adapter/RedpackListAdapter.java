/*
 * Feeds a ListView with receiver records copied at construction. getView inflates or reuses a row
 * and fills it from the record at that position. The best-luck marker comes from bestPosition(),
 * which is recomputed for every row and depends on the all-open flag fixed in the constructor and
 * the flag set by setIsV. setIsV refreshes every visible row so the marker appears or disappears
 * at once.
 */
package com.raltalix.qsapp.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.RedPacketReceiverInfo;
import com.raltalix.qsapp.utils.ArithUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The opened shares of a red packet in the video red-packet details (DialogVideoRedInfoFrag): one
 * row per share with avatar, name, time and amount (hundredths of a yuan). With setIsV(true), once
 * every share is opened, the largest share (the first of equal ones) carries the best-luck label.
 */
public class RedpackListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<RedPacketReceiverInfo> mRecords = new ArrayList<>();
    /**
     * Fixed at construction, so even after setIsV(true) a packet that was not fully opened never
     * shows the marker.
     */
    private final boolean mAllOpen;
    private boolean mIsV;

    public RedpackListAdapter(Context context, List<RedPacketReceiverInfo> records, boolean isAllOpen) {
        mInflater = LayoutInflater.from(context);
        // The records are copied, so later changes to the caller's list do not reach the adapter;
        // a null list gives an empty one.
        if (records != null) mRecords.addAll(records);
        mAllOpen = isAllOpen;
    }

    /** Whether the best-luck label is shown (a fully opened group packet). */
    public void setIsV(boolean isV) {
        mIsV = isV;
        notifyDataSetChanged();
    }

    /**
     * Returns -1 when no marker should show, including when the list is empty, so no row position
     * can match it.
     */
    private int bestPosition() {
        if (!mIsV || !mAllOpen) return -1;
        int best = -1;
        for (int i = 0; i < mRecords.size(); i++) {
            // The strict comparison keeps the earlier index on a tie; for amounts 500, 800, 800
            // the marker goes to index 1.
            if (best < 0 || mRecords.get(i).money > mRecords.get(best).money) best = i;
        }
        return best;
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public RedPacketReceiverInfo getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row stores its holder in its tag, and a reused row returns it,
        // so the child views are looked up only once per row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_opender_info_msg, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedPacketReceiverInfo info = getItem(position);
        ImageLoader.loadAvatar(convertView.getContext(), info.headurl, holder.avatarView);
        holder.nameView.setText(info.username);
        holder.timeView.setText(TimeUtils.showFormatTime(info.time));
        // The amount is in hundredths: 1234 becomes about 12.34 before ArithUtils.round takes it
        // to two places and the 元 suffix is added.
        holder.moneyView.setText(ArithUtils.round(info.money * 0.01, 2) + "元");
        // INVISIBLE keeps the label's space, so rows line up whether or not they carry the marker,
        // and a recycled row loses a marker left over from its previous position.
        holder.bestView.setVisibility(position == bestPosition() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final TextView timeView;
        final TextView moneyView;
        final TextView bestView;

        ViewHolder(View itemView) {
            avatarView = (ImageView) itemView.findViewById(R.id.avatar_view);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            moneyView = (TextView) itemView.findViewById(R.id.tv_red_money);
            bestView = (TextView) itemView.findViewById(R.id.tv_the_best);
        }
    }
}
