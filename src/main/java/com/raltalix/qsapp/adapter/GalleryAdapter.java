/*
 * Lists video cover thumbnails from Data items in a RecyclerView and reports taps on a cover to an
 * onItemClickListener. onCreateViewHolder inflates a cover item, and onBindViewHolder loads that
 * item's thumburl into it with Glide. ButterKnife wires the cover's clicks to ViewHolder.onClick,
 * which passes the holder's adapter position to the listener.
 */
package com.raltalix.qsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltalix.qsapp.BaseAdapter;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.Data;

public class GalleryAdapter extends BaseAdapter<GalleryAdapter.ViewHolder> {

	private onItemClickListener clickListener;

	public interface onItemClickListener {
		public void clickOtherVideoCover(int position);
	}


	public GalleryAdapter(onItemClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public void onBindViewHolder(GalleryAdapter.ViewHolder viewHolder, int i) {
		viewHolder.bindData(getData(i));
	}

	@Override
	public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new GalleryAdapter.ViewHolder(
				LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fc_other_video_cover,
						viewGroup, false));
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.iv_fc_list_video_cover)
		protected ImageView mVideoCover;
		private Data video;


		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

		public void bindData(Data data) {
			video = data;
			String thumburl = video.thumburl;
			// DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, and
			// dontAnimate shows the image without a fade.
			Glide.with(mVideoCover.getContext()).load(thumburl).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into
					(mVideoCover);
		}

		@OnClick(R.id.iv_fc_list_video_cover)
		protected void onClick(View view) {
			int viewId = view.getId();
			switch (viewId) {
				case R.id.iv_fc_list_video_cover:
					// With no listener set, the click is ignored.
					if (clickListener != null) {
						// getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
						// item is being removed, and that value is passed on unchanged.
						int position = getAdapterPosition();
						clickListener.clickOtherVideoCover(position);
					}
					break;
			}
		}
	}
}
