/*
 * Lets the user enter a red packet amount in yuan, an optional message and, for group sends, a
 * packet count, then requests a red packet id from redPacketService with the amount in fen. A
 * successful reply goes to handleRedResponse, which writes the payment details into the fragment's
 * own arguments bundle and then either opens DialogPayRedFrag or returns that bundle to the
 * calling activity. onSendRedSuccess later reads the id and message back from the same bundle,
 * sends a red packet chat message through MsgManager and finishes the activity.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.CurrencyInputFilter;
import com.raltalix.qsapp.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 发送红包
 */

public class SendRedFrag extends BaseFragment {

  private static final String TAG = SendRedFrag.class.getSimpleName();

  @Override
  protected int getLayoutResId() {
    return R.layout.frag_send_red;
  }

  @Override
  public String getPage() {
    return null;
  }

  @BindView(R.id.root_view)
  View rootView;
  @BindView(R.id.bottomRedLayout)
  View bottomLayout;
  @BindView(R.id.toBeHideLayout)
  View toBeHideLayout;
  @BindView(R.id.translation_layout)
  ViewGroup translationLayout;

  @BindView(R.id.toolbar_layout)
  View toolbarView;
  @BindView(R.id.edit_money_amount)
  EditText editTotalMoney;

  @BindView(R.id.layout_redpacket)
  View layoutRed;

  @BindView(R.id.showedRedMoney)
  TextView inputMoneyHint;
  @BindView(R.id.btn_edit_red_msg)
  EditText tvRedMsg;

  @BindView(R.id.sc_go_withdraw)
  View btnPutMoney;
  @BindView(R.id.layout_loading)
  View layoutLoading;

  @BindView(R.id.red_size_layout)
  View redSizeLayout;
  @BindView(R.id.edit_size_amount)
  EditText editRedSize;
  @BindView(R.id.red_group_hint)
  TextView groupHint;

  /**
   * amount stays in yuan as a float and is only scaled to fen when sent; number stays 1 unless a
   * group send parses a count.
   */
  private float amount = 0; // 输入的总额：元
  private int number = 1; // 红包个数
  private String words;

  /*传过来的参数*/
  private int isGroup; // 是否群发：1 群发
  private int redType = 0;

  private boolean isOpened;
  private Data redData; // 红包信息
  /**
   * sendRed tracks whether the typed amount is valid and decides whether the send button is shown.
   */
  private boolean sendRed;

  public static SendRedFrag newInstance(@NonNull Bundle bundle) {
    SendRedFrag fragment = new SendRedFrag();
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps amount, number and the other fields across configuration
    // changes; resize mode shrinks the window so the keyboard does not cover the form.
    setRetainInstance(true);
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  @OnClick({R.id.btnPutMoney, R.id.toolbar_left_text, R.id.toolbar_left_view, R.id.btn_edit_red_msg})
  void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnPutMoney:
        if (isGroup == 1) {
          String sizeStr = editRedSize.getText().toString();
          // Group sends need a count of at least one, read from the size field; an empty field
          // shows the warning.
          if (TextUtils.isEmpty(sizeStr) || Integer.valueOf(sizeStr) < 1) {
            showToast(R.string.warn_invalid_red_size);
            return;
          }
          number = Integer.valueOf(sizeStr);
        }
        // A single packet is capped at 1000 yuan, so 1200 with number 1 is refused.
        if (number == 1 && amount > 1000) {
          showToast(R.string.red_packet_single_amount);
          return;
        }
        // Each packet must get at least 0.01 yuan: 5 packets need 0.05, so an amount of 0.04 is
        // refused.
        if (amount < number / 100.0f) {
          showToast(R.string.red_packet_average_limit);
          return;
        }
        layoutLoading.setVisibility(View.VISIBLE);
        Map<String, Object> objectMap = new HashMap<>();
        Bundle bundle = getArguments();
        objectMap.put("amount", amount * 100);
        objectMap.put("number", number);
        words = tvRedMsg.getText().toString();
        if (words.isEmpty()) {
          words = getString(R.string.default_red_extra_msg);
        }
        objectMap.put("words", words);
        objectMap.put("type", bundle.getString("key_red_send_type", "0"));
        objectMap.put("recipienttype", bundle.getString("key_red_receive_type", ""));
        objectMap.put("recipientid", bundle.getString("key_red_receive_id", ""));
        // The amount is turned into whole fen by rounding to long.
        ServiceManager.redPacketService.getRebPacketId(
            (long) Math.round(amount * 100),
            number,
            words,
            bundle.getString("key_red_send_type", "0"),
            bundle.getString("key_red_receive_type", ""),
            bundle.getString("key_red_receive_id", "")
        ).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
          @Override
          @SuppressWarnings("ConstantConditions")
          public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
            // Both outcomes hide the overlay afterwards; an unsuccessful body shows the server's
            // errmsg.
            if (response.body().isOk()) {
              handleRedResponse(response.body());
            } else {
              showToast(response.body().errmsg);
            }

            layoutLoading.setVisibility(View.INVISIBLE);
          }

          @Override
          public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
            layoutLoading.setVisibility(View.INVISIBLE);
            showToast(R.string.onError);
          }
        });
        break;

      case R.id.toolbar_left_text:
      case R.id.toolbar_left_view:

        SystemUtils.hideKeyboardFromActivity(getActivity());
        getActivity().onBackPressed();
        break;

      case R.id.btn_edit_red_msg: //修改红包文案
        // The message field only becomes editable once a valid amount is entered; with amount 0
        // the click shows a warning.
        if (!isAmountValid()) {
          showToast(R.string.warn_intput_valid_money);
          return;
        }
        tvRedMsg.setFocusable(true);
        tvRedMsg.setFocusableInTouchMode(true);
        tvRedMsg.requestFocus();
        break;
    }
  }

  @Override
  protected void onInflated(View view, Bundle savedInstanceState) {
    setTitle(R.string.title_send_red);

    Bundle arguments = getArguments();
    // key_red_receive_type must be a decimal string; "1" marks a group send, which shows the
    // packet count field and the group hint.
    isGroup = Integer.valueOf(arguments.getString("key_red_receive_type", "0"));
    if (isGroup == 1) {
      redSizeLayout.setVisibility(View.VISIBLE);
      groupHint.setText(R.string.send_red_group_hint);
    }

    // Bundle.getInt returns 0 when the key is missing, and 0 selects the payment dialog path in
    // handleRedResponse.
    redType = getArguments().getInt("key_red_type");
    btnPutMoney.setVisibility(sendRed ? View.VISIBLE : View.GONE);
    inputMoneyHint.setVisibility(sendRed ? View.VISIBLE : View.INVISIBLE);

    toolbarView.requestFocus();
    toolbarView.performClick();

    // The filter gets 5000, the same upper bound that isAmountValid checks.
    editTotalMoney.setFilters(new InputFilter[]{new CurrencyInputFilter(5000) {
    }});
    editTotalMoney.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String amountStr = s.toString();
        // Empty text and text that fails to parse, such as ".", both give 0. For "12.5", amount
        // becomes 12.5, isAmountValid passes, and the send button and the ￥12.5 hint show.
        sendRed = TextUtils.isEmpty(amountStr) ? false : true;
        if (!sendRed) {
          amount = 0;
        } else {
          try {
            amount = Float.valueOf(s.toString());
          } catch (NumberFormatException e) {
            amount = 0.00f;
          }
        }
        sendRed = isAmountValid();
        inputMoneyHint.setVisibility(sendRed ? View.VISIBLE : View.INVISIBLE);
        inputMoneyHint.setText("￥" + amountStr);
        btnPutMoney.setVisibility(sendRed ? View.VISIBLE : View.INVISIBLE);
      }
    });
  }

  private boolean isAmountValid() {
    // Inclusive range in yuan: 0.01 and 5000 pass, while 0.009 and 5000.01 do not.
    return 0.01f <= amount && amount <= 5000;
  }

  @Override
  protected void onPrepareLoading() {

  }

  @Override
  protected void onStartLoading() {

  }

  public boolean isLoading() {
    // The loading overlay is visible from when the request is enqueued until its response or
    // failure, so its visibility serves as the busy flag.
    return layoutLoading.getVisibility() == View.VISIBLE;
  }

  @SuppressWarnings("ConstantConditions")
  private void handleRedResponse(Data redData) {
    // The reply's data field carries the red packet details and is cast to Data.
    this.redData = (Data) redData.data;

    Bundle bundle = getArguments();

    // These keys go into the fragment's own arguments, so the payment dialog, the returned intent
    // and onSendRedSuccess all read the same values; key_needed_money stays in yuan.
    bundle.putInt("key_pay_type", this.redData.paytype);
    bundle.putString("key_ali_pay_sign", this.redData.alipaysign);
    bundle.putString("key_redpacket_id", this.redData.redpacketid);
    bundle.putString("key_red_extra_msg", words);
    bundle.putInt("key_wallet_amount", this.redData.walletamount);
    bundle.putInt("key_red_type", redType);
    bundle.putFloat("key_needed_money", amount);

    // redType 0 shows the payment dialog as a child of this fragment; any other type returns the
    // bundle with RESULT_OK and closes the activity.
    if (redType == 0) {
      DialogPayRedFrag payRedFrag = DialogPayRedFrag.newInstance(bundle);
      bundle.putInt("key_red_type", 0);
      payRedFrag.show(SendRedFrag.this, getChildFragmentManager(), "payForRed");
    } else {
      Intent intent = new Intent();
      intent.putExtras(bundle);
      getActivity().setResult(Activity.RESULT_OK, intent);
      getActivity().finish();
    }
  }

  public void onSendRedSuccess() {
    /*发一条红包消息*/
    Bundle arguments = getArguments();
    String redPacketId = arguments.getString("key_redpacket_id");
    String extraMsg = arguments.getString("key_red_extra_msg");
    String receiverId = arguments.getString("key_red_receive_type", "0");
    // receiverId holds the receive type, so "1" marks a group packet.
    boolean isGroupRed = TextUtils.equals(receiverId, "1");

    // The amount is sent as the float's string form in fen, so 12.5 yuan gives "1250.0".
    UIMessage uiMessage = UIMessage.createRedUIMessage(extraMsg, String.valueOf(amount * 100), redPacketId, isGroupRed);
    MsgManager.getInstance().sendMessage(uiMessage);

    getActivity().finish();
  }
}
