/*
 * Shows a six-box code entry screen that works in one of two modes, chosen by the "isgame"
 * argument. In invite mode, the typed code is sent to the login endpoint together with the login
 * code and phone number from the arguments, and a successful login opens the username setup
 * screen. Skip sends an empty code instead. In game mode, the code is submitted as the user's
 * invite code and saved on the cached account, and the hosting activity finishes with RESULT_OK. A
 * single EditText feeds a watcher that copies each character into its own box and shows the action
 * button only when six characters are present. The button is disabled while a request is in
 * flight, and every callback except a successful game-mode submit re-enables it.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.percent.PercentRelativeLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.Response;

public class InviteLoginFragment extends BaseFragment {
    private static final String TAG = "InviteLoginFragment";

    /**
     * Holds the whole typed code and is the only source read on submit; the six tv_number boxes
     * only display it.
     */
    @BindView(R.id.et_invite_code) EditText et;
    @BindView(R.id.tv_login_invite) TextView login;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_login_invite;
    }

    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public String getPage() {
        return null;
    }

    /**
     * The three click targets share one handler, and the view id picks the action; ButterKnife
     * wires all three through InviteLoginFragment_ViewBinding.
     */
    @OnClick({R.id.tv_login_invite, R.id.skip, R.id.iv_back})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_invite:
                // Disabling before the request stops a second tap from sending a duplicate while
                // the first is pending; the callbacks turn it back on.
                login.setEnabled(false);
                // mIsGame is read from the arguments in onInflated; game mode stores the code as
                // the user's invite code, while invite mode uses it to log in.
                if (mIsGame){
                    submitInviteCode();
                } else {
                    loginWithCode(et.getText().toString(), false);
                }
                break;
            case R.id.skip:
                login.setEnabled(false);
                // Skip logs in with an empty code and isSilent set to true, so a server-side
                // rejection shows no toast; a network failure still shows one.
                loginWithCode("", true);
                break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Builds the login request from loginCode and phoneNumber (filled only by initInviteMode) plus
     * the given code. On an ok body it hands the returned user to Account.onLoginServerSuccess and
     * then opens the username screen.
     */
    private void loginWithCode(String code, final boolean isSilent) {
        ServiceManager.userService
                .loginyx(loginCode, phoneNumber, code)
                .enqueue(new AbstractSafeCallback<Data<User, Object>>(this) {
                    @Override
                    public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                        if (response.body().isOk()) {
                            Account.onLoginServerSuccess(response.body().data);
                            HuluNavigator.navToSetUsername(InviteLoginFragment.this.getContext());

                        } else {
                            // isSilent only hides the server's errmsg here; onSafeFailure below
                            // toasts whatever its value.
                            if (!isSilent)
                                InviteLoginFragment.this.showToast(response.body().errmsg);
                        }
                        // Runs after both the ok and the error branch, so the button is usable
                        // again once any response arrives.
                        login.setEnabled(true);
                    }

                    @Override
                    public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                        InviteLoginFragment.this.showToast("登录失败，请稍后再试");
                        login.setEnabled(true);
                    }
                });
    }

    @BindView(R.id.root_view) View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = super.onCreateView(inflater, container, savedInstanceState);
        // Fills every @BindView field and attaches the click handler from the inflated view rv;
        // the view fields stay null until this call.
        ButterKnife.bind(this, rv);
        return rv;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // Focus plus a forced soft keyboard lets the user start typing into the code field without
        // tapping it first.
        et.requestFocus();
        InputMethodManager method = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        method.showSoftInput(et, InputMethodManager.SHOW_FORCED);


        // getArguments() must return a bundle, as newInstance provides; an absent "isgame" key
        // falls back to false, meaning invite mode.
        mIsGame = getArguments().getBoolean("isgame", false);
        if (mIsGame){
            initGameMode();
        } else {
            initInviteMode();
        }

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each length gets its own branch, which puts character i into box i and clears
                // the rest; for example, "123" fills boxes 1–3 with "1", "2", "3" and empties
                // boxes 4–6.
                if (s.length() == 1) {
                    tv_number1.setText(s.toString());
                    tv_number2.setText("");
                    tv_number3.setText("");
                    tv_number4.setText("");
                    tv_number5.setText("");
                    tv_number6.setText("");
                } else if (s.length() == 2) {
                    tv_number1.setText(s.toString().substring(0, 1));
                    tv_number2.setText(s.toString().substring(1));
                    tv_number3.setText("");
                    tv_number4.setText("");
                    tv_number5.setText("");
                    tv_number6.setText("");
                } else if (s.length() == 3) {
                    tv_number1.setText(s.toString().substring(0, 1));
                    tv_number2.setText(s.toString().substring(1, 2));
                    tv_number3.setText(s.toString().substring(2));
                    tv_number4.setText("");
                    tv_number5.setText("");
                    tv_number6.setText("");
                } else if (s.length() == 4) {
                    tv_number1.setText(s.toString().substring(0, 1));
                    tv_number2.setText(s.toString().substring(1, 2));
                    tv_number3.setText(s.toString().substring(2, 3));
                    tv_number4.setText(s.toString().substring(3));
                    tv_number5.setText("");
                    tv_number6.setText("");
                } else if (s.length() == 5) {
                    tv_number1.setText(s.toString().substring(0, 1));
                    tv_number2.setText(s.toString().substring(1, 2));
                    tv_number3.setText(s.toString().substring(2, 3));
                    tv_number4.setText(s.toString().substring(3, 4));
                    tv_number5.setText(s.toString().substring(4));
                    tv_number6.setText("");
                } else if (s.length() == 6) {
                    tv_number1.setText(s.toString().substring(0, 1));
                    tv_number2.setText(s.toString().substring(1, 2));
                    tv_number3.setText(s.toString().substring(2, 3));
                    tv_number4.setText(s.toString().substring(3, 4));
                    tv_number5.setText(s.toString().substring(4, 5));
                    tv_number6.setText(s.toString().substring(5));
                } else if (TextUtils.isEmpty(s.toString())) {
                    tv_number1.setText("");
                    tv_number2.setText("");
                    tv_number3.setText("");
                    tv_number4.setText("");
                    tv_number5.setText("");
                    tv_number6.setText("");
                }
                // The action button appears only at exactly six characters, so a shorter code
                // cannot be submitted from this screen.
                if (s.length() == 6) {


                    final AnimationSet animationSet = new AnimationSet(false);
                    // X scales from 0 to full width while Y stays at full height, pivoting on the
                    // left edge and bottom, so the button grows rightward from its left side.
                    ScaleAnimation animation = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
                    animationSet.addAnimation(animation);
                    animationSet.setDuration(200);        //设置动画持续时间
                    animationSet.setStartOffset(0);
                    login.setVisibility(View.VISIBLE);
                    login.startAnimation(animationSet);
                } else {
                    // INVISIBLE rather than GONE keeps the button's space in the layout, so the
                    // screen does not shift as characters are added or removed.
                    login.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @BindView(R.id.percent_number) PercentRelativeLayout percentLayout;

    @BindView(R.id.tv_number1) TextView tv_number1;
    @BindView(R.id.tv_number2) TextView tv_number2;
    @BindView(R.id.tv_number3) TextView tv_number3;
    @BindView(R.id.tv_number4) TextView tv_number4;
    @BindView(R.id.tv_number5) TextView tv_number5;
    @BindView(R.id.tv_number6) TextView tv_number6;

    @BindView(R.id.top) RelativeLayout mTop;
    @BindView(R.id.ll_game_top) LinearLayout mLlGameTop;
    @BindView(R.id.skip) TextView mSkip;
    @BindView(R.id.tv_invite_hint) LinearLayout mTvInviteHint;
    @BindView(R.id.layout_number1) RelativeLayout mLayoutNumber1;
    @BindView(R.id.layout_number2) RelativeLayout mLayoutNumber2;
    @BindView(R.id.layout_number3) RelativeLayout mLayoutNumber3;
    @BindView(R.id.layout_number4) RelativeLayout mLayoutNumber4;
    @BindView(R.id.layout_number5) RelativeLayout mLayoutNumber5;
    @BindView(R.id.layout_number6) RelativeLayout mLayoutNumber6;
    @BindView(R.id.layout_invite_code) FrameLayout mLayoutInviteCode;
    @BindView(R.id.tv_text) TextView mTvText;
    @BindView(R.id.ll_game_tip) LinearLayout mLlGameTip;
    @BindView(R.id.ll_hint) LinearLayout llHint;
    /**
     * Read from the "code" and "phone_number" arguments only in invite mode; in game mode they
     * stay null.
     */
    String loginCode;
    String phoneNumber;

    /**
     * Set once in onInflated and read on every click to choose between submitInviteCode and
     * loginWithCode.
     */
    private boolean mIsGame;

    /**
     * Invite mode shows the skip button, the invite hint and the beta notice text, hides llHint,
     * stores the login arguments and labels the button "下一步".
     */
    private void initInviteMode(){
        mLlGameTip.setVisibility(View.VISIBLE);
        llHint.setVisibility(View.GONE);
        mTvText.setText("内部邀请测试版，欢迎大家多提意见哦！");
        loginCode = getArguments().getString("code");
        phoneNumber = getArguments().getString("phone_number");
        mSkip.setVisibility(View.VISIBLE);
        mLlGameTip.setVisibility(View.VISIBLE);
        mTvInviteHint.setVisibility(View.VISIBLE);
        login.setText("下一步");
    }

    /**
     * Game mode shows the game header and tip and labels the button "提交"; it does not read
     * loginCode or phoneNumber.
     */
    private void initGameMode(){
        mLlGameTop.setVisibility(View.VISIBLE);
        mLlGameTip.setVisibility(View.VISIBLE);
        login.setText("提交");
    }

    /**
     * The bundle should carry "isgame" and, for invite mode, "code" and "phone_number", since
     * onInflated and initInviteMode read them from getArguments().
     */
    public static InviteLoginFragment newInstance(Bundle bundle){
        InviteLoginFragment fragment = new InviteLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void submitInviteCode() {
        // The code is captured before the async call so the value saved as fincode on success is
        // the one that was sent.
        final String code = et.getText().toString();
        ServiceManager.userService
                .setFinviteCode(et.getText().toString())
                .enqueue(new HuluCallback<HuluResponse>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse> call,
                            @NonNull Response<HuluResponse> response) {
                        InviteLoginFragment.this.showToast("设置成功");
                        // Changes the cached user's fincode and then passes the same object to
                        // Account.updateUser so the change is stored.
                        Account.getUser().fincode = code;
                        Account.updateUser(Account.getUser());
                        // The caller receives RESULT_OK and the activity closes, so the button is
                        // left disabled on this path.
                        InviteLoginFragment.this.getActivity().setResult(Activity.RESULT_OK);
                        InviteLoginFragment.this.getActivity().finish();
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse> call,
                            Response<HuluResponse> response) {
                        // A non-ok reply shows the server's errmsg and re-enables the button so
                        // the user can correct the code.
                        InviteLoginFragment.this.showToast(response.body().errmsg);
                        login.setEnabled(true);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse> call, Throwable t) {
                        InviteLoginFragment.this.showToast("设置邀请码失败，请稍后再试");
                        login.setEnabled(true);
                    }
                });
    }
}
