/*
 * Renders system and group-system notices in a chat as one line of text. bindData sets the holder
 * state itself instead of calling the base bindData, then asks getContent for the text. The static
 * and instance helpers parse member JSON into MyGroupOne objects. adapterString turns an update
 * type, the acting member and the affected members into a readable group notice, with "你" standing
 * for the current account.
 */
package com.raltalix.qsapp.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.ChatAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemCreate;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemExit;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemJoin;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemRemoveUser;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemUpdateName;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemNormal;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemOnewayVerify;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemRemoveGroupUser;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemVerifyPass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 显示系统消息
 */
public class ChatSystemMsgVH extends BaseChatVH {

    public ChatSystemMsgVH(View itemView, ChatAdapter adapter) {
        super(itemView, adapter);
    }

    @BindView(R.id.content_view)
    TextView contentView;


    @Override
    public void updateFileStatus(int status) {

    }
    @Override
    public void bindData(UIMessage message) {
        // These assignments take the place of the base bindData, which is not called, so msg,
        // type, sender, isSending and isGroup must be set here before dealTime or any later use.
        this.msg = message;
        this.type = msg.msgType;
        sender = msg.sender;
        isSending = msg.sender == LoginMyInfo.getInstance().getUid();
        isGroup = msg.isGroup;
        dealTime(getAdapterPosition());
        // The failure mark is hidden on every bind of a system notice.
        failView.setVisibility(View.INVISIBLE);
        String content = "";

        // getContent casts the body according to its type. A body of another class throws
        // ClassCastException, which is caught here so the row shows empty text instead of failing.
        try {
            content = getContent(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Turns a null content field from the body into an empty string.
        if (TextUtils.isEmpty(content)) content = "";
        contentView.setText(content);
    }

    /***
     * 取系统消息的文字内容，群系统消息在此不带文字
     * @param message
     * @return
     */
    public String getContent(UIMessage message) {
        String content = "";
        // Only types 22, 23 and 24 yield text, taken from the body's content field. Group types 26
        // to 31 only cast the body, and any other type returns the empty string.
        switch (message.msgType) {
            case 22:
                PIMCustomSystemNormal normalMsg = (PIMCustomSystemNormal) message.body;
                content = normalMsg.content;
                break;
            case 23:
                PIMCustomSystemOnewayVerify verifyMsg = (PIMCustomSystemOnewayVerify) message.body;
                content = verifyMsg.content;
                break;
            case 24:
                PIMCustomSystemVerifyPass passMsg = (PIMCustomSystemVerifyPass) message.body;
                content = passMsg.content;
                break;
            case 26:
                PIMCustomGroupSystemExit exitBody = (PIMCustomGroupSystemExit) message.body;
                break;
            case 27:
                PIMCustomGroupSystemCreate createBody = (PIMCustomGroupSystemCreate) message.body;
                break;
            case 28:
                PIMCustomGroupSystemJoin joinBody = (PIMCustomGroupSystemJoin) message.body;
                break;
            case 29:
                PIMCustomGroupSystemUpdateName nameBody = (PIMCustomGroupSystemUpdateName) message.body;
                break;
            case 30:
                PIMCustomGroupSystemRemoveUser kickBody = (PIMCustomGroupSystemRemoveUser) message.body;
                break;
            case 31:
                PIMCustomSystemRemoveGroupUser removeGroupUserBody = (PIMCustomSystemRemoveGroupUser) message.body;
                break;
            default:
                break;
        }
        return content;
    }


    public static MyGroupOne setGroupValue(String user, String gid) {

        // Stays null only if the JSON text itself cannot be parsed. Once it is parsed, a missing
        // key leaves a MyGroupOne with no fields set, because every getString runs before any
        // setter.
        MyGroupOne myGroupOne = null;
        try {
            JSONObject infoObject = new JSONObject(user);
            myGroupOne = new MyGroupOne();
            String headurl = infoObject.getString("headurl");
            String uid = infoObject.getString("uid");
            String username = infoObject.getString("username");
            String pyuname = infoObject.getString("pyuname");
            String remark = infoObject.getString("remark");
            String qmd = infoObject.getString("qmd");
            String usertype = infoObject.getString("usertype");
            myGroupOne.setGid(gid);
            myGroupOne.setHeadurl(headurl);
            myGroupOne.setPyuname(pyuname);
            myGroupOne.setRemark(remark);
            myGroupOne.setUid(uid);
            myGroupOne.setUsername(username);
            // A qmd that is not an integer, such as "abc", is logged and skipped, while the other
            // fields remain set.
            try {
                myGroupOne.setQmd(Integer.parseInt(qmd));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            myGroupOne.setUsertype(usertype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myGroupOne;
    }

    /**
     * Parses a JSON array of member objects, each with the same seven keys as setGroupValue, into
     * MyGroupOne items that are all tagged with gid. A JSON error stops the loop and returns what
     * was added so far; for example, three entries where the second lacks "remark" give a one-item
     * list. Text that cannot be parsed gives an empty list.
     */
    public ArrayList<MyGroupOne> setGroupValueArr(String user, String gid) {

        ArrayList<MyGroupOne> arr1 = new ArrayList<MyGroupOne>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(user);

            for (int i = 0; i < jsonArray.length(); i++) {
                MyGroupOne myGroupOne = new MyGroupOne();
                JSONObject infoObject = jsonArray.getJSONObject(i);
                String headurl = infoObject.getString("headurl");
                String uid = infoObject.getString("uid");
                String username = infoObject.getString("username");
                String pyuname = infoObject.getString("pyuname");
                String remark = infoObject.getString("remark");
                String qmd = infoObject.getString("qmd");
                String usertype = infoObject.getString("usertype");
                myGroupOne.setGid(gid);
                myGroupOne.setHeadurl(headurl);
                myGroupOne.setPyuname(pyuname);
                myGroupOne.setRemark(remark);
                myGroupOne.setUid(uid);
                myGroupOne.setUsername(username);
                try {
                    myGroupOne.setQmd(Integer.parseInt(qmd));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                myGroupOne.setUsertype(usertype);
                arr1.add(myGroupOne);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr1;
    }

    /**
     * Builds a group notice in three parts: the actor, taken from g; then the names in arrID,
     * joined by commas; then an ending that depends on the type. The current account appears as
     * "你" wherever its uid matches. For example, type 28 with actor A, arrID holding only the
     * current user and arr holding B and C gives "A 邀请了 你 加入群聊,群内还有 B,C".
     */
    public String adapterString(final int updateType, final MyGroupOne g, final ArrayList<MyGroupOne> arrID, final ArrayList<MyGroupOne> arr, final String gTitle) {
        String result;

        String user;
        if (!g.getUid().equals(Account.getUser().uid)) {
            user = g.getUsername();
        } else {
            user = "你";
        }

        switch (updateType) {
            case 26:    //退出群聊
                result = user + " 退出了群聊 ";
                break;
            case 27:    //创建群聊
                result = user + " 邀请了 ";
                break;
            case 28:    //加入群聊
                result = user + " 邀请了 ";
                break;
            case 29:    //修改群名称
                result = user + " 修改了群名称为 ";
                break;
            case 30:    //移除群成员
            case 31:
                result = user + " 将 ";
                break;
            default:
                result = user;
                break;
        }

        //列表中是否包含自己
        boolean containsSelf = false;
        // Every type appends the arrID names. For type 26 they follow the exit phrase, and in the
        // default case they follow the actor with no separator.
        for (int j = 0; j < arrID.size(); j++) {
            if (j > 0) {
                result += ",";
            }
            if (arrID.get(j).getUid().equals(Account.getUser().uid)) {
                result += "你";
                containsSelf = true;
            } else {
                result += arrID.get(j).getUsername();
            }
        }

        switch (updateType) {
            case 26:    //退出群聊
                break;
            case 27:    //创建群聊
                result += " 加入群聊";
                break;
            case 28:    //加入群聊
                result += " 加入群聊";
                // The rest of the group, taken from arr, is listed only when the current account
                // is among those invited. The first name gets the ",群内还有 " lead-in and each later
                // one a comma.
                if (containsSelf) {
                    for (int j = 0; j < arr.size(); j++) {
                        if (j > 0) {
                            result += ",";
                        } else {
                            result += ",群内还有 ";
                        }

                        if (arr.get(j).getUid().equals(Account.getUser().uid)) {
                            result += "你";
                        } else {
                            result += arr.get(j).getUsername();
                        }
                    }
                }
                break;
            case 29:    //修改群名称
                // The new group name is appended after any arrID names.
                result += gTitle;
                break;
            case 30:    //移除群成员
            case 31:
                result += " 移除了群聊";
                break;
            default:
                break;
        }

        return result;
    }


}
