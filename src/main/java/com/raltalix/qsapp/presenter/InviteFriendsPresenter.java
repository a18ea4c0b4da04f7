/*
 * Presents the phone contacts that can still be invited and the number of invites left. A Handler
 * receives the collected contacts and adds them to userInfos. It then either matches them against
 * friends stored in the database or uploads them to the server and matches them against the
 * friends the server returns. Contacts that match are removed, and the rest are grouped by name
 * into mDatas for the view. start() must run first because it creates the collections. It also
 * requests invite limits separately, and that result only updates the count views.
 */
package com.raltalix.qsapp.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.api.task.InitTelTask;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.ListConvertToMapBySort;
import com.raltalix.qsapp.utils.NameComparator;
import com.raltalix.qsapp.utils.ServerUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友界面相关
 */

public class InviteFriendsPresenter extends AbstractPresenter<InviteFriendsPresenter.InviteFriendsView> {

    /**
     * Section key to contacts, filled from the sorted converter output; the LinkedHashMap keeps
     * the order in which the converter produced the sections.
     */
    private Map<String,List<Person>> mDatas;

    /**
     * Invites still available: invite_max minus alreadysum, never below zero.
     */
    private int count = 0;

    /**
     * Every contact collected so far; filterAndShowPersons removes already-known numbers from this
     * same list in place, so later searches only see the remainder.
     */
    private List<Person> userInfos;

    public interface InviteFriendsView extends PresenterView<InviteFriendsPresenter> {

        void onRequestPermission();

        /**
         * 上传通讯录失败 显示UI
         */
        void showUploadContactFaileView();

        /**
         * 列表为空 显示UI
         */
        void showNoDataView();

        /**
         * 显示邀请总人数
         *
         * @param count
         */
        void updateInviteCount(int count);

        /**
         * 显示邀请剩余人数
         *
         * @param requestInviteCount
         */
        void updateInviteHeaderView(int requestInviteCount);

        /**
         * 更新联系人列表
         *
         * @param datas
         */
        void updatePersonListView(Map<String, List<Person>> datas);
    }

    /**
     * Messages 1 and 2 carry a contact batch and share one path; message 3 only asks the view to
     * request permission.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    // Batches are appended, not assigned, so several messages accumulate into
                    // userInfos; a null or empty batch adds nothing but still runs the empty check
                    // below.
                    List<Person> crawPersonsList = (List<Person>) msg.getData().getSerializable("data");// 收集到手机号
                    if (crawPersonsList != null && !crawPersonsList.isEmpty()) {
                        userInfos.addAll(crawPersonsList);
                    }

                    if (userInfos.isEmpty()) {
                        showToast("您通讯录没有任何人");
                        hasFriend = false;
                        getView().showNoDataView();
                    } else {
                        hasFriend = true;
                        // Bundle.getBoolean gives false when the key is absent, so a message
                        // without "fromdb" takes the upload path.
                        boolean isFromDb = msg.getData().getBoolean("fromdb");
                        if (isFromDb) { // 代表从数据库中拿到telfriend 并更新显示view
                            List<TelFriend> dbFriends = DbManager2.getInstance()
                                    .getAllTelFriend();
                            filterAndShowPersons(dbFriends);
                        } else { // 代表从服务器拿到telfriend 并更新显示view
                            // 上传通讯录
                            uploadContacts();
                        }
                    }
                    // Runs on both branches right away, even though uploadContacts only finishes
                    // later in its callback.
                    closeLoading();
                    break;
                case 3:
                    getView().onRequestPermission();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Exposed so callers outside the presenter can post messages with the same "data"/"fromdb"
     * shape.
     */
    public Handler getHandler(){
        return mHandler;
    }

    /**
     * Set to false when the contact list is empty or the upload fails, and to true once contacts
     * are present.
     */
    private boolean hasFriend;

    public InviteFriendsPresenter(InviteFriendsView view) {
        super(view);
    }

    /**
     * Resets both collections on every call, so any earlier contacts and sections are dropped
     * before loading again.
     */
    @Override
    public void start() {
        mDatas = new LinkedHashMap<>();
        userInfos = new ArrayList<>();
        // When the upload flag is set, the load is forced with true; otherwise needUpdateContact
        // decides. A successful upload clears the flag.
        if(HuluConfig.hasUploadContact()){
            loadAllPersons();
        }else{
            loadPersonsIfNeeded();
        }
        loadInviteInfo();
    }

    /**
     * Substring match on the name first, then on the number; an empty query matches every contact,
     * and a query of "138" matches any number containing "138".
     */
    public List<Person> searchPerson(String s) {
        List<Person> result = new ArrayList<>();
        for (Person person : userInfos) {
            if (!TextUtils.isEmpty(person.getName())) {
                if (person.getName().contains(s)) {
                    result.add(person);
                    continue;
                }
            }
            // contains uses equals, so a person equal to one already matched is not added a second
            // time by number.
            if (!result.contains(person)) {
                if (!TextUtils.isEmpty(person.getNumber())) {
                    if (person.getNumber().contains(s)) {
                        result.add(person);
                    }
                }
            }

        }
        return result;
    }

    private void loadAllPersons(){
        InitTelTask.getPersons(mHandler,true);//加载数据
    }

    private void loadPersonsIfNeeded(){
        boolean needUpdate = InitTelTask.needUpdateContact(LibApp.getAppContext());
        InitTelTask.getPersons(mHandler,needUpdate);//加载数据
    }

    private void uploadContacts() {
        // On success the server friends filter userInfos and the upload flag is cleared; on error
        // the dialog is cancelled and the failure view is shown instead of a list.
        InitTelTask.upload(userInfos, new InitTelTask.TelCallBack() {
            @Override
            public void success(List<TelFriend> telFriends) {
                filterAndShowPersons(telFriends);
                HuluConfig.setHasUploadContact(false);
            }

            @Override
            public void error(String msg) {
                DialogUtil.cancel();
                hasFriend = false;
                getView().showUploadContactFaileView();
            }
        });
    }

    private void loadInviteInfo(){
        InitTelTask.getInfo(new ServerUtils.ServerCallback() {
            @Override
            public void onOk(Data respData) {
                // The payload sits in respData.data and is cast to Data to read the limits.
                Data d = (Data) respData.data;
                int inviteMax = d.invite_max;
                int addSum = d.alreadysum;
                //提示可以邀请的人数
                count = inviteMax - addSum;
                // Example: invite_max 10 and alreadysum 12 give -2, which is clamped to 0; the
                // header then shows 0 while the total still shows 12.
                if (count < 0) {
                    count = 0;
                }
                //显示邀请总人数
                getView().updateInviteCount(addSum);
                getView().updateInviteHeaderView(count);
            }

            @Override
            public void onNotOk(int code, String msg) {
                showToast("获取邀请参数失败");
            }

            @Override
            public void onError(String msg) {
                showToast("获取邀请参数失败");
            }
        });
    }

    /**
     * 索引排序，需要根据和服务器返回手机好友的比较过滤后再排序
     * @param telFriends
     */
    private void filterAndShowPersons(List<TelFriend> telFriends) {
        //把手机里的user和server返回的telfriend比较，删去重复部分
        if (telFriends != null && userInfos != null && !telFriends.isEmpty() && !userInfos.isEmpty()) {//防空
            // Both sizes are cached, so infoLength must be decremented by hand after each removal.
            int telLength = telFriends.size();
            int infoLength = userInfos.size();
            for (int i = 0; i < infoLength; i++) {
                for (int j = 0; j < telLength; j++) {//遍历服务器返回的联系人
                    String phone = telFriends.get(j).getPhone(); //服务器手机号
                    if (userInfos.get(i).getNumber().equals(phone)) {//如果在服务器端已经上传过的联系人，则删除
                        // After a removal the next element shifts into index i, so i is stepped
                        // back. Example: with [A,B,C] and B matching at i=1, i becomes 0 and then
                        // 1, which now holds C. The break stops scanning telFriends for the
                        // removed entry.
                        userInfos.remove(i);
                        infoLength --;
                        i --;
                        break;
                    }
                }
            }
        }

        /**
         * 如果通讯录一个联系人也没有了，则显示空view
         */
        if(userInfos.isEmpty()){
            // Returns before the converter runs, so mDatas keeps whatever it already held.
            getView().showNoDataView();
            return;
        }

        // Groups and sorts contacts by the name returned from getName.
        ListConvertToMapBySort sort = new ListConvertToMapBySort<Person>(new NameComparator.NameCompartorCall<Person>() {
            @Override
            public String getName(Person person) {
                return person.getName();
            }
        });
        Map<String, List<Person>> map = sort.conver(userInfos);
        // putAll merges into the existing map, so a key already present has its list replaced by
        // the new one.
        mDatas.putAll(map);
        getView().updatePersonListView(mDatas);
    }
}
