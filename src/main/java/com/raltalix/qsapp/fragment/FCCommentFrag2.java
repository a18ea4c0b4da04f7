/*
 * Shows a list of video comment messages, each row with two cover images, a name, an optional
 * @-name, a relative time and a play button. onInflated builds the RecyclerView, wraps the row
 * adapter in a header adapter and calls fetchData(0). refreshData and notifyDataSetChanged post
 * list updates and add a load-more footer while mHasMore is set. Tapping a row's video or cover
 * plays the comment video from a local file if one exists, or downloads it first. A finished
 * download plays only if it matches the last tapped URL. One shared player manager does all
 * playback and is stopped when the page is hidden.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.utils.VideoDownloadTask;
import com.raltalix.qsapp.view.FooterView;
import com.sankuai.xm.proto.im.custom.PIMCustomPOrCfcircle;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.meta.VideoMetaData;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;
import java.util.HashSet;

/**
 * 小视频互动历史记录界面
 */

public class FCCommentFrag2 extends FcHistoryMsgFrag{

	/**
	 * Row adapter; the RecyclerView uses headerAdapter, which wraps it.
	 */
	private CommentAdapter mAdapter;
	/**
	 * Saved in onCreateView and used to inflate rows, so rows cannot be created before that call.
	 */
	private LayoutInflater mInflater;
	@BindView(R.id.interactionRecyclerView)
	protected RecyclerView mRecyclerView;

	private LinearLayoutManager interactionManager;
	private FooterView footerLoadingView;
	private HeaderRecyclerViewAdapter headerAdapter;
	/**
	 * URLs whose download is running, so that tapping the same row again does not start a second
	 * download.
	 */
	private HashSet loadTag = new HashSet();
	/**
	 * URL of the row tapped most recently; a finished download plays only when the last path part
	 * of its file matches this value's last path part.
	 */
	private String currentVideoUrl = "";

	/**
	 * Maps each item of the inherited data list to one comment row; every row uses the same layout
	 * whatever viewType is.
	 */
	class CommentAdapter extends BaseAdapter2 {

		public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
			View view = mInflater.inflate(R.layout.item_fc_history_comment,parent,false);
			return new CommentViewHolder(view);
		}

		public void bindCommentViewHolder(CommentViewHolder holder, int position) {
			// Each item must be a UIMessage whose body is a PIMCustomPOrCfcircle, or the casts
			// here and in bindMessage throw ClassCastException.
			holder.bindMessage((UIMessage) getData(position));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindCommentViewHolder((CommentViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createCommentViewHolder(parent, viewType);
		}
	}

	class CommentViewHolder extends RecyclerView.ViewHolder{

		@BindView(R.id.video_view)
		VideoPlayerView videoView;
		@BindView(R.id.mini_progress)
		ProgressBar progressBar;
		@BindView(R.id.cover_view)
		ImageView coverView;
		@BindView(R.id.btn_play)
		ImageView btn_play_video;
		@BindView(R.id.name_view)
		TextView tv_name;
		@BindView(R.id.time_view)
		TextView tv_time;
		@Nullable
		@BindView(R.id.tv_at_name)
		TextView tv_at_name;
		private String videoUrl;
		@BindView(R.id.fc_cover_view)
		ImageView ivCoverView;

		/**
		 * Message body last bound; it is replaced on each bindMessage as the holder is reused for
		 * other rows.
		 */
		private PIMCustomPOrCfcircle data;
		/**
		 * Guards the player listener so that a reused holder registers it once, not on every bind.
		 */
		private boolean listenerAdded;
		public CommentViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bindMessage(final UIMessage uiMessage){
			data = (PIMCustomPOrCfcircle) uiMessage.body;
			// videoUrl follows the bound row; an empty URL hides the play button, and
			// onPlayClicked then returns at once.
			videoUrl = data.commentVideoUrl;

			if (!TextUtils.isEmpty(videoUrl)){
				btn_play_video.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
			}else {
				btn_play_video.setVisibility(View.INVISIBLE);
			}
			ImageLoader.loadImage(coverView.getContext(),data.commentThumbUrl,coverView);
			ImageLoader.loadImage(coverView.getContext(),data.fcThumbUrl,ivCoverView);
			tv_name.setText(data.username);

			if(!TextUtils.isEmpty(data.atusername)){
				tv_at_name.setText("@"+data.atusername);
				tv_at_name.setVisibility(View.VISIBLE);
			}
			else{
				// INVISIBLE rather than GONE keeps the row's layout the same with or without an
				// @-name.
				tv_at_name.setVisibility(View.INVISIBLE);
			}

			// cts is treated as seconds: currentTimeMillis()/1000 turns now into seconds, so a
			// message sent 90 seconds ago passes 90 to showTime.
			String time = TimeUtils.showTime(System.currentTimeMillis()/1000 - data.cts);
			tv_time.setText(time);

			if (!listenerAdded) {
			listenerAdded = true;
			// These callbacks run on the main thread. They show the cover when playback stops,
			// ends or fails, and hide the cover and spinner once frames start to render.
			videoView.addMediaPlayerListener((new SimpleMainThreadMediaPlayerListener(){
				@Override
				public void onVideoStoppedMainThread() {
					coverView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onVideoCompletionMainThread() {
					coverView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onErrorMainThread(int w, int f) {
					// reset runs on the pool thread, off the main thread this callback runs on.
					HuLuApplication.poolExecute(new Runnable() {
						@Override
						public void run() {
							videoView.reset();
						}
					});

					coverView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onVideoRenderingStart() {
					progressBar.setVisibility(View.INVISIBLE);
					coverView.setVisibility(View.INVISIBLE);
				}
			}));
			}

		}


		/**
		 * Both the video surface and its cover start playback.
		 */
		@OnClick({R.id.video_view,R.id.cover_view})
		public void onClick(View view){
			switch (view.getId()) {
				case R.id.video_view:
				case R.id.cover_view:
					onPlayClicked();

					break;
				default:
					break;
			}
		}

		/**
		 * Returns true only when the stored download file for url exists and playback has been
		 * started. A null view, an empty URL, no known file or a missing file all return false.
		 */
		private boolean playCachedVideo(VideoPlayerView videoView,String url){
			if (videoView == null||TextUtils.isEmpty(url)) return false;

			boolean isExist = false;
			File file = IMSDKManager.getInstance().getDownloadFile(url);
			if(file==null){
				return isExist;
			}
			if(file.exists()){
				isExist = true;
				playVideo(videoView, file.getAbsolutePath());
			}

			return isExist;
		}
		/**
		 * Downloads only when the URL is non-empty, no decoded video exists for it yet and it is
		 * not already in loadTag; otherwise the call does nothing.
		 */
		private void downloadVideo(final VideoPlayerView videoView, final String url) {
			if (!TextUtils.isEmpty(url) && !FileUtils.isDecVideoExists(url)
					&& loadTag.contains(url) == false) {
				loadTag.add(url);
				progressBar.setVisibility(View.VISIBLE);
				btn_play_video.setVisibility(View.INVISIBLE);
				L.i(TAG, "checkToDownload,url=" + url);
				HuLuApplication.poolExecute(new VideoDownloadTask(url, new VideoDownloadTask.DownCallback() {
					@Override
					public void progress(long percent, long total, String requestUrl) {

					}

					@Override
					public void success(String requestUrl, String filePath) {
						loadTag.remove(filePath);
						// Matching uses file names only. A path ending in /abc.mp4 and a current
						// URL ending in /abc.mp4 both give abc.mp4, so the video plays; if another
						// row was tapped since, the keys differ and nothing plays.
						String referenceUrl = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
						String playUrl = currentVideoUrl.substring(currentVideoUrl.lastIndexOf(File.separator) + 1);
						L.i(TAG, "onVideoEnabled,url=" + filePath + ",urlKey=" + referenceUrl);
						if (TextUtils.equals(referenceUrl, playUrl)) {
							progressBar.setVisibility(View.INVISIBLE);
							playCachedVideo(videoView, filePath);
						}
					}

					@Override
					public void error(final String requestUrl, String filePath) {
						loadTag.remove(url);
						// UI changes go through progressBar.post, so they run on the main thread.
						progressBar.post(new Runnable() {
							@Override
							public void run() {
								// The play button is restored only if this holder still shows the
								// failed URL, since the holder may have been rebound to another
								// row in the meantime.
								if (TextUtils.equals(url, videoUrl)) {
									progressBar.setVisibility(View.INVISIBLE);
									btn_play_video.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}));
			}
		}

		/**
		 * Records this row as the one to play and shows the spinner. It then plays the local file,
		 * or falls back to downloading when there is none.
		 */
		private void onPlayClicked() {
			if (TextUtils.isEmpty(videoUrl)) return;
			currentVideoUrl = videoUrl;

			progressBar.setVisibility(View.VISIBLE);
			btn_play_video.setVisibility(View.INVISIBLE);
			if (!playCachedVideo(videoView, videoUrl)) {
				downloadVideo(videoView, videoUrl);
			}
		}
	}
	/**
	 * Creates the fragment with the given arguments bundle, the usual way to pass data that
	 * survives re-creation.
	 */
	public static FCCommentFrag2 newInstance(Bundle arguments) {
		FCCommentFrag2 fc = new FCCommentFrag2();
		fc.setArguments(arguments);
		return fc;
	}

	/**
	 * One manager shared by every row. All playback goes through playVideo into it, and
	 * onNotVisible and onDestroyView stop or reset it; its item-change listener does nothing.
	 */
	private final VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
		@Override
		public void onPlayerItemChanged(MetaData metaData) {

		}
	});

	@Override
	public String getPage() {
		return null;
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.frag_fc_history_info;
	}

	@Override
	protected void notifyDataSetChanged() {
		// Posted to the RecyclerView so the adapter is updated on the main thread.
		mRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
				// The load-more footer is added after the update only while more pages remain.
				if (mHasMore) {
					headerAdapter.addFooter(footerLoadingView);
				}
			}
		});
	}

	@Override
	protected void onPrepareLoading() {

	}

	@Override
	protected void onStartLoading() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mInflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the media player once the fragment's view is gone.
		mVideoPlayerManager.resetMediaPlayer();
	}

	@Override
	protected void onInflated(View rootView, @Nullable Bundle savedInstanceState) {
		// The list is set up before fetchData(0), so loaded data finds mAdapter and headerAdapter
		// ready.
		getLastStamp();
		fetchData(0);
	}

	@Override
	public void onNotVisible(@Nullable Bundle extras) {
		super.onNotVisible(extras);
		// Stops any row's video when the page is hidden.
		mVideoPlayerManager.stopAnyPlayback();
	}

	@Override
	protected void refreshData() {
		mRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				// Replaces the adapter's data with the whole current message list.
				mAdapter.setData(mMsgList);
				if (mHasMore) {
					headerAdapter.addFooter(footerLoadingView);
				}
			}
		});
	}

	/**
	 * Hands the local file path to the shared manager, which plays it in the given row's view.
	 */
	private void playVideo(VideoPlayerView videoPlayerView,String path){
		mVideoPlayerManager.playNewVideo(new VideoMetaData(), videoPlayerView, path);
	}
	/**
	 * 初始化列表、适配器和加载更多的底部视图
	 */
	private void getLastStamp(){
		// Builds a vertical list that is not reversed; headerAdapter wraps mAdapter so a footer
		// can appear after the rows.
		interactionManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
		mAdapter = new CommentAdapter();
		headerAdapter = new HeaderRecyclerViewAdapter(mAdapter);
		mRecyclerView.setLayoutManager(interactionManager);
		mRecyclerView.setAdapter(headerAdapter);
		footerLoadingView = FooterView.newInstance(mRecyclerView);
		// Tapping the footer removes it and asks for the next page; here it is added back only by
		// the addFooter calls in refreshData and notifyDataSetChanged.
		footerLoadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				headerAdapter.removeFooter(footerLoadingView);
				onFetchMore(0);
			}
		});
	}
}
