/*
 * Shows a red-packet dialog whose layout depends on the packet status in its arguments.
 * onViewCreated reads the sender, the group flag and the status, then shows either the open button
 * or a status message. It also fills in the sender's name and avatar from the local database or
 * the current account. Opening a packet with status 1 slides the two background halves apart,
 * using animators that onViewCreated builds only for that status. The see-others link navigates
 * with the same arguments and then closes the dialog.
 */
package com.raltalix.qsapp.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.HashMap;

public class DialogOpenRedFrag extends BaseDialogFragment {

    @BindView(R.id.redpack_bg_top)
    View top;

    @BindView(R.id.redpack_bg_bottom)
    View bottom;

    @BindView(R.id.btn_open_red)
    View btnOpenRed;

    @BindView(R.id.hint_get_red)
    View hintGetRed;

    @BindView(R.id.avatar_view)
    ImageView avatarView;

    @BindView(R.id.name_view)
    TextView nameView;

    @BindView(R.id.redpack_text_ex)
    TextView mTvRedMsg;

    @BindView(R.id.hint_other_red_status)
    TextView hintOtherRedStatus;

    @BindView(R.id.red_see_others)
    View seeOthers;

    /**
     * The sender's uid from the arguments. It is compared with the logged-in user and used as the
     * lookup key for a friend or group member.
     */
    private String sender;

    private Bundle args;

    private ObjectAnimator animatorTop;

    private ObjectAnimator animatorBottom;

    private boolean isGroup;

    /**
     * True when the logged-in user sent the packet; their own account data is then shown instead
     * of a database lookup.
     */
    private boolean isSendByMe;

    /**
     * Set only for group packets; otherwise it stays null.
     */
    private String gid;

    /**
     * A non-empty remark wins over the username. If the database has no matching friend or member,
     * name and avatar URL stay empty, so the label is just the suffix and the avatar loader gets
     * an empty URL.
     */
    private void loadSenderInfo(ImageView avatar, TextView nameText) {
        String avatarUrl = "";
        String name = "";
        if (!isSendByMe) {
            if (isGroup) {
                MyGroupOne groupOne = DbManager2.getInstance().getGMemberByID(gid, sender);
                if (groupOne != null) {
                    name = TextUtils.isEmpty(groupOne.getRemark()) ? groupOne.getUsername() : groupOne.getRemark();
                    avatarUrl = groupOne.getHeadurl();
                }
            } else {
                Friend friend = DbManager2.getInstance().getFriendByID(sender);
                if (friend != null) {
                    name = TextUtils.isEmpty(friend.getRemark()) ? friend.getUsername() : friend.getRemark();
                    avatarUrl = friend.getHeadurl();
                }
            }
        } else {
            name = Account.getUser().username;
            avatarUrl = Account.getUser().headurl;
        }
        nameText.setText(name + "的红包");

        ImageLoader.loadAvatar(this, avatarUrl, avatar);
    }

    private void putRedpacketId() {
        HashMap<String, String> params = new HashMap<>();
        params.put("redpacketid", getArguments().getString("key_redpacket_id", ""));
    }

    /**
     * Runs both slide animations in parallel. When they finish, the root view is made invisible,
     * but the dialog itself stays open. Depends on setupAnimators, which runs only for status 1,
     * the same status that gates the only caller.
     */
    private void animateOut() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorTop, animatorBottom);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // getView is null once the fragment's view is destroyed, which can happen before
                // the 200 ms animation ends.
                if (getView() != null) {
                    getView().setVisibility(View.INVISIBLE);
                }
            }
        });
        set.start();
    }

    public static DialogOpenRedFrag newInstance(@NonNull Bundle args) {
        final DialogOpenRedFrag fragment = new DialogOpenRedFrag();

        fragment.setArguments(args);
        return fragment;
    }

    private void setupAnimators() {
        // Targets are absolute y positions in pixels, not offsets: the top half moves to y = -500
        // and the bottom half to y = 1500, both over 200 ms.
        animatorTop = ViewPropertyObjectAnimator
                .animate(top)
                .y(-500f)
                .setDuration(200)
                .get();

        animatorBottom = ViewPropertyObjectAnimator
                .animate(bottom)
                .y(1500f)
                .setDuration(200)
                .get();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_open_red;
    }

    @OnClick({R.id.btn_close, R.id.btn_open_red, R.id.red_see_others})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_open_red:
                // The status is checked again so the animators, which are built only for status 1,
                // are never used while null.
                if (args.getInt("key_redpacket_status") == 1) {
                    animateOut();
                    putRedpacketId();
                }
                break;
            case R.id.red_see_others:
                // Passes the whole arguments bundle on before closing this dialog.
                HuluNavigator.navToOpenRed(getActivity(), args, -1);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        args = getArguments();
        sender = args.getString("key_redpacket_sender_uid");
        isGroup = args.getBoolean("key_im_is_group");
        if (isGroup) {
            gid = args.getString("key_redpacket_sender_gid");
        }

        User miUser = Account.getUser();
        // sender must be present in the arguments, or this line throws.
        isSendByMe = sender.equals(miUser.uid);
        String status = "";
        // Statuses 0, 2 and 3 map to status strings, and 1 prepares the animators. Any other value
        // leaves the status text empty and the open button hidden.
        switch (args.getInt("key_redpacket_status")) {
            case 0:
                status = getString(R.string.hint_gift_is_over);
                break;
            case 1:
                setupAnimators();
                break;
            case 2:
                status = getString(R.string.hint_gift_is_out_date);
                break;
            case 3:
                status = getString(R.string.hint_gift_has_get);
                break;
            default:
                break;
        }

        if (args.getInt("key_redpacket_status") == 1) {
            btnOpenRed.setVisibility(View.VISIBLE);
            hintGetRed.setVisibility(View.VISIBLE);
            hintOtherRedStatus.setVisibility(View.INVISIBLE);
        } else {
            btnOpenRed.setVisibility(View.INVISIBLE);
            hintGetRed.setVisibility(View.INVISIBLE);
            hintOtherRedStatus.setText(status);
            hintOtherRedStatus.setVisibility(View.VISIBLE);
            // The see-others link is made visible only for packets that cannot be opened; for
            // status 1 it keeps its layout visibility.
            seeOthers.setVisibility(View.VISIBLE);
        }

        loadSenderInfo(avatarView, nameView);
    }

    @Override
    protected void setStyle() {
        super.setStyle();

    }
}
