/*
 * Binds the cover image, video player view and counter text of FcItemVideoPlayerFrag after the
 * base fragment's bindings, and clears all three on unbind.
 */
package com.raltalix.qsapp.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class FcItemVideoPlayerFrag_ViewBinding<T extends FcItemVideoPlayerFrag> extends BaseFragment_ViewBinding<T> {
  public FcItemVideoPlayerFrag_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each lookup throws if the layout lacks that id or the view has a different type.
    target.mCoverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'mCoverView'", ImageView.class);
    target.mVideoPlayerView = finder.findRequiredViewAsType(source, R.id.VideoPlayerView, "field 'mVideoPlayerView'", VideoPlayerView.class);
    target.mTvVideoCount = finder.findRequiredViewAsType(source, R.id.tv_video_count, "field 'mTvVideoCount'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is held in a local across super.unbind, so the three fields can still be cleared
    // after it.
    T target = this.target;

    super.unbind();

    target.mCoverView = null;
    target.mVideoPlayerView = null;
    target.mTvVideoCount = null;
  }
}
