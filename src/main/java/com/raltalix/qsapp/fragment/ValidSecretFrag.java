package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;

/**
 * Shown when the wallet password is locked after too many wrong tries (WithDrawFrag.findPwd):
 * offers to set a new one, which opens hulu://setWalletPwd in reset mode (key_type_is_reset).
 */
public class ValidSecretFrag extends BaseDialogFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_valid_secret;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.action_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_type_is_reset", true);
                HuluNavigator.navToWallet(getContext(), bundle, -1);
                dismiss();
            }
        });
    }
}
