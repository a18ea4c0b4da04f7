/*
 * Builds the home screen's view bindings in the constructor and releases them in unbind(), so one
 * instance covers one bind-and-release cycle. The constructor looks up each view through the
 * Finder and writes the required ones into the activity's fields. Every clickable view gets a
 * debouncing listener that forwards to target.onClickView. The clickable views are also kept in
 * this object's own fields, so unbind() can detach their listeners after it has cleared the
 * activity's fields. unbind() must run once: it clears target at the end, and a second call
 * throws.
 */
package com.raltalix.qsapp.main;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

/**
 * Binds the home screen's views and its click handler. The fields are required; the click targets
 * of onClickView are optional (@Optional), so a target missing from the layout gets no listener.
 * The three raw ids keep their written values.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * The activity being bound; it stays non-null until unbind() finishes, and unbind() uses it to
   * detect a repeated call.
   */
  protected T target;
  /**
   * References to the clickable views, kept only so unbind() can remove their listeners; the
   * optional ones stay null when the layout lacks that view.
   */
  private View viewBtnToChat;
  private View viewBtnToFc;
  private View viewBtnRecordVideo;
  private View viewIvAvatar;
  private View viewTvName;
  private View viewIvQrcode;
  private View viewDrawerFc;
  private View viewFriends;
  private View viewWallet;
  private View viewSetting;
  /**
   * Holders for the three optional click targets looked up by raw id; each field is named after
   * the number it was looked up with.
   */
  private View view2131624668;
  private View view2131624669;
  private View view2131624670;

  /**
   * Each required lookup throws when its view is absent, and the quoted text names the field for
   * that error, so a layout without, for example, drawer_layout fails here instead of leaving a
   * null field behind.
   */
  public MainActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The AsType lookup also casts the view, here to DrawerLayout, so a view of another type fails
    // at bind time.
    target.drawer = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationContainer = finder.findRequiredView(source, R.id.navigation_container, "field 'navigationContainer'");
    // One view serves as both a field and a click source, so it is stored on the target and in
    // viewBtnToChat; only the second reference survives the field clearing in unbind().
    view = finder.findRequiredView(source, R.id.btn_to_chat, "field 'btnToChat' and method 'onClickView'");
    target.btnToChat = view;
    viewBtnToChat = view;
    // The debouncing listener drops clicks that follow too closely on another click, so one tap
    // runs onClickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All click sources share this one handler, which gets the clicked view so it can tell
        // them apart.
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_to_fc, "field 'btnToFc' and method 'onClickView'");
    target.btnToFc = view;
    viewBtnToFc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.ivToChat = finder.findRequiredView(source, R.id.iv_to_chat, "field 'ivToChat'");
    target.ivToFc = finder.findRequiredView(source, R.id.iv_to_fc, "field 'ivToFc'");
    target.ivToCarm = finder.findRequiredViewAsType(source, R.id.iv_to_car, "field 'ivToCarm'", ImageView.class);
    view = finder.findRequiredView(source, R.id.btn_record_video, "field 'btnRecordVideo' and method 'onClickView'");
    target.btnRecordVideo = view;
    viewBtnRecordVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.lyRecord = finder.findRequiredView(source, R.id.layout_record, "field 'lyRecord'");
    target.layoutToChat = finder.findRequiredView(source, R.id.layout_btn_to_chat, "field 'layoutToChat'");
    target.layoutToFc = finder.findRequiredView(source, R.id.layout_btn_to_fc, "field 'layoutToFc'");
    // An optional lookup returns null instead of throwing, and no activity field is set; the view
    // is only remembered here for unbind().
    view = finder.findOptionalView(source, R.id.iv_avatar);
    if (view != null) {
      viewIvAvatar = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.tv_name);
    if (view != null) {
      viewTvName = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.iv_qrcode);
    if (view != null) {
      viewIvQrcode = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.drawer_fc);
    if (view != null) {
      viewDrawerFc = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.friends);
    if (view != null) {
      viewFriends = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.wallet);
    if (view != null) {
      viewWallet = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.setting);
    if (view != null) {
      viewSetting = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    // The lookups by raw number follow the same optional pattern as the named ids above.
    view = finder.findOptionalView(source, 2131624668);
    if (view != null) {
      view2131624668 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, 2131624669);
    if (view != null) {
      view2131624669 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, 2131624670);
    if (view != null) {
      view2131624670 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end of this method, a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's fields drops its references to views of a layout that is being
    // released.
    target.drawer = null;
    target.navigationContainer = null;
    target.btnToChat = null;
    target.btnToFc = null;
    target.ivToChat = null;
    target.ivToFc = null;
    target.ivToCarm = null;
    target.btnRecordVideo = null;
    target.lyRecord = null;
    target.layoutToChat = null;
    target.layoutToFc = null;

    // The three required buttons always had listeners set, because their lookups throw otherwise,
    // so they are detached without a null check.
    viewBtnToChat.setOnClickListener(null);
    viewBtnToChat = null;
    viewBtnToFc.setOnClickListener(null);
    viewBtnToFc = null;
    viewBtnRecordVideo.setOnClickListener(null);
    viewBtnRecordVideo = null;
    // Optional views are detached only if the constructor found them.
    if (viewIvAvatar != null) {
      viewIvAvatar.setOnClickListener(null);
      viewIvAvatar = null;
    }
    if (viewTvName != null) {
      viewTvName.setOnClickListener(null);
      viewTvName = null;
    }
    if (viewIvQrcode != null) {
      viewIvQrcode.setOnClickListener(null);
      viewIvQrcode = null;
    }
    if (viewDrawerFc != null) {
      viewDrawerFc.setOnClickListener(null);
      viewDrawerFc = null;
    }
    if (viewFriends != null) {
      viewFriends.setOnClickListener(null);
      viewFriends = null;
    }
    if (viewWallet != null) {
      viewWallet.setOnClickListener(null);
      viewWallet = null;
    }
    if (viewSetting != null) {
      viewSetting.setOnClickListener(null);
      viewSetting = null;
    }
    if (view2131624668 != null) {
      view2131624668.setOnClickListener(null);
      view2131624668 = null;
    }
    if (view2131624669 != null) {
      view2131624669.setOnClickListener(null);
      view2131624669 = null;
    }
    if (view2131624670 != null) {
      view2131624670.setOnClickListener(null);
      view2131624670 = null;
    }

    // Marks the binding as released; this is what makes a repeated unbind() throw.
    this.target = null;
  }
}
