/*
 * Runs a withdrawal form. It shows the user's stored Alipay account and the wallet balance, which
 * arrives in cents as the key_wallet_amount argument. The user types an amount, which
 * CurrencyInputFilter caps at 5000.00. A text watcher parses each edit into the float amount and
 * switches between an over-balance notice and the normal money row. It also slides the action view
 * in or hides it. The take-all link fills in the whole balance directly. On submit, a blank real
 * name or an amount below 0.01 stops with a toast. Otherwise the user goes to wallet-password
 * setup, or DialogInputPwdFrag opens with amount and realname.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.utils.CurrencyInputFilter;

import java.text.DecimalFormat;

public class WithDrawFrag extends BaseFragment {
    @BindView(R.id.ali_account)
    TextView aliAccountView;

    @BindView(R.id.et_alipay_name)
    EditText alipayName;

    @BindView(R.id.input_amount_of_withdraw)
    EditText ediWithDrawMoney;

    @BindView(R.id.sc_go_withdraw)
    View actionView;

    @BindView(R.id.tv_balance)
    TextView balanceView;

    @BindView(R.id.layout_exceed)
    View layoutExceed;

    @BindView(R.id.layout_money)
    View layoutMoney;

    /**
     * Balance in cents. It is read in onCreate and again in onInflated, and divided by 100
     * wherever it is shown or compared.
     */
    int walletAmount;

    /**
     * Amount in yuan as last parsed from the field or set by take-all. It is 0 when the field is
     * empty or does not parse.
     */
    private float amount;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_withdraw;
    }

    @Override
    protected void onInflated(View contentView, @Nullable Bundle savedInstanceState) {
        setTitle(R.string.title_withdraw);
        User user = Account.getUser();
        if (!TextUtils.isEmpty(user.alipayaccount)) {
            aliAccountView.setText(user.alipayaccount);
        }

        walletAmount = getArguments().getInt("key_wallet_amount");
        // Example: walletAmount 12345 becomes 123.45 and is shown as "¥123.45". The "#0.00"
        // pattern keeps one integer digit, so 5 cents shows as "¥0.05".
        double balance = (double) walletAmount / 100;
        DecimalFormat df = new DecimalFormat("#0.00");
        balanceView.setText("¥" + df.format(balance));

        // setFilters replaces any filters already on the field, for example a length limit from
        // the layout, so this filter is the only one left.
        InputFilter moneyFilter = new CurrencyInputFilter(5000.00f){};
        ediWithDrawMoney.setFilters(new InputFilter[]{moneyFilter});
        ediWithDrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Clearing the field only resets amount. The notice, the money row and the action
                // view keep their last state.
                if (TextUtils.isEmpty(input)) {
                    amount = 0.00f;
                } else {
                    try {
                        amount = Float.valueOf(input);
                    } catch (NumberFormatException e) {
                        // Text that does not parse as a float, such as ".", counts as 0.
                        amount = 0.00f;
                    }
                    // Compares in yuan. With walletAmount 12345 the limit is 123.45f, so typing
                    // 200 shows the notice and hides the action view, while 100 shows the money
                    // row.
                    if (amount > walletAmount * 0.01f) {
                        layoutExceed.setVisibility(View.VISIBLE);
                        layoutMoney.setVisibility(View.INVISIBLE);
                        setActionVisible(false);
                    } else {
                        layoutExceed.setVisibility(View.INVISIBLE);
                        layoutMoney.setVisibility(View.VISIBLE);
                        // An amount of 0 within the balance leaves the action view as it was,
                        // neither shown nor hidden.
                        if (isAmountValid()) setActionVisible(true);
                    }
                }

            }
        });

    }

    /**
     * Hiding takes effect at once with GONE. Showing slides the view in from one view-width to the
     * left over 400 ms. It becomes VISIBLE only when the animation ends, so a call made while it
     * is still sliding starts the animation again.
     */
    private void setActionVisible(Boolean visible) {
        if (!visible) {
            actionView.setVisibility(View.GONE);
            return;
        }

        if (actionView.getVisibility() != View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
            animation.setDuration(400);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    actionView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            actionView.startAnimation(animation);
        }
    }

    private boolean isAmountValid()
    {
        // Example: 0.01 passes, while 0 and 0.005 fail.
        return (0.01f <= amount? true:false);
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
    public static WithDrawFrag newInstance(@NonNull Bundle args) {
        WithDrawFrag fragment = new WithDrawFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick({R.id.toolbar_left_view, R.id.action_view, R.id.tv_take_all})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                // isAdded guards against getActivity returning null once the fragment is detached.
                if (isAdded()) getActivity().onBackPressed();
                break;
            case R.id.action_view:
                // String.valueOf turns the Editable into text, giving "null" rather than throwing
                // if getText returned null.
                String RealName = String.valueOf(alipayName.getText()).trim();
                if (TextUtils.isEmpty(RealName)) {
                    showToast(R.string.warn_invalid_ali_account);
                    break;
                }

                // This checks that the field has text and an amount of at least 0.01. The value
                // passed on is the parsed float in amount.
                if (TextUtils.isEmpty(String.valueOf(ediWithDrawMoney.getText())) || !isAmountValid()) {
                        showToast(R.string.withdraw_money_hint);
                        break;
                }
                // Any issetpaypwd value other than 1 sends the user to set a wallet password
                // instead. The entered amount and name are not passed along.
                if (Account.getUser().issetpaypwd != 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_frag_type", "setWalletPwd");
                    HuluNavigator.navToWallet(getContext(), bundle, -1);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putFloat("amount", amount);
                    bundle.putString("realname", RealName);
                    DialogInputPwdFrag pwdFrag = DialogInputPwdFrag.newInstance(bundle);
                    // Showing the dialog on the child fragment manager ties it to this fragment's
                    // lifecycle.
                    pwdFrag.show(this, getChildFragmentManager(), "getPwd");
                }
                break;
            case R.id.tv_take_all:
                // This local amount shadows the field. Example: walletAmount 12345 gives 123.45,
                // written as "123.45".
                double amount = walletAmount / 100.0;
                DecimalFormat df = new DecimalFormat("#0.00");
                // setText runs the text watcher on the new text. The lines after it then set the
                // field and show the money row and the action view directly, whatever the balance
                // is.
                ediWithDrawMoney.setText(String.valueOf(df.format(amount)));
                this.amount = (float) amount;
                layoutExceed.setVisibility(View.INVISIBLE);
                layoutMoney.setVisibility(View.VISIBLE);
                setActionVisible(true);
                break;
        }
    }

    public void findPwd()
    {
        // Uses this fragment's own manager, not the child manager that the password dialog uses.
        ValidSecretFrag frag = new ValidSecretFrag();
        frag.show(this, getFragmentManager(), "validSecret");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, as set by newInstance. A Bundle with no key_wallet_amount gives 0.
        walletAmount = getArguments().getInt("key_wallet_amount");
        Activity activity = getActivity();
        // With ADJUST_RESIZE the window shrinks above the soft keyboard instead of being covered
        // by it, so the form and action view stay reachable.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
