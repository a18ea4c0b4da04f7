/*
 * Runs a two-step wallet password entry. The first instance checks the typed password with
 * StringUtils.isMatchWalletPwd, then opens a second instance of itself carrying that password and
 * an isSecond flag, where it must be typed again. On a match, the second instance either resets
 * the pay password on the server, when the arguments set key_type_is_reset, or moves on to
 * SetSecretAnswerFrag with the password. Input reaches handlePwdInput when the grid view reports
 * input finished or when the toolbar right menu is tapped.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.MD5Utils;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.view.passwdview.GridPasswordView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SetWalletPwdFrag extends BaseFragment {

    private static final String TAG = SetWalletPwdFrag.class.getSimpleName();

    @BindView(R.id.edit_view)
    GridPasswordView pwdView;
    @BindView(R.id.hinInputPwd)
    TextView hintInputText;
    @BindView(R.id.root_view)
    ViewGroup rootView;

    /**
     * Set only on the second step, from the "pwd" argument; the first step never reads it.
     */
    private String firstPwd;
    private boolean isSecond;// 是否第二次输入密码进入
    /**
     * Kept for handlePwdInput, which reads key_type_is_reset from it on the second step.
     */
    private Bundle args;

    /**
     * onInflated reads this Bundle directly, so a Bundle must always be supplied.
     */
    static public SetWalletPwdFrag newInstance(@NonNull Bundle args) {
        SetWalletPwdFrag fragment = new SetWalletPwdFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tapping the right menu submits whatever is currently typed, taking the same path as
     * finishing input in the grid.
     */
    @OnClick({R.id.toolbar_left_view, R.id.toolbar_right_menu})
    void onClick(View view) {

        switch (view.getId()) {
            case R.id.toolbar_left_view:
                getActivity().onBackPressed();
                break;
            case R.id.toolbar_right_menu:
                handlePwdInput(pwdView.getPassWord());
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_set_wallet_pwd;
    }

    @Override
    protected void onInflated(View v, Bundle savedInstanceState) {

        args = getArguments();
        setTitle(R.string.title_set_wallet_pwd);
        setRightMenuText(R.string.menu_next_step);

        // A missing flag defaults to false, so a launch without it is the first step.
        isSecond = args.getBoolean("isSecond", false);
        menuRight.setVisibility(View.VISIBLE);
        // The menu starts unselected and onTextChanged below toggles it, so it shows as selected
        // only while the typed text passes the wallet password rule.
        menuRight.setSelected(false);

        if (isSecond) {
            firstPwd = args.getString("pwd", "");
            hintInputText.setText(R.string.hint_input_wallet_pwd_again);
        }

        pwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(String pwd) {
                handlePwdInput(pwd);
            }

            @Override
            public void onTextChanged(String pwdText) {
                // Checks the view's current password rather than the pwdText argument.
                boolean isMatch = StringUtils.isMatchWalletPwd(pwdView.getPassWord());
                menuRight.setSelected(isMatch);
            }
        });
    }

    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {
    }

    private void handlePwdInput(final String pwd) {
        if (!isSecond) {
            boolean isMatch = StringUtils.isMatchWalletPwd(pwd);
            if (isMatch) {
                // Copying the incoming arguments carries flags such as key_type_is_reset into the
                // second step. For example, a first entry that passes the rule opens a new
                // instance with isSecond true and pwd set to that entry.
                Bundle args = new Bundle(getArguments());
                args.putBoolean("isSecond", true);
                args.putString("pwd", pwd);
                showFragment(SetWalletPwdFrag.newInstance(args), "secondPwd");

            } else {
                showToast(R.string.warn_pwd_invalid);
            }
        } else {
            // On a mismatch only a toast is shown and the user stays on the second step to retry.
            if (pwd.equals(firstPwd)) {
                // An absent flag reads as false, so the default path is setting up a secret answer
                // rather than resetting.
                if (args.getBoolean("key_type_is_reset")) {
                    resetWalletPwd(pwd);
                } else {
                    // A fresh Bundle, so only the password goes on to the secret-answer screen,
                    // not the reset flag or other arguments.
                    Bundle args = new Bundle();
                    args.putString("pwd", pwd);
                    showFragment(SetSecretAnswerFrag.newInstance(args), "secretFirst");
                }

            } else {
                showToast(R.string.warn_pwd_un_insistent);
            }
        }
    }

    private void resetWalletPwd(String pwd) {

        Map<String, String> params = new HashMap<>();
        // The server receives the MD5 of the password with a fixed suffix appended, not the typed
        // digits.
        String newPwd = pwd + "SALT_PLACEHOLDER";
        String md5Pwd = MD5Utils.getMD5String(newPwd);
        params.put("pwd", md5Pwd);
        // The request runs asynchronously, and the result is handled only in the callbacks below.
        ServiceManager.redPacketService.resetPayPwd(md5Pwd).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                Data<Data, Object> body = response.body();
                if (body.isOk()) {

                    // Marks the stored user as having a pay password, so the local account
                    // reflects the reset.
                    User user = Account.getUser();
                    user.issetpaypwd = 1;
                    Account.updateUser(user);

                    showToast("密码设置成功！");
                    // Finishing with RESULT_OK is posted 500 ms later on the password view, so the
                    // success toast appears before the activity closes.
                    pwdView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }, 500);
                } else {
                    // A reply that is not ok shows the server's errmsg, and the user stays on this
                    // screen.
                    showToast(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                showToast(t.getMessage());
            }
        });
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the password view's click handling on every resume, including when the user comes
        // back to this step.
        pwdView.callOnClick();
    }
}
