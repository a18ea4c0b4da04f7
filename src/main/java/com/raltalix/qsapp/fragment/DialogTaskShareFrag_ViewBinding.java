/*
 * Connects a DialogTaskShareFrag to its layout. The constructor finds five required views by id,
 * stores them in the fragment's fields, then routes clicks on btn_close and tv_share to its
 * onClick. unbind undoes this by clearing those fields and both listeners, so the fragment must
 * not touch the views afterwards.
 */
package com.raltalix.qsapp.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogTaskShareFrag_ViewBinding<T extends DialogTaskShareFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnCloseView;

  private View tvShareView;

  public DialogTaskShareFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // A required lookup fails if the layout lacks the id or the view is not of the given class, so
    // the layout and the fields must match.
    target.tvPercent = finder.findRequiredViewAsType(source, R.id.tv_perecent, "field 'tvPercent'", TextView.class);
    target.ivKing = finder.findRequiredViewAsType(source, R.id.iv_king, "field 'ivKing'", ImageView.class);
    target.vpViewPager = finder.findRequiredViewAsType(source, R.id.vp_viewpager, "field 'vpViewPager'", ViewPager.class);
    target.tvScore = finder.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    // Kept so unbind can detach the listener; the debouncing listener filters rapid repeat taps
    // before onClick runs.
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_share, "method 'onClick'");
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();
    target.tvPercent = null;
    target.ivKing = null;
    target.vpViewPager = null;
    target.tvScore = null;
    target.tvTitle = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
  }
}
