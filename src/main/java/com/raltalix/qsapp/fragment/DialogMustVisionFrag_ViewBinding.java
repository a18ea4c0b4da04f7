/*
 * Binds DialogMustVisionFrag's message text view and routes clicks on the update button to
 * onClickActionButton. unbind clears the field and detaches the listener.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogMustVisionFrag_ViewBinding<T extends DialogMustVisionFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View viewBtnChange;

  public DialogMustVisionFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.vision_text = finder.findRequiredViewAsType(source, R.id.vision_text, "field 'vision_text'", TextView.class);
    // The button has no fragment field, so this binding alone keeps it for the later unbind.
    view = finder.findRequiredView(source, R.id.btnChange, "method 'onClickActionButton'");
    viewBtnChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionButton(v);
      }
    });
  }

  @Override
  public void unbind() {
    DialogMustVisionFrag target = this.target;

    super.unbind();

    target.vision_text = null;

    // Detaching the listener stops late clicks from calling into an unbound fragment.
    viewBtnChange.setOnClickListener(null);
    viewBtnChange = null;
  }
}
