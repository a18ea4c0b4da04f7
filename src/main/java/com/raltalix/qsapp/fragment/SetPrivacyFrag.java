/*
 * Shows the privacy settings page: the app version, two switches mirroring the stored user's
 * matchphone and dealreqway flags (1 means on), and buttons for back, logout and the blacklist. A
 * switch change is sent to the server only when it differs from the stored flag. A successful
 * reply writes the new value into the user and saves it with Account.updateUser. A rejected reply
 * or a network failure flips the switch back and shows the message. The compare-before-send step
 * keeps that flip back from triggering a second request.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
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
import com.raltalix.qsapp.utils.SystemUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class SetPrivacyFrag extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = SetPrivacyFrag.class.getSimpleName();
    @BindView(R.id.setting_version_text)
    TextView tvVersion;
    @BindView(R.id.switchForSearchByPhone)
    Switch switchForSearch;
    @BindView(R.id.switchForVerifyWhenAdd)
    Switch switchForVerify;
    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        setTitle(R.string.title_setting_privacy);
        // The version label joins name and code with a dot, so name 2.1 and code 15 display as
        // 2.1.15.
        tvVersion.setText(new StringBuilder().append(SystemUtils.getVersionName(getContext())).append(".").append(SystemUtils.getVersionCode(getContext())).toString());
        //如果保存在本地的值为真就设置为ON
        User user = Account.getUser();
        switchForSearch.setChecked(user.matchphone == 1 ? true : false);
        switchForVerify.setChecked(user.dealreqway == 1 ? true : false);

        // Listeners are attached only after the initial setChecked calls, so restoring the stored
        // state fires no onCheckedChanged and no request.
        switchForSearch.setOnCheckedChangeListener(this);
        switchForVerify.setOnCheckedChangeListener(this);
    }

    @Nullable
    @OnClick({R.id.toolbar_left_view, R.id.setting_logout_btn, R.id.setBlacklist})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_view:
                // Back is forwarded only while the fragment is attached, since it goes through
                // getActivity().
                if (isAdded()) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.setting_logout_btn:
                Account.logout(true);
                break;
            case R.id.setBlacklist://黑名单列表
                showFragment(new BlacklistFrag(), "showBlacklist");
                break;
        }
    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_set_privacy;
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This user object is the one the callbacks later change and pass to Account.updateUser,
        // so a success records the changed flag on top of the user as it was at toggle time.
        User user = Account.getUser();
        HashMap<String, Object> params = new HashMap<>();
        switch (buttonView.getId()) {
            case R.id.switchForSearchByPhone:
                // Example: stored matchphone is 0 and the user turns the switch on, so true
                // differs from false and matchPhone(1) is sent; if the server rejects it,
                // setChecked(false) calls back here with false, which equals the stored flag, so
                // nothing is sent again.
                if ((user.matchphone == 1 ? true : false) != isChecked) {
                    params.put("matchphone", isChecked ? 1 : 0);
                    final int newMatchValue = isChecked ? 1 : 0;
                    ServiceManager.userService.matchPhone(isChecked ? 1 : 0).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                        @Override
                        public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                            if (response.body().isOk()) {
                                user.matchphone = newMatchValue;
                                Account.updateUser(user);
                            } else {
                                buttonView.setChecked(!isChecked);
                                showToast(response.body().errmsg);
                            }
                        }

                        @Override
                        public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                            buttonView.setChecked(!isChecked);
                            showToast(t.getMessage());
                        }
                    });
                }
                break;
            case R.id.switchForVerifyWhenAdd:
                // The same compare, send, then store-or-revert sequence as the phone switch,
                // applied to dealreqway through directAgreeAdd.
                if ((user.dealreqway == 1 ? true : false) != isChecked) {
                    final int status = isChecked ? 1 : 0;
                    params.put("status", status);
                    ServiceManager.userService.directAgreeAdd(status).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                        @Override
                        public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                            if (response.body().isOk()) {
                                user.dealreqway = status;
                                Account.updateUser(user);
                            } else {
                                buttonView.setChecked(!isChecked);
                                showToast(response.body().errmsg);
                            }
                        }

                        @Override
                        public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                            buttonView.setChecked(!isChecked);
                            showToast(t.getMessage());
                        }
                    });
                }
                break;
        }
    }
}
