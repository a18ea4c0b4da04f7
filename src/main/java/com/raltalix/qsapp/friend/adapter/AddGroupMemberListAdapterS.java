/*
 * Shows the same add-member friend list as the section-indexed adapter with dividers, but without
 * divider handling. Section starts come from ListContantsUtil.indexPositionList while the labels
 * still come from ListContantsUtil.AbcList2, so those two lists must line up index for index. Rows
 * show the remark or username, an avatar, a state icon and a letter header on a section's first
 * row. Scroll callbacks tint the side bar and drive the hosting AddGroupMemberActivity's floating
 * header, and any scroll state change hides the keyboard.
 */
package com.raltalix.qsapp.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.friend.AddGroupMemberActivity;
import com.raltalix.qsapp.friend.view.MySideBar;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.ListContantsUtil;

import java.util.Collections;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AddGroupMemberListAdapterS extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer {
    private LayoutInflater inflater = null;
    private Context context = null;
    private List<Friend> infos = null;
    private MySideBar mySideBar = null;
    private View headView = null;
    private EditText editText;
    /**
     * Header height plus 2 px, cached on the first drag or fling scroll event; zero means not yet
     * measured.
     */
    private int headHeight = 0;
    private int listViewscrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * Position last chosen by the caller, -1 when none is chosen.
     */
    private int selectedPosition = -1;
    private ImageOptions imageOptions;

    public AddGroupMemberListAdapterS(Context context, MySideBar mySideBar, List<Friend> infos, View headView, EditText editText2) {
        this.context = context;
        this.infos = infos;
        this.mySideBar = mySideBar;
        inflater = LayoutInflater.from(context);
        this.headView = headView;
        editText = editText2;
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
    public int getPositionForSection(int section) {
        // Returns the first row of a section from indexPositionList, or -1 for an index outside
        // it.
        if (section < 0 || section >= ListContantsUtil.indexPositionList.size()) {
            return -1;
        }
        return ListContantsUtil.indexPositionList.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= infos.size()) {
            return -1;
        }
        // indexPositionList must be sorted ascending. For a miss, -index - 2 is the section whose
        // start lies just before the position; with starts [0, 4] and position 6 the search gives
        // -3, which becomes section 1.
        int index = Collections.binarySearch(ListContantsUtil.indexPositionList, position);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
        // Labels come from AbcList2 even though the positions above use indexPositionList.
        return ListContantsUtil.AbcList2.toArray();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleIndexHolder indexHolder = null;
        if (convertView == null) {
            indexHolder = new SimpleIndexHolder();
            convertView = inflater.inflate(R.layout.adapter_list_index_layout2, null);
            indexHolder.headText = (TextView) convertView
                    .findViewById(R.id.adapter_list_index_tv_head);
            indexHolder.bodyText = (TextView) convertView
                    .findViewById(R.id.adapter_list_index_tv_body);
            indexHolder.numberText = (TextView) convertView
                    .findViewById(R.id.number);
            indexHolder.telImg = (ImageView) convertView
                    .findViewById(R.id.tel_img);
            indexHolder.image = (ImageView) convertView
                    .findViewById(R.id.image);
            convertView.setTag(indexHolder);
        } else {
            indexHolder = (SimpleIndexHolder) convertView.getTag();
        }


        // Shows the remark when it is non-null and non-empty, otherwise the username.
        if (infos.get(position).getRemark() != null&&!"".equals(infos.get(position).getRemark())) {
            indexHolder.bodyText.setText(infos.get(position).getRemark());
        } else {
            indexHolder.bodyText.setText(infos.get(position).getUsername());
        }

        x.image().bind(indexHolder.image, infos.get(position).getHeadurl(), imageOptions);

        // A selected friend gets the camera_record3x icon. Other friends get select_true or
        // select_false from isEx, and their number text is hidden.
        if(selectedPosition == position){
            if (infos.get(position).isEx()){
                if (infos.get(position).isselected()){
                    indexHolder.telImg.setImageResource(R.drawable.camera_record3x);
                }else{
                    indexHolder.telImg.setImageResource(R.drawable.select_true);
                    infos.get(position).setEx(true);
                    indexHolder.numberText.setVisibility(View.GONE);
                }
            }else{
                if (infos.get(position).isselected()){
                    indexHolder.telImg.setImageResource(R.drawable.camera_record3x);
                }else{
                    indexHolder.telImg.setImageResource(R.drawable.select_false);
                    infos.get(position).setEx(false);
                    indexHolder.numberText.setVisibility(View.GONE);
                }
            }
        }else{
            if (infos.get(position).isEx()){
                if (infos.get(position).isselected()){
                    indexHolder.telImg.setImageResource(R.drawable.camera_record3x);
                }else{
                    indexHolder.telImg.setImageResource(R.drawable.select_true);
                    infos.get(position).setEx(true);
                    indexHolder.numberText.setVisibility(View.GONE);
                }
            }else{
                if (infos.get(position).isselected()){
                    indexHolder.telImg.setImageResource(R.drawable.camera_record3x);
                }else{
                    indexHolder.telImg.setImageResource(R.drawable.select_false);
                    infos.get(position).setEx(false);
                    indexHolder.numberText.setVisibility(View.GONE);
                }
            }
        }

        int section = getSectionForPosition(position);

        // Shows the section letter only on the section's first row and hides it on recycled rows
        // elsewhere.
        if (getPositionForSection(section) == position) {
            indexHolder.headText.setVisibility(View.VISIBLE);
            indexHolder.headText.setText(ListContantsUtil.AbcList2.get(section));
        } else {
            indexHolder.headText.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Reacts only to user drags and flings on a non-empty list.
        if (getCount() > 0 && (listViewscrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || listViewscrollState == OnScrollListener.SCROLL_STATE_FLING)) {
            mySideBar.setColorWhenListViewScrolling(getSectionForPosition(firstVisibleItem));
            if (headHeight == 0) {
                headHeight = headView.getHeight() + 2;
            }
            // Section of the row just below the top visible one, used both to check for a section
            // boundary and to pick the header letter.
            int nextSecPosition = getSectionForPosition(firstVisibleItem + 1);
            // When that row starts its section, it is child 1 of the list, and its top decides how
            // far the activity pushes the header. Otherwise the header sits at offset 0 showing
            // that section's letter.
            if (ListContantsUtil.indexPositionList.get(nextSecPosition) == firstVisibleItem + 1) {
                View childView = view.getChildAt(1);
                if (childView.getTop() <= headHeight) {
                    ((AddGroupMemberActivity) context).configHeadView(
                            childView.getTop(), headHeight, nextSecPosition);
                }
            } else {
                ((AddGroupMemberActivity) context).setHeadView(0, ListContantsUtil.AbcList2.get(nextSecPosition));
                ((AddGroupMemberActivity) context).setFirstVisiablePosition(firstVisibleItem);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Closes the keyboard of the search field on every scroll state change.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // onScroll reads this state, so it is stored before the idle check.
        listViewscrollState = scrollState;
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getCount() > 0) {
            ((AddGroupMemberActivity) context).setHeadViewVisibility(View.INVISIBLE);

        }
    }

    static class SimpleIndexHolder {
        TextView headText;
        TextView bodyText;
        ImageView telImg;
        ImageView image;
        TextView numberText;
    }

    /**
     * Stores the chosen row; redrawing is up to the caller.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

}
