/*
 * Binds SelectPicFolderFrag's folder list and routes cancel clicks to its onClick through a
 * debouncing listener. The cancel view is kept here so that unbind can detach its listener; unbind
 * also nulls the list field after the base class has unbound.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

// Generated code from Butter Knife. Do not modify!
public class SelectPicFolderFrag_ViewBinding<T extends SelectPicFolderFrag> extends BaseFragment_ViewBinding<T> {
  private View btnCancelView;

  public SelectPicFolderFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.photoRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Cancel is only a click target, not a field, so its view is held by this binding rather than
    // by the fragment.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectPicFolderFrag target = this.target;

    super.unbind();

    target.mRecyclerView = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
