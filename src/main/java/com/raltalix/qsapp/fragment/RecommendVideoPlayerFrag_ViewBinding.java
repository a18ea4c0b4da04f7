/*
 * Assigns RecommendVideoPlayerFrag's player view, progress bar, loading ring and cover image from
 * the inflated source and fails with the quoted field description if any is missing. Clicks on the
 * back button go to the fragment's onClick. The back view is kept so unbind() can remove its
 * listener after clearing the four fields; fragment code that runs after that finds the fields
 * null.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.FCRingView;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class RecommendVideoPlayerFrag_ViewBinding<T extends RecommendVideoPlayerFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Kept only so unbind() can remove the back listener.
   */
  private View ivBackView;

  public RecommendVideoPlayerFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mVideoPlayerView = finder.findRequiredViewAsType(source, R.id.VideoPlayerView, "field 'mVideoPlayerView'", VideoPlayerView.class);
    target.mProPlaying = finder.findRequiredViewAsType(source, R.id.pro_play, "field 'mProPlaying'", ProgressBar.class);
    target.mProLoading = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProLoading'", FCRingView.class);
    target.mIvCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    // The debouncing wrapper drops rapid repeated back clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before the base class unbinds, then uses it to clear the fields
    // this class set.
    RecommendVideoPlayerFrag target = this.target;

    super.unbind();

    target.mVideoPlayerView = null;
    target.mProPlaying = null;
    target.mProLoading = null;
    target.mIvCover = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
