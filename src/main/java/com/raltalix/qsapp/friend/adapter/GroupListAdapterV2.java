/*
 * RecyclerView version of the group list. Each MyGroup row shows a shortened name, a rounded
 * avatar and the group's own groupsize as its count. A click on a row does not call back into the
 * activity. It posts a CommonEvent keyed "group_position" on the default EventBus, carrying the
 * row position that onBindViewHolder stores in the row view's tag.
 */
package com.raltalix.qsapp.friend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.friend.GroupListActivity;
import com.raltalix.qsapp.model.friends.MyGroup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GroupListAdapterV2 extends RecyclerView.Adapter{

    private List<MyGroup> infos;

    private LayoutInflater inflater = null;

    /** 上下文 */
    private GroupListActivity context;
    private ImageOptions imageOptions;
    public GroupListAdapterV2(GroupListActivity context, List<MyGroup> list) {
        infos = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Avatar options: 40dp square, 40dp corner radius, centre-cropped, with the head drawable
        // as the loading and failure placeholder.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(40), DensityUtil.dip2px(40))
                .setRadius(DensityUtil.dip2px(40))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.head)
                .setFailureDrawableId(R.drawable.head).build();
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder) {
            ((GroupViewHolder) holder).bindData(infos.get(position), position);
            // The tag is the only way the click handler learns its position, so it is set on every
            // bind, not just on creation.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row keeps its layout parameters.
        GroupViewHolder flowerViewHolder = new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_list_group_piece, parent, false));
        return flowerViewHolder;
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        TextView countText;
        ImageView telImage;
        ImageView headImage;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView
                    .findViewById(R.id.adapter_list_index_tv_body);
            countText = (TextView) itemView.findViewById(R.id.group_count);
            telImage = (ImageView) itemView.findViewById(R.id.tel_img);
            headImage = (ImageView) itemView.findViewById(R.id.delhead);
            // The holder itself is the click listener for the whole row.
            itemView.setOnClickListener(this);
        }

        public void bindData(MyGroup myGroup, int position) {
            telImage.setVisibility(View.GONE);
            // Over 10 characters, the name is cut to its first 10 plus "...", so an 11-character
            // name loses its last character.
            if (myGroup.getName().length() > 10) {
                titleText.setText(myGroup.getName().substring(0, 10) + "...");
            } else {
                titleText.setText(myGroup.getName());
            }
            x.image().bind(headImage, myGroup.getGheadurl(), imageOptions);
            countText.setText("(" + myGroup.groupsize + ")");
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // The posted position refers to infos as it was at the last bind of this row.
            EventBus.getDefault().post(new CommonEvent<>("group_position", position));
        }
    }
}
