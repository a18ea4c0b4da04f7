/*
 * Butter Knife view binding for ChatListCommonVH. The constructor first lets the base binding
 * attach its views, then looks up seven more views in source by id and stores them in the holder's
 * fields. A missing required view makes the lookup throw. unbind runs the base unbind and then
 * clears those same seven fields.
 */
package com.raltalix.qsapp.adapter.holder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListCommonVH_ViewBinding<T extends ChatListCommonVH> extends ChatListBaseVH_ViewBinding<T> {
  public ChatListCommonVH_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType also casts to the given class. locationView and dividerView are
    // looked up untyped, so they stay plain Views.
    target.action_layout = finder.findRequiredViewAsType(source, R.id.action_layout, "field 'action_layout'", RelativeLayout.class);
    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.timeView = finder.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
    target.locationView = finder.findRequiredView(source, R.id.location_view, "field 'locationView'");
    target.hintView = finder.findRequiredViewAsType(source, R.id.hint_view, "field 'hintView'", TextView.class);
    target.contentView = finder.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
    target.dividerView = finder.findRequiredView(source, R.id.chat_list_divider, "field 'dividerView'");
  }

  @Override public void unbind() {
    ChatListCommonVH target = this.target;

    super.unbind();

    target.action_layout = null;
    target.avatarView = null;
    target.timeView = null;
    target.locationView = null;
    target.hintView = null;
    target.contentView = null;
    target.dividerView = null;
  }
}
