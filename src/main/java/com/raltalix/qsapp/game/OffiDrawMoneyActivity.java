/*
 * Shows a wallet screen where items are exchanged for cash red packets. onCreate binds views,
 * creates an OffiDrawMoneyPresenter with this activity as its view and starts it; the presenter
 * answers through updateDrawMoneyView, updateDrawMoneyFail, drawPopView and exChangeRequestFailed.
 * Tapping a grid item opens a full-screen popup, and tapping its image calls exChange and plays a
 * loading animation until drawPopView shows the outcome. A successful draw sets mNeedRefresh,
 * which updateResult turns into RESULT_OK for the caller.
 */
package com.raltalix.qsapp.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.game.adapter.DynamicAdapter;
import com.raltalix.qsapp.game.adapter.NyedOffiExchageAdapter;
import com.raltalix.qsapp.game.presenter.OffiDrawMoneyPresenter;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.OffiDrawMoney;
import com.raltalix.qsapp.view.AutoRollRecyleView;

public class OffiDrawMoneyActivity extends BaseActivity<OffiDrawMoneyPresenter> implements View.OnClickListener, NyedOffiExchageAdapter.OnItemClickListener, OffiDrawMoneyPresenter.OffiDrawMoneyView {

    private AnimationDrawable animationDrawable;
    @BindView(R.id.rv_dynamic)
    AutoRollRecyleView mRvDynamic;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_text_money)
    TextView mTvTextMoney;
    @BindView(R.id.rootView)
    View contentView;
    @BindView(R.id.tv_text_hint)
    TextView mTvTextHint;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_nodata)
    TextView tvNodata;

    /**
     * Request code used by jumpTo, so the caller can match the result this activity sets.
     */
    public static final int REQUESTCODE = 230;
    /**
     * Value passed to mRvDynamic.start each time the feed is started.
     */
    private int time = 3000;
    private NyedOffiExchageAdapter nyedAdapter;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.iv_activite_end)
    ImageView ivActivites;
    private PopupWindow window;

    private DynamicAdapter mAdapter;
    /**
     * Popup views, reassigned on every item click and used later by drawPopView, so they always
     * refer to the most recently opened popup.
     */
    TextView tvHint;
    TextView tvBelowHint;
    TextView tvDrawMoney;
    ImageView ivImage;
    private TextView tvHintSucess;
    private ImageView moneyLoading;

    /**
     * Sets up the rolling feed, one line per NyedFriend with name and amount, and the two-column
     * grid of exchange items; this activity handles back clicks and grid item clicks.
     */
    private void initRecyclerViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvDynamic.setLayoutManager(layoutManager);
        mAdapter = new DynamicAdapter(3, new DynamicAdapter.DynamicCallback() {
            @Override
            public String getDisplayText(NyedFriend nyedFriend) {
                return nyedFriend.getDisplayName() + "提现了" + nyedFriend.getMoney() + "元";
            }
        });
        mRvDynamic.setAdapter(mAdapter);
        mIvBack.setOnClickListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        nyedAdapter = new NyedOffiExchageAdapter(this);
        mRecyclerView.setAdapter(nyedAdapter);
        nyedAdapter.setListener(this);
    }

    private boolean mFristRefresh = false;
    /**
     * Set only by drawPopView on a successful draw and never reset, so one success makes the
     * result RESULT_OK.
     */
    private boolean mNeedRefresh = false;

    /**
     * Must run before finish or super.onBackPressed so the result is in place when the activity
     * closes.
     */
    private void updateResult() {
        if (mNeedRefresh) {
            this.setResult(Activity.RESULT_OK);
        } else {
            this.setResult(Activity.RESULT_CANCELED);
        }
    }

    public static void jumpTo(Activity activity) {
        Intent intent = new Intent(activity, OffiDrawMoneyActivity.class);
        activity.startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    public void onBackPressed() {
        updateResult();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                updateResult();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_wallet);
        // Views must be bound before initRecyclerViews uses them, and the presenter must exist
        // before start is called.
        ButterKnife.bind(this);
        mPresenter = new OffiDrawMoneyPresenter(this);
        initRecyclerViews();
        mPresenter.start();
    }

    @Override
    public void onItemClickListener(int position, final NyedFriend friend, final int position1) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View converView = inflater.inflate(R.layout.dialog_pick_up, null);
        window = new PopupWindow(converView);
        tvHint = (TextView) converView.findViewById(R.id.tv_hint);
        tvBelowHint = (TextView) converView.findViewById(R.id.tv_below_hint);
        tvDrawMoney = (TextView) converView.findViewById(R.id.tv_draw_money);
        ivImage = (ImageView) converView.findViewById(R.id.iv_imag);
        tvHintSucess = (TextView) converView.findViewById(R.id.tv_below);
        ivImage.setVisibility(View.VISIBLE);
        moneyLoading = (ImageView) converView.findViewById(R.id.money_loading);
        tvHint.setText("恭喜你！");
        tvBelowHint.setText("获得了一个现金红包");
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage.setVisibility(View.INVISIBLE);
                mPresenter.exChange(friend);
                // Disabling the image stops further taps from sending more exchanges from the same
                // popup.
                ivImage.setEnabled(false);
                moneyLoading.setVisibility(View.VISIBLE);
                moneyLoading.setImageResource(R.drawable.frame_animation_task);
                animationDrawable = (AnimationDrawable) moneyLoading.getDrawable();
                animationDrawable.start();
            }
        });
        View closeButton = converView.findViewById(R.id.btn_close);
        window.setFocusable(true);
        window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x50000000);
        window.setBackgroundDrawable(dw);
        window.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the feed only if it is not running, since onStop stops it and updateDrawMoneyView
        // may already have started it.
        if (!mRvDynamic.isRuning()) {
            mRvDynamic.start(time);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mRvDynamic.stop();
    }

    @Override
    public void updateDrawMoneyFail() {
        tvNodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateDrawMoneyView(OffiDrawMoney offiDrawMoney) {
        tvNodata.setVisibility(View.INVISIBLE);
        if (offiDrawMoney.exchangeList.isEmpty()) {
            updateDrawMoneyFail();
        } else {
            mAdapter.setData(offiDrawMoney.exchangeList);
            if (!mRvDynamic.isRuning()) {
                mRvDynamic.start(time);
            }
        }

        if (offiDrawMoney.itemList.isEmpty()) {
            updateDrawMoneyFail();
        } else {
            nyedAdapter.setData(offiDrawMoney.itemList);
        }
        mTvTextMoney.setText(String.valueOf(offiDrawMoney.getAmount()));
        tvDesc.setText(offiDrawMoney.exchangeDesc);
        if (offiDrawMoney.eventStatus == 0){
            ivActivites.setVisibility(View.VISIBLE);
        }else if (offiDrawMoney.eventStatus == 1){
            if (offiDrawMoney.canExchange == 0){
                ivActivites.setVisibility(View.VISIBLE);
            }else if (offiDrawMoney.canExchange == 1){
                ivActivites.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void drawPopView(final OffiDrawMoney money) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                moneyLoading.setVisibility(View.INVISIBLE);
                if (money.status == 2) {
                    tvHint.setText("很遗憾！");
                    tvBelowHint.setText("财富值不足，下次再来吧");
                } else if (money.status == 1) {
                    tvHint.setText("恭喜你！");
                    tvBelowHint.setText("获得了一个现金红包");
                    ivImage.setVisibility(View.INVISIBLE);
                    tvDrawMoney.setVisibility(View.VISIBLE);
                    tvDrawMoney.setText(money.getRedpacketMoney() + "元");
                    mNeedRefresh = true;
                    tvHintSucess.setVisibility(View.VISIBLE);
                }
            }
        }, 1440);
    }

    @Override
    public void drawMoneySuccess(NyedData drawSuccess) {

    }

    @Override
    public void exChangeRequestFailed() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
