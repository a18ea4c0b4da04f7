/*
 * A dialog that asks the user to pick one of three security questions and type an answer, then has
 * the server check that answer. onInflated wires up the close, done and question-row clicks, and
 * starts an asynchronous fetch that fills the rows with question texts. onClick stores the number
 * of the tapped row in secretType and copies the row's text into the question label. checkAnswer
 * requires a picked question and a non-empty answer, then sends the question number with a salted
 * MD5 digest of the answer. secretType is the state that onClick and checkAnswer share.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.Secret;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.MD5Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Before the wallet password is set anew (when it is locked, WithDrawFrag.findPwd, or changed from
 * the wallet): the user picks one of the security questions (secretQuestionGet) and answers it; the
 * answer, hashed as SetSecretAnswerFrag hashes it, is checked through the API (checkSecret), and only
 * then hulu://setWalletPwd opens in reset mode (key_type_is_reset).
 */
public class ValidSecretFrag extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Row index i stands for question number i + 1 in checkSecret, and the fetched list fills the
     * rows in this same order.
     */
    private static final int[] QUESTION_ROWS = {R.id.secretQuestion1, R.id.secretQuestion2, R.id.secretQuestion3};

    private TextView question;
    private EditText answer;
    /** the picked question's number (1-based), 0 before one is picked */
    private int secretType;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_valid_secret;
    }

    @Override
    protected void onInflated(final View contentView, Bundle savedInstanceState) {
        question = (TextView) contentView.findViewById(R.id.secretQuestion);
        answer = (EditText) contentView.findViewById(R.id.secretAnswer);
        contentView.findViewById(R.id.btn_close).setOnClickListener(this);
        contentView.findViewById(R.id.action_done).setOnClickListener(this);
        // All three rows share this dialog as their listener, and onClick treats any id other than
        // close and done as a question row.
        for (int id : QUESTION_ROWS) contentView.findViewById(id).setOnClickListener(this);
        ServiceManager.redPacketService.secretQuestionGet().enqueue(new AbstractSafeCallback<List<Secret>>() {
            @Override
            public void onSafeResponse(Call<List<Secret>> call, Response<List<Secret>> response) {
                List<Secret> list = response.body();
                // Fills at most three rows. A null body or a shorter list leaves the remaining
                // rows with their layout text. A five-item list fills rows 1 to 3 with items 0 to
                // 2 and ignores the rest.
                for (int i = 0; list != null && i < list.size() && i < QUESTION_ROWS.length; i++) {
                    ((TextView) contentView.findViewById(QUESTION_ROWS[i])).setText(list.get(i).question);
                }
            }

            @Override
            public void onSafeFailure(Call<List<Secret>> call, Throwable t) {
                showToast(R.string.onError);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        } else if (v.getId() == R.id.action_done) {
            checkAnswer();
        } else {
            for (int i = 0; i < QUESTION_ROWS.length; i++) {
                // Tapping the second row gives i = 1, so secretType becomes 2.
                if (v.getId() == QUESTION_ROWS[i]) secretType = i + 1;
            }
            // The row's current text, whether fetched or from the layout, becomes the chosen
            // question shown above the answer field.
            question.setText(((TextView) v).getText());
        }
    }

    private void checkAnswer() {
        String text = answer.getText().toString();
        // The question check comes before the empty-answer check, so when neither is done the user
        // is first asked to pick a question.
        if (secretType == 0) {
            showToast(R.string.hint_select_question);
            return;
        }
        if (TextUtils.isEmpty(text)) {
            showToast(R.string.warn_answer_is_empty);
            return;
        }
        // The server receives only the digest of the typed text plus the salt. Nothing is trimmed
        // first, so leading or trailing spaces change the digest.
        String hashed = MD5Utils.getMD5String(text + "SALT_PLACEHOLDER");
        ServiceManager.redPacketService.checkSecret(secretType, hashed).enqueue(new HuluCallback<Data<Data, Object>>() {
            @Override
            protected void onOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_type_is_reset", true);
                HuluNavigator.navToWallet(getContext(), bundle, -1);
                // Dismissed only on success, so a wrong answer or a network failure leaves the
                // dialog open for another try.
                dismiss();
            }

            @Override
            protected void onNotOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                showToast(response.body().errmsg);
                // Clears the rejected answer but keeps the picked question and secretType, so the
                // user can retry the same question.
                answer.setText("");
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                showToast(R.string.onError);
            }
        });
    }
}
