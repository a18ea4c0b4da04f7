/*
 * Binds the cover image of a RecommendVideoAdapter.ViewHolder and forwards its clicks to the
 * holder's onClick. It keeps the clicked view so unbind can detach the listener and clear the
 * field.
 */
package com.raltalix.qsapp.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcRecommendVideoView$RecommendVideoAdapter$ViewHolder_ViewBinding<T extends FcRecommendVideoView.RecommendVideoAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View view2131624782;

  public FcRecommendVideoView$RecommendVideoAdapter$ViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A single lookup feeds both the typed field and the debounced click listener. A layout
    // without iv_video_cover throws here.
    view = finder.findRequiredView(source, R.id.iv_video_cover, "field 'mIvVideoCover' and method 'onClick'");
    target.mIvVideoCover = finder.castView(view, R.id.iv_video_cover, "field 'mIvVideoCover'", ImageView.class);
    view2131624782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvVideoCover = null;

    view2131624782.setOnClickListener(null);
    view2131624782 = null;

    this.target = null;
  }
}
