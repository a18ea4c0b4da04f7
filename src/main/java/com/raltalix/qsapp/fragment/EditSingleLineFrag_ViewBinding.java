/*
 * Looks up the fragment's views in the source after the base binding has run, and stores them in
 * the fragment's fields. Clicks on the clear button and both toolbar views are routed to the
 * fragment's onClick through debouncing listeners. unbind clears those fields and detaches the
 * listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class EditSingleLineFrag_ViewBinding<T extends EditSingleLineFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Each clickable view is kept here so unbind can detach its listener.
   */
  private View view2131624750;

  private View view2131624027;

  private View view2131624029;

  public EditSingleLineFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.etUsername = finder.findRequiredViewAsType(source, R.id.edit_view, "field 'etUsername'", EditText.class);
    // A required lookup fails when the layout lacks the view; the description string names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.btn_cancel_modefiy, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel_modefiy, "field 'btnCancel'", ImageView.class);
    view2131624750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layout = finder.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    // The toolbar views are not stored on the fragment; they are looked up only to attach click
    // handling.
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    view2131624027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_right_view, "method 'onClick'");
    view2131624029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditSingleLineFrag target = (EditSingleLineFrag) this.target;
    super.unbind();
    // Nulling the fields stops the fragment from holding views after unbinding.
    target.etUsername = null;
    target.btnCancel = null;
    target.layout = null;
    target.line = null;

    // Removing the listeners drops the views' references back to the fragment through target.
    view2131624750.setOnClickListener(null);
    view2131624750 = null;

    view2131624027.setOnClickListener(null);
    view2131624027 = null;

    view2131624029.setOnClickListener(null);
    view2131624029 = null;
  }
}
