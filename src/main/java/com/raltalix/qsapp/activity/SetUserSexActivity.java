/*
 * Posts the chosen sex and, on success, stores the returned user with Account.updateUser. It then
 * either enters home or just closes, depending on key_check_sex. Both choices are disabled while
 * the request runs and re-enabled on an error reply or a failed call, so the user can retry.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Asks the user's sex (1 male, 2 female). As the last step of a new account (hulu://setUsersex) it
 * then opens home; opened from home with key_check_sex it just closes.
 */
public class SetUserSexActivity extends BaseActivity implements View.OnClickListener {
    private View male;
    private View female;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_sex);
        male = findViewById(R.id.sex_male);
        female = findViewById(R.id.sex_female);
        male.setOnClickListener(this);
        female.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Disabled first so a second tap cannot queue another request.
        setChoicesEnabled(false);
        // Any clicked view other than male sends 2; only the two choices have this listener.
        ServiceManager.userService.setUserSex(v == male ? 1 : 2).enqueue(new HuluCallback<Data<User, Object>>(this) {
            @Override
            protected void onOk(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                // The user is stored before enterHome, which reads it back through
                // Account.getUser.
                Account.updateUser(response.body().data);
                // Without the extra this is the new-account flow, so home is entered.
                if (!getIntent().getBooleanExtra("key_check_sex", false)) {
                    enterHome(SetUserSexActivity.this);
                }
                finish();
            }

            @Override
            protected void onNotOk(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                // The error text comes from the server's errmsg in the body.
                showToast(response.body().errmsg);
                setChoicesEnabled(true);
            }

            @Override
            public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                showToast(R.string.set_user_sex_failed);
                setChoicesEnabled(true);
            }
        });
    }

    private void setChoicesEnabled(boolean enabled) {
        male.setEnabled(enabled);
        female.setEnabled(enabled);
    }

    /** Ends a new account's setup: home as a new user, and the login to the chat service. */
    public static void enterHome(Activity activity) {
        User user = Account.getUser();
        HuluNavigator.navToHome(activity, null, false, true);
        // parseLong throws NumberFormatException when the stored uid is not a decimal long.
        IMSDKManager.getInstance().login(Long.parseLong(user.uid), user.token);
    }
}
