/*
 * Fills a full-screen video holder's views after the base binding and wires its clicks. The
 * container, cover, progress layout and progress bar are required and fail the bind if absent. The
 * play button, snap overlay, overlay image, hint views and add-friend prompt are looked up as
 * optional. Each clickable view that is found gets a debounced listener that forwards to
 * target.onClick, and its reference is kept so unbind can detach it after nulling every field.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.NumberCircleProgressBar;

public class CVFullScreenBaseVH_ViewBinding<T extends CVFullScreenBaseVH> extends BaseChatDetailVH_ViewBinding<T> {
  /**
   * Views that hold a click listener, kept only for unbind; each stays null when its view was not
   * found.
   */
  private View view2131624280;

  private View view2131624012;

  private View view2131624982;

  public CVFullScreenBaseVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.videoContainer = finder.findRequiredViewAsType(source, R.id.container_of_video_player, "field 'videoContainer'", FrameLayout.class);
    target.coverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", ImageView.class);
    target.layout_progress = finder.findRequiredView(source, R.id.layout_progress_bar, "field 'layout_progress'");
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", NumberCircleProgressBar.class);
    View view;
    view = finder.findOptionalView(source, R.id.btn_play);
    target.btnPlay = view;
    if (view != null) {
      view2131624280 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.snap_view);
    // castView checks the found view against LinearLayout; when the view is absent, no listener is
    // attached.
    target.snapView = finder.castView(view, R.id.snap_view, "field 'snapView'", LinearLayout.class);
    if (view != null) {
      view2131624012 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // The overlay image and the hint views are only stored and get no listener.
    target.iv_tx = finder.findOptionalViewAsType(source, R.id.iv_tx, "field 'iv_tx'", ImageView.class);
    target.ivHint = finder.findOptionalView(source, R.id.iv_hint_once_video);
    target.tvHint = finder.findOptionalViewAsType(source, R.id.tv_hint_once_video, "field 'tvHint'", TextView.class);
    view = finder.findOptionalView(source, R.id.tv_add_friend_video);
    target.addFriend = view;
    if (view != null) {
      view2131624982 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.videoContainer = null;
    target.coverView = null;
    target.layout_progress = null;
    target.mProgressBar = null;
    target.btnPlay = null;
    target.snapView = null;
    target.iv_tx = null;
    target.ivHint = null;
    target.tvHint = null;
    target.addFriend = null;

    // Detaching each listener drops the view's reference to the anonymous class, which captures
    // the target holder.
    if (view2131624280 != null) {
      view2131624280.setOnClickListener(null);
      view2131624280 = null;
    }
    if (view2131624012 != null) {
      view2131624012.setOnClickListener(null);
      view2131624012 = null;
    }
    if (view2131624982 != null) {
      view2131624982.setOnClickListener(null);
      view2131624982 = null;
    }
  }
}
