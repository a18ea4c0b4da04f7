/*
 * Fills the ten annotated view fields of a CreateGroupActivityV2 from a source by resource id, and
 * nulls them again on unbind. Each lookup goes through Finder.findRequiredViewAsType, so a missing
 * or wrongly typed view fails while binding rather than later.
 */
package com.raltalix.qsapp.friend;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

// Generated code from Butter Knife. Do not modify!
public class CreateGroupActivityV2_ViewBinding<T extends CreateGroupActivityV2> implements Unbinder {
  protected T target;

  /**
   * Writes straight into the activity's package-visible fields, which only works from the same
   * package.
   */
  public CreateGroupActivityV2_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTipcount = finder.findRequiredViewAsType(source, R.id.tipcount, "field 'mTipcount'", TextView.class);
    target.mTop = finder.findRequiredViewAsType(source, R.id.top, "field 'mTop'", RelativeLayout.class);
    target.mEvsearch = finder.findRequiredViewAsType(source, R.id.fsearch, "field 'mEvsearch'", EditText.class);
    target.mSearchC = finder.findRequiredViewAsType(source, R.id.search_c, "field 'mSearchC'", ImageView.class);
    target.mSearchBar = finder.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", LinearLayout.class);
    target.mTvNodata = finder.findRequiredViewAsType(source, R.id.tv_nodata, "field 'mTvNodata'", TextView.class);
    target.mLvShow = finder.findRequiredViewAsType(source, R.id.lvShow, "field 'mLvShow'", RecyclerView.class);
    target.mParentSend = finder.findRequiredViewAsType(source, R.id.parent_send, "field 'mParentSend'", LinearLayout.class);
    target.mScrollviewSend = finder.findRequiredViewAsType(source, R.id.scrollview_send, "field 'mScrollviewSend'", HorizontalScrollView.class);
    target.mBotcontent = finder.findRequiredViewAsType(source, R.id.botcontent, "field 'mBotcontent'", LinearLayout.class);
  }

  /**
   * The first call drops the target reference, so a second call throws; clearing the fields keeps
   * the activity from holding views after unbind.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTipcount = null;
    target.mTop = null;
    target.mEvsearch = null;
    target.mSearchC = null;
    target.mSearchBar = null;
    target.mTvNodata = null;
    target.mLvShow = null;
    target.mParentSend = null;
    target.mScrollviewSend = null;
    target.mBotcontent = null;

    this.target = null;
  }
}
