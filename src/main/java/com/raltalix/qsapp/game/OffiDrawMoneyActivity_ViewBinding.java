/*
 * Butter Knife binding for OffiDrawMoneyActivity: the constructor looks up each bound field's view
 * by id in source and assigns it to the target, cast to the field's type, and unbind sets all nine
 * fields and the stored target back to null.
 */
package com.raltalix.qsapp.game;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.AutoRollRecyleView;

public class OffiDrawMoneyActivity_ViewBinding<T extends OffiDrawMoneyActivity> implements Unbinder {
  protected T target;

  public OffiDrawMoneyActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The required lookups fail if the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mRvDynamic = finder.findRequiredViewAsType(source, R.id.rv_dynamic, "field 'mRvDynamic'", AutoRollRecyleView.class);
    target.mTvTextHint = finder.findRequiredViewAsType(source, R.id.tv_text_hint, "field 'mTvTextHint'", TextView.class);
    target.mTvTextMoney = finder.findRequiredViewAsType(source, R.id.tv_text_money, "field 'mTvTextMoney'", TextView.class);
    target.tvNodata = finder.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNodata'", TextView.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.contentView = finder.findRequiredView(source, R.id.rootView, "field 'contentView'");
    target.tvDesc = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.ivActivites = finder.findRequiredViewAsType(source, R.id.iv_activite_end, "field 'ivActivites'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end, unbind works once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mRvDynamic = null;
    target.mTvTextHint = null;
    target.mTvTextMoney = null;
    target.tvNodata = null;
    target.mRecyclerView = null;
    target.contentView = null;
    target.tvDesc = null;
    target.ivActivites = null;

    this.target = null;
  }
}
