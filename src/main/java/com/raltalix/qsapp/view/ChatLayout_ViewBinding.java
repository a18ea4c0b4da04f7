/*
 * Fills ChatLayout's annotated view fields by id when constructed, and clears them again on
 * unbind. The target reference doubles as the bound flag: it is non-null from construction until
 * the first unbind.
 */
package com.raltalix.qsapp.view;

import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;

public class ChatLayout_ViewBinding<T extends ChatLayout> implements Unbinder {
  protected T target;

  /**
   * The three optional lookups may leave their fields null when the id is absent from the layout.
   * The six required lookups carry the quoted field name, which the Finder uses when a view is
   * missing or of the wrong type.
   */
  public ChatLayout_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.photoContainer = finder.findOptionalView(source, R.id.photoContainer);
    target.btnSmallVideo = finder.findOptionalView(source, R.id.btn_small_video);
    target.svContaier = finder.findOptionalView(source, R.id.chatVideoContainer);
    target.cirCleFrameLayout = finder.findRequiredViewAsType(source, R.id.smallVideoContainer, "field 'cirCleFrameLayout'", ViewGroup.class);
    target.circleView = finder.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", MessageCircleView.class);
    target.ringView = finder.findRequiredViewAsType(source, R.id.ringView, "field 'ringView'", MessageRingView.class);
    target.maskCancelRecordVideo = finder.findRequiredView(source, R.id.mask_small_video, "field 'maskCancelRecordVideo'");
    target.hintRecordSmallVideo = finder.findRequiredView(source, R.id.hint_record_small_video, "field 'hintRecordSmallVideo'");
    target.textEditLayout = finder.findRequiredView(source, R.id.layout_bottom_action, "field 'textEditLayout'");
  }

  /**
   * Nulls every field so the layout no longer holds the views. A second call throws, because the
   * first call set target to null at its end.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoContainer = null;
    target.btnSmallVideo = null;
    target.svContaier = null;
    target.cirCleFrameLayout = null;
    target.circleView = null;
    target.ringView = null;
    target.maskCancelRecordVideo = null;
    target.hintRecordSmallVideo = null;
    target.textEditLayout = null;

    this.target = null;
  }
}
