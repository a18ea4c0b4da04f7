/*
 * Looks up recycler_view in source and stores it in the activity's mRecyclerView, then clears that
 * field on unbind. findRequiredViewAsType fails when the view is missing or has another type.
 */
package com.raltalix.qsapp.friend;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class AddFriendActivity_ViewBinding<T extends AddFriendActivity>
  implements Unbinder
{
  protected T target;

  public AddFriendActivity_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind()
  {
    AddFriendActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.mRecyclerView = null;
    this.target = null;
  }
}
