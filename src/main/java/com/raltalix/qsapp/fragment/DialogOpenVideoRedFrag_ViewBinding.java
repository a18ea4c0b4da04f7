/*
 * Looks up each view of DialogOpenVideoRedFrag by id, stores it in the fragment's fields, and
 * sends clicks on the open, see-others and close buttons to onClick. unbind undoes all of this.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogOpenVideoRedFrag_ViewBinding<T extends DialogOpenVideoRedFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnOpenRedView;
  private View seeOthersView;
  /**
   * The clickable views are also kept here (the close button only here) so unbind can detach their
   * listeners.
   */
  private View btnCloseView;

  /**
   * findRequiredView fails with the given description text when the layout lacks an id, so every
   * id used here must exist in the inflated layout.
   */
  public DialogOpenVideoRedFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.top = finder.findRequiredView(source, R.id.redpack_bg_top, "field 'top'");
    target.bottom = finder.findRequiredView(source, R.id.redpack_bg_bottom, "field 'bottom'");
    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_open_red, "field 'btnOpenRed' and method 'onClick'");
    target.btnOpenRed = view;
    btnOpenRedView = view;
    // All three buttons use a DebouncingOnClickListener that forwards to the same onClick, which
    // tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.hintGetRed = finder.findRequiredView(source, R.id.hint_get_red, "field 'hintGetRed'");
    target.hintOtherRedStatus = finder.findRequiredViewAsType(source, R.id.hint_other_red_status, "field 'hintOtherRedStatus'", TextView.class);
    view = finder.findRequiredView(source, R.id.red_see_others, "field 'seeOthers' and method 'onClick'");
    target.seeOthers = view;
    seeOthersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the fragment's view fields and detaches the three click listeners, so neither side
   * keeps holding views after the fragment's view is gone.
   */
  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.top = null;
    target.bottom = null;
    target.avatarView = null;
    target.nameView = null;
    target.btnOpenRed = null;
    target.hintGetRed = null;
    target.hintOtherRedStatus = null;
    target.seeOthers = null;

    btnOpenRedView.setOnClickListener(null);
    btnOpenRedView = null;
    seeOthersView.setOnClickListener(null);
    seeOthersView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
