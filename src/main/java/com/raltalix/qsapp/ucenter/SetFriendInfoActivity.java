/*
 * Shows a friend's name and an editable remark, and offers block and delete. The remark is sent
 * through FriendDataSource only when it differs from the saved one; on success the Friend held
 * here is updated and RESULT_OK is set, while the page stays open. Block and delete open
 * DialogForDelFriendFrag with the friend's uid and an isDel flag. The dialog reports back through
 * del() or lahei(), and each of these sets RESULT_OK and closes the page.
 */
package com.raltalix.qsapp.ucenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.fragment.DialogForDelFriendFrag;
import com.raltalix.qsapp.model.friends.Friend;

/**
 * A friend's settings, opened from the profile with extra "friendInfo" (Friend; request 5005): the
 * remark, and block or delete through DialogForDelFriendFrag. Any change returns RESULT_OK, and a
 * block or delete also closes the page.
 */
public class SetFriendInfoActivity extends BaseActivity implements View.OnClickListener,
        DialogForDelFriendFrag.hideInfoListener {

    private Friend friend;
    private EditText etRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_friend_info);
        friend = (Friend) getIntent().getSerializableExtra("friendInfo");
        // Every other method reads friend, so without the extra the page closes before any view is
        // bound.
        if (friend == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_friend_name)).setText(friend.getUsername());
        etRemark = (EditText) findViewById(R.id.et_remark);
        // A null remark shows an empty field.
        etRemark.setText(friend.getRemark());
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_save_remark).setOnClickListener(this);
        findViewById(R.id.btn_block).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save_remark:
                saveRemark();
                break;
            case R.id.btn_block:
                showDelDialog(false);
                break;
            case R.id.btn_delete:
                showDelDialog(true);
                break;
        }
    }

    private void saveRemark() {
        // Trimming makes a remark of only spaces count as empty.
        final String remark = etRemark.getText().toString().trim();
        // A null remark is compared as "", so nothing is sent when nothing changed; for example, a
        // remark of null and the input "  " give "" equals "", and the method returns.
        if (TextUtils.equals(remark, friend.getRemark() == null ? "" : friend.getRemark())) {
            return;
        }
        FriendDataSource.getInstance().setRemark(friend.getUid(), remark, new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object data) {
                // The local remark is updated only after the server accepts it, so the next save
                // compares against the saved value.
                friend.remark = remark;
                // The profile page that opened this one (request 5005) reloads the friend when it
                // gets RESULT_OK.
                setResult(RESULT_OK);
                showToast(R.string.ucenter_remark_saved);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                // On failure the remark and the result stay as they were.
                showToast("网络异常");
            }
        });
    }

    private void showDelDialog(boolean isDel) {
        Bundle args = new Bundle();
        // true opens the dialog as a delete, false as a block.
        args.putBoolean("isDel", isDel);
        args.putString("uid", friend.getUid());
        DialogForDelFriendFrag dialog = DialogForDelFriendFrag.newInstance(args);
        // Registers this activity so the dialog's outcome arrives in del() or lahei().
        dialog.setHidelistener(this);
        dialog.show(this, getSupportFragmentManager(), "delFriend");
    }

    @Override
    public void del() {
        // Any RESULT_OK makes the profile page show the relation and posts again.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void lahei() {
        setResult(RESULT_OK);
        finish();
    }
}
