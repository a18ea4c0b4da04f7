/*
 * Shows the result of a withdrawal. onCreate reads the amount and the real name from the
 * arguments. onInflated then shows them with the user's stored Alipay account, so the arguments
 * are read before the views are filled. The action view and the toolbar back view both finish the
 * hosting activity.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;

public class WithDrawResultFrag extends BaseFragment {
    @BindView(R.id.ali_account)
    TextView aliAccountView;

    @BindView(R.id.action_view)
    View actionView;

    @BindView(R.id.ali_amount)
    TextView aliAmount;

    @BindView(R.id.ali_name)
    TextView aliName;

    /**
     * Set in onCreate, before onInflated reads it. A Bundle without "amount" gives 0.0.
     */
    private float amount;

    String realName;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_withdraw_result;
    }

    @Override
    protected void onInflated(View contentView, @Nullable Bundle savedInstanceState) {
        setTitle(R.string.title_withdraw);

        User user = Account.getUser();
        if (!TextUtils.isEmpty(user.alipayaccount)) {
            aliAccountView.setText(user.alipayaccount);
        }

        // String.valueOf(float) adds no currency sign and no fixed decimals, unlike the "#0.00"
        // format in WithDrawFrag. For example, 100f shows as "100.0".
        aliAmount.setText(String.valueOf(amount));
        // A missing "realname" argument leaves null here, which the TextView shows as empty text.
        aliName.setText(realName);
    }

    @Override
    protected void onPrepareLoading() {}

    @Override
    protected void onStartLoading() {}

    @Override
    public String getPage() {
        return null;
    }

    @NonNull
    public static WithDrawResultFrag newInstance(@NonNull Bundle args) {
        WithDrawResultFrag fragment = new WithDrawResultFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick({R.id.action_view, R.id.toolbar_left_view})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_view:
            // The action case falls through into this one, so both views finish the activity.
            case R.id.toolbar_left_view:
                // This finishes the whole activity rather than going back one step. The isAdded
                // check avoids a null activity after detach.
                if (isAdded()) getActivity().finish();
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        amount = getArguments().getFloat("amount");
        realName = getArguments().getString("realname");
    }
}
