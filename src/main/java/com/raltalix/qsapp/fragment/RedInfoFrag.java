/*
 * Shows the details of one red packet: a header with sender and total information, then a list of
 * the people who opened it. `onViewCreated` reads the packet ID, sender UID, group ID and group
 * flag from the arguments and builds a `RecyclerView` whose adapter is wrapped in a header
 * adapter. It then starts `fetchRedPacket`, whose async result flows through `bindData` to mark
 * the best receiver, fill the list and update the header. `myUid` and `isGroup` are shared state
 * set before the fetch, and every step after it reads them.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.RedPacketInfo;
import com.raltalix.qsapp.model.RedPacketReceiverInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.ArithUtils;
import com.raltalix.qsapp.view.RedPacketDetailHeadView;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Response;

public class RedInfoFrag extends BaseFragment {

    /**
     * The current user's UID, set in `onViewCreated`; it is compared with each receiver's `uid`
     * and with `senderId`.
     */
    String myUid;

    protected String redpacketid;
    private boolean isGroup = false;
    protected String senderId;
    protected String gid;
    private LinearLayoutManager mLayoutManager;
    private RedInfoAdapter mAdapter;
    private HeaderRecyclerViewAdapter mHeaderAdapter;

    RedPacketDetailHeadView headView;
    LayoutInflater inflater;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    private Bundle args;


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_red_info;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
    }

    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because `onViewCreated` passes it to the `RedInfoAdapter` constructor;
        // `onCreateView` runs first, so it is set by then.
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchFullScreen(true);
        myUid = Account.getUser().uid;
        // The arguments are expected to come from `newInstance` with these keys; a missing string
        // key reads as null.
        args = getArguments();
        redpacketid = args.getString("key_redpacket_id");
        senderId = args.getString("key_redpacket_sender_uid");
        gid = args.getString("key_redpacket_sender_gid");
        isGroup = args.getBoolean("key_im_is_group");
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RedInfoAdapter(inflater);
        // The header adapter wraps the list adapter, so the head view occupies the first row above
        // the receiver rows.
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);
        mRecyclerView.setHasFixedSize(true);

        // The header is added and filled from the arguments before the network call, so sender
        // info shows while the fetch is pending.
        headView = RedPacketDetailHeadView.newInstance(mRecyclerView);
        mHeaderAdapter.addHeader(headView);//添加头部
        headView.showSenderInfo(args);
        fetchRedPacket(redpacketid);
    }

    private void bindData(Data data) {
        // Runs before the reverse; the flag is set on the element object itself, so it survives
        // the reorder.
        markBestReceiver(data);//在最佳红包前面加标签
        ArrayList<RedPacketReceiverInfo> order = data.openrecords;
        // Reverses `data.openrecords` in place, so the adapter receives the same list object in
        // the opposite order to the server's.
        Collections.reverse(order);
        mAdapter.setData(order);
        updateMyMoney(order);
        RedPacketInfo redPacketInfo = data.redpacketinfo;
        //更新头部
        showHeadInfo(isGroup, redPacketInfo);
    }

    /**
     * Finds the first record whose `uid` equals `myUid` and shows its amount, with `money` read in
     * hundredths. For example, 1234 becomes 12.34. If no record matches, it passes `got == false`
     * with an empty string.
     */
    private void updateMyMoney(ArrayList<RedPacketReceiverInfo> order) {
        boolean got = false;
        String money = "";
        for (int i = 0; i < order.size(); i++) {
            if (TextUtils.equals(order.get(i).uid, myUid)) {
                got = true;
                money = String.valueOf(ArithUtils.round(order.get(i).money * 0.01, 2));
                break;
            }
        }
        headView.setMyMoney(got, money);

    }

    private void showHeadInfo(boolean group, RedPacketInfo info) {
        headView.showGetInfo(TextUtils.equals(senderId, myUid),
                group, info);
    }

    /**
     * Marks a best receiver only for group packets, and only once every share is opened (`intotal
     * == beopens`). Ties go to the first record holding the max in server order. For example,
     * amounts [300, 500, 500] mark index 1.
     */
    private void markBestReceiver(Data data) {
        if (data == null || !isGroup) return;

        ArrayList<RedPacketReceiverInfo> infoList = data.openrecords;
        RedPacketInfo redpacketinfo = data.redpacketinfo;
        if (redpacketinfo.intotal != redpacketinfo.beopens) return;
        ArrayList<Long> arrayList = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            arrayList.add(infoList.get(i).money);
        }
        long maxMoney = Collections.max(arrayList);
        int bestIndex = 0;
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).money == maxMoney) {
                bestIndex = i;
                break;
            }
        }
        //标记最佳手气
        infoList.get(bestIndex).isTheBest = true;
    }

    private void fetchRedPacket(String redPacketid) {

        // Asynchronous call; `onOk` unwraps `response.body().data` into `bindData`. A non-OK
        // response and a transport failure both show the same expired-or-network toast and leave
        // the list empty.
        ServiceManager.redPacketService
                .getRedPacketInfo(redPacketid)
                .enqueue(new HuluCallback<Data<Data, Object>>() {

                    @Override
                    protected void onOk(Call<Data<Data, Object>> call, @NonNull Response<Data<Data, Object>> response) {
                        Data body = response.body().data;
                        bindData(body);
                    }

                    @Override
                    protected void onNotOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                        showToast("红包已过期或网络异常");
                    }

                    @Override
                    public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                        showToast("红包已过期或网络异常");
                    }
                });
    }

    /**
     * The bundle must carry the keys read in `onViewCreated`.
     */
    public static RedInfoFrag newInstance(Bundle bundle) {
        RedInfoFrag fragment = new RedInfoFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick(R.id.btn_close)
    public void onClick(View v) {
        getActivity().onBackPressed();
    }
}
