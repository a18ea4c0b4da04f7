/*
 * Connects the avatar dialog's gallery and cancel buttons to its onClickActionButton through
 * debounced listeners and removes them again in unbind(); the target gets no view fields, only the
 * listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForAvatarFrag_ViewBinding<T extends DialogForAvatarFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnGalleryHolder;

  private View btnCancelHolder;

  public DialogForAvatarFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // A missing id fails binding here with the quoted description.
    view = finder.findRequiredView(source, R.id.btnGallery, "method 'onClickActionButton'");
    btnGalleryHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionButton(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'onClickActionButton'");
    btnCancelHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionButton(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Holders are used without null checks after the base unbind, so this runs once per completed
    // binding.
    super.unbind();

    btnGalleryHolder.setOnClickListener(null);
    btnGalleryHolder = null;

    btnCancelHolder.setOnClickListener(null);
    btnCancelHolder = null;
  }
}
