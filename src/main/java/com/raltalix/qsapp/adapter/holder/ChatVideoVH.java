package com.raltalix.qsapp.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.utils.ImageLoader;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;

/**
 * Chat row of a video message (types 14 and 49): its cover, with the transfer progress while the
 * video is uploaded or downloaded. A tap opens the chat's video screen (hulu://chatVideo).
 */
public class ChatVideoVH extends BaseChatVH {
    @BindView(R.id.cover_view)
    ImageView coverView;
    @BindView(R.id.progress_view)
    TextView progressView;

    public ChatVideoVH(View itemView, ChatAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindData(UIMessage message) {
        super.bindData(message);
        progressView.setVisibility(View.INVISIBLE);
        if (message.body instanceof IMVideoInfo) {
            IMVideoInfo info = (IMVideoInfo) message.body;
            String cover = info.thumbUrl;
            // Own videos show their local cover while it is still on this device.
            if (isSending && !TextUtils.isEmpty(info.thumbCache) && new File(info.thumbCache).exists()) {
                cover = info.thumbCache;
            }
            loadCover(cover);
        }
    }

    protected void loadCover(String cover) {
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.loadImage(coverView.getContext(), cover, coverView, false);
        } else {
            coverView.setImageDrawable(null);
        }
    }

    /** The transfer progress in percent; shown from 1 to 99. */
    @Override
    public void updateFileStatus(int status) {
        if (status > 0 && status < 100) {
            progressView.setText(status + "%");
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onClickContentView(View view) {
        if (msg == null) {
            return;
        }
        Context context = view.getContext();
        Bundle args = new Bundle();
        // The chat's own extras (name, avatar) when the row is in the chat screen.
        if (context instanceof Activity && ((Activity) context).getIntent().getExtras() != null) {
            args.putAll(((Activity) context).getIntent().getExtras());
        }
        args.putLong("key_chat_id", msg.chatId);
        args.putShort("key_chat_type", (short) (msg.isGroup ? 2 : 1));
        args.putString("key_frag_type", "chatVideo");
        MsgManager.getInstance().startChatActivity(context, args);
    }
}
