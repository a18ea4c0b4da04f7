/*
 * Looks up the six views of one friend row in source and stores them in the holder's fields. It
 * routes clicks on the avatar and on hint_need_verify to the holder's onClick. It keeps those two
 * views so unbind can detach their listeners. unbind may run once per binding, because it clears
 * the target and a second call throws.
 */
package com.raltalix.qsapp.friend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class AddFriendActivity$FriendHolder_ViewBinding<T extends AddFriendActivity.FriendHolder>
  implements Unbinder
{
  protected T target;
  private View view2131624405;
  private View view2131624948;

  public AddFriendActivity$FriendHolder_ViewBinding(final T target, Finder finder, Object source)
  {
    this.target = target;
    // findRequiredView fails with an IllegalStateException if the id is absent from source, and
    // the description string names the field and method in that message.
    View view = finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClick'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'", RoundImageView.class);
    // Kept only so unbind can remove the listener set below.
    this.view2131624405 = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession before it
    // re-enables, so a double tap does not send two friend requests.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onClick(clicked);
      }
    });
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.hintFrom = finder.findRequiredViewAsType(source, R.id.hint_view, "field 'hintFrom'", TextView.class);
    target.ivStatus = finder.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    View verifyView = finder.findRequiredView(source, R.id.hint_need_verify, "field 'hintNeedVerify' and method 'onClick'");
    target.hintNeedVerify = finder.castView(verifyView, R.id.hint_need_verify, "field 'hintNeedVerify'", TextView.class);
    this.view2131624948 = verifyView;
    verifyView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onClick(clicked);
      }
    });
    target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
  }

  @Override
  public void unbind()
  {
    AddFriendActivity.FriendHolder target = this.target;
    // A null target means unbind already ran on this binding.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.avatar = null;
    target.nameView = null;
    target.hintFrom = null;
    target.ivStatus = null;
    target.hintNeedVerify = null;
    target.phone = null;
    // Listeners are removed before the stored views are dropped, so the views no longer reach the
    // holder after unbind.
    this.view2131624405.setOnClickListener(null);
    this.view2131624405 = null;
    this.view2131624948.setOnClickListener(null);
    this.view2131624948 = null;
    this.target = null;
  }
}
