/*
 * Backs a ListView whose single list mixes Friend and MyGroup entries, each shown as a name, a
 * rounded avatar and a check icon. Rows are recycled through a holder kept in each view's tag. The
 * check icon mirrors the item's ex flag, so selection state lives in the model objects rather than
 * in the adapter. The header and number views are hidden on every bind.
 */
package com.raltalix.qsapp.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.friend.view.MySideBar;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SendPersonListAdapterS extends BaseAdapter {

    private List<Object> infos;
    private LayoutInflater inflater = null;
    /**
     * 上下文
     */
    private Context context;
    private ImageOptions imageOptions;
    private MySideBar mySideBar = null;
    private EditText searchBox;
    private View headView = null;
    private int headHeight = 0;
    /**
     * Starts at -1, which matches no row; setSelectedPosition changes it without redrawing.
     */
    private int selectedPosition = -1;

    public SendPersonListAdapterS(Context context, MySideBar mySideBar, List<Object> infos, View headView, EditText searchBox) {
        super();
        this.context = context;
        this.infos = infos;
        this.mySideBar = mySideBar;
        inflater = LayoutInflater.from(context);
        this.headView = headView;
        this.searchBox = searchBox;
        // Avatars: 40dp square, 40dp corner radius, centre-cropped, with the head drawable while
        // loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(40), DensityUtil.dip2px(40))
                .setRadius(DensityUtil.dip2px(40))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.head)
                .setFailureDrawableId(R.drawable.head).build();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SendPersonViewHolder holder = null;

        // The five child views are inflated and looked up only for a fresh row; a recycled row
        // reuses them from its tag.
        if (convertView == null) {
            holder = new SendPersonViewHolder();

            convertView = inflater.inflate(
                    R.layout.adapter_list_index_layout2, null);
            holder.headText = (TextView) convertView
                    .findViewById(R.id.adapter_list_index_tv_head);
            holder.bodyText = (TextView) convertView
                    .findViewById(R.id.adapter_list_index_tv_body);
            holder.avatarImage = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.numberText = (TextView) convertView
                    .findViewById(R.id.number);
            holder.telImage = (ImageView) convertView
                    .findViewById(R.id.tel_img);
            convertView.setTag(holder);
        } else {
            holder = (SendPersonViewHolder) convertView.getTag();
        }
        // Anything that is not a Friend is cast to MyGroup, so the list may hold only these two
        // types.
        if (infos.get(position) instanceof Friend) {
            Friend friend = (Friend) infos.get(position);
            // A non-empty remark takes the place of the username; null or "" falls back to the
            // username.
            if (friend.getRemark() != null&&!"".equals(friend.getRemark())) {
                holder.bodyText.setText(friend.getRemark());
            } else {
                holder.bodyText.setText(friend.getUsername());
            }

            x.image().bind(holder.avatarImage, friend.getHeadurl(), imageOptions);
            // Selected or not, the icon follows isEx: true shows select_true and false shows
            // select_false, and setEx stores back the value just read.
            if (selectedPosition == position) {
                if (friend.isEx()) {
                    holder.telImage.setImageResource(R.drawable.select_true);
                    friend.setEx(true);
                    holder.numberText.setVisibility(View.GONE);
                } else {
                    holder.telImage.setImageResource(R.drawable.select_false);
                    friend.setEx(false);
                    holder.numberText.setVisibility(View.GONE);
                }
            } else {
                if (friend.isEx()) {
                    holder.telImage.setImageResource(R.drawable.select_true);
                    friend.setEx(true);
                    holder.numberText.setVisibility(View.GONE);
                } else {
                    holder.telImage.setImageResource(R.drawable.select_false);
                    friend.setEx(false);
                    holder.numberText.setVisibility(View.GONE);
                }

            }
        } else {
            // Groups show only their name, with no length limit or member count.
            MyGroup g = (MyGroup) infos.get(position);

            holder.bodyText.setText(g.getName());
            x.image().bind(holder.avatarImage, g.getGheadurl(), imageOptions);

            // Same rule as for friends: the icon follows the group's isEx flag in both branches.
            if (selectedPosition == position) {

                if (g.isEx()) {
                    holder.telImage.setImageResource(R.drawable.select_true);
                    g.setEx(true);
                    holder.numberText.setVisibility(View.GONE);
                } else {
                    holder.telImage.setImageResource(R.drawable.select_false);
                    g.setEx(false);
                    holder.numberText.setVisibility(View.GONE);
                }
            } else {
                if (g.isEx()) {
                    holder.telImage.setImageResource(R.drawable.select_true);
                    g.setEx(true);
                    holder.numberText.setVisibility(View.GONE);
                } else {
                    holder.telImage.setImageResource(R.drawable.select_false);
                    g.setEx(false);
                    holder.numberText.setVisibility(View.GONE);
                }

            }

        }


        // The section header is hidden for every row, whatever the item type.
        holder.headText.setVisibility(View.GONE);


        return convertView;
    }

    /**
     * Callers must trigger a redraw themselves, for example with notifyDataSetChanged, for the
     * change to show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    static class SendPersonViewHolder {
        //头部
        TextView headText;
        //名字
        TextView bodyText;
        /**
         * Number label, hidden on every bind.
         */
        TextView numberText;
        ImageView avatarImage;
        /**
         * Check icon showing select_true or select_false.
         */
        ImageView telImage;
    }
}
