/*
 * Lets the user edit their username in one text field and submit it to the server. onInflated
 * fills the field with the current account username and hides the confirm and clear buttons. A
 * text watcher shows both buttons only while the text has an accepted length and differs from the
 * stored name. Tapping confirm runs saveUserName, which checks the trimmed text locally and then
 * sends it through userService. On success the account is updated, the new name goes to a
 * registered listener or else is posted on EventBus, and the screen goes back with RESULT_OK.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.view.InputEmojiFilter;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能:
 * 修改单行编辑框fragment
 */

public class EditSingleLineFrag extends BaseFragment {

    @BindView(R.id.edit_view)
    EditText etUsername;

    @BindView(R.id.btn_cancel_modefiy) ImageView btnCancel;
    /**
     * Starts as the account's name, is overwritten with the trimmed text in saveUserName, and that
     * value is what the success callback reports.
     */
    private String username;
    @BindView(R.id.layout)
    LinearLayout layout;

    /**
     * Spacer whose height onResume sets to the status bar height.
     */
    @BindView(R.id.line)
    View line;



    @Override
    protected int getLayoutResId() {
       return R.layout.frag_single_edit;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        setTitle(R.string.ed_username);
        // The confirm button stays hidden until the text watcher sees a changed name of accepted
        // length.
        btnRight.setVisibility(View.INVISIBLE);
        setRightMenuIcon(R.drawable.ic_check);
        btnCancel.setVisibility(View.INVISIBLE);
        username = Account.getUser().username;
        etUsername.setText(username);
        // setFilters replaces any filters already on the field, so only the emoji filter applies
        // after this.
        etUsername.setFilters(new InputFilter[]{new InputEmojiFilter()});
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares against Account.getUser() on every change rather than the cached field,
                // so typing the current name back hides both buttons again.
                boolean isSame = TextUtils.equals(s.toString(), Account.getUser().username);
                boolean isMatch = StringUtils.isMatchUserSize(s.toString());
                btnRight.setVisibility(isMatch&&!isSame?View.VISIBLE:View.INVISIBLE);
                btnCancel.setVisibility(isMatch&&!isSame?View.VISIBLE:View.INVISIBLE);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The top of the visible display frame is the height taken by the status bar; for example,
        // if frame.top is 72 px, the spacer becomes 72 px tall and pushes the content below the
        // bar.
        if(getActivity() instanceof MainActivity){
            Rect frame = new Rect();

            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            ViewGroup.LayoutParams params = line.getLayoutParams();
            params.height = statusBarHeight;
            line.setLayoutParams(params);
        }
    }

    @Override
    public String getPage() {
        return null;
    }

    @OnClick({R.id.toolbar_left_view, R.id.toolbar_right_view, R.id.btn_cancel_modefiy})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_view:
                if (isAdded()) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.toolbar_right_view:
                saveUserName();
                break;
            case R.id.btn_cancel_modefiy:
                // Setting the text fires the watcher again, which recomputes both buttons'
                // visibility.
                etUsername.setText("");
                break;
        }
    }

    private void saveUserName() {
        // Trimmed, so " bob " is sent as "bob"; whitespace-only input becomes empty and the method
        // does nothing, with no toast.
        username = etUsername.getText().toString().trim();
        if (!TextUtils.isEmpty(username)) {
            String firstChar = "";
            try {
                firstChar = username.substring(0, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // username is non-empty here, so firstChar is one character; "7abc" gets the
            // leading-digit toast before the pattern check is ever run.
            if("0123456789".contains(firstChar)){
                showToast(getString(R.string.user_name_first_num));
            }else if (!StringUtils.isMatchUsename(username)) {
                showToast(getString(R.string.warn_about_user_name));
            } else {
                // The request is asynchronous; the field, account and screen only change inside
                // the callbacks below.
                ServiceManager.userService.setUserName(username).enqueue(new AbstractSafeCallback<Data<User, Object>>(this) {
                    @Override
                    public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                        // On failure the field is cleared and DialogUtil.cancel is called, as on
                        // the response path.
                        etUsername.setText("");
                        showToast(R.string.set_username_failed);
                        DialogUtil.cancel();
                    }

                    @Override
                    public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                        // isOk decides the outcome; a rejected name only shows a toast and keeps
                        // the typed text.
                        if (response.body().isOk()) {
                            etUsername.setText("");
                            Account.updateUser(response.body().data);
                            // A registered listener takes precedence; the EventBus event is posted
                            // only when none is set, so exactly one notification goes out.
                            if(onChangeNameListener != null){
                                onChangeNameListener.changeName(username);
                            }else {
                                EventBus.getDefault().post(new CommonEvent<String>("event_update_userName", username));
                            }
                            // The result is set before going back so it is already in place if the
                            // back press finishes the activity.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().onBackPressed();

                        } else {
                            showToast(R.string.set_username_failed);
                        }
                        DialogUtil.cancel();
                    }
                });
            }
        }
    }

    /**
     * Lets a host receive the new name directly instead of through the EventBus event.
     */
    public interface onChangeNameListener{
        void changeName(String name);
    }
    public onChangeNameListener onChangeNameListener;

    public void setOnChangeNameListener(EditSingleLineFrag.onChangeNameListener l) {
        this.onChangeNameListener = l;
    }
}
