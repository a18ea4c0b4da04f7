/*
 * Fills RedOpenHolder's avatar, name and time fields by looking up required views by id in source,
 * and clears them again in unbind.
 */
package com.raltalix.qsapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatRedOpenAdapter$RedOpenHolder_ViewBinding<T extends ChatRedOpenAdapter.RedOpenHolder> implements Unbinder {
  protected T target;

  public ChatRedOpenAdapter$RedOpenHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is missing or has the wrong class, and the quoted
    // field name goes into that error message.
    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.timeView = finder.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.nameView = null;
    target.timeView = null;

    this.target = null;
  }
}
