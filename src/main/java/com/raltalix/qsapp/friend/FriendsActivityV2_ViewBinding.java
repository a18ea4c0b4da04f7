/*
 * Fills the @BindView fields of FriendsActivityV2 from the layout and clears them again on unbind.
 * Each field is looked up by its resource id. The quoted field name is only used in the error
 * raised when a required view is missing or has the wrong type.
 */
package com.raltalix.qsapp.friend;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.friend.view.PinnedHeaderExpandableListView;

public class FriendsActivityV2_ViewBinding<T extends FriendsActivityV2> implements Unbinder {
  protected T target;

  /**
   * All nine views are required, so binding fails at once if the layout lacks any of them.
   */
  public FriendsActivityV2_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mFcount = finder.findRequiredViewAsType(source, R.id.fcount, "field 'mFcount'", TextView.class);
    target.mTopActionLayout = finder.findRequiredViewAsType(source, R.id.top_action_layout, "field 'mTopActionLayout'", RelativeLayout.class);
    target.mDividerLineTop = finder.findRequiredView(source, R.id.divider_line_top, "field 'mDividerLineTop'");
    target.mFsearch = finder.findRequiredViewAsType(source, R.id.fsearch, "field 'mFsearch'", EditText.class);
    target.mSearchC = finder.findRequiredViewAsType(source, R.id.search_c, "field 'mSearchC'", ImageView.class);
    target.mSearchActionLayout = finder.findRequiredViewAsType(source, R.id.search_action_layout, "field 'mSearchActionLayout'", LinearLayout.class);
    target.mDividerLineBottom = finder.findRequiredView(source, R.id.divider_line_bottom, "field 'mDividerLineBottom'");
    target.mExpandableListView = finder.findRequiredViewAsType(source, R.id.expandable_list_view, "field 'mExpandableListView'", PinnedHeaderExpandableListView.class);
    target.mSearchListView = finder.findRequiredViewAsType(source, R.id.search_list_view, "field 'mSearchListView'", RecyclerView.class);
  }

  /**
   * Nulls every bound field so the activity no longer holds its views.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFcount = null;
    target.mTopActionLayout = null;
    target.mDividerLineTop = null;
    target.mFsearch = null;
    target.mSearchC = null;
    target.mSearchActionLayout = null;
    target.mDividerLineBottom = null;
    target.mExpandableListView = null;
    target.mSearchListView = null;

    // Clearing the target is what makes the next unbind call fail.
    this.target = null;
  }
}
