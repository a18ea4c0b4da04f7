/*
 * Shows a chat item with a total amount, a rolling list of friends who collected money, and a
 * button that starts a game for this chat. The constructor sets up the list once per holder. Each
 * bindData resets the button, sets its visibility from the message direction and requests the
 * collection list for msg.chatId. A tap first asks the server for the game status, and the chat
 * adapter starts the game only when that status allows it.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.game.adapter.DynamicAdapter;
import com.raltalix.qsapp.model.game.GameStatus;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.view.AutoRollRecyleView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CVSpendsMoneyVH extends BaseChatDetailVH {

    @BindView(R.id.recycler_view)
    protected AutoRollRecyleView mRecyclerView;

    @BindView(R.id.tv_spend_money)
    TextView tvSpendMoney;

    @BindView(R.id.btn_eat_friend_nyed)
    ImageView startEat;

    private AutoRollRecyleView.AutoRollAdapter mRollAdapter;

    private LinearLayoutManager layoutManager;

    public CVSpendsMoneyVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, adapter);

        layoutManager = new LinearLayoutManager(itemView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Each row is the friend's display name, a fixed phrase, then the amount followed by the
        // yuan character, so an amount of 5 ends in "5元".
        mRollAdapter = new DynamicAdapter(3, new DynamicAdapter.DynamicCallback() {
            @Override
            public String getDisplayText(NyedFriend item) {
                return item.getDisplayName()+"在Ta家领取到"+String.valueOf(item.getRp_amount()+"元");
            }
        });
        mRecyclerView.setAdapter(mRollAdapter);
    }

    @Override
    public void bindData(UIMessage msg) {
        super.bindData(msg);
        // onClick disables the button; a failed status request re-enables it, otherwise only the
        // next bind makes it usable again.
        startEat.setEnabled(true);
        // Direction 0 hides the button and direction 1 shows it. Any other value keeps the
        // visibility from the previous bind.
        if(msg.direction==0)
            startEat.setVisibility(View.INVISIBLE);
        else if(msg.direction == 1)
            startEat.setVisibility(View.VISIBLE);
        updateMsgStatus();
        loadDrawnMoneys();
    }

    @Override
    public void updateFileStatus(int status) {
    }

    /**
     * Requests the list with "v2", the chat id as a string and 0. Failures are ignored, so the
     * previous total and rows stay on screen.
     */
    private void loadDrawnMoneys() {
        long chatId = msg.chatId;
        Call<HuluResponse<NyedData<List<NyedFriend>>>> call =
                ServiceManager.gameService.drawMoneys("v2", String.valueOf(chatId), 0);
        call.enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>() {
            @Override
            protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {

            }

            @Override
            protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                NyedData<List<NyedFriend>> body = response.body().data;
                tvSpendMoney.setText(String.valueOf(body.getTotalmoney()));
                mRollAdapter.setData(body.items);
                // The roll starts only when it is not already running; later binds just replace
                // the data while it keeps rolling every 3000.
                if (!mRecyclerView.isRuning()) {
                    mRecyclerView.start(3000);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable e) {

            }
        });
    }

    @OnClick(R.id.btn_eat_friend_nyed)
    public void onClick(View view){
        // Disabling the button stops repeat taps while the status request is pending.
        startEat.setEnabled(false);
        Call<HuluResponse<GameStatus>> fstatus = ServiceManager.gameService.getFstatus("v2", String.valueOf(msg.chatId));
        fstatus.enqueue(new HuluCallback<HuluResponse<GameStatus>>() {
            @Override
            protected void onNotOk(Call<HuluResponse<GameStatus>> call, Response<HuluResponse<GameStatus>> response) {
                startEat.setEnabled(true);
                ToastUtils.showToast("请求失败，请稍后再试");
            }

            @Override
            protected void onOk(Call<HuluResponse<GameStatus>> call, @NonNull Response<HuluResponse<GameStatus>> response) {
                GameStatus status = response.body().data;
                // Status 2 shows a toast and leaves the button disabled; any other status opens
                // the game.
                if(status.status==2) {
                    ToastUtils.showToast("已经吃过了哦，稍后再来吧!");
                }else {
                    startEatGame();
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<GameStatus>> call, Throwable e) {
                startEat.setEnabled(true);
                ToastUtils.showToast("请求失败，请稍后再试");
            }
        });
    }
    private void startEatGame(){
        // Passes the chat id, showUsername from the base and 1 to the chat adapter.
        mAdapter.toNeyGame(String.valueOf(msg.chatId),showUsername,1);
    }
}
