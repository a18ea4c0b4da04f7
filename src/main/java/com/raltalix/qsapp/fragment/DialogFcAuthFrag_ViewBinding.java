/*
 * Attaches one debounced click listener to each of the permission dialog's four buttons, all
 * forwarding to onClickActionButton, which picks the action from the view id; unbind() detaches
 * them. No views are stored on the target, so the holders are the only references this binding
 * keeps.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogFcAuthFrag_ViewBinding<T extends DialogFcAuthFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnPermissionMeHolder;

  private View btnPermissionFriendHolder;

  private View btnPermissionAllHolder;

  private View btnCloseHolder;

  /**
   * Each lookup is required, so a layout lacking any of these ids fails here with the quoted
   * method description.
   */
  public DialogFcAuthFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.btnPermissionMe, "method 'onClickActionButton'");
    btnPermissionMeHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionButton(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPermissionFriend, "method 'onClickActionButton'");
    btnPermissionFriendHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionButton(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPermissionAll, "method 'onClickActionButton'");
    btnPermissionAllHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionButton(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickActionButton'");
    btnCloseHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionButton(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The base binding is released first; holders are then used without null checks, so this
    // expects one call after a full constructor.
    super.unbind();

    // Removing the listener breaks the path from view to listener to fragment before the holder is
    // dropped.
    btnPermissionMeHolder.setOnClickListener(null);
    btnPermissionMeHolder = null;

    btnPermissionFriendHolder.setOnClickListener(null);
    btnPermissionFriendHolder = null;

    btnPermissionAllHolder.setOnClickListener(null);
    btnPermissionAllHolder = null;

    btnCloseHolder.setOnClickListener(null);
    btnCloseHolder = null;
  }
}
