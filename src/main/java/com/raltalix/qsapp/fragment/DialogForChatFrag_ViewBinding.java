/*
 * Binds DialogForChatFrag's views when its layout is bound. The top and info TextViews go into the
 * fragment's fields. Those two, plus delchat, cancel and layout_dismiss, each get a debouncing
 * listener that forwards the tap to onClickActionButton. A reference to every clicked view is kept
 * so that unbind can detach the listeners and clear the fields. findRequiredView throws when an id
 * is missing from the layout, so all five ids must exist.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForChatFrag_ViewBinding<T extends DialogForChatFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * Kept only so unbind can remove the listeners; delchat, cancel and dismiss have no field on the
   * fragment.
   */
  private View topClickView;
  private View infoClickView;
  private View cancelClickView;
  private View delchatClickView;
  private View layoutDismissClickView;

  public DialogForChatFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // The description string is what the error names if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.top, "field 'topDialogView' and method 'onClickActionButton'");
    target.topDialogView = finder.castView(view, R.id.top, "field 'topDialogView'", TextView.class);
    topClickView = view;
    // Debouncing drops repeated taps that arrive before the current one has been handled, so one
    // quick double tap yields one onClickActionButton call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.info, "field 'infoView' and method 'onClickActionButton'");
    target.infoView = finder.castView(view, R.id.info, "field 'infoView'", TextView.class);
    infoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delchat, "method 'onClickActionButton'");
    delchatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickActionButton'");
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_dismiss, "method 'onClickActionButton'");
    layoutDismissClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target to a local before super.unbind runs, and the clearing below uses that
    // copy.
    T target = this.target;

    super.unbind();

    target.topDialogView = null;
    target.infoView = null;

    // With the listeners gone, taps after unbinding no longer reach the fragment.
    topClickView.setOnClickListener(null);
    topClickView = null;
    infoClickView.setOnClickListener(null);
    infoClickView = null;
    delchatClickView.setOnClickListener(null);
    delchatClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    layoutDismissClickView.setOnClickListener(null);
    layoutDismissClickView = null;
  }
}
