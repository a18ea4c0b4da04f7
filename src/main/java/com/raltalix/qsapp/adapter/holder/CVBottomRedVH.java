/*
 * Bottom-area holder for a chat detail whose only action sends taps on layout_red_packet to
 * onBottomCoverClicked(true); file status updates are left unhandled.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;

import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailBottomAdapter;

/**
 * Description:红包
 */
public class CVBottomRedVH extends BaseChatDetailBottomVH {


    public CVBottomRedVH(String conversationUuid, View view, ChatDetailBottomAdapter adapter) {
        super(conversationUuid, view, adapter);
    }

    @Override
    public void updateFileStatus(int status) {

    }

    @Optional
    @OnClick(R.id.layout_red_packet)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_red_packet:
                onBottomCoverClicked(true);
                break;
        }
    }
}
