package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.ChatDetailBottomAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;

/**
 * Base of the covers in the strip under the chat detail view, one per message. The row takes the
 * background colour it is given; the row of the message the screen was opened on (toMsgUuid)
 * reports itself as the selected one. A tap on the row goes to onClick: by default the row asks to
 * be shown, saying whether it is the selected (current) one. The optional loading and fail views
 * show the message's send state.
 */
public abstract class BaseChatDetailBottomVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final String TAG = getClass().getSimpleName();
    protected ChatDetailBottomAdapter mAdapter;
    protected String toMsgUuid;
    public UIMessage msg;
    protected boolean isSending;
    View loadingView;
    View failView;

    public BaseChatDetailBottomVH(String toMsgUuid, View itemView, ChatDetailBottomAdapter adapter) {
        super(itemView);
        this.toMsgUuid = toMsgUuid;
        this.mAdapter = adapter;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
    }

    public void bindData(UIMessage data, int color) {
        msg = data;
        isSending = (data.sender == Account.getUid());
        itemView.setBackgroundColor(color);
        itemView.setSelected(false);
        if (TextUtils.equals(data.msgUuid, toMsgUuid)) {
            mAdapter.setCurrentSelectedStatus(itemView);
        }
        onBindData();
    }

    /**
     * Fills the row's own views; msg and isSending are set.
     */
    protected void onBindData() {
    }

    /**
     * Status 3 shows the loading view, the failure codes the fail view, any other both hidden.
     */
    public void updateMsgStatus(int status) {
        boolean loading = false, fail = false;
        switch (status) {
            case 3:
                loading = true;
                break;
            case 4:
            case 29:
            case 100:
            case 900:
            case 1000:
                fail = true;
                break;
        }
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
        if (failView != null) {
            failView.setVisibility(fail ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public abstract void updateFileStatus(int status);

    @Override
    public void onClick(View view) {
        onBottomCoverClicked(itemView.isSelected());
    }

    protected void onBottomCoverClicked(boolean isCurrentItem) {
        mAdapter.onBottomCoverClicked(getAdapterPosition(), isCurrentItem);
    }
}
