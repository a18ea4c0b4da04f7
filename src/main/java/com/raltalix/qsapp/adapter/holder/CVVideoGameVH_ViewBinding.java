/*
 * Butter Knife binding that runs the base binding, looks up each required view of CVVideoGameVH by
 * id and assigns it to the holder's field, and sends debounced taps on the eat-back view to
 * onClickWinRecord. Required lookups fail when the id is absent from the layout. unbind undoes
 * this by running the base unbind, clearing each field and removing the click listener.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class CVVideoGameVH_ViewBinding<T extends CVVideoGameVH> extends CVFullScreenBaseVH_ViewBinding<T> {
  /**
   * Kept separately so unbind can detach the listener after the target's field has been nulled.
   */
  private View viewEatBack;

  public CVVideoGameVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.gameRecordLayout = finder.findRequiredView(source, R.id.layout_game_record, "field 'gameRecordLayout'");
    target.gameScroeView = finder.findRequiredView(source, R.id.layout_game_score, "field 'gameScroeView'");
    target.gameredpacketView = finder.findRequiredView(source, R.id.layout_game_redpacket, "field 'gameredpacketView'");
    target.tvGameScore = finder.findRequiredViewAsType(source, R.id.tv_game_score, "field 'tvGameScore'", TextView.class);
    target.tvGameRedpacket = finder.findRequiredViewAsType(source, R.id.tv_game_redpacket, "field 'tvGameRedpacket'", TextView.class);
    target.hintMsgDirection = finder.findRequiredViewAsType(source, R.id.view_hint_msg_direction, "field 'hintMsgDirection'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_eat_back, "field 'btnWinGame' and method 'onClickWinRecord'");
    target.btnWinGame = view;
    viewEatBack = view;
    // A debounced listener, so a burst of taps reaches onClickWinRecord once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWinRecord();
      }
    });
    target.tvIsOffical = finder.findRequiredViewAsType(source, R.id.tv_is_offical, "field 'tvIsOffical'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind(), which in Butter Knife bindings clears the stored target.
    CVVideoGameVH target = (CVVideoGameVH) this.target;

    super.unbind();

    target.gameRecordLayout = null;
    target.gameScroeView = null;
    target.gameredpacketView = null;
    target.tvGameScore = null;
    target.tvGameRedpacket = null;
    target.hintMsgDirection = null;
    target.btnWinGame = null;
    target.tvIsOffical = null;

    viewEatBack.setOnClickListener(null);
    viewEatBack = null;
  }
}
