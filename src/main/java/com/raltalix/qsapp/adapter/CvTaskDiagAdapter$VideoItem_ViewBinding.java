/*
 * Fills a VideoItem's ivImg from the R.id.iv_img view when constructed and clears it on unbind;
 * the binding keeps its target until then.
 */
package com.raltalix.qsapp.adapter;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class CvTaskDiagAdapter$VideoItem_ViewBinding<T extends CvTaskDiagAdapter.VideoItem> implements Unbinder {
  protected T target;

  public CvTaskDiagAdapter$VideoItem_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivImg = finder.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivImg = null;

    this.target = null;
  }
}
