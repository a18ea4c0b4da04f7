/*
 * Binds the delfriend view of a DialogForDelFriendFrag to its delFriend field as a TextView and
 * routes clicks on it and on cancel to onClickActionButton. unbind clears the field and both
 * listeners so the views and the fragment can be released.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForDelFriendFrag_ViewBinding<T extends DialogForDelFriendFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View cancelView;

  private View delFriendView;

  public DialogForDelFriendFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.delfriend, "field 'delFriend' and method 'onClickActionButton'");
    // castView fails if the view with this id is not a TextView, so the layout must provide one.
    target.delFriend = finder.castView(view, R.id.delfriend, "field 'delFriend'", TextView.class);
    delFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionButton(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickActionButton'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionButton(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() so its field can still be cleared
    // afterwards.
    T target = this.target;

    super.unbind();

    target.delFriend = null;

    delFriendView.setOnClickListener(null);
    delFriendView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
