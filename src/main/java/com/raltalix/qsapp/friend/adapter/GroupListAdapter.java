/*
 * Backs a ListView of MyGroup rows. Each row shows a shortened name, a rounded avatar loaded with
 * xUtils, and a member count read from the local database on every getView. Rows are recycled
 * through a GroupHolder kept in each view's tag, and the check icon is always hidden.
 */
package com.raltalix.qsapp.friend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.friend.GroupListActivity;
import com.raltalix.qsapp.model.friends.MyGroup;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GroupListAdapter extends BaseAdapter {

    private List<MyGroup> infos;

    private LayoutInflater inflater = null;

    /** 上下文 */
    private GroupListActivity context;

    private ImageOptions imageOptions;

    public GroupListAdapter(GroupListActivity context, List<MyGroup> list) {
        infos = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Avatars are drawn 40dp square with a 40dp corner radius and centre-cropped; the head
        // drawable shows while loading and when loading fails.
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
        // Ids are just positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // A new row is inflated only when there is no view to reuse; otherwise the holder saved in
        // the tag supplies the child views without searching again.
        if (convertView == null) {
            holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.adapter_list_group, null);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.adapter_list_index_tv_body);
                holder.countText = (TextView)convertView.findViewById(R.id.group_count);
                holder.telImage = (ImageView)convertView.findViewById(R.id.tel_img);
                holder.headImage = (ImageView)convertView.findViewById(R.id.delhead);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.telImage.setVisibility(View.GONE);
        // Names longer than 10 characters are cut: a 12-character name keeps its first 10 and
        // gains "...".
        if (infos.get(position).getName().length()>10) {
            holder.titleText.setText(infos.get(position).getName().substring(0,10)+"...");
        }else{
            holder.titleText.setText(infos.get(position).getName());
        }

        x.image().bind(holder.headImage, infos.get(position).getGheadurl(), imageOptions);

        // The count is the size of the member list stored for the group's gid; a null or empty
        // result shows "(0)".
        List groupMembers = DbManager2.getInstance().getGroupMemberByGID(infos.get(position).getGid());
        int groupCount = 0;
        if (groupMembers!=null&&!groupMembers.isEmpty()){
            groupCount = groupMembers.size();
        }
        holder.countText.setText("("+groupCount+")");
        return convertView;
    }

    static class GroupHolder {
        TextView titleText;
        TextView countText;
        ImageView telImage;
        ImageView headImage;
    }
}
