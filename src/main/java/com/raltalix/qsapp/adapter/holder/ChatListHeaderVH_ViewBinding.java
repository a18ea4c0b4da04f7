/*
 * Butter Knife view binding for ChatListHeaderVH. On top of the base binding, it fills the
 * holder's view fields by id and attaches debouncing click listeners that forward to
 * target.onClick for the upload layout and the notify and ignore buttons. References to those
 * three clickable views are kept in private fields. unbind first runs the base unbind, then nulls
 * the holder's fields. It then detaches the three listeners so the views no longer point back at
 * the holder.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListHeaderVH_ViewBinding<T extends ChatListHeaderVH> extends ChatListBaseVH_ViewBinding<T> {
  /**
   * These three fields exist only so unbind can remove the click listeners it set.
   */
  private View viewLayoutUploadContact;

  private View viewBtnNotifyFriend;

  private View viewBtnIgnoreFriend;

  public ChatListHeaderVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.layoutUploadContact = finder.findRequiredView(source, R.id.layout_upload_contact, "field 'layoutUploadContact' and method 'onClick'");
    view = target.layoutUploadContact;
    viewLayoutUploadContact = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // dispatched, so rapid taps do not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutNotifyFriend = finder.findRequiredView(source, R.id.layout_notify_friend, "field 'layoutNotifyFriend'");
    // The button is looked up as a plain View first, because that View gets the click listener and
    // castView then gives the typed field.
    view = finder.findRequiredView(source, R.id.btn_notify_friend, "field 'btnNotifyFriend' and method 'onClick'");
    target.btnNotifyFriend = finder.castView(view, R.id.btn_notify_friend, "field 'btnNotifyFriend'", TextView.class);
    viewBtnNotifyFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAlphabet = finder.findRequiredViewAsType(source, R.id.tv_alphabet, "field 'tvAlphabet'", TextView.class);
    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.loadingView = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.layoutUpload = finder.findRequiredView(source, R.id.layout_white_point, "field 'layoutUpload'");
    // The ignore button has no field on the holder; it is bound only for its click.
    view = finder.findRequiredView(source, R.id.btn_ignore_friend, "method 'onClick'");
    viewBtnIgnoreFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind() {
    ChatListHeaderVH target = this.target;

    super.unbind();

    target.layoutUploadContact = null;
    target.layoutNotifyFriend = null;
    target.btnNotifyFriend = null;
    target.tvAlphabet = null;
    target.avatarView = null;
    target.nameView = null;
    target.loadingView = null;
    target.layoutUpload = null;

    // Each clickable view's listener is set to null before its reference is dropped.
    viewLayoutUploadContact.setOnClickListener(null);
    viewLayoutUploadContact = null;
    viewBtnNotifyFriend.setOnClickListener(null);
    viewBtnNotifyFriend = null;
    viewBtnIgnoreFriend.setOnClickListener(null);
    viewBtnIgnoreFriend = null;
  }
}
