/*
 * Shows the thumbnail of each UIMessage video message as a page in a ViewPager. instantiateItem
 * reuses a pooled VideoItem or inflates a new one, binds it to the message at that position and
 * adds its view. destroyItem removes the view and puts the item back in the pool. getItemPosition
 * checks each item's stored message against the list so that stale pages are rebuilt.
 */
package com.raltalix.qsapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.sankuai.xm.im.IMVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class CvTaskDiagAdapter extends PagerAdapter {


	ArrayList<UIMessage> messages;
	LayoutInflater inflater;


	/**
	 * Pool of detached VideoItems, filled by destroyItem and taken from the front by
	 * instantiateItem.
	 */
	private List<VideoItem> mItems = new ArrayList<VideoItem>(1);


	public CvTaskDiagAdapter(ArrayList<UIMessage> messages, LayoutInflater inflater) {
		this.messages = messages;
		this.inflater = inflater;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(((VideoItem) object).view);
		mItems.add(((VideoItem) object));
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		VideoItem item = (VideoItem) object;
		// Keeps a page only while its index is still in range and the same message object sits
		// there; if the list shrinks from 3 to 2, the item at position 2 fails 2 < 2 and gets
		// POSITION_NONE, so the pager rebuilds it.
		if (item.mPosition < getCount() && item.mInfo == messages.get(item.mPosition)) {
			return super.getItemPosition(object);
		}
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		VideoItem item = null;
		if (mItems.size() > 0) {
			item = mItems.remove(0);
		} else {
			item = new VideoItem();
		}
		item.bind(messages.get(position), position);
		container.addView(item.view);
		return item;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((VideoItem) object).view;
	}

	class VideoItem {

		View view;
		private UIMessage mInfo;
		private int mPosition;
		@BindView(R.id.iv_img)
		ImageView ivImg;

		public VideoItem() {
			view = inflater.inflate(R.layout.item_task_item, null);
			ButterKnife.bind(this, view);
		}

		public void bind(UIMessage msg, int position) {
			mInfo = msg;
			mPosition = position;
			// Each message body must be an IMVideoInfo, or this cast throws ClassCastException.
			IMVideoInfo body = (IMVideoInfo) msg.body;
			Glide.with(ivImg.getContext()).load(body.thumbUrl)
					.dontAnimate().into(ivImg);
		}
	}

}
