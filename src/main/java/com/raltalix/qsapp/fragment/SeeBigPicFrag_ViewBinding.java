/*
 * Fills SeeBigPicFrag's annotated view fields from source and routes the back and send clicks to
 * its onClick. Each required lookup throws if the id is missing or the view has the wrong type,
 * and the message names the field. The two clickable views are kept so that unbind can detach
 * their listeners after it nulls every bound field.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

// Generated code from Butter Knife. Do not modify!
public class SeeBigPicFrag_ViewBinding<T extends SeeBigPicFrag> extends BaseFragment_ViewBinding<T> {
  private View btnSendView;

  private View toolbarLeftView;

  public SeeBigPicFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.mPhotoRecyclerView = finder.findRequiredViewAsType(source, R.id.originalViewLayout, "field 'mPhotoRecyclerView'", RecyclerViewPager.class);
    target.titleView = finder.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
    target.photoSelectNum = finder.findRequiredViewAsType(source, R.id.photo_select_num, "field 'photoSelectNum'", TextView.class);
    // btn_send is both a field and a click target, so it is found once and then cast, instead of
    // being looked up twice.
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onClick'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'", TextView.class);
    btnSendView = view;
    // The debouncing listener ignores a second click that arrives before the first one's handling
    // is released, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCheckBox = finder.findRequiredViewAsType(source, R.id.btn_check, "field 'mCheckBox'", CheckBox.class);
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    toolbarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SeeBigPicFrag target = this.target;

    super.unbind();

    target.mPhotoRecyclerView = null;
    target.titleView = null;
    target.photoSelectNum = null;
    target.btnSend = null;
    target.mCheckBox = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;

    toolbarLeftView.setOnClickListener(null);
    toolbarLeftView = null;
  }
}
