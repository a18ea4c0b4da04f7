/*
 * Renders a full-screen video chat message that carries a game result, adding a score and
 * red-packet record and an eat-back button to the base video holder. Each bind sets the money-type
 * label, loads the cover and then decides whether the record is shown. The record appears only in
 * one-to-one chats whose chat id matches the video id's prefix. It is read from the message's
 * extension JSON, or else fetched with playLog and written back into the extension and saved
 * through MsgManager so later binds skip the request. The eat-back button is disabled while its
 * status request runs and enabled again on failure or on the next bind.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.game.GameManager;
import com.raltalix.qsapp.model.game.GameStatus;
import com.raltalix.qsapp.model.game.NyedRecord;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.ToastUtils;
import com.google.gson.Gson;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Response;

public class CVVideoGameVH extends CVFullScreenBaseVH {
    @BindView(R.id.layout_game_record)
    View gameRecordLayout;
    @BindView(R.id.layout_game_score)
    View gameScroeView;
    @BindView(R.id.layout_game_redpacket)
    View gameredpacketView;
    @BindView(R.id.tv_game_score)
    TextView tvGameScore;
    @BindView(R.id.tv_game_redpacket)
    TextView tvGameRedpacket;
    @BindView(R.id.view_hint_msg_direction)
    TextView hintMsgDirection;
    @BindView(R.id.rl_eat_back)
    View btnWinGame;
    @BindView(R.id.tv_is_offical)
    TextView tvIsOffical;

    public CVVideoGameVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, adapter);
    }

    /**
     * Fills and shows the record. Sent messages always hide the eat-back button, while received
     * ones show it only when GameManager.canShowEatBack allows it for this chat id.
     */
    private void showGameRecord(NyedRecord nyedRecord) {
        gameRecordLayout.setVisibility(View.VISIBLE);
        if (isSending) {
            btnWinGame.setVisibility(View.INVISIBLE);
            hintMsgDirection.setText("吃货大作战获得");
        } else {
            hintMsgDirection.setText("吃了你");
            if (GameManager.canShowEatBack(String.valueOf(msg.chatId))) {
                btnWinGame.setVisibility(View.VISIBLE);
            } else {
                btnWinGame.setVisibility(View.INVISIBLE);
            }
        }
        tvGameScore.setText(String.valueOf(nyedRecord.score));
        // rp_amount is treated as hundredths, so 250 becomes 2.5 and shows as "2.50", and 5 shows
        // as "0.05".
        double money = nyedRecord.rp_amount / 100.0;
        DecimalFormat fnum = new DecimalFormat("#0.00");
        tvGameRedpacket.setText(fnum.format(money));
        gameScroeView.setVisibility(View.VISIBLE);
        // The score row is always shown, but the red-packet row only when the amount is nonzero.
        if (money != 0) {
            gameredpacketView.setVisibility(View.VISIBLE);
        }else{
            gameredpacketView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses one of three paths: hide everything for a video not owned by this chat, fetch the
     * record when none is cached, or parse the cached record.
     */
    private void resetOnVideoCompletion() {
        if (!isVideoOwnedByChat()) {
            gameRecordLayout.setVisibility(View.INVISIBLE);
            btnWinGame.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(msg.extension)) {
                btnWinGame.setVisibility(View.INVISIBLE);
                // Captures the bound message so the callback can tell whether the holder still
                // shows it.
                final UIMessage requestedMsg = msg;
                ServiceManager.gameService.playLog(videoInfo.videoId).enqueue(new HuluCallback<HuluResponse<NyedRecord>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<NyedRecord>> call, @NonNull Response<HuluResponse<NyedRecord>> response) {
                        // The holder may have been rebound to another message while waiting; that
                        // message fetches its own record on its next bind.
                        if (msg != requestedMsg) {
                            return;
                        }
                        NyedRecord record = response.body().data;
                        showGameRecord(record);
                        // Caching the record in the extension makes the next bind take the parse
                        // branch below instead of a new request.
                        msg.extension = new Gson().toJson(record, NyedRecord.class);
                        MsgManager.getInstance().updateMsg(msg);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedRecord>> call, Response<HuluResponse<NyedRecord>> response) {

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedRecord>> call, Throwable t) {

                    }
                });
            } else {
                showGameRecord(new Gson().fromJson(msg.extension, NyedRecord.class));
            }
        }
    }

    /**
     * Group chats never match. Otherwise the text before the first underscore of the video id is
     * compared with the chat id, so "123_ab" matches chat 123, and a video id with no underscore
     * leaves the prefix empty.
     */
    private boolean isVideoOwnedByChat() {
        if (isGroup) {
            return false;
        }
        int index = videoInfo.videoId.indexOf("_");
        String chatIdString = "";
        if (index > -1) {
            chatIdString = videoInfo.videoId.substring(0, index);
        }
        return TextUtils.equals(String.valueOf(msg.chatId), chatIdString);
    }

    /**
     * Runs the base bind first, then enables the button again, because a reused holder may still
     * carry the disabled state left by an earlier click.
     */
    @Override
    public void bindData(UIMessage uiMessage) {
        super.bindData(uiMessage);
        btnWinGame.setEnabled(true);
        // A moneyType that does not parse is logged and left at 0, which selects the second label
        // just as any value other than 1 does.
        int videoGameType = 0;
        try {
            videoGameType = Integer.parseInt(videoInfo.moneyType);
        } catch (NumberFormatException e) {
            L.e(e.toString());
        }
        if (videoGameType == 1) {
            tvIsOffical.setText("元土豪红包");
        } else {
            tvIsOffical.setText("官方财富");
        }
        ImageLoader.loadImage(coverView.getContext(), thumbUrl, coverView);
        // Marks the item as not a snap video. CVVideoSnapVH sets this tag to true.
        itemView.setTag(R.id.view_tag_if_snap_video, false);
        // Called last so the record and button reflect the message just bound.
        resetOnVideoCompletion();
    }

    @OnClick(R.id.rl_eat_back)
    public void onClickWinRecord() {
        // Disabled to block repeated requests. A failed request or the next bind enables it
        // again.
        btnWinGame.setEnabled(false);
        // Only money type 2 sends "offi"; any other value sends "v2".
        final int videoGameType = videoInfo.getMoneyType();
        String type = "offi";
        if (videoGameType != 2) {
            type = "v2";
        }

        ServiceManager.gameService.getFstatus(type, String.valueOf(msg.chatId)).enqueue(new HuluCallback<HuluResponse<GameStatus>>() {
            @Override
            protected void onOk(Call<HuluResponse<GameStatus>> call, @NonNull Response<HuluResponse<GameStatus>> response) {
                GameStatus gameStatus = response.body().data;
                // Status 2 only shows a toast and leaves the button disabled until the next bind.
                // Any other status records eat status 2 for this chat and asks the adapter to open
                // the game with the chat id, the shown username and the money type.
                if (gameStatus.status == 2) {
                    ToastUtils.showToast("已经吃过了哦，稍后再来吧!");

                } else {
                    GameManager.setGameEatStatus(String.valueOf(msg.chatId), 2);
                    mAdapter.toNeyGame(String.valueOf(msg.chatId), showUsername, videoGameType);
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<GameStatus>> call, Response<HuluResponse<GameStatus>> response) {
                // A failed request enables the button again so the user can retry.
                btnWinGame.setEnabled(true);
                ToastUtils.showToast("请求失败，请稍后再试");
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<GameStatus>> call, Throwable t) {
                btnWinGame.setEnabled(true);
                ToastUtils.showToast("请求失败，请稍后再试");
            }
        });
    }

}
