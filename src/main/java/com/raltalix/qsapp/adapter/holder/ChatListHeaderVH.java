/*
 * Header row of the chat list that first asks the user to upload phone contacts and then
 * recommends those contacts one at a time. bindData hands the row's contact list to setStatus.
 * setStatus shows the upload prompt until HuluConfig records a successful upload, and after that
 * shows the first contact. Uploading runs on pool threads and posts its UI changes back through
 * itemView.post. Tapping add/invite or ignore pops the head of the shared contacts list, flags it
 * as recommended in DbManager2 and shows the next contact. When no contact is left, it asks the
 * adapter to remove the header.
 */
package com.raltalix.qsapp.adapter.holder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.ChatListAdapter;
import com.raltalix.qsapp.api.task.InitTelTask;
import com.raltalix.qsapp.chat.ui.entity.ChatListHeaderInfo;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import permissions.dispatcher.PermissionUtils;

public class ChatListHeaderVH extends ChatListBaseVH {
    /**
     * Queue of contacts still to recommend, with the shown contact at index 0. It is replaced on a
     * pool thread after an upload and shrunk on the UI thread by clicks.
     */
    private List<Person> contacts;
    @BindView(R.id.tv_alphabet)
    TextView tvAlphabet;
    @BindView(R.id.avatar_view)
    ImageView avatarView;
    @BindView(R.id.name_view)
    TextView nameView;
    @BindView(R.id.layout_upload_contact)
    View layoutUploadContact;
    @BindView(R.id.layout_notify_friend)
    View layoutNotifyFriend;
    @BindView(R.id.btn_notify_friend)
    TextView btnNotifyFriend;
    @BindView(R.id.loading_view)
    View loadingView;

    /**
     * Hidden while an upload runs and shown again if the upload fails.
     */
    @BindView(R.id.layout_white_point)
    View layoutUpload;

    public ChatListHeaderVH(View view, ChatListAdapter chatListAdapter) {
        super(view, chatListAdapter);
    }

    /**
     * Left empty because bindData is overridden and does all the binding for this row.
     */
    @Override
    protected void onBindData(UIChatlistInfo uiChatlistInfo) {

    }

    /**
     * A null contact leaves the row as it was. An empty name clears the letter and name.
     */
    private void bindContact(Person contact) {
        if (contact == null) return;
        String name = contact.getName();
        if (!TextUtils.isEmpty(name)) {
            // pinyin4j returns null for a character that is not Chinese, so a name starting with
            // 'A' gets an empty letter. For a character with several readings, only the first is
            // used.
            String[] s = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
            if (s != null && s.length > 0) {
                char index = s[0].toUpperCase().charAt(0);
                tvAlphabet.setText(String.valueOf(index));
            } else {
                tvAlphabet.setText("");
            }
            nameView.setText(name);
        } else {
            tvAlphabet.setText("");
            nameView.setText("");
        }
        // INVISIBLE rather than GONE keeps the avatar's space, so the name does not shift between
        // contacts.
        String avatar = contact.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setVisibility(View.VISIBLE);
            ImageLoader.loadAvatar(itemView.getContext(), avatar, avatarView);
        } else {
            avatarView.setVisibility(View.INVISIBLE);
        }
        String btnText ;
        // This uses the same test as notifyFriend, so the label matches the action. Registered
        // contacts get "添加" (add) and others get "邀请" (invite).
        if (contact.getRegistered() > 0){
            //注册用户
            btnText = "添加";
        }else {
            //非注册用户
            btnText = "邀请";
        }
        btnNotifyFriend.setText(btnText);
    }

    /**
     * The caller has already removed this contact from contacts, so markRecommendedAndNext further
     * down shows whatever is now at the head.
     */
    private void notifyFriend(Person friend) {
        if (friend.getRegistered() > 0){
            //注册用户
            addFriend(friend);
        }else {
            //非注册用户
            sendInviteSms(friend);
        }
    }

    private void ignoreFriend(Person ignoredFriend) {
        markRecommendedAndNext(ignoredFriend);
    }
    /**
     * The add-friend request is sent only when the contact has a non-empty uid. The row moves to
     * the next contact right away, without waiting for the request's result.
     */
    private void addFriend(Person friend){
        String uid = friend.getUid();
        if (!TextUtils.isEmpty(uid)){
            FriendDataSource.getInstance().addfriend(uid, new HuluDataSourceCallback() {
                @Override
                protected void onSafeSuccess(Object itemData) {
                    // The callback delivers an untyped Object, which is cast to ItemData<Friend>.
                    // The only handling is dismissing the dialog held by DialogUtil.
                    handleAddFriend((ItemData<Friend>) itemData);
                }

                @Override
                protected void onSafeFaile(DataSourceError dataSourceError) {

                }

                protected void handleAddFriend(ItemData<Friend> response){
                    DialogUtil.cancel();
                }
            });
        }
        markRecommendedAndNext(friend);
    }
    /**
     * Opens the SMS app addressed to the contact's number, with a body built from the current
     * user's invite code and username. The contact is marked and skipped as soon as the activity
     * starts, whether or not the message is sent.
     */
    private void sendInviteSms(Person invitedFriend){
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + invitedFriend.getNumber()));
        String smsBody = "使用邀请码:" + Account.getUser().myincode + "就能登录IF,快来和我视频聊天" + "^_^" + "!我叫:" + Account.getUser().username + "\n" + "http://www.invite-app.example";
        mIntent.putExtra("sms_body", smsBody);
        itemView.getContext().startActivity(mIntent);
        markRecommendedAndNext(invitedFriend);
    }

    /**
     * mark current friend has been recommeded
     * then goto next friend
     * if there is no more friend to show, just remvoe current header item from adapter.
     *
     * @param friend
     */
    private void markRecommendedAndNext(Person friend) {
        // The flag is keyed by phone number. Example: with [A, B] and A already popped, A is
        // flagged and B is shown. Popping B leaves an empty list, so the header is removed.
        DbManager2.getInstance().flagHasRecommended(friend.getNumber());
        if (contacts == null || contacts.isEmpty()) {
            removeHeader();
        } else {
            bindContact(contacts.get(0));
        }
    }

    /**
     * INVISIBLE on both layouts keeps the header's height steady while the layouts are swapped.
     */
    private void showUploadContactLayout(){
        layoutUploadContact.setVisibility(View.VISIBLE);
        layoutNotifyFriend.setVisibility(View.INVISIBLE);
    }
    /**
     * Requires a non-null, non-empty contacts list, because it binds contacts.get(0) before
     * showing the layout.
     */
    private void showNotifyFriendLayout(){
        layoutUploadContact.setVisibility(View.INVISIBLE);
        bindContact(contacts.get(0));
        layoutNotifyFriend.setVisibility(View.VISIBLE);
    }
    private void removeHeader(){
        mChatListAdapter.removeHeader();
    }

    /**
     * The header carries no message state, so status updates are ignored.
     */
    @Override
    public void updateMsgStatus(int msgType, boolean read) {

    }

    /**
     * Butter Knife routes clicks on the upload layout and both contact buttons here, through the
     * listeners set in the view binding.
     */
    @Override
    @OnClick({R.id.layout_upload_contact, R.id.btn_notify_friend, R.id.btn_ignore_friend})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.layout_upload_contact:
                // Without READ_CONTACTS nothing can be uploaded, so the header is dropped instead
                // of prompting.
                if (!PermissionUtils.hasSelfPermissions(HuLuApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) {
                    mChatListAdapter.removeHeader();
                } else {
                    // Hide the prompt and show the spinner before the background work starts, so
                    // the row cannot be tapped to start a second upload.
                    layoutUploadContact.setVisibility(View.INVISIBLE);
                    layoutUpload.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    HuLuApplication.poolExecute(new Runnable() {
                        @Override
                        public void run() {
                            // upload2 is handed the current contacts list, and its result arrives
                            // through the TelCallBack below.
                            InitTelTask.upload2(contacts, new InitTelTask.TelCallBack() {
                                @Override
                                public void success(final List<TelFriend> telList) {
                                    HuLuApplication.poolExecute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The flag is set first, so a later bindData with
                                            // uploadContact false goes straight to the notify
                                            // layout.
                                            HuluConfig.setHasUploadContact(true);//上传成功
                                            // contacts is replaced by the list sortRosterList
                                            // builds from the old list and the returned telList.
                                            // This happens on a pool thread, and later clicks read
                                            // the new list on the UI thread.
                                            contacts = InitTelTask.sortRosterList(contacts, telList);
                                            // A non-empty result is saved and its first contact
                                            // shown. An empty result removes the header, because
                                            // there is no one to recommend.
                                            if (contacts != null && !contacts.isEmpty()) {
                                                InitTelTask.saveContacts(contacts);
                                                itemView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingView.setVisibility(View.INVISIBLE);
                                                        showNotifyFriendLayout();
                                                    }
                                                });
                                            }else {
                                                itemView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        removeHeader();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                                @Override
                                public void error(String error) {
                                    // A failed upload restores the prompt and the upload view so
                                    // the user can tap to retry.
                                    itemView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingView.setVisibility(View.INVISIBLE);
                                            layoutUpload.setVisibility(View.VISIBLE);
                                            showUploadContactLayout();
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.btn_ignore_friend:
                mChatListAdapter.getData(getAdapterPosition());
                if (contacts != null && !contacts.isEmpty()) {
                    // remove(0) pops the shown contact before it is handled, so the next one is at
                    // index 0 when the row rebinds.
                    ignoreFriend(contacts.remove(0));
                }
                break;
            case R.id.btn_notify_friend:
                if (contacts != null && !contacts.isEmpty()) {
                    notifyFriend(contacts.remove(0));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onUnreadChange() {

    }

    /**
     * When uploadContact is false, contacts must hold at least one entry, because
     * showNotifyFriendLayout reads index 0.
     */
    public void setStatus(List<Person> contacts, boolean uploadContact){
        this.contacts = contacts;
        if (uploadContact) {
            showUploadContactLayout();
        } else {
            showNotifyFriendLayout();
        }
    }

    @Override
    public void bindData(UIChatlistInfo uiChatlistInfo, final int position) {
        this.mInfo = uiChatlistInfo;
        if (mInfo instanceof ChatListHeaderInfo) {
            List<Person> contacts = ((ChatListHeaderInfo) mInfo).getContacts();
            // Before any successful upload, hasUploadContact() is false, so uploadContact is true
            // and the upload prompt is shown.
            boolean uploadContact = !HuluConfig.hasUploadContact();
            setStatus(contacts,uploadContact);
        }

    }
}
