/*
 * Fills FcVideoLayout's annotated view fields by id lookups on the source, and clears them again
 * on unbind. Required lookups fail with the field name in the message when the id is missing or of
 * the wrong type. chatVideoContainer is looked up as optional and may stay null.
 */
package com.raltalix.qsapp.view;

import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;

public class FcVideoLayout_ViewBinding<T extends FcVideoLayout> implements Unbinder {
  protected T target;

  public FcVideoLayout_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.svContaier = finder.findOptionalView(source, R.id.chatVideoContainer);
    target.cirCleFrameLayout = finder.findRequiredViewAsType(source, R.id.smallVideoContainer, "field 'cirCleFrameLayout'", ViewGroup.class);
    target.circleView = finder.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", MessageCircleView.class);
    target.ringView = finder.findRequiredViewAsType(source, R.id.ringView, "field 'ringView'", MessageRingView.class);
    target.maskCancelRecordVideo = finder.findRequiredView(source, R.id.mask_small_video, "field 'maskCancelRecordVideo'");
  }

  /**
   * Nulls this.target at the end, so a second call throws IllegalStateException.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.svContaier = null;
    target.cirCleFrameLayout = null;
    target.circleView = null;
    target.ringView = null;
    target.maskCancelRecordVideo = null;

    this.target = null;
  }
}
