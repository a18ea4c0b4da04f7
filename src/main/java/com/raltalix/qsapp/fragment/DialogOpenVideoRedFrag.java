/*
 * Shows a dialog for a received red packet. onViewCreated reads the packet, sender, group flag and
 * status from the arguments, fills in the sender's name and avatar from the local database, and
 * shows either the open button or a status hint. Only status 1 builds the two slide-out animators
 * and shows the open button, so playCloseAnimation runs only after initAnimators has run. Any
 * other status, and the see-others link, pass the same argument bundle to DialogVideoRedInfoFrag
 * and dismiss this dialog.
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
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class DialogOpenVideoRedFrag extends BaseDialogFragment {

    @BindView(R.id.redpack_bg_top)
    View top;
    @BindView(R.id.redpack_bg_bottom)
    View bottom;
    @BindView(R.id.avatar_view)
    ImageView avatarView;
    @BindView(R.id.name_view)
    TextView nameView;
    @BindView(R.id.btn_open_red)
    View btnOpenRed;
    @BindView(R.id.hint_get_red)
    View hintGetRed;
    @BindView(R.id.hint_other_red_status)
    TextView hintOtherRedStatus;
    @BindView(R.id.red_see_others)
    View seeOthers;

    /**
     * Both stay null unless the status was 1 when the view was created, which is the only case in
     * which onClick plays them.
     */
    private ObjectAnimator animatorTop;
    private ObjectAnimator animatorBottom;

    private String redpacketid;
    private String sender;
    private String gid;
    private boolean isGroup;
    /**
     * Kept from onViewCreated so onClick can re-read the status and hand the whole bundle on.
     */
    private Bundle args;
    /**
     * True when the sender uid equals the logged-in user's uid; bindSenderInfo then skips the
     * contact lookup.
     */
    private boolean isSendByMe;

    /**
     * Prefers the contact's remark over the username. It looks the sender up among the group
     * members of gid for group chats and among friends otherwise. When the packet is the user's
     * own, or no record is found, the name and url stay empty and the label reads only "的红包".
     */
    private void bindSenderInfo(ImageView avatarView, TextView nameView) {
        String senderName = "";
        String url = "";
        if (!isSendByMe) {
            if (isGroup) {
                MyGroupOne gMember = DbManager2.getInstance().getGMemberByID(gid, sender);
                if (gMember != null) {
                    if (TextUtils.isEmpty(gMember.getRemark())) {
                        senderName = gMember.getUsername();
                    } else {
                        senderName = gMember.getRemark();
                    }
                    url = gMember.getHeadurl();
                }
            } else {
                Friend friendByID = DbManager2.getInstance().getFriendByID(sender);
                if (friendByID != null) {
                    if (TextUtils.isEmpty(friendByID.getRemark())) {
                        senderName = friendByID.getUsername();
                    } else {
                        senderName = friendByID.getRemark();
                    }
                    url = friendByID.getHeadurl();
                }
            }
        }
        nameView.setText(senderName + "的红包");
        ImageLoader.loadAvatar(this, url, avatarView);
    }

    private void buildRedpacketParams() {
        Map<String, String> params = new HashMap<>();
        String redpacketId = getArguments().getString("key_redpacket_id", "");
        params.put("redpacketid", redpacketId);
    }


    /**
     * Moves the top and bottom halves apart together, then hides the whole dialog view. The null
     * check covers a view that was already destroyed when the animation ends.
     */
    private void playCloseAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorTop, animatorBottom);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getView() != null) {
                    getView().setVisibility(View.INVISIBLE);
                }
            }
        });

        animatorSet.start();
    }

    /**
     * onViewCreated and onClick read the bundle, so it must carry the key_redpacket_* entries and
     * key_im_is_group.
     */
    public static DialogOpenVideoRedFrag newInstance(@NonNull Bundle args) {
        DialogOpenVideoRedFrag dialog = new DialogOpenVideoRedFrag();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The targets are absolute y positions over 200 ms each: top goes up to -500 and bottom goes
     * down to 1500 pixels. They are not offsets.
     */
    private void initAnimators() {
        animatorTop = ViewPropertyObjectAnimator.animate(top)
                .y(-500)
                .setDuration(200)
                .get();

        animatorBottom = ViewPropertyObjectAnimator.animate(bottom)
                .y(1500)
                .setDuration(200)
                .get();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_open_red_video;
    }

    @OnClick({R.id.btn_close, R.id.btn_open_red, R.id.red_see_others})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_open_red:
                // Status 1 is the only state in which the animators exist. Any other status sends
                // the user to the detail dialog instead.
                if(args.getInt("key_redpacket_status") == 1) {
                    playCloseAnimation();
                    buildRedpacketParams();
                } else {
                    DialogVideoRedInfoFrag fragment = DialogVideoRedInfoFrag.newInstance(args);
                    fragment.show(this,getFragmentManager(),"redInfo");
                    dismiss();
                }

                break;
            case R.id.red_see_others:
                DialogVideoRedInfoFrag fragment = DialogVideoRedInfoFrag.newInstance(args);
                fragment.show(this,getFragmentManager(),"redInfo");
                dismiss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        args = getArguments();
        redpacketid = args.getString("key_redpacket_id");
        sender = args.getString("key_redpacket_sender_uid");
        isGroup = args.getBoolean("key_im_is_group");
        if (isGroup) {
            // gid is read only for group chats and stays null otherwise; bindSenderInfo uses it
            // only in its group branch.
            gid = args.getString("key_redpacket_sender_gid");
        }

        User user = Account.getUser();
        // Throws if the arguments lack key_redpacket_sender_uid, because equals is called on it.
        // Account.getUser() must also return a user here.
        isSendByMe = sender.equals(user.uid);
        String statusHint = "";
        int status  = args.getInt("key_redpacket_status");
        // A status outside 0 to 3 leaves the hint empty and still takes the non-openable branch
        // below.
        switch (status) {
            case 0:
                statusHint = getString(R.string.hint_gift_is_over);
                break;
            case 1:
                initAnimators();
                break;
            case 2:
                statusHint = getString(R.string.hint_gift_is_out_date);
                break;
            case 3:
                statusHint = getString(R.string.hint_gift_has_get);
                break;
        }
        // Only status 1 shows the open button and its hint. The other-status text and the
        // see-others link are made visible only in the else branch.
        if(status == 1) {
            btnOpenRed.setVisibility(View.VISIBLE);
            hintGetRed.setVisibility(View.VISIBLE);
            hintOtherRedStatus.setVisibility(View.INVISIBLE);
        } else {
            btnOpenRed.setVisibility(View.INVISIBLE);
            hintGetRed.setVisibility(View.INVISIBLE);
            hintOtherRedStatus.setText(statusHint);
            hintOtherRedStatus.setVisibility(View.VISIBLE);
            seeOthers.setVisibility(View.VISIBLE);
        }
        bindSenderInfo(avatarView, nameView);
    }
}
