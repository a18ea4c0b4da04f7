/*
 * Binds the recycler view and the detail layout's click to CVRedOpenVH, and undoes both in unbind.
 * The base binding sets up the shared fields first, and the click goes through a debouncing
 * listener to target.onClick.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class CVRedOpenVH_ViewBinding<T extends CVRedOpenVH> extends BaseChatDetailVH_ViewBinding<T> {
  private View view2131624911;

  public CVRedOpenVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.layout_see_detail, "method 'onClick'");
    view2131624911 = view;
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

    // Clearing the field and removing the listener leaves the holder and the stored view with no
    // references to each other.
    target.mRecyclerView = null;

    view2131624911.setOnClickListener(null);
    view2131624911 = null;
  }
}
