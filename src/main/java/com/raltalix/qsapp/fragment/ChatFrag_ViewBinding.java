/*
 * Binds the chat fragment's layout to its fields and sends taps from nine views to the fragment's
 * one onClick(View) method. The constructor lets the base binding run first, then looks each view
 * up in source through the Finder. It stores each view on the target and, when the view takes a
 * listener, also in a private holder. unbind() reverses this: the base class goes first, then
 * every field it set is nulled and each listener is detached through its holder. The listeners
 * capture target, so without that step the fragment would stay reachable from its views.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.ChatLayout;

public class ChatFrag_ViewBinding<T extends ChatFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Holders keep each view that carries a listener so unbind() can detach it; for views with no
   * target field they are the only reference kept.
   */
  private View btnAddFriendHolder;
  private View btnLiveCamHolder;

  private View toolbarLeftHolder;
  private View btnRecordVideoHolder;

  private View btnSendRedpacketHolder;

  private View btnSendTextHolder;

  private View chatEditTextHolder;

  private View toolbarRightHolder;

  private View btnSelectPicHolder;

  /**
   * Every lookup is required: the Finder fails with the quoted description if an id is absent or
   * the view has the wrong type, so a layout change breaks binding here rather than later.
   */
  public ChatFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
    target.dragLayout = finder.findRequiredViewAsType(source, R.id.root_view, "field 'dragLayout'", ChatLayout.class);
    target.hintAddFriendLayout = finder.findRequiredView(source, R.id.top_hint_layout, "field 'hintAddFriendLayout'");
    target.hintToAddFriendView = finder.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'hintToAddFriendView'", TextView.class);
    // One local is reused so the same instance goes to the field, the holder and
    // setOnClickListener.
    View view;
    view = finder.findRequiredView(source, R.id.btn_add_friend, "field 'btnAddFriend' and method 'onClick'");
    target.btnAddFriend = view;
    btnAddFriendHolder = view;
    // All listeners forward to the shared onClick, which must tell sources apart by v.getId(); the
    // debouncing base drops taps that arrive while an earlier one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.progressAddFriend = finder.findRequiredView(source, R.id.loading_view, "field 'progressAddFriend'");
    target.titleView = finder.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'titleView'", TextView.class);
    view = finder.findRequiredView(source, R.id.toolbar_right_view, "field 'rightView' and method 'onClick'");
    // rightView is an ImageView, so the raw view is cast for the field while the uncast one serves
    // the holder and listener.
    target.rightView = finder.castView(view, R.id.toolbar_right_view, "field 'rightView'", ImageView.class);
    toolbarRightHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.chat_edit_text, "field 'editText' and method 'onClick'");
    target.editText = finder.castView(view, R.id.chat_edit_text, "field 'editText'", EditText.class);
    chatEditTextHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_text, "field 'btnSendText' and method 'onClick'");
    target.btnSendText = view;
    btnSendTextHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.photoContainer = finder.findRequiredView(source, R.id.photoContainer, "field 'photoContainer'");
    target.photoContainerReal = finder.findRequiredView(source, R.id.photoContainerReal, "field 'photoContainerReal'");
    target.bottomView = finder.findRequiredView(source, R.id.bottom_actionbar, "field 'bottomView'");
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // These views get only a holder, so the fragment meets them solely as the v passed to onClick.
    view = finder.findRequiredView(source, R.id.btn_select_pic, "method 'onClick'");
    btnSelectPicHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    toolbarLeftHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_record_video, "method 'onClick'");
    btnRecordVideoHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_redpacket, "method 'onClick'");
    btnSendRedpacketHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_live_cam, "method 'onClick'");
    btnLiveCamHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind(), so the clears below reach the fragment whatever the
    // base class does with its own reference.
    ChatFrag target = (ChatFrag) this.target;

    super.unbind();

    target.refreshLayout = null;
    target.dragLayout = null;
    target.hintAddFriendLayout = null;
    target.hintToAddFriendView = null;
    target.btnAddFriend = null;
    target.progressAddFriend = null;
    target.titleView = null;
    target.rightView = null;
    target.editText = null;
    target.btnSendText = null;
    target.photoContainer = null;
    target.photoContainerReal = null;
    target.bottomView = null;
    target.mRecyclerView = null;

    // Holders are dereferenced without null checks, so unbind() expects one call after a completed
    // constructor; each listener is cleared before its holder is dropped.
    btnAddFriendHolder.setOnClickListener(null);
    btnAddFriendHolder = null;

    toolbarRightHolder.setOnClickListener(null);
    toolbarRightHolder = null;

    chatEditTextHolder.setOnClickListener(null);
    chatEditTextHolder = null;

    btnSendTextHolder.setOnClickListener(null);
    btnSendTextHolder = null;

    btnSelectPicHolder.setOnClickListener(null);
    btnSelectPicHolder = null;

    toolbarLeftHolder.setOnClickListener(null);
    toolbarLeftHolder = null;

    btnRecordVideoHolder.setOnClickListener(null);
    btnRecordVideoHolder = null;

    btnSendRedpacketHolder.setOnClickListener(null);
    btnSendRedpacketHolder = null;

    btnLiveCamHolder.setOnClickListener(null);
    btnLiveCamHolder = null;
  }
}
