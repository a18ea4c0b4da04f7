/*
 * Fills an IndicatorViewHolder's taskName and taskStatus views on construction and clears them
 * again on unbind.
 */
package com.raltalix.qsapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class TaskIndicatorAdapter$IndicatorViewHolder_ViewBinding<T extends TaskIndicatorAdapter.IndicatorViewHolder> implements Unbinder {
  protected T target;

  public TaskIndicatorAdapter$IndicatorViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup must find a view of that id and type in source, or binding fails and names the
    // quoted field.
    target.taskName = finder.findRequiredViewAsType(source, R.id.tv_task_name, "field 'taskName'", TextView.class);
    target.taskStatus = finder.findRequiredViewAsType(source, R.id.indicator_of_task_status, "field 'taskStatus'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call drops target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.taskName = null;
    target.taskStatus = null;

    this.target = null;
  }
}
