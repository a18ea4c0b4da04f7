/*
 * Chat list holder for text messages: the base holder binds the shared parts of a UIMessage, then
 * this holder copies the text of an IMTextInfo body into its content view.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.sankuai.xm.im.IMTextInfo;

public class ChatTextVH extends BaseChatVH {
  @BindView(R.id.content_view) TextView contentView;

  public ChatTextVH(View itemView, ChatAdapter adapter) {
    super(itemView,adapter);
  }

  @Override
  public void bindData(UIMessage info){
    super.bindData(info);
    // A body of any other type leaves the TextView untouched, so it keeps whatever text an earlier
    // bind put there.
    if (info.body instanceof IMTextInfo) {
      this.contentView.setText(((IMTextInfo) info.body).text);
    }
  }

  /**
   * Text rows have no file transfer, so progress updates are ignored.
   */
  @Override
  public void updateFileStatus(int status) {

  }
}
