/*
 * Edits a group's name: the screen is prefilled from the "newname" extra, and on confirm the
 * trimmed text is sent to the server with GroupTask.updateGroupName. On success the new name is
 * posted as a TitleEvent, stored through DbManager2 and MsgManager, and returned as the "name"
 * result before the screen closes. A non-OK reply only shows a toast, and the screen stays open.
 */
package com.raltalix.qsapp.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.api.task.GroupTask;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.TitleEvent;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.AbstractSafeCallback;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateGroupNameActivity extends BaseActivity {

    private EditText newname;
    /**
     * Holds the initial name from the intent, then the trimmed input just before the request; the
     * response callback reads this field rather than the text box.
     */
    private String newGroupNameStr;
    private String gid;

    public void back(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(newname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        finish();

    }

    public void confirmUpdateName(View v) {

        // Input that is empty or only spaces, such as "   ", is rejected with a toast and no
        // request is made.
        if ("".equals(newname.getText().toString().trim()))
            showToast("名称不能为空");
        else {
            newGroupNameStr = newname.getText().toString().trim();


            GroupTask.updateGroupName(gid, newGroupNameStr, new AbstractSafeCallback<Data<Data,Object>>() {
                @Override
                public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                    Data<Data, Object> obj = response.body();
                    if (obj.isOk()) {

                        TitleEvent titleEvent = new TitleEvent();
                        titleEvent.setTilte(newGroupNameStr);
                        EventBus.getDefault().post(titleEvent);

                        DbManager2.getInstance().updateGroupName(newGroupNameStr, gid);
                        String msg = "你修改了群名为" + newGroupNameStr;
                        // gid must be numeric for Long.valueOf; msg is the notice text handed to
                        // MsgManager along with the new name.
                        MsgManager.getInstance().updateGroupName(Long.valueOf(gid), newGroupNameStr, msg);
                        Intent responseIntent = new Intent();
                        responseIntent.putExtra("name", newGroupNameStr);
                        // The caller gets the new name under "name" with RESULT_OK; without an OK
                        // reply no result is set.
                        setResult(Activity.RESULT_OK, responseIntent);
                        finish();
                    } else
                        showToast("修改失败");
                }

                @Override
                public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {

                }
            });


        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_group_name);
        newname = (EditText) findViewById(R.id.newname);
        newGroupNameStr = getIntent().getStringExtra("newname");
        gid = getIntent().getStringExtra("gid");
        newname.setText(newGroupNameStr);
        // The "newname" extra must be present, because its length is taken here; the cursor is
        // placed after the last character.
        newname.setSelection(newGroupNameStr.length());
    }


}
