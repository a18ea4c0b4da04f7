/*
 * Lists group members with a name, a round avatar and a check icon whose image follows each
 * member's isEx flag. Positions map directly to the list passed in, with no sections, so the
 * caller edits the members' flags and refreshes the list to change the icons.
 */
package com.raltalix.qsapp.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friends.MyGroupOne;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DelGroupMemberListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<MyGroupOne> infos = null;
    private int selectedPosition = -1;
    private ImageOptions imageOptions;

    /**
     * The context is used only to get the layout inflater; the list is kept by reference, so
     * changes made by the caller show after a refresh.
     */
    public DelGroupMemberListAdapter(Context context, List<MyGroupOne> infos) {

        this.infos = infos;
        inflater = LayoutInflater.from(context);

        // 40 dp square avatars with a 40 dp radius, centre-cropped, using the head drawable while
        // loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(40), DensityUtil.dip2px(40))
                .setRadius(DensityUtil.dip2px(40))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.head)
                .setFailureDrawableId(R.drawable.head)
                .build();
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
        DelHolder delHolder = null;
        if (convertView == null) {
            delHolder = new DelHolder();
            convertView = inflater.inflate(R.layout.adapter_list_group_del, null);
            delHolder.nameText = (TextView) convertView
                    .findViewById(R.id.adapter_list_index_tv_body);
            delHolder.checkImg = (ImageView) convertView
                    .findViewById(R.id.tel_img);
            delHolder.headImg = (ImageView) convertView
                    .findViewById(R.id.delhead);
            convertView.setTag(delHolder);
        } else {
            delHolder = (DelHolder) convertView.getTag();
        }
        delHolder.nameText.setText(infos.get(position).getUsername());
        x.image().bind(delHolder.headImg, infos.get(position).getHeadurl(), imageOptions);

        // The check icon is select_true when isEx is set and select_false otherwise.
        if (selectedPosition == position) {
            if (infos.get(position).isEx()) {
                delHolder.checkImg.setImageResource(R.drawable.select_true);
                infos.get(position).setEx(true);
            } else {
                delHolder.checkImg.setImageResource(R.drawable.select_false);
                infos.get(position).setEx(false);
            }
        } else {
            if (infos.get(position).isEx()) {
                delHolder.checkImg.setImageResource(R.drawable.select_true);
                infos.get(position).setEx(true);
            } else {
                delHolder.checkImg.setImageResource(R.drawable.select_false);
                infos.get(position).setEx(false);
            }
        }
        return convertView;
    }

    static class DelHolder {
        TextView nameText;
        ImageView checkImg;
        ImageView headImg;
    }

    /**
     * Records the chosen row; rows change only when the list is redrawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

}
