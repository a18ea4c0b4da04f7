/*
 * Bottom-area holder for a chat detail whose only action sends taps on layout_open_notification to
 * onBottomCoverClicked(true); file status updates are left unhandled.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;

import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailBottomAdapter;

/**
 * Description: 打开消息通知
 */
public class CVBottomRedOpenVH extends BaseChatDetailBottomVH {

    public CVBottomRedOpenVH(String conversationUuid, View view, ChatDetailBottomAdapter adapter) {
        super(conversationUuid, view, adapter);
    }

    @Override
    public void updateFileStatus(int status) {

    }

    @Optional
    @OnClick(R.id.layout_open_notification)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_open_notification:
                onBottomCoverClicked(true);
                break;
        }
    }
}
