/*
 * Shows the outcome of a game round: a score line, a reward message with its first number
 * highlighted, and a rolling list of other users' winnings, plus four rows that share to social
 * platforms. onCreate closes the screen at once when the intent carries no NyedParams. Otherwise
 * it builds the presenter from them and the video type, sets up the list and starts the presenter,
 * which calls back into initResultView, initShare, updateDrawMoneyView or getDrawMoneyFaile. Texts
 * stored by initShare are read when a share row is clicked, and each successful share is reported
 * back to the presenter.
 */
package com.raltalix.qsapp.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.game.adapter.DynamicAdapter;
import com.raltalix.qsapp.game.presenter.NyedResultPresenter;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.NyedParams;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.view.AutoRollRecyleView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NyedResultActivity extends BaseActivity<NyedResultPresenter> implements NyedResultPresenter.NyedResultView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.top)
    RelativeLayout mTop;

    @BindView(R.id.tv_recive)
    TextView mTvRecive;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.rv_dynamic)
    AutoRollRecyleView mRvDynamic;
    @BindView(R.id.tv_nodata)
    View mNoDataView;


    private DynamicAdapter mAdapter;

    /**
     * Share texts filled by initShare and read by onClick; null until initShare runs.
     */
    private String desc;
    private String title;
    private String url;

    /**
     * Each row's text is built by the callback from the friend's name, the amount and one of two
     * reward labels picked by getIsEatoffi.
     */
    private void initDynamicList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRvDynamic.setLayoutManager(manager);
        mAdapter = new DynamicAdapter(3, new DynamicAdapter.DynamicCallback() {
            @Override
            public String getDisplayText(NyedFriend data) {
                String type = data.getIsEatoffi() ? "官方财富" : "元土豪红包";

                return data.getDisplayName() + "在TA家获得了" + data.getRp_amount() + type;
            }
        });

        mRvDynamic.setAdapter(mAdapter);

    }

    /**
     * filePath is stored as thumbPatch and decoded later as the share image; the screen is started
     * without a result.
     */
    public static void jumpTo(Activity activity, NyedParams params, String filePath, int videoType) {
        Intent intent = new Intent(activity, NyedResultActivity.class);
        intent.putExtra("key_nyed_parmas", params);
        intent.putExtra("thumbPatch", filePath);
        intent.putExtra("key_video_type", videoType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        NyedParams params = getIntent().getParcelableExtra("key_nyed_parmas");
        if (null == params) {
            finish();
        } else {
            // The video type defaults to 1 when the extra is missing.
            mPresenter = new NyedResultPresenter(this, params, getIntent().getIntExtra("key_video_type", 1));
            initDynamicList();
            mPresenter.start();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so the share API receives the outcome of the apps it
        // opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.iv_back)
    public void onClose() {
        finish();
    }

    @Override
    public void initResultView(NyedData nyedData) {
        mTvScore.setText("\"吃货大作战\"本次获得" + mPresenter.getScore() + "分");
        String content = "";
        // Status 0 highlights and shows the cheer hint, 5 shows the other hint, 1 to 4 and 6 hide
        // the hint, and any other value leaves both views unchanged.
        switch (nyedData.rp_text_status) {
            case 0:
                content = nyedData.rp_text;
                mTvHint.setText("～恭喜你～");
                // The pattern can match an empty string at any position, so the loop walks past
                // empty matches and stops at the first non-empty one: for 获得15.5元 it stops at 15.5
                // with index 2. With no digits the last match is empty and num stays empty.
                Pattern p = Pattern.compile("[0-9]*\\.*[0-9]*");
                Matcher m = p.matcher(content);
                String num = "";
                int index = -1;
                while (m.find()) {
                    // 获取数字
                    num = m.group();
                    index = m.start();
                    if (!TextUtils.isEmpty(num)) {
                        break;
                    }
                }
                // The highlight is skipped when there is no number, or when the number would run
                // past the end of the text. For example, in "获得15" we have 2 + 2 = 4, not more
                // than 4, so "15" is highlighted.
                if (TextUtils.isEmpty(num) || (index + num.length() > content.length())) {
                    mTvRecive.setText(content);
                } else {
                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    // Colors [index, index + length) in a fixed color; the exclusive flags keep
                    // the span from growing over text added at its edges.
                    style.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xfb, 0x56, 0x59)), index, index + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvRecive.setText(style);
                }
                mTvHint.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                // These statuses show rp_text as is, with no hint and no highlight.
                mTvHint.setVisibility(View.GONE);

                mTvRecive.setText(nyedData.rp_text);
                break;
            case 5:
                mTvHint.setText("～真遗憾～");
                mTvRecive.setText(nyedData.rp_text);
                mTvHint.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void initShare(ShareMod shareMod) {
        // Only stores the values; nothing is shared until a share row is clicked.
        url = shareMod.url;
        desc = shareMod.desc;
        title = shareMod.title;


    }

    @OnClick({R.id.ll_circle_friend, R.id.ll_qq_space, R.id.ll_webchat_friend, R.id.ll_qq_friend})
    public void onClick(View view) {
        // Decoded fresh on every click from the path passed to jumpTo and used as the media for
        // all four platforms.
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("thumbPatch"));
        UMImage image = new UMImage(this, bitmap);

        // The four cases differ only in the target platform; all use the same texts, image and
        // listener.
        switch (view.getId()) {
            case R.id.ll_circle_friend:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(desc)
                        .withTitle(title).withTargetUrl(url).withMedia(image).setCallback(umShareListener).share();
                break;
            case R.id.ll_qq_space:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).withText(desc)
                        .withTitle(title).withTargetUrl(url).withMedia(image).setCallback(umShareListener).share();
                break;
            case R.id.ll_webchat_friend:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withText(desc)
                        .withTitle(title).withTargetUrl(url).withMedia(image).setCallback(umShareListener).share();
                break;
            case R.id.ll_qq_friend:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withText(desc)
                        .withTitle(title).withTargetUrl(url).withMedia(image).setCallback(umShareListener).share();
                break;
        }
    }

    @Override
    public void updateDrawMoneyView(List<NyedFriend> datas) {
        mNoDataView.setVisibility(View.INVISIBLE);
        mRvDynamic.setVisibility(View.VISIBLE);
        mAdapter.setData(datas);
        // Started only if not already rolling, so repeated updates refresh the data without
        // restarting the roll.
        if (!mRvDynamic.isRuning())
            mRvDynamic.start(time);


    }

    @Override
    public void showErrorView(String message) {

    }

    @Override
    public void getDrawMoneyFaile(String message) {
        mNoDataView.setVisibility(View.VISIBLE);
        mRvDynamic.setVisibility(View.INVISIBLE);
        mRvDynamic.stop();
    }

    @Override
    public void onResume() {
        // Restarts the roll that onStop halted, so coming back to the screen resumes it.
        if (!mRvDynamic.isRuning())
            mRvDynamic.start(time);
        super.onResume();
    }

    @Override
    protected void onStop() {
        mRvDynamic.stop();
        super.onStop();
    }

    /**
     * The value handed to mRvDynamic.start from onResume and updateDrawMoneyView.
     */
    private final int time = 3000;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }


    /**
     * onResult hands the platform to the presenter's shareGetMoney; errors and cancels only show a
     * toast, and the error toast has the same text whatever the cause.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            mPresenter.shareGetMoney(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast("没有安装该应用哦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast("分享取消了");

        }
    };
}
