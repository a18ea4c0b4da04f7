/*
 * Extends the base fragment binding by filling viewPager with the required RecyclerViewPager, and
 * clears it again on unbind.
 */
package com.raltalix.qsapp.fragment;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class ImagePreviewFrag_ViewBinding<T extends ImagePreviewFrag> extends BaseFragment_ViewBinding<T> {
  public ImagePreviewFrag_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", RecyclerViewPager.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind() so viewPager is cleared through a local reference.
    T target = this.target;

    super.unbind();

    target.viewPager = null;
  }
}
