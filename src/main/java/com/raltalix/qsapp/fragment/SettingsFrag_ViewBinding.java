/*
 * Connects a SettingsFrag's view fields and click handling to a layout. The constructor looks up
 * thirteen required views by id and stores each in a field of the target. It then attaches a
 * debounced click listener to each of the six views in CLICK_IDS, and each listener forwards the
 * click to the target's onClick. unbind undoes both steps, and it expects every slot of clickViews
 * to have been filled, so it must follow a constructor that ran to completion.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

/**
 * Binds SettingsFrag's rows and switches; the six rows it handles in onClick go there.
 */
public class SettingsFrag_ViewBinding<T extends SettingsFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Index i of this array is the id whose view is kept at clickViews[i], so the two arrays must
   * stay the same length and in the same order.
   */
  private static final int[] CLICK_IDS = {R.id.toolbar_left_view, R.id.set_name, R.id.setting_logout_btn,
      R.id.setavar_layout, R.id.layout_clear, R.id.setBlack_layout};

  /**
   * Kept only so unbind can find the same six views again and detach their listeners.
   */
  private final View[] clickViews = new View[CLICK_IDS.length];

  public SettingsFrag_ViewBinding(final T target, Finder finder, Object source) {
    // The base class's binding runs before this class's fields are set.
    super(target, finder, source);

    // findRequiredViewAsType throws rather than returning null when the id is missing or the view
    // has another type; the quoted string names the field in that error.
    target.tvNickname = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tvNickname'", TextView.class);
    target.tvPhone = finder.findRequiredViewAsType(source, R.id.setPhone, "field 'tvPhone'", TextView.class);
    target.tvVersion = finder.findRequiredViewAsType(source, R.id.setting_version_text, "field 'tvVersion'", TextView.class);
    target.clearData = finder.findRequiredViewAsType(source, R.id.clear, "field 'clearData'", TextView.class);
    target.avatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RoundImageView.class);
    target.mIvInvitePoint = finder.findRequiredViewAsType(source, R.id.iv_invite_point, "field 'mIvInvitePoint'", ImageView.class);
    target.mTvGoInvite = finder.findRequiredViewAsType(source, R.id.tv_go_invite, "field 'mTvGoInvite'", TextView.class);
    target.mTvInviteCode = finder.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'mTvInviteCode'", TextView.class);
    target.mTvInviteLbl = finder.findRequiredViewAsType(source, R.id.tv_invite_lbl, "field 'mTvInviteLbl'", TextView.class);
    target.rlInvite = finder.findRequiredViewAsType(source, R.id.rl_invite, "field 'rlInvite'", RelativeLayout.class);
    target.switchForRecommend = finder.findRequiredViewAsType(source, R.id.switchFor, "field 'switchForRecommend'", Switch.class);
    target.switchForSearch = finder.findRequiredViewAsType(source, R.id.switchForSearchByPhone, "field 'switchForSearch'", Switch.class);
    target.switchForVerify = finder.findRequiredViewAsType(source, R.id.switchForVerifyWhenAdd, "field 'switchForVerify'", Switch.class);

    for (int i = 0; i < CLICK_IDS.length; i++) {
      View view = finder.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
      clickViews[i] = view;
      // The debouncing listener drops a second click that arrives in quick succession, so a fast
      // double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // p0 is the clicked view, so SettingsFrag.onClick must tell the six rows apart by its
          // id.
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Copied into a local before super.unbind(), so the clearing below does not depend on what the
    // base class does with this.target.
    T target = this.target;

    super.unbind();

    // Nulling each field drops the fragment's references to the old view tree once the views are
    // unbound.
    target.tvNickname = null;
    target.tvPhone = null;
    target.tvVersion = null;
    target.clearData = null;
    target.avatar = null;
    target.mIvInvitePoint = null;
    target.mTvGoInvite = null;
    target.mTvInviteCode = null;
    target.mTvInviteLbl = null;
    target.rlInvite = null;
    target.switchForRecommend = null;
    target.switchForSearch = null;
    target.switchForVerify = null;

    // Removing each listener cuts the link from the view back to the target, which the anonymous
    // listener holds.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
