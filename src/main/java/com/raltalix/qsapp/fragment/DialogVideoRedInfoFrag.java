/*
 * Shows the details of one red packet in a dialog: who sent it, its message, how many of its
 * shares have been claimed and the list of claim records. onViewCreated reads the ids and the
 * group flag from the arguments. It then renders a Data object passed in under "key_data", or else
 * fetches one by packet id. showRedPacket fans that Data out to the sender, count and list views.
 * Whether the packet belongs to a group decides where the sender is looked up and whether the
 * finish time is shown.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.message.adapter.RedpackListAdapter;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.RedPacketInfo;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.settings.view.MyScrollView;
import com.raltalix.qsapp.utils.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 查看视频红包详情
 */
public class DialogVideoRedInfoFrag extends BaseDialogFragment {
    @BindView(R.id.red_info_ex)
    protected TextView red_info;
    @BindView(R.id.red_info_title_img)
    protected ImageView avatarView;
    @BindView(R.id.red_info_name)
    protected TextView nameView;
    @BindView(R.id.red_info_show_num)
    protected TextView info_show_num;
    @BindView(R.id.red_info_scroll)
    protected MyScrollView myScrollView;
    @BindView(R.id.red_info_list)
    protected ListView info_list;
    private Bundle args;
    private RedpackListAdapter redpackListAdapter;

    protected String redpacketid;
    protected String senderId;
    protected String gid;
    private boolean isGroup = false;

    public static DialogVideoRedInfoFrag newInstance(@NonNull Bundle args) {
        DialogVideoRedInfoFrag fragment = new DialogVideoRedInfoFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks the sender up in the local database: as a member of group gid when isGroup is set, or
     * as a friend otherwise. A non-empty remark is preferred over the username. If no record is
     * found, name and headUrl stay empty, so the title shows only the suffix and the avatar loader
     * gets an empty url.
     */
    private void showSenderInfo(final ImageView avatar, final TextView nameText) {
        String name = "";
        String headUrl = "";
        if (isGroup) {
            MyGroupOne groupMemberb = DbManager2.getInstance().getGMemberByID(gid, senderId);
            if (groupMemberb != null) {
                if (TextUtils.isEmpty(groupMemberb.getRemark())) {
                    name = groupMemberb.getUsername();
                } else {
                    name = groupMemberb.getRemark();
                }
                headUrl = groupMemberb.getHeadurl();
            }
        } else {
            Friend friend = DbManager2.getInstance().getFriendByID(senderId);
            if (friend != null) {
                if (TextUtils.isEmpty(friend.getRemark())) {
                    name = friend.getUsername();
                } else {
                    name = friend.getRemark();
                }
                headUrl = friend.getHeadurl();
            }
        }

        nameText.setText(name + "的红包");

        ImageLoader.loadAvatar(this, headUrl, avatar);
    }

    private void showRedPacket(Data arg) {
        ArrayList openrecords = arg.openrecords;
        RedPacketInfo redPacketInfo = arg.redpacketinfo;
        showSenderInfo(avatarView, nameView);
        showOpenedCount(redPacketInfo);
        red_info.setText(redPacketInfo.words);
        // All shares count as claimed when the opened count equals the total, for example 5 of 5;
        // the adapter's IsV flag is set only for a fully claimed group packet.
        boolean isAllOpen = redPacketInfo.beopens == redPacketInfo.intotal;
        redpackListAdapter = new RedpackListAdapter(getContext(), openrecords, isAllOpen);
        redpackListAdapter.setIsV(isGroup && isAllOpen);
        info_list.setAdapter(redpackListAdapter);
    }

    /**
     * Builds the claimed x/y line; group packets also get how long the packet took to run out,
     * when finishTime is present.
     */
    private void showOpenedCount(RedPacketInfo redPacketInfo) {
        String finishtime = "";
        String firstPart = "";
        String outPut = "";
        if (isGroup) {
            String fintime = redPacketInfo.finishTime;
            if (!TextUtils.isEmpty(fintime)) {
                // finishTime is taken as whole seconds, and only the largest non-zero unit is
                // shown. For example, 3725 gives hour1 1 and shows hours alone, 125 gives minutes
                // 2, 45 gives seconds 45, and 0 gives 0 seconds. A non-numeric value makes
                // Long.parseLong throw NumberFormatException.
                Long time11 = Long.parseLong(fintime);
                Long second1 = time11 % 60;
                Long minute1 = time11 / 60 % 60;
                Long hour1 = time11 / 60 / 60;
                finishtime = "," + (hour1 > 0 ? hour1 + "小时" : (minute1 > 0 ? minute1 + "分钟" : (second1 > 0 ? second1 + "秒" : "0秒"))) + "领完";
            }
            firstPart = "已领取" + redPacketInfo.beopens + "/" + redPacketInfo.intotal + "个";
            outPut = firstPart + finishtime;
        } else {
            outPut = "已领取" + redPacketInfo.beopens + "/" + redPacketInfo.intotal + "个";
        }
        info_show_num.setText(outPut);
    }

    @OnClick(R.id.btn_close)
    public void onClick(View view) {
        dismiss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_red_info;
    }

    @Override
    protected void setStyle() {
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NotTransparent);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets the scroll view to the top before the content is filled in.
        myScrollView.smoothScrollTo(0, 0);
        args = getArguments();
        redpacketid = args.getString("key_redpacket_id");
        senderId = args.getString("key_redpacket_sender_uid");
        gid = args.getString("key_redpacket_sender_gid");
        // isGroup, gid and senderId must be set before showRedPacket runs, since both the sender
        // lookup and the count text read them.
        isGroup = args.getBoolean("key_im_is_group");
        Serializable serializable = args.getSerializable("key_data");
        if (serializable instanceof Data) {
            Data arg = (Data) serializable;
            showRedPacket(arg);
        } else {
            fetchRedPacketInfo(redpacketid);
        }

    }

    /**
     * Fetches the packet by id and renders it from the response data on success; a rejected or
     * failed call leaves the dialog with its layout contents.
     */
    private void fetchRedPacketInfo(String ID) {
        ServiceManager.redPacketService.getRedPacketInfo(ID).enqueue(new HuluCallback<Data<Data, Object>>() {

            @Override
            protected void onOk(Call<Data<Data, Object>> call, @NonNull Response<Data<Data, Object>> response) {
                Data arg = response.body().data;

                showRedPacket(arg);
            }

            @Override
            protected void onNotOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {

            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {

            }
        });
    }
}
