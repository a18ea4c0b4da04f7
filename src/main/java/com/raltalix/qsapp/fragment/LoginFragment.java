/*
 * Runs a phone-number login screen. The user types an 11-character phone number and requests a
 * code with timerTextView. After entering the 4-character code, a tap on tvSignIn either logs in
 * directly or, when data.needcode is set, checks the code and moves on to invite login. The reply
 * to the code request is stored in data, which submitLogin and the code watcher both read, so
 * login stays refused until a code request has answered. The text of tvSignIn also works as state:
 * while it equals login_voice_code, a tap asks for a voice code instead of submitting. A 60-second
 * countdown runs on a Handler and is tracked by startTime, lastPhone and tempInputPhone, and
 * keyboard open and close events animate the input view's bottom padding.
 */
package com.raltalix.qsapp.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.UserAgreenActivity;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SoftKeyboardStateHelper;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LoginFragment extends BaseFragment implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private static final String TAG = "LoginFragment";

    public Gson gson = new Gson();

    /**
     * Anchor view that the voice-code popup is centered on.
     */
    @BindView(R.id.root_view)
    RelativeLayout rootView;

    /**
     * Phone input; its watcher clears the code field and hides the sign-in layout on every change.
     */
    @BindView(R.id.edit_view)
    EditText etPhone;
    /**
     * Acts as both the get-code button and the countdown label; it is visible only while the phone
     * field holds exactly 11 characters.
     */
    @BindView(R.id.tvGetCheckCode)
    TextView timerTextView;
    /**
     * onRequestCheckCode compares this view's text to login_voice_code to choose its action, so
     * anything that sets this label also changes what a tap does.
     */
    @BindView(R.id.action_sign_in)
    TextView tvSignIn;
    @BindView(R.id.edit_view_check_code)
    EditText etInputCheckCode;
    /**
     * Made visible when a code is requested.
     */
    @BindView(R.id.input_auth_container)
    LinearLayout inputAuthContainer;
    @BindView(R.id.loading_view)
    ProgressBar loadView;
    /**
     * Hidden on every phone edit and shown again with a grow-in animation by showSignInButton.
     */
    @BindView(R.id.sign_in_layout)
    FrameLayout signInLayout;
    @BindView(R.id.login_user_btn)
    TextView toUserAgreenBtn;
    @BindView(R.id.login_if_icon)
    ImageView loginIcon;
    @BindView(R.id.login_if)
    TextView loginIf;

    /**
     * Its bottom padding is animated to follow the soft keyboard height.
     */
    @BindView(R.id.login_input_view)
    protected LinearLayout mLoginInputView;
    /**
     * Hidden while the keyboard is open and shown again when it closes.
     */
    @BindView(R.id.layout)
    RelativeLayout layout ;
    /**
     * Created in onInflated; onStart, onStop and onDestroyView all dereference it, so onInflated
     * must run first.
     */
    private SoftKeyboardStateHelper mKeyboardStateHelper;
    /**
     * Current padding animation; it is cancelled before a new one starts and when the view is
     * destroyed.
     */
    private ValueAnimator mInputViewAnim;
    /**
     * Last reply to a code request; it stays null until sendCode or voiceCode answers, and
     * submitLogin stops early while it is null.
     */
    private CommonData data;
    /**
     * Voice-code popup; dismissVoicePopup dereferences it, so it relies on showVoicePopup having
     * run.
     */
    private PopupWindow window;
    /**
     * Phone number that the current countdown belongs to, seeded from the saved last login phone.
     */
    private String lastPhone = "";

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cancels a running padding animation so its update listener stops writing to mLoginInputView,
     * then detaches the helper's global layout listener before the views are torn down.
     */
    @Override
    public void onDestroyView() {
        if (mInputViewAnim != null) {
            if (mInputViewAnim.isRunning()) {
                mInputViewAnim.cancel();
            }
            mInputViewAnim = null;
        }
        mKeyboardStateHelper.removeGlobalLayoutListener();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard listener is attached only between onStart and onStop, so keyboard events
        // while the fragment is stopped are ignored.
        mKeyboardStateHelper.setSoftKeyboardStateListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mKeyboardStateHelper.removeSoftKeyboardStateListener();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_login;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        mKeyboardStateHelper = new SoftKeyboardStateHelper(getActivity());

        // The length checks below need a non-null value here.
        lastPhone = HuluConfig.getLastLoginPhone(getContext());
        if(lastPhone.length() > 0) {
            etPhone.setText(lastPhone);
            etPhone.setTypeface(Typeface.DEFAULT_BOLD);
            etPhone.setSelection(lastPhone.length());
        }

        // A saved number with 11 characters counts as complete, so the get-code control is shown
        // at once.
        if(lastPhone.length() == 11){
            timerTextView.setVisibility(View.VISIBLE);
        }
        timerTextView.setText("验证");
        toUserAgreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserAgreenActivity.class);
                getActivity().startActivity(intent);
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)){
                    etPhone.setTypeface(Typeface.DEFAULT);
                }else
                    etPhone.setTypeface(Typeface.DEFAULT_BOLD);

                // tempInputPhone follows the live text. The countdown repaints its label only
                // while this matches lastPhone, so after switching to another 11-character number
                // the label stops updating while the timer keeps running.
                tempInputPhone = s.toString();
                // Exactly 11 characters shows the control; any other length hides it and restores
                // the initial label.
                if(s.length() == 11){
                    timerTextView.setVisibility(View.VISIBLE);
                }else{
                    timerTextView.setVisibility(View.INVISIBLE);
                    timerTextView.setText("验证");
                }
                // Every edit, even one that retypes the same number, hides the sign-in button and
                // empties the code, so a code entered for one number is not kept once the number
                // changes.
                signInLayout.setVisibility(View.INVISIBLE);
                etInputCheckCode.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etInputCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s)){
                    etInputCheckCode.setTypeface(Typeface.DEFAULT);
                }else
                    etInputCheckCode.setTypeface(Typeface.DEFAULT_BOLD);
                // With 4 characters and a code reply present, the button offers the invite step
                // when needcode is set, or plain login otherwise; in every other case it falls
                // back to the voice-code label. Example: typing 123 shows login_voice_code, and
                // the fourth digit switches it to login_action_sign_in when needcode is false.
                if (s.length() == 4 && data != null) {
                    tvSignIn.setText(data.needcode ? R.string.login_need_invite_code : R.string.login_action_sign_in);
                }else{
                    tvSignIn.setText(R.string.login_voice_code);
                }
            }
        });
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }


    /**
     * Animates mLoginInputView's bottom padding over 300 ms by turning an animated value from 1 to
     * 100 into a percentage of targetPadding. Example with targetPadding 800: when opening, value
     * 1 gives 8 and value 100 gives 800; when closing, value 1 gives 792 and value 100 gives 0.
     * The integer division rounds down.
     */
    private void animateInputPadding(final int targetPadding, final boolean heightOpened) {
        if (mInputViewAnim != null && mInputViewAnim.isRunning())
            mInputViewAnim.cancel();
        mInputViewAnim = ValueAnimator.ofInt(1, 100);
        mInputViewAnim.setDuration(300).setInterpolator(new DecelerateInterpolator());
        this.mInputViewAnim.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        if (heightOpened)
                            mLoginInputView.setPadding(0, 0, 0, value * targetPadding / 100);
                        else
                            mLoginInputView.setPadding(0, 0, 0, (100 - value) * targetPadding / 100);
                    }
                }
        );
        if (mInputViewAnim.isRunning())
            mInputViewAnim.cancel();
        mInputViewAnim.start();
    }

    /**
     * Checks the entered code and phone, then logs in or verifies the code for an invite login.
     */
    private void submitLogin(final Context context, final View v, final String phone) {
        // data is set only once a code request has answered, and its needcode flag picks the
        // branch below.
        if (data == null) {
            showToast(R.string.warn_waiting_check_code);
            return;
        }
        final String code = etInputCheckCode.getText().toString();
        if (!StringUtils.isMatchCheckCode(code)) {
            showToast(R.string.warn_invalid_check_code);
            return;
        }

        if (!StringUtils.isMatchPhone(phone)) {
            L.w(TAG, "onClickLogin,invlaid phone=" + phone);
            showToast(R.string.warn_invalid_phone);
            return;
        }

        // Blanking the label and disabling clicks while the spinner shows blocks a second
        // submission; the failure and error paths below restore both.
        tvSignIn.setText("");
        tvSignIn.setClickable(false);
        loadView.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // When needcode is true, the code goes to checklogincode, and on success the code and
        // phone are handed to the invite-login screen under the keys code and phone_number;
        // otherwise a normal login runs.
        if (data.needcode) {
            ServiceManager.userService.checklogincode(code, phone).enqueue(new AbstractSafeCallback<Data<User, Object>>(this) {
                @Override
                public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                    showErrorAndReset();
                }

                @Override
                public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                    if (response.body().isOk()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("code", code);
                        bundle.putString("phone_number", phone);
                        HuluNavigator.navToInviteLogin(getActivity(), bundle);
                        loadView.setVisibility(View.INVISIBLE);
                        tvSignIn.setText("下一步");
                        tvSignIn.setClickable(true);
                    } else {
                        showErrorAndReset();
                    }
                }


            });
        } else {
            ServiceManager.userService.login(code, phone).enqueue(new AbstractSafeCallback<Data<User, Object>>(this) {

                @Override
                public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                    L.e("登录失败:" + t.getMessage());
                    showToast(R.string.hint_login_fail);
                    resetLoginState();
                }

                @Override
                public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {

                    if (response.body().isOk()) {
                        // Kept in a field because the nested friends callback reads uid and token
                        // after this method has returned.
                        user = response.body().data;
                        Account.onLoginServerSuccess(user);
                        // isunamevalid equal to 0 routes to username setup and skips loading
                        // friends; any other value loads groups and friends before going home.
                        if (Account.getUser().isunamevalid == 0) {
                            HuluNavigator.navToSetUsername(getActivity());
                        } else {
                            FriendDataSource.getInstance().getGroupsAndFriendsForNet(new HuluDataSourceCallback<Pair<List<MyGroup>, List<Friend>>>() {
                                @Override
                                protected void onSafeSuccess(Pair<List<MyGroup>, List<Friend>> listListPair) {
                                    onGroupsAndFriendsLoaded(listListPair);
                                }

                                @Override
                                protected void onSafeFaile(DataSourceError error) {
                                    showToast("获取好友列表失败");
                                    resetLoginState();
                                }

                                protected void onGroupsAndFriendsLoaded(Pair<List<MyGroup>, List<Friend>> listListPair) {
                                    // Home opens first, then the chat login parses user.uid with
                                    // Long.parseLong, so uid must be numeric text or this throws;
                                    // the activity is finished last.
                                    HuluNavigator.navToHome(getActivity(), null, false, false);
                                    //登陆聊天服务
                                    IMSDKManager.getInstance().login(Long.parseLong(user.uid), user.token);
                                    getActivity().finish();
                                }
                            });
                        }
                    } else {
                        // A reply that is not ok shows the server message, and resetLoginState
                        // then clears the code.
                        showToast(response.body().errmsg);
                        resetLoginState();
                    }
                }
            });
        }
    }

    /**
     * The label is set on every call, but the grow-in runs only when the layout is not already
     * visible, so repeated calls do not restart the animation.
     */
    private void showSignInButton(String actionName){
        tvSignIn.setText(actionName);

        if (signInLayout.getVisibility() != View.VISIBLE) {
            AnimationSet animSet = new AnimationSet(false);

            // X scales from 0 to full width while Y stays at 1, pivoting on the left edge, so the
            // button grows toward the right.
            Animation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            animSet.addAnimation(scaleAnim);
            animSet.setDuration(200);
            animSet.setStartOffset(0);
            signInLayout.setVisibility(View.VISIBLE);
            signInLayout.startAnimation(animSet);
        }
    }

    /**
     * Validates the typed phone, hides the keyboard and asks for a voice code. Both ok and not-ok
     * replies store their data, but only an ok reply opens the popup.
     */
    private void requestVoiceCode() {
        String phone = etPhone.getText().toString();
        if (!StringUtils.isMatchPhone(phone)) {
            showToast(R.string.warn_invalid_phone);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInputCheckCode.getWindowToken(), 0);
        // Moving lastPhone to this number means the countdown label repaints only while the phone
        // field matches it.
        lastPhone = phone;
        ServiceManager.userService.voiceCode(phone, SystemUtils.getDeviceId()).enqueue(new HuluCallback<HuluResponse<CommonData>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                data = response.body().data;
                showVoicePopup();


            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                data = response.body().data;
                showToast(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                showToast(t.getMessage());
            }
        });
    }

    /**
     * Inflates pop_voice into a focusable popup that fills the screen, is centered on rootView,
     * and resizes for the soft keyboard; its close view dismisses it.
     */
    private void showVoicePopup() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_voice,null);
        TextView close = (TextView) view.findViewById(R.id.close);
        window = new PopupWindow(view);
        window.setFocusable(true);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x80000000);
        window.setBackgroundDrawable(dw);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setAnimationStyle(R.style.popwin_anim_style);
        window.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissVoicePopup();
            }
        });


    }

    /**
     * Expects window to have been set by showVoicePopup.
     */
    private void dismissVoicePopup(){
        window.dismiss();
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
    }

    /**
     * Used by the invite-code branch; it restores the next-step label but, unlike resetLoginState,
     * keeps the code the user typed.
     */
    private void showErrorAndReset() {
        showToast("哎呀出错了");
        loadView.setVisibility(View.INVISIBLE);
        tvSignIn.setText("下一步");
        tvSignIn.setClickable(true);
    }

    /**
     * Used by the plain login branch. Clearing the code fires the code watcher, which sets the
     * label to login_voice_code, so the sign-in label set just before does not stay on screen.
     */
    private void resetLoginState() {
        loadView.setVisibility(View.INVISIBLE);
        tvSignIn.setText(R.string.login_action_sign_in);
        tvSignIn.setClickable(true);
        etInputCheckCode.getText().clear();
    }

    /**
     * Called when the check code or sign in view is clicked.
     */
    @OnClick({R.id.tvGetCheckCode, R.id.action_sign_in})
    void onRequestCheckCode(View view) {

        // Both buttons require a valid phone first, so an invalid number reaches none of the code,
        // voice or login requests.
        String phone = etPhone.getText().toString();
        if (!StringUtils.isMatchPhone(phone)) {
            showToast(R.string.warn_invalid_phone);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        switch (view.getId()) {
            case R.id.tvGetCheckCode:
                // A new code is requested when no countdown is running or the number differs from
                // the countdown's number; otherwise the tap does nothing. Example: a second tap 10
                // s later on the same number is ignored, while a tap on a different number
                // restarts the countdown.
                if (startTime <= 0||!TextUtils.equals(lastPhone,phone)) {
                    lastPhone = phone;
                    tempInputPhone = lastPhone;

                    inputAuthContainer.setVisibility(View.VISIBLE);
                    etInputCheckCode.requestFocus();
                    etInputCheckCode.getText().clear();
                    imm.showSoftInput(etInputCheckCode, InputMethodManager.SHOW_FORCED);
                    // The button first shows the voice-code label, so a tap before four digits are
                    // typed asks for a voice code.
                    showSignInButton(getString(R.string.login_voice_code));

                    ServiceManager.userService.sendCode(phone, SystemUtils.getDeviceId()).enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
                        @Override
                        public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                            etInputCheckCode.getText().clear();
                            showToast(t.getMessage());
                            timerHandler.removeCallbacks(timerRunnable);
                            // Setting startTime back to 0 lets the next tap request a code at
                            // once.
                            startTime = 0;
                            timerTextView.setText("验证");
                        }

                        @Override
                        public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                            // data is stored before the ok check, so even a refused reply is kept
                            // and read by submitLogin.
                            data = response.body().data;
                            if (!response.body().isOk()) {
                                showToast(response.body().errmsg);
                                return;
                            }

                        }
                    });
                    // The countdown starts as soon as the request is queued. A failed request stops it.
                    startTime = System.currentTimeMillis();
                    // With no delay, the first label is painted immediately, and the runnable then
                    // re-posts itself.
                    timerHandler.postDelayed(timerRunnable, 0);
                }
                break;

            case R.id.action_sign_in:
                // The label text, not a flag, decides the action here.
                if(getString(R.string.login_voice_code).equals(tvSignIn.getText().toString())){
                    requestVoiceCode();
                }else{
                    submitLogin(getContext(), view, phone);
                }

                break;

        }

    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // Pushes the input view up by the keyboard height and hides layout while the keyboard is
        // shown.
        animateInputPadding(keyboardHeightInPx, true);
        layout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSoftKeyboardClosed() {
        // The closed event carries no height, so the last height the helper recorded is used to
        // shrink the padding back to 0.
        animateInputPadding(mKeyboardStateHelper.getLastSoftKeyboardHeightInPx(), false);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Set on login success and read later by the nested friends callback.
     */
    private User user;
    /**
     * 0 means no countdown is running; otherwise it holds the millisecond time the countdown
     * started.
     */
    private long startTime = 0;
    /**
     * Bound to the looper of the thread that constructs this fragment, so timerRunnable runs on
     * that thread.
     */
    private Handler timerHandler = new Handler();
    /**
     * Recomputes the remaining seconds from startTime on each run and re-posts itself every 500
     * ms, so late posts do not skew the count. Example: after 12.3 s, millis/1000 is 12 and 48 is
     * shown; once 60 s have passed, seconds drops to 0 or below and the countdown stops and clears
     * startTime.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            long millis = System.currentTimeMillis() - startTime;
            int seconds = 60 - (int) (millis / 1000);

            if (seconds > 0) {
                timerHandler.postDelayed(this, 500);
                // timerTextView is null after unbind, so the label update is skipped then, while
                // re-posting continues until the 60 seconds pass.
                if (timerTextView != null&&TextUtils.equals(lastPhone,tempInputPhone))
                    timerTextView.setText(seconds+ "秒");
            } else {
                timerHandler.removeCallbacks(timerRunnable);
                startTime = 0;
                if (timerTextView != null) {
                    timerTextView.setText("验证");
                }
            }
        }
    };
    /**
     * Live phone text, compared with lastPhone before the countdown label is repainted.
     */
    private String tempInputPhone = "";

}
