/*
 * Fills the @BindView fields of ChatListHeadView from the inflated source and routes taps on the
 * upload prompt, notify button and ignore button to its onClick(View). Each required lookup throws
 * if its id is missing. castView and findRequiredViewAsType also throw on a wrong view type, and
 * the description string names the field in that error. The three clickable views are kept
 * privately so unbind can remove their listeners. Unbind nulls every field and throws on a second
 * call.
 */
package com.raltalix.qsapp.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListHeadView_ViewBinding<T extends ChatListHeadView> implements Unbinder {
  protected T target;

  private View uploadContactView;
  private View notifyFriendView;
  private View ignoreFriendView;

  public ChatListHeadView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // This view is both a field and a click target, so the same instance goes to the target and
    // into uploadContactView.
    view = finder.findRequiredView(source, R.id.layout_upload_contact, "field 'layoutUploadContact' and method 'onClick'");
    target.layoutUploadContact = view;
    uploadContactView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled. This keeps a quick double tap from removing two contacts at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutNotifyFriend = finder.findRequiredView(source, R.id.layout_notify_friend, "field 'layoutNotifyFriend'");
    view = finder.findRequiredView(source, R.id.btn_notify_friend, "field 'btnNotifyFriend' and method 'onClick'");
    // The button is found as a plain View so its listener can be set, then cast to TextView for
    // the target field.
    target.btnNotifyFriend = finder.castView(view, R.id.btn_notify_friend, "field 'btnNotifyFriend'", TextView.class);
    notifyFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAlphabet = finder.findRequiredViewAsType(source, R.id.tv_alphabet, "field 'tvAlphabet'", TextView.class);
    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.loadingView = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.layoutUpload = finder.findRequiredView(source, R.id.layout_white_point, "field 'layoutUpload'");
    // btn_ignore_friend has no field in the target; only its listener is wired and kept.
    view = finder.findRequiredView(source, R.id.btn_ignore_friend, "method 'onClick'");
    ignoreFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, ChatListHeadView methods that touch these views would hit nulls, so no view work
    // may follow unbind.
    target.layoutUploadContact = null;
    target.layoutNotifyFriend = null;
    target.btnNotifyFriend = null;
    target.tvAlphabet = null;
    target.avatarView = null;
    target.nameView = null;
    target.loadingView = null;
    target.layoutUpload = null;

    uploadContactView.setOnClickListener(null);
    uploadContactView = null;
    notifyFriendView.setOnClickListener(null);
    notifyFriendView = null;
    ignoreFriendView.setOnClickListener(null);
    ignoreFriendView = null;

    this.target = null;
  }
}
