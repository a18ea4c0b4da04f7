/*
 * Backs a scrolling friend list, grouped under letter sections, from which members are picked to
 * add to a group. Each row shows the friend's remark or username, an avatar, a state icon and, on
 * the first row of a section, that section's letter. Section starts come from
 * ListContantsUtil.indexPositionList2 and their labels from ListContantsUtil.AbcList2, so the two
 * lists must line up index for index. The same adapter also listens to the list's scrolling. It
 * tints the side bar for the section at the top and tells the hosting AddGroupMemberActivity how
 * to move or relabel its floating section header.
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
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.friend.AddGroupMemberActivity;
import com.raltalix.qsapp.friend.view.MySideBar;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.ListContantsUtil;

import java.util.Collections;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AddGroupMemberListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer {
    private LayoutInflater inflater = null;
    private Context context = null;
    private List<Friend> infos = null;
    /**
     * Side bar that is told which section is on top while the user scrolls.
     */
    private MySideBar mySideBar = null;
    /**
     * Floating section header owned by the activity; only its height is read here, to know when
     * the next section's row starts pushing it.
     */
    private View headView = null;
    private EditText editText;
    /**
     * Header height plus 2 px, measured on the first scroll event while dragging or flinging and
     * cached after that; zero means not yet measured.
     */
    private int headHeight = 0;
    /**
     * Last state reported by onScrollStateChanged; onScroll acts only while it is TOUCH_SCROLL or
     * FLING.
     */
    private int listViewscrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * Row last chosen by the caller; -1 means no row is chosen.
     */
    private int selectedPosition = -1;
    private ImageOptions imageOptions;

    public AddGroupMemberListAdapter(Context context, MySideBar mySideBar, List<Friend> infos, View headView, EditText editText2) {
        this.context = context;
        this.infos = infos;
        this.mySideBar = mySideBar;
        inflater = LayoutInflater.from(context);
        this.headView = headView;
        editText = editText2;
        // Avatars are loaded at 40 dp square with a 40 dp corner radius and centre crop, and show
        // the head drawable while loading and on failure.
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
        // Maps a section index to the list position of its first row, or -1 for an index outside
        // indexPositionList2.
        if (section < 0 || section >= ListContantsUtil.indexPositionList2.size()) {
            return -1;
        }
        return ListContantsUtil.indexPositionList2.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= infos.size()) {
            return -1;
        }
        // Binary search needs indexPositionList2 sorted ascending. With starts [0, 3, 7] and
        // position 5 the search returns -3, and -(-3) - 2 gives section 1, the section that starts
        // at 3; an exact hit such as position 3 returns its index 1 directly.
        int index = Collections.binarySearch(ListContantsUtil.indexPositionList2, position);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
        // Section labels used by the fast-scroll index, one per section.
        return ListContantsUtil.AbcList2.toArray();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexHolder indexHolder = null;
        if (convertView == null) {
            indexHolder = new IndexHolder();
            convertView = inflater.inflate(R.layout.adapter_list_index_layout2, null);
            indexHolder.headText = (TextView) convertView
                    .findViewById(R.id.adapter_list_index_tv_head);
            indexHolder.bodyText = (TextView) convertView
                    .findViewById(R.id.adapter_list_index_tv_body);
            indexHolder.lineView = (TextView) convertView
                    .findViewById(R.id.c_line);
            indexHolder.numberText = (TextView) convertView
                    .findViewById(R.id.number);
            indexHolder.telImg = (ImageView) convertView
                    .findViewById(R.id.tel_img);
            indexHolder.image = (ImageView) convertView
                    .findViewById(R.id.image);
            convertView.setTag(indexHolder);
        } else {
            indexHolder = (IndexHolder) convertView.getTag();
        }


        // A non-empty remark takes the place of the username.
        if (infos.get(position).getRemark() != null&&!"".equals(infos.get(position).getRemark())) {
            indexHolder.bodyText.setText(infos.get(position).getRemark());
        } else {
            indexHolder.bodyText.setText(infos.get(position).getUsername());
        }



        // A friend marked selected always shows the camera_record3x icon. Otherwise the icon
        // follows isEx (select_true or select_false) and the number text is hidden.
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

        x.image().bind(indexHolder.image, infos.get(position).getHeadurl(), imageOptions);

        int section = getSectionForPosition(position);
        // Full-width divider before a new section, indented divider inside a section
        if (getPositionForSection(getSectionForPosition(position + 1)) == (position + 1)) {
            // With starts [0, 3, 7], row 2 sees row 3 in section 1, which starts at 3, so it gets
            // the full-width line. On the last row the next position lies outside the list, the
            // lookup yields -1 and the line stays indented.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.setMarginStart(0);
            indexHolder.lineView.setLayoutParams(lp);
        }else {
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.setMarginStart(new DisplayUtils(context).dip2px(73));
            indexHolder.lineView.setLayoutParams(lp);
        }
        // Only the first row of a section shows its letter; the view is hidden on other rows so
        // recycled views do not keep a stale letter.
        if (getPositionForSection(section) == (position)) {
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
        // Scroll events from layout or programmatic moves, and events on an empty list, are
        // ignored.
        if (getCount() > 0 && (listViewscrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || listViewscrollState == OnScrollListener.SCROLL_STATE_FLING)) {
            mySideBar.setColorWhenListViewScrolling(getSectionForPosition(firstVisibleItem));
            if (headHeight == 0) {
                headHeight = headView.getHeight() + 2;
            }
            // This is the section of the row below the first visible one, or of the first visible
            // row when it is the last one. The get call below needs it to be a valid index.
            int	nextSecPosition = getSectionForPosition(firstVisibleItem + 1);
            if (nextSecPosition < 0) {
                nextSecPosition = getSectionForPosition(firstVisibleItem);
            }
            // If the row just below the top one opens a new section, that row is the second
            // visible child. Once its top rises within headHeight, the activity pushes the header
            // up by that amount. Otherwise the header is reset to offset 0 with the current
            // section's letter.
            if (ListContantsUtil.indexPositionList2.get(nextSecPosition) == firstVisibleItem + 1) {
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
        // The soft keyboard is hidden on every scroll state change, so starting a scroll closes
        // the search field's keyboard.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The state must be stored before onScroll runs for the next frame, because onScroll
        // checks it.
        listViewscrollState = scrollState;
        // When scrolling stops the activity hides the floating header. The context must be an
        // AddGroupMemberActivity, or the cast throws.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getCount() > 0) {
            ((AddGroupMemberActivity) context).setHeadViewVisibility(View.INVISIBLE);

        }
    }

    static class IndexHolder {
        TextView headText;
        TextView bodyText;

        TextView lineView;
        TextView numberText;
        ImageView telImg;
        ImageView image;

    }

    /**
     * Only stores the position; the caller must refresh the list for rows to be redrawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

}
