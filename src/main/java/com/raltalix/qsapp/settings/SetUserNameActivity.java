/*
 * onCreate wires the avatar tap to the gallery picker and the next button to saveUserName. The
 * picked image only goes into ivAvatar. saveUserName checks the name locally, locks the button and
 * sends the name to userService. On success it stores the returned user in Account before leaving;
 * any failure shows one toast and unlocks the button.
 */
package com.raltalix.qsapp.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.SetUserSexActivity;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A new account's name (hulu://setUsername), with the same rules as renaming in settings. Then the
 * sex screen if the sex is still unset, else home. The avatar can be picked from the gallery; it is
 * only shown here.
 */
public class SetUserNameActivity extends BaseActivity {
    /**
     * Request code of the gallery pick, matched again in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 1067;

    private EditText etName;
    private ImageView ivAvatar;
    private View btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_name);
        etName = (EditText) findViewById(R.id.et_user_name);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        btnNext = findViewById(R.id.btn_next);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAvatarFromGallery();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserName();
            }
        });
    }

    public void getAvatarFromGallery() {
        Intent intent;
        // Below API 19 ACTION_GET_CONTENT is used, since ACTION_OPEN_DOCUMENT exists only from API
        // 19 on; CATEGORY_OPENABLE asks only for items that can be opened as a stream.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a reply without a URI leaves the avatar as it was.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            ivAvatar.setImageURI(data.getData());
        }
    }

    private void saveUserName() {
        final String username = etName.getText().toString().trim();
        // Example: "9abc" is rejected here with the first-digit toast, while an empty name skips
        // this check and is left to isMatchUsename.
        if (!username.isEmpty() && "0123456789".contains(username.substring(0, 1))) {
            showToast(R.string.user_name_first_num);
            return;
        }
        if (!StringUtils.isMatchUsename(username)) {
            showToast(R.string.warn_about_user_name);
            return;
        }
        // Disabled so a second tap cannot send another request; only onSafeFailure enables it
        // again, because success finishes the screen.
        btnNext.setEnabled(false);
        ServiceManager.userService.setUserName(username).enqueue(new AbstractSafeCallback<Data<User, Object>>(this) {
            @Override
            public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                // A missing body or a non-zero errno goes through onSafeFailure, so the user sees
                // the same toast as for a network error.
                if (response.body() != null && response.body().isOk()) {
                    User user = response.body().data;
                    Account.updateUser(user);
                    // An empty sex sends the new account to the sex screen first; otherwise it
                    // goes straight home.
                    if (TextUtils.isEmpty(user.sex)) {
                        HuluNavigator.navToSetUsersex(SetUserNameActivity.this);
                    } else {
                        SetUserSexActivity.enterHome(SetUserNameActivity.this);
                    }
                    // Finishing keeps this screen off the back stack.
                    finish();
                } else {
                    onSafeFailure(call, null);
                }
            }

            @Override
            public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                showToast(R.string.set_username_failed);
                btnNext.setEnabled(true);
            }
        });
    }
}
