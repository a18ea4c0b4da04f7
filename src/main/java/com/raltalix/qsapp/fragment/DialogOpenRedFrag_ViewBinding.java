/*
 * Binds DialogOpenRedFrag's views: the background halves, open button, hints, avatar, name,
 * message text and see-others link. Clicks on the open button, the see-others link and the close
 * button are routed to the fragment's onClick. unbind nulls every fragment field and removes the
 * three listeners it set.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogOpenRedFrag_ViewBinding<T extends DialogOpenRedFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * The three views with listeners are also kept here so unbind can detach them, because the close
   * button has no fragment field at all.
   */
  private View viewBtnOpenRed;

  private View viewRedSeeOthers;

  private View viewBtnClose;

  public DialogOpenRedFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Views the fragment only toggles or animates are bound as plain View with no type check. The
    // others use findRequiredViewAsType, which fails on a type mismatch.
    target.top = finder.findRequiredView(source, R.id.redpack_bg_top, "field 'top'");
    target.bottom = finder.findRequiredView(source, R.id.redpack_bg_bottom, "field 'bottom'");
    view = finder.findRequiredView(source, R.id.btn_open_red, "field 'btnOpenRed' and method 'onClick'");
    target.btnOpenRed = view;
    viewBtnOpenRed = view;
    // Debounced, so rapid repeat taps are dropped before reaching onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.hintGetRed = finder.findRequiredView(source, R.id.hint_get_red, "field 'hintGetRed'");
    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.mTvRedMsg = finder.findRequiredViewAsType(source, R.id.redpack_text_ex, "field 'mTvRedMsg'", TextView.class);
    target.hintOtherRedStatus = finder.findRequiredViewAsType(source, R.id.hint_other_red_status, "field 'hintOtherRedStatus'", TextView.class);
    view = finder.findRequiredView(source, R.id.red_see_others, "field 'seeOthers' and method 'onClick'");
    target.seeOthers = view;
    viewRedSeeOthers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound only for its click; the fragment keeps no reference to the close button.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind so clearing the fields does not depend on how the
    // superclass handles this.target.
    DialogOpenRedFrag target = this.target;

    super.unbind();

    target.top = null;
    target.bottom = null;
    target.btnOpenRed = null;
    target.hintGetRed = null;
    target.avatarView = null;
    target.nameView = null;
    target.mTvRedMsg = null;
    target.hintOtherRedStatus = null;
    target.seeOthers = null;

    // Removing the listeners keeps late clicks from reaching a fragment whose view fields are now
    // null.
    viewBtnOpenRed.setOnClickListener(null);
    viewBtnOpenRed = null;
    viewRedSeeOthers.setOnClickListener(null);
    viewRedSeeOthers = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
