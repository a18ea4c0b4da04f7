/*
 * Binds a CVSpendsMoneyVH to its layout. After the base binding runs, it looks up the rolling
 * list, the start button and the amount text, and routes button clicks to the holder's onClick. On
 * unbind it clears those fields and the listener.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.AutoRollRecyleView;

public class CVSpendsMoneyVH_ViewBinding<T extends CVSpendsMoneyVH> extends BaseChatDetailVH_ViewBinding<T> {
  private View startEatView;

  public CVSpendsMoneyVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", AutoRollRecyleView.class);
    View view;
    target.startEat = finder.castView(view = finder.findRequiredView(source, R.id.btn_eat_friend_nyed, "field 'startEat' and method 'onClick'"), R.id.btn_eat_friend_nyed, "field 'startEat'", ImageView.class);
    // The button view is kept here so unbind can still detach its listener after target.startEat
    // has been nulled.
    startEatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvSpendMoney = finder.findRequiredViewAsType(source, R.id.tv_spend_money, "field 'tvSpendMoney'", TextView.class);
  }

  @Override public void unbind() {
    CVSpendsMoneyVH target = (CVSpendsMoneyVH) this.target;
    super.unbind();
    target.mRecyclerView = null;
    target.startEat = null;
    target.tvSpendMoney = null;

    // Removing the listener drops the anonymous listener's captured reference to the holder.
    startEatView.setOnClickListener(null);
    startEatView = null;
  }
}
