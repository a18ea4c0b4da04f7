/*
 * Binds the chat list fragment's layout to its fields and routes taps from eight views, the avatar
 * status row among them, to the fragment's one onClick(View) method. The constructor runs after
 * the base binding and looks each view up in source with the Finder. Views that take a listener
 * are also kept in private holders. unbind() releases the base binding, nulls every field it set,
 * then detaches each listener through its holder, so the views no longer hold the fragment through
 * the captured target.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.ChatlistLayout;

public class ChatListFrag_ViewBinding<T extends ChatListFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Holders keep every view that carries a listener; most of them have no target field, so
   * unbind() can reach them only here.
   */
  private View avatarStatusHolder;

  private View fakeActionHolder;

  private View inviteFriendHolder;

  private View createGroupHolder;

  private View addFriendHolder;

  private View syncQrcodeHolder;

  private View avatarHolder;

  private View findFriendChatHolder;

  /**
   * Each lookup is required, so a missing id or wrong view type fails binding at once with the
   * quoted description.
   */
  public ChatListFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.rootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ChatlistLayout.class);
    target.hintLayout = finder.findRequiredView(source, R.id.blank_hint_layout, "field 'hintLayout'");
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_container, "field 'refreshLayout'", RecyclerRefreshLayout.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.layoutAction = finder.findRequiredViewAsType(source, R.id.layout_action, "field 'layoutAction'", LinearLayout.class);
    target.uhead = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'uhead'", ImageView.class);
    target.hintNewFriend = finder.findRequiredView(source, R.id.red_point_hint, "field 'hintNewFriend'");
    target.layoutNetStatus = finder.findRequiredView(source, R.id.layout_net_status, "field 'layoutNetStatus'");
    target.tvNetStatus = finder.findRequiredViewAsType(source, R.id.tv_net_status, "field 'tvNetStatus'", TextView.class);
    // avatarStatus is both a LinearLayout field and a click source, so the raw view is looked up
    // once, cast for the field, and reused for the holder and listener.
    View view = finder.findRequiredView(source, R.id.layout_avatar_status, "field 'avatarStatus' and method 'onClick'");
    target.avatarStatus = finder.castView(view, R.id.layout_avatar_status, "field 'avatarStatus'", LinearLayout.class);
    avatarStatusHolder = view;
    // Every listener forwards to the shared onClick, which must branch on v.getId(); the
    // debouncing base drops a tap that arrives while an earlier one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.newNum = finder.findRequiredViewAsType(source, R.id.tv_new_friend_num, "field 'newNum'", TextView.class);
    target.mIvUnread = finder.findRequiredViewAsType(source, R.id.iv_unread, "field 'mIvUnread'", ImageView.class);
    // From here views have only a holder, so the fragment knows them only as the v passed to
    // onClick.
    view = finder.findRequiredView(source, R.id.fake_action, "method 'onClick'");
    fakeActionHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_invate_friend, "method 'onClick'");
    inviteFriendHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_create_group, "method 'onClick'");
    createGroupHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_addfriend, "method 'onClick'");
    addFriendHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_sync_qrcode, "method 'onClick'");
    syncQrcodeHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_avatar, "method 'onClick'");
    avatarHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_find_friend_chat, "method 'onClick'");
    findFriendChatHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Taken into a local before super.unbind(), so the clears below still reach the fragment
    // whatever the base class does with its reference.
    ChatListFrag target = (ChatListFrag) this.target;

    super.unbind();

    target.rootView = null;
    target.hintLayout = null;
    target.refreshLayout = null;
    target.mRecyclerView = null;
    target.layoutAction = null;
    target.uhead = null;
    target.hintNewFriend = null;
    target.layoutNetStatus = null;
    target.tvNetStatus = null;
    target.avatarStatus = null;
    target.newNum = null;
    target.mIvUnread = null;

    // Holders are used without null checks, so this expects one call after a completed
    // constructor; clearing the listener before dropping the holder lets the view release the
    // fragment.
    avatarStatusHolder.setOnClickListener(null);
    avatarStatusHolder = null;

    fakeActionHolder.setOnClickListener(null);
    fakeActionHolder = null;

    inviteFriendHolder.setOnClickListener(null);
    inviteFriendHolder = null;

    createGroupHolder.setOnClickListener(null);
    createGroupHolder = null;

    addFriendHolder.setOnClickListener(null);
    addFriendHolder = null;

    syncQrcodeHolder.setOnClickListener(null);
    syncQrcodeHolder = null;

    avatarHolder.setOnClickListener(null);
    avatarHolder = null;

    findFriendChatHolder.setOnClickListener(null);
    findFriendChatHolder = null;
  }
}
