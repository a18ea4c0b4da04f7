/*
 * A header that shows either a prompt to upload the phone contacts or a card for one recommended
 * contact at a time. setStatus must run first: it supplies the contact list and host fragment and
 * picks which panel to show. An upload runs on the pool, sends the contacts through
 * InitTelTask.upload2, replaces the list with the sorted recommendations and posts the card back
 * to the UI thread. On the card, the notify and ignore taps take the front person off the list and
 * act on them. markRecommended then flags that person in the database and shows the next person,
 * or asks the host to remove the header.
 */
package com.raltalix.qsapp.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.percent.PercentFrameLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.api.task.InitTelTask;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.fragment.ChatListFrag;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.StatusBarUtil;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import permissions.dispatcher.PermissionUtils;

public class ChatListHeadView extends PercentFrameLayout {

    private static final String TAG = "ChatListHeadView";
    @BindView(R.id.layout_upload_contact)
    View layoutUploadContact;
    @BindView(R.id.layout_notify_friend)
    View layoutNotifyFriend;
    @BindView(R.id.btn_notify_friend)
    TextView btnNotifyFriend;
    @BindView(R.id.tv_alphabet)
    TextView tvAlphabet;
    @BindView(R.id.avatar_view)
    ImageView avatarView;
    @BindView(R.id.name_view)
    TextView nameView;
    @BindView(R.id.loading_view)
    View loadingView;
    @BindView(R.id.layout_white_point)
    View layoutUpload;

    /**
     * Queue of people to recommend, where index 0 is the person on the card. Taps remove from the
     * front, and a successful upload replaces the whole list from a pool thread.
     */
    private List<Person> contacts;
    /**
     * Set by setStatus. It may be null, and then the permission message and the header removal are
     * skipped.
     */
    private ChatListFrag hostFrag;

    public ChatListHeadView(Context context) {
        super(context);
    }

    public ChatListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden panel's space, so the header does not change
     * size when the panels swap.
     */
    private void showUploadContact() {
        layoutUploadContact.setVisibility(VISIBLE);
        layoutNotifyFriend.setVisibility(INVISIBLE);
    }

    /**
     * A null person changes nothing. An empty name clears the letter and name.
     */
    private void bindPerson(Person person) {
        if (person != null) {
            String name = person.getName();
            if (!TextUtils.isEmpty(name)) {
                String[] temp;
                // pinyin4j returns the readings of one Chinese character, or null for a character
                // it cannot read. A name with a Latin first letter therefore gets an empty letter
                // here.
                temp = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
                if (temp != null && temp.length > 0) {
                    // Only the first reading is used, upper-cased. For example, the reading
                    // "zhang1" becomes 'Z'.
                    char firstChar = temp[0].toUpperCase().charAt(0);
                    tvAlphabet.setText(String.valueOf(firstChar));
                } else {
                    tvAlphabet.setText("");
                }
                nameView.setText(name);
            } else {
                tvAlphabet.setText("");
                nameView.setText("");
            }
            // Without an avatar URL the image view is made INVISIBLE and nothing is loaded, so the
            // card keeps its layout.
            String avatar = person.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                avatarView.setVisibility(VISIBLE);
                ImageLoader.loadAvatar(getContext(), avatar, avatarView);
            } else {
                avatarView.setVisibility(INVISIBLE);
            }

            // The label follows the same registered test as notifyPerson: "添加" (add) for a
            // registered person, "邀请" (invite) otherwise.
            btnNotifyFriend.setText(person.getRegistered() > 0 ? "添加" : "邀请");
        }
    }

    /**
     * Needs at least one contact, because contacts.get(0) throws IndexOutOfBoundsException on an
     * empty list.
     */
    private void showNotifyFriend() {
        layoutUploadContact.setVisibility(INVISIBLE);
        bindPerson(contacts.get(0));
        layoutNotifyFriend.setVisibility(VISIBLE);
    }

    /**
     * Handles the three taps wired by ChatListHeadView_ViewBinding and tells them apart by view
     * id.
     */
    @OnClick({R.id.layout_upload_contact, R.id.btn_notify_friend, R.id.btn_ignore_friend})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_upload_contact:
                // Without READ_CONTACTS no upload starts and both panels stay as they are. The
                // host fragment shows the denial string and receives the status bar height.
                if (!PermissionUtils.hasSelfPermissions(HuLuApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) {
                    if (null != hostFrag) {
                        int statusBarHeight = StatusBarUtil.getStatusBarHeight(HuLuApplication.getAppContext());
                        hostFrag.showToast(R.string.permission_contacts_denied, statusBarHeight);
                    }
                    break;
                }
                // The prompt and the white-point view are hidden and the loading view is shown
                // before the work moves off the UI thread.
                layoutUploadContact.setVisibility(INVISIBLE);
                layoutUpload.setVisibility(INVISIBLE);
                loadingView.setVisibility(VISIBLE);
                HuLuApplication.poolExecute(new Runnable() {
                    @Override
                    public void run() {
                        // Both callbacks make their view changes through post, so those changes
                        // run on the UI thread.
                        InitTelTask.upload2(contacts, new InitTelTask.TelCallBack() {
                            @Override
                            public void success(final List<TelFriend> telFriends) {
                                HuLuApplication.poolExecute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flag is set as soon as upload2 reports success,
                                        // before sorting, so it stays set even when no one is left
                                        // to recommend.
                                        HuluConfig.setHasUploadContact(true);
                                        // sortRosterList combines the local contacts with the
                                        // server's telFriends. Its result becomes the queue that
                                        // later notify and ignore taps work on.
                                        List<Person> recommends = InitTelTask.sortRosterList(contacts, telFriends);
                                        contacts = recommends;
                                        // A null or empty result leaves no one to show, so the
                                        // header is removed instead of showing the card.
                                        if (contacts != null && !contacts.isEmpty()) {
                                            InitTelTask.saveContacts(contacts);
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadingView.setVisibility(INVISIBLE);
                                                    showNotifyFriend();
                                                }
                                            });
                                        } else {
                                            clearHeader();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void error(String error) {
                                // After a failure the loading view is hidden and the upload prompt
                                // and white point return, so the user can tap upload again.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingView.setVisibility(INVISIBLE);
                                        layoutUpload.setVisibility(VISIBLE);
                                        showUploadContact();
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            case R.id.btn_notify_friend:
                // remove(0) takes the shown person off the front before acting. This lets
                // markRecommended bind the new front person afterwards.
                if (null != contacts && !contacts.isEmpty()) {
                    notifyPerson(contacts.remove(0));
                }
                break;
            case R.id.btn_ignore_friend:
                if (null != contacts && !contacts.isEmpty()) {
                    skipPerson(contacts.remove(0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registered people get a friend request. Everyone else is sent an SMS invite through the
     * composer.
     */
    private void notifyPerson(Person person) {
        if (person.getRegistered() > 0) {
            addFriend(person);
        } else {
            sendInviteSms(person);
        }
    }

    private void clearHeader() {
        if (null != hostFrag) {
            hostFrag.removeHeader();
        }
    }

    /**
     * Ignoring only flags the person as recommended and moves on to the next person.
     */
    private void skipPerson(Person person) {
        markRecommended(person);
    }

    private void addFriend(final Person person) {
        final String uid = person.getUid();
        // With an empty uid nothing is sent, but the person is still marked because the caller has
        // already removed them from the list, so the next person is shown.
        if (!TextUtils.isEmpty(uid)) {
            // The request is asynchronous, so markRecommended runs right after it is sent and does
            // not wait for a reply. Both callbacks call DialogUtil.cancel, and a failure also
            // shows a network-error toast.
            FriendDataSource.getInstance().addfriend(uid, new HuluDataSourceCallback<ItemData<Friend>>() {
                protected void onAddFriendSuccess(ItemData<Friend> friendItemData) {
                    DialogUtil.cancel();
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    DialogUtil.cancel();
                    Toast.makeText(getContext(), "网络错误", Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onSafeSuccess(ItemData<Friend> friendItemData) {
                    onAddFriendSuccess(friendItemData);
                }
            });
            markRecommended(person);
        } else {
            markRecommended(person);
        }
    }

    private void sendInviteSms(Person person) {
        // ACTION_SENDTO with an smsto: URI for the person's number opens an SMS composer, and the
        // sms_body extra fills in the message.
        Uri uri = Uri.parse("smsto:" + person.getNumber());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The body holds the current user's invite code and username from Account.getUser(),
        // followed by a link on a new line.
        String body = "使用邀请码:" + Account.getUser().myincode + "就能登录IF,快来和我视频聊天^_^!" +
                "我叫:" + Account.getUser().username;
        body = body + "\n" + "http://www.invite.example";
        intent.putExtra("sms_body", body);
        getContext().startActivity(intent);

        // The person is marked as soon as the composer is launched, whether or not the SMS is
        // actually sent.
        markRecommended(person);
    }

    /**
     * Callers must already have removed the person from contacts, or the same person is bound
     * again. This method flags the number through DbManager2, then shows the new front person or
     * clears the header when the list is empty.
     */
    private void markRecommended(Person person) {
        DbManager2.getInstance().flagHasRecommended(person.getNumber());
        if (null != contacts && !contacts.isEmpty()) {
            bindPerson(contacts.get(0));
        } else {
            clearHeader();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must wait until inflation has added the children so the ids can be found. Until
        // then every @BindView field is null.
        ButterKnife.bind(this);
    }

    /**
     * grid picks the grid or the linear header layout. Either layout's root must be a
     * ChatListHeadView for the cast, and the view is not attached to parent.
     */
    public static ChatListHeadView newInstance(ViewGroup parent, boolean grid) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ChatListHeadView headView;
        if (grid) {
            headView = (ChatListHeadView) inflater.inflate(R.layout.header_recommend_friends_grid, parent, false);
        } else {
            headView = (ChatListHeadView) inflater.inflate(R.layout.header_recommend_friends_linear, parent, false);
        }
        return headView;
    }

    /**
     * Must be called before any tap or upload, since both use contacts and hostFrag. The list
     * object itself is kept, so later removals from its front change the caller's list until an
     * upload replaces it.
     */
    public void setStatus(ChatListFrag hostFrag, List<Person> contacts, boolean hasUpload) {
        this.contacts = contacts;
        this.hostFrag = hostFrag;

        if (hasUpload) {
            showUploadContact();
        } else {
            showNotifyFriend();
        }
    }
}
