/*
 * Shows a red packet chat item and lets the user open it. bindData reads a stored open result from
 * the message extension, or falls back to the packet's total amount. showStatus then decides which
 * of the amount, open button, detail link and wallet views are visible. Tapping the open button
 * spins yView and sends the open request; on success a coin animation plays and the result is
 * written back into the message through MsgManager. The message is captured at each step, so a
 * result that arrives after the holder was rebound still goes to the right message.
 */
package com.raltalix.qsapp.adapter.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.OpenRedInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.AnimationDrawableUtils;
import com.raltalix.qsapp.utils.ArithUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sankuai.xm.proto.im.custom.PIMCustomRedPacket;

import retrofit2.Call;
import retrofit2.Response;

public class CVRedVH extends BaseChatDetailVH {

    @BindView(R.id.top_red_layout)
    View top;

    @BindView(R.id.layout_see_detail)
    View bottom;

    @BindView(R.id.content_view)
    TextView contentView;

    @BindView(R.id.money_view)
    TextView moneyView;

    @BindView(R.id.layout_money_of_red)
    View moneyLayout;

    @BindView(R.id.btn_open_red)
    ImageView btnOpenRed;
    @BindView(R.id.btn_show_bomb)
    ImageView btnShowBomb;
    @BindView(R.id.btn_red_packet_info)
    TextView btnRedInfo;

    @BindView(R.id.tv_into_wallet)
    View inWallet;

	@BindView(R.id.btn_open_red_y)
    View yView;
	
	@BindView(R.id.iv_red_packet_head)
	View redHead;

    /**
     * Packet payload of the bound message. It is set in bindData and read by the click handlers
     * and showStatus.
     */
    private PIMCustomRedPacket body;

    /**
     * Set by startSpinAnimation. Each response callback cancels it, nulls it and hides yView.
     */
    ObjectAnimator spinAnimator;

    public CVRedVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindData(UIMessage msg) {
        super.bindData(msg);
        body = (PIMCustomRedPacket) msg.body;
        // A missing or unparseable extension leaves openRedInfo null: Gson returns null for a null
        // string, and the catch handles malformed JSON.
        OpenRedInfo openRedInfo = null;
        try {
            Gson gson = new Gson();
            openRedInfo = gson.fromJson(msg.extension, OpenRedInfo.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        if (openRedInfo == null) {
            // On the fallback path totalamount is scaled by 0.01, so "1234" gives 12.34 before
            // rounding to two places. An empty or non-numeric string leaves 0.0, which is shown as
            // "0.0".
            double money = 0.0;
            try {
                if (!TextUtils.isEmpty(body.totalamount)) {
                    money = Double.valueOf(body.totalamount) * 0.01d;
                    money = ArithUtils.round(money, 2);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            showStatus(0, String.valueOf(money));

        } else {
            // A stored result supplies both the status and the money, scaled the same way, so 500
            // becomes 5.0.
            double money = ArithUtils.round(openRedInfo.money * 0.01d, 2);
            showStatus(openRedInfo.status, String.valueOf(money));
        }
        btnRedInfo.setText(isGroup ? R.string.send_red_group : R.string.send_red_single);
        updateMsgStatus();
    }

    @Override
    public void updateFileStatus(int status) {
    }

    @OnClick({R.id.btn_open_red, R.id.btn_red_packet_info})
    public void onClick(View v){
        switch (v.getId()){
            // The spin starts before the request, which hides the open button while the request is
            // in flight.
            case R.id.btn_open_red:
                startSpinAnimation();
                requestOpenRed(body.rid);
                break;
            case R.id.btn_red_packet_info:
                openRedInfoDetail();
                break;
        }

    }

    private void requestOpenRed(String rid) {
        // This is the message bound at tap time. The callbacks compare it with msg to detect that
        // the holder now shows another message.
        final UIMessage openedMsg = msg;
        Call<HuluResponse<OpenRedInfo>> call = ServiceManager.redPacketService.openRedPacket(rid);
        call.enqueue(new HuluCallback<HuluResponse<OpenRedInfo>>() {
            @Override
            protected void onNotOk(Call<HuluResponse<OpenRedInfo>> call, Response<HuluResponse<OpenRedInfo>> response) {
                if (spinAnimator != null) {
                    spinAnimator.cancel();
                    spinAnimator = null;
                }
                // On a non-OK response the spinner stops and the open button comes back so the
                // user can tap again; nothing is saved.
                yView.setVisibility(View.INVISIBLE);
                btnOpenRed.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onOk(Call<HuluResponse<OpenRedInfo>> call, @NonNull Response<HuluResponse<OpenRedInfo>> response) {
                HuluResponse<OpenRedInfo> openRedInfoHuluResponse = response.body();
                if (spinAnimator != null) {
                    spinAnimator.cancel();
                    spinAnimator = null;
                }
                yView.setVisibility(View.INVISIBLE);
                // If the holder was rebound while waiting, its views belong to another message. In
                // that case only the captured message's extension is updated and saved, and the
                // coin animation is skipped.
                if (msg != openedMsg) {
                    openedMsg.extension = new Gson().toJson(new OpenRedInfo(openRedInfoHuluResponse.data.status,
                            openRedInfoHuluResponse.data.money), OpenRedInfo.class);
                    MsgManager.getInstance().updateMsg(openedMsg);
                    return;
                }
                onOpenResult(openRedInfoHuluResponse);

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<OpenRedInfo>> call, Throwable e) {
                if (spinAnimator != null) {
                    spinAnimator.cancel();
                    spinAnimator = null;
                }
                yView.setVisibility(View.INVISIBLE);
                btnOpenRed.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onOpenResult(final HuluResponse<OpenRedInfo> response) {
        final UIMessage openedMsg = msg;
        // Centres the bomb view vertically on the open button. With the button at y 100, height 80
        // and a bomb height of 40, the bomb goes to 100 + 40 - 20 = 120; both halves use integer
        // division.
        float x = btnOpenRed.getY();
        float v = btnOpenRed.getMeasuredHeight() / 2;
        btnShowBomb.setY(x + v - (btnShowBomb.getMeasuredHeight() / 2));
        // The first Runnable hides the open button and shows the bomb view in its place.
        AnimationDrawableUtils.animateRawManuallyFromXML(R.drawable.coin_animation, btnShowBomb, new Runnable() {
            @Override
            public void run() {
                btnShowBomb.setVisibility(View.VISIBLE);
                btnOpenRed.setVisibility(View.INVISIBLE);
            }
        }, new Runnable() {
            // The result is written back into the opened message's extension and saved through MsgManager. A later
            // bindData then shows this status instead of status 0.
            @Override
            public void run() {
                btnShowBomb.setVisibility(View.INVISIBLE);
                // The result is drawn only if the holder still shows the opened message, but the
                // save below happens either way.
                if (msg == openedMsg) {
                    double round = ArithUtils.round(response.data.money * 0.01d, 2);
                    showStatus(response.data.status, String.valueOf(round));
                }
                OpenRedInfo redInfo = new OpenRedInfo(response.data.status, response.data.money);
                openedMsg.extension = new Gson().toJson(redInfo, OpenRedInfo.class);
                MsgManager.getInstance().updateMsg(openedMsg);
            }
        });

    }

    private void openRedInfoDetail() {
        Bundle bundle = new Bundle();
        // The status key is always 0 here, and money is the raw totalamount string, not scaled.
        bundle.putInt("key_redpacket_status", 0);
        bundle.putString("key_redpacket_id", body.rid);
        bundle.putBoolean("key_im_is_group", msg.isGroup);
        bundle.putString("key_redpacket_sender_uid", String.valueOf(msg.sender));
        bundle.putString("key_redpacket_sender_name", showUsername);
        bundle.putString("key_redpacket_sender_head", showAvatar);
        bundle.putString("key_redpacket_sender_attach", body.content);
        bundle.putString("money", body.totalamount);
        HuluNavigator.navToRedInfo(itemView.getContext(), bundle, -1);
    }

    /**
     * type selects the layout for an open result; any value other than 0 to 3 leaves every view as
     * it was. For type 0, isSending and isGroup from the base decide: a sent group packet keeps
     * the open button, a sent single packet shows the amount, and a received packet shows only the
     * open button.
     */
    private void showStatus(int type, String money) {
        switch (type) {
        case 0:
            if (isSending) {
                if (isGroup) {
                    btnOpenRed.setVisibility(View.VISIBLE);
                    moneyLayout.setVisibility(View.INVISIBLE);
                } else {
                    btnOpenRed.setVisibility(View.INVISIBLE);
                    moneyView.setText(money);
                    moneyLayout.setVisibility(View.VISIBLE);
                }
                bottom.setVisibility(View.VISIBLE);
            } else {
                bottom.setVisibility(View.INVISIBLE);
                moneyLayout.setVisibility(View.INVISIBLE);
                btnOpenRed.setVisibility(View.VISIBLE);
            }
            inWallet.setVisibility(View.INVISIBLE);
            contentView.setText(body.content);
            break;
        // Case 1 shows the amount, the detail link and the wallet view, and hides the open button.
        case 1:
            moneyView.setText(money);
            moneyLayout.setVisibility(View.VISIBLE);
            btnOpenRed.setVisibility(View.INVISIBLE);
            bottom.setVisibility(View.VISIBLE);
            contentView.setText(body.content);
            inWallet.setVisibility(View.VISIBLE);
            break;
        // Cases 2 and 3 replace the content text with a fixed message and hide the amount. Case 3
        // keeps the detail link visible, while case 2 hides it.
        case 2:
            moneyLayout.setVisibility(View.INVISIBLE);
            btnOpenRed.setVisibility(View.INVISIBLE);
            contentView.setText("红包已过期");
            inWallet.setVisibility(View.INVISIBLE);
            bottom.setVisibility(View.INVISIBLE);
            break;
        case 3:
            moneyLayout.setVisibility(View.INVISIBLE);
            contentView.setText("来晚了，红包已被抢完了");
            btnOpenRed.setVisibility(View.INVISIBLE);
            inWallet.setVisibility(View.INVISIBLE);
            bottom.setVisibility(View.VISIBLE);
            break;

        }
    }

    private void startSpinAnimation() {
        // Turns yView once around its vertical axis every 2000 ms at constant speed, repeating
        // until a callback cancels it. onAnimationStart hides the open button and shows yView in
        // its place.
        spinAnimator = ObjectAnimator.ofFloat(yView, "rotationY", 0, 360);
        spinAnimator.setDuration(2000);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                yView.setVisibility(View.VISIBLE);
                btnOpenRed.setVisibility(View.INVISIBLE);
            }
        });
        spinAnimator.start();
    }
}
