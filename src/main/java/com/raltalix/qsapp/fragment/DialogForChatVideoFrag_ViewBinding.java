/*
 * Binds DialogForChatVideoFrag's views. The revoke, delete, forward and save layouts are required:
 * each is stored in a fragment field and gets a debouncing listener that calls
 * onClickActionButton. The report view and the share panel are required but are only stored, with
 * no listener. Cancel, the four share entries and layout_dismiss are looked up as optional views,
 * so a layout without them still binds, and each one that exists is wired to the same handler.
 * unbind clears the six fields and removes every listener, checking the optional views for null
 * first.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForChatVideoFrag_ViewBinding<T extends DialogForChatVideoFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * Fields marked nullable stay null when the layout lacks that id, which is why unbind checks
   * them.
   */
  private View cancelButtonClickView;//will be nullable
  private View circleFriendClickView;//will be nullable
  private View qqSpaceClickView;//will be nullable
  private View webchatFriendClickView;//will be nullable
  private View qqFriendClickView;//will be nullable
  private View forwardClickView;
  private View saveClickView;
  private View revokeClickView;
  private View deleteClickView;
  private View dismissClickView;//will be nullable

  public DialogForChatVideoFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Missing required ids throw; the description names only the field even though this view also
    // gets the click handler.
    view = finder.findRequiredView(source, R.id.layout_revoke, "field 'layoutRevoke'");
    target.layoutRevoke = view;
    revokeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_delete, "field 'layoutDelete'");
    target.layoutDelete = view;
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_forward, "field 'layoutForward'");
    target.layoutForward = view;
    forwardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_save, "field 'layoutSave'");
    target.layoutSave = view;
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    // These two are stored as fields without listeners. onInflated only changes their visibility,
    // and the share entries inside the panel are wired separately below.
    target.layoutReport = finder.findRequiredView(source, R.id.action_report, "field 'layoutReport'");
    target.sharePanal = finder.findRequiredView(source, R.id.ll_share, "field 'sharePanal'");
    // findOptionalView returns null instead of throwing, which matches @Optional on the fragment's
    // handler.
    view = finder.findOptionalView(source, R.id.btn_cancel);
    if (view != null) {
      cancelButtonClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickActionButton(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_circle_friend);
    if (view != null) {
      circleFriendClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickActionButton(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_qq_space);
    if (view != null) {
      qqSpaceClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickActionButton(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_webchat_friend);
    if (view != null) {
      webchatFriendClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickActionButton(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_qq_friend);
    if (view != null) {
      qqFriendClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickActionButton(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.layout_dismiss);
    if (view != null) {
      dismissClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickActionButton(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Copies the target to a local before super.unbind runs, and the clearing below uses that
    // copy.
    T target = this.target;

    super.unbind();

    target.layoutRevoke = null;
    target.layoutDelete = null;
    target.layoutForward = null;
    target.layoutSave = null;
    target.layoutReport = null;
    target.sharePanal = null;

    // The four required views were always bound, so they are released without a null check.
    revokeClickView.setOnClickListener(null);
    revokeClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
    forwardClickView.setOnClickListener(null);
    forwardClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    // Optional views that were never found are skipped, which avoids calling a method on null.
    if (cancelButtonClickView != null) {
      cancelButtonClickView.setOnClickListener(null);
      cancelButtonClickView = null;
    }
    if (circleFriendClickView != null) {
      circleFriendClickView.setOnClickListener(null);
      circleFriendClickView = null;
    }
    if (qqSpaceClickView != null) {
      qqSpaceClickView.setOnClickListener(null);
      qqSpaceClickView = null;
    }
    if (webchatFriendClickView != null) {
      webchatFriendClickView.setOnClickListener(null);
      webchatFriendClickView = null;
    }
    if (qqFriendClickView != null) {
      qqFriendClickView.setOnClickListener(null);
      qqFriendClickView = null;
    }
    if (dismissClickView != null) {
      dismissClickView.setOnClickListener(null);
      dismissClickView = null;
    }
  }
}
