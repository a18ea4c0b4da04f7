/*
 * Runs one of two steps for choosing security questions before setting a pay password;
 * key_secret_type in the arguments selects the step. In step 1 the user picks one of three
 * questions from the server and types an answer. The right menu then pushes a new instance as step
 * 2, carrying the answer and its 1-based question id in a copy of the arguments. Step 2 hides the
 * question already used and shows a confirm button lifted above the soft keyboard. Confirm hashes
 * the password and both answers and sends them with both question ids, and a successful reply
 * finishes the activity with RESULT_OK.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.Secret;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.MD5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SetSecretAnswerFrag extends BaseFragment implements TextWatcher,ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = SetSecretAnswerFrag.class.getSimpleName();
    private static final String KEY_SECRET_TYPE="key_secret_type";
    @BindView(R.id.secretAnswer)
    EditText secretAnswer;
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.secretQuestion)
    TextView questionDefault;
    @BindView(R.id.secretQuestionLayout)
    View questionLayout;
    @BindView(R.id.btn_confirm)
    View btnConfirm;
    @BindView(R.id.secretQuestion1)
    TextView question1;
    @BindView(R.id.secretQuestion2)
    TextView question2;
    @BindView(R.id.secretQuestion3)
    TextView question3;

    /**
     * Holds the 1-based question id (position + 1) that is sent to the server or passed on to step
     * 2; it stays -1 until confirm or next is pressed.
     */
    private int currentAnsweredId=-1;
    private List<Secret> secretList=new ArrayList<>();
    private String answer;
    /**
     * 1 for the first question step, 2 for the second; it decides which control tracks the answer
     * and whether the keyboard offset is applied.
     */
    private int type=1;
    /**
     * 0-based index into secretList of the chosen question, or -1 while none is chosen, which
     * blocks confirm and next.
     */
    private int currentQuestionPostion=-1;
    private Bundle args;
    /**
     * Reused by onGlobalLayout on every layout pass.
     */
    private Rect windowRect=new Rect();
    private void selectQuestion(int q){
        // Does nothing until the question list has loaded; choosing the current question again
        // returns early so the typed answer is not cleared.
        if (secretList.isEmpty()){
            return;
        }
        if (currentQuestionPostion==q){
            return;
        }
        questionLayout.setVisibility(View.GONE);
        currentQuestionPostion=q;
        questionDefault.setText(secretList.get(q).question);
        secretAnswer.setEnabled(true);
        // Clearing the answer runs afterTextChanged with empty text, which disables next or hides
        // confirm until a new answer is typed.
        secretAnswer.setText("");
        secretAnswer.requestFocus();


    }
    private void hideQuestion(int currentHidden){
        // Cases are 1-based question ids, matching answerId1 as stored in step 1, so id 3 hides
        // the third question view.
        switch (currentHidden){
            case 1:
                question1.setVisibility(View.GONE);
                break;
            case 2:
                question2.setVisibility(View.GONE);
                break;
            case 3:
                question3.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onPrepareLoading() {

    }
    private void setPayPassword(){
        HashMap<String,Object> params=new HashMap<>();
        // Each value is passed to MD5Utils.getMD5String with the same suffix appended; pwd comes
        // from the caller's arguments, answer1 from step 1 and the second answer from this step's
        // text field.
        String pwd= MD5Utils.getMD5String(args.getString("pwd")+"SALT_PLACEHOLDER");
        String answer1=MD5Utils.getMD5String(args.getString("answer1")+"SALT_PLACEHOLDER");
        String answer2=MD5Utils.getMD5String(answer+"SALT_PLACEHOLDER");
        params.put("pwd",pwd);
        params.put("secretanswer1",answer1);
        params.put("secretanswer2",answer2);
        params.put("secrettype1",args.getString("answerId1"));
        params.put("secrettype2",currentAnsweredId);
        ServiceManager.redPacketService.setPayPwd(pwd,answer1,answer2,args.getString("answerId1"),currentAnsweredId).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                if (response.body().isOk()){
                    User u=Account.getUser();
                    u.issetpaypwd=1;
                    Account.updateUser(u);
                    // Only a reply whose body reports ok sets issetpaypwd and closes the activity;
                    // any other reply or a failure leaves the screen as it is.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        hideKeyBoard();

        args=getArguments();
        type=args.getInt(KEY_SECRET_TYPE,1);
        setTitle(R.string.set_secret_1);
        secretAnswer.setEnabled(false);
        setRightMenuText(R.string.menu_next_step);
        menuRight.setVisibility(View.VISIBLE);
        // The next menu is shown but inert until afterTextChanged sees a non-empty answer.
        menuRight.setClickable(false);
        menuRight.setSelected(false);
        if (type==2) {
            setTitle(R.string.set_secret_2);
            menuRight.setVisibility(View.INVISIBLE);
            // In step 2, answerId1 must be a decimal string; hiding that question makes the second
            // answer use a different question from the first.
            hideQuestion(Integer.valueOf(args.getString("answerId1")));
        }
        ServiceManager.redPacketService.secretQuestionGet().enqueue(new AbstractSafeCallback<List<Secret>>() {
            @Override
            public void onSafeResponse(Call<List<Secret>> call, Response<List<Secret>> response) {
                //success
                secretList=response.body();
                // The three question views show list entries 0, 1 and 2 in order, matching the
                // positions passed to selectQuestion.
                question1.setText(secretList.get(0).question);
                question2.setText(secretList.get(1).question);
                question3.setText(secretList.get(2).question);

            }

            @Override
            public void onSafeFailure(Call<List<Secret>> call, Throwable t) {
                //failed
            }
        });

        secretAnswer.addTextChangedListener(this);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDestroyView() {
        // The listener is this fragment, so it is removed before the view is torn down; this stops
        // layout callbacks from reaching a destroyed view.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroyView();
    }


    @Override
    protected void onStartLoading() {

    }

    /**
     * The bundle carries the step type and, for step 2, answer1 and answerId1; setPayPassword also
     * reads pwd from it.
     */
    public static SetSecretAnswerFrag newInstance(@NonNull Bundle b){
        SetSecretAnswerFrag fragment=new SetSecretAnswerFrag();
        fragment.setArguments(b);
        return fragment;
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.frag_set_secret_question;
    }

    @Override
    public String getPage() {
        return null;
    }

    @OnClick({R.id.toolbar_left_view,R.id.toolbar_right_menu,R.id.btnSwitchSecretVisibility,
            R.id.secretQuestion1,R.id.secretQuestion2,R.id.secretQuestion3, R.id.btn_confirm})
    void onClick(View view){
        switch (view.getId()){
            case R.id.toolbar_left_view:
                getActivity().onBackPressed();
                break;
            case R.id.btn_confirm:
                if (currentQuestionPostion<0){
                    showToast(R.string.hint_select_question);
                    return;
                }
                if (TextUtils.isEmpty(answer)){
                    showToast(R.string.warn_answer_is_empty);
                    return;
                }
                // Example: the third question sits at position 2, so its id becomes 3.
                currentAnsweredId=currentQuestionPostion+1;
                setPayPassword();
                break;
            case R.id.toolbar_right_menu:
                if (currentQuestionPostion<0){
                    showToast(R.string.hint_select_question);
                    return;
                }
                if (TextUtils.isEmpty(answer)){
                    showToast(R.string.warn_answer_is_empty);
                    return;
                }
                currentAnsweredId=currentQuestionPostion+1;
                // Copying args forwards every entry the caller supplied, including pwd, to step 2
                // together with the new type, answer and id.
                Bundle next=new Bundle(args);
                next.putInt(KEY_SECRET_TYPE,2);
                next.putString("answer1",answer);
                next.putString("answerId1",String.valueOf(currentAnsweredId));


                showFragment(newInstance(next), "secretSecond");
                break;
            case R.id.btnSwitchSecretVisibility:
                boolean currentVisiable=this.questionLayout.getVisibility()==View.VISIBLE;
                this.questionLayout.setVisibility(currentVisiable?View.GONE:View.VISIBLE);
                break;
            case R.id.secretQuestion1:
                selectQuestion(0);
                break;
            case R.id.secretQuestion2:
                selectQuestion(1);
                break;
            case R.id.secretQuestion3:
                selectQuestion(2);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        answer=s.toString();
        boolean changeable=!TextUtils.isEmpty(answer);
        // Step 1 enables the next menu, and step 2 shows the confirm button, whenever the answer
        // is non-empty.
        if (type==1) {
            menuRight.setSelected(changeable);
            menuRight.setClickable(changeable);
        }else {
            btnConfirm.setVisibility(changeable?View.VISIBLE:View.INVISIBLE);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (type==1)
            return;
        rootView.getWindowVisibleDisplayFrame(windowRect);
        int screenHeight=rootView.getHeight();
        // Example: a root height of 1920 and a visible frame from 0 to 1100 give 820, which is
        // more than 640, so confirm is raised 820 pixels; a 70-pixel gap leaves it at rest.
        int keyboardHeight=screenHeight-(windowRect.bottom-windowRect.top);
        // keyboard is considered shown when it covers more than a third of the root view
        boolean shown = keyboardHeight > screenHeight / 3;
        if (shown)
            btnConfirm.setTranslationY(-keyboardHeight);
        else
            btnConfirm.setTranslationY(0);
    }
}
