/*
 * Wires the views of an inflated layout into a FcListViewHolder's fields and routes their clicks
 * and touches to the holder's onClick and onTouch methods. unbind undoes all of this. The
 * constructor looks up each view in source through Finder. Required lookups throw if the id is
 * missing, while root_view is optional and gets its touch listener only when present. Views that
 * receive a listener are also kept in private fields so unbind can detach exactly those listeners.
 * unbind works once only, because it clears target at its end and a second call then hits the
 * guard.
 */
package com.raltalix.qsapp.view;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcListViewHolder_ViewBinding<T extends FcListViewHolder> implements Unbinder {
  protected T target;

  /**
   * These private fields hold the views given a listener, so unbind can remove each listener
   * without looking the view up again.
   */
  private View view2131624854;

  private View view2131624839;

  private View view2131624848;

  private View view2131623958;

  private View view2131624852;

  private View view2131624005;

  public FcListViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mVpVideos = finder.findRequiredViewAsType(source, R.id.vp_videos, "field 'mVpVideos'", ViewPager.class);
    target.statusLayout = finder.findRequiredView(source, R.id.status_layout, "field 'statusLayout'");
    target.tv_praise = finder.findRequiredViewAsType(source, R.id.tv_praise, "field 'tv_praise'", TextView.class);
    target.tv_comment = finder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    // One lookup serves both the typed field and the click listener. The message names both uses,
    // so a missing tv_praise_rank error points at each.
    view = finder.findRequiredView(source, R.id.tv_praise_rank, "field 'mTvPraiseRank' and method 'onClick'");
    target.mTvPraiseRank = finder.castView(view, R.id.tv_praise_rank, "field 'mTvPraiseRank'", TextView.class);
    view2131624854 = view;
    // ButterKnife's debouncing wrapper drops rapid repeat clicks before they reach the holder's
    // onClick, which receives the clicked view and must tell the ids apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_other_comment, "field 'layout_other_comment' and method 'onClick'");
    target.layout_other_comment = view;
    view2131624839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_other_comment = finder.findRequiredViewAsType(source, R.id.tv_other_comment, "field 'tv_other_comment'", TextView.class);
    target.mLlComments = finder.findRequiredViewAsType(source, R.id.comments, "field 'mLlComments'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.avatar_view_1, "field 'avatar_click' and method 'onClick'");
    target.avatar_click = finder.castView(view, R.id.avatar_view_1, "field 'avatar_click'", RelativeLayout.class);
    view2131624848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.avatar_view = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatar_view'", ImageView.class);
    target.title_view = finder.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'", TextView.class);
    target.sub_title_view = finder.findRequiredViewAsType(source, R.id.sub_title_view, "field 'sub_title_view'", TextView.class);
    target.likeActionView = finder.findRequiredView(source, R.id.like_action_view, "field 'likeActionView'");
    // This view gets a touch listener rather than a click listener. The boolean returned by the
    // holder's onTouch decides whether the event is consumed.
    view = finder.findRequiredView(source, R.id.comment_action_view, "field 'commentForBigVideo'");
    target.commentForBigVideo = view;
    view2131623958 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    target.hintCommentFcBig = finder.findRequiredView(source, R.id.hint_comment_fc, "field 'hintCommentFcBig'");
    // layout_like_action_view is bound only for its click and has no field on the holder, so
    // view2131624852 is the only reference kept to it here.
    view = finder.findRequiredView(source, R.id.layout_like_action_view, "method 'onClick'");
    view2131624852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The layout may lack root_view. In that case no listener is set and view2131624005 stays
    // null, which unbind checks before using it.
    view = finder.findOptionalView(source, R.id.root_view);
    if (view != null) {
      view2131624005 = view;
      view.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          return target.onTouch(v, event);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled as the last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVpVideos = null;
    target.statusLayout = null;
    target.tv_praise = null;
    target.tv_comment = null;
    target.mTvPraiseRank = null;
    target.layout_other_comment = null;
    target.tv_other_comment = null;
    target.mLlComments = null;
    target.avatar_click = null;
    target.avatar_view = null;
    target.title_view = null;
    target.sub_title_view = null;
    target.likeActionView = null;
    target.commentForBigVideo = null;
    target.hintCommentFcBig = null;

    // Listeners are removed so the views stop referring to the holder through these anonymous
    // classes.
    view2131624854.setOnClickListener(null);
    view2131624854 = null;
    view2131624839.setOnClickListener(null);
    view2131624839 = null;
    view2131624848.setOnClickListener(null);
    view2131624848 = null;
    view2131623958.setOnTouchListener(null);
    view2131623958 = null;
    view2131624852.setOnClickListener(null);
    view2131624852 = null;
    // Mirrors the optional lookup: only a root_view that was found has a listener to clear.
    if (view2131624005 != null) {
      view2131624005.setOnTouchListener(null);
      view2131624005 = null;
    }

    // Cleared last so the guard at the top rejects any later call.
    this.target = null;
  }
}
