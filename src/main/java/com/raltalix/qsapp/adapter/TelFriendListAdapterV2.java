/*
 * Lists phone-contact friends in a RecyclerView, one TelFriendHolder per TelFriend, showing
 * remark, username, avatar and a status icon or tag. Tapping a row posts its position on the
 * default EventBus. Tapping the status icon sends a request chosen by the friend's status. The
 * reply updates that friend's status, and updates the row's views only while the holder still
 * shows that friend. selectedPosition, set from outside, decides which single row may show its
 * username.
 */
package com.raltalix.qsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.friend.AddTelPersonActivity;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.RoundImageView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class TelFriendListAdapterV2 extends RecyclerView.Adapter {
    /**
     * Shared list. The adapter reads items by position and writes their status and ex flags.
     */
    protected List<TelFriend> data;
    /**
     * Used to inflate rows and to show toasts.
     */
    public AddTelPersonActivity context;
    /**
     * Starts at -1, which matches no row, so every row binds with its username hidden.
     */
    public int selectedPosition = -1;

    public TelFriendListAdapterV2(AddTelPersonActivity context, List<TelFriend> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TelFriend telFriend = data.get(position);
        // onCreateViewHolder only creates TelFriendHolder, so this check holds for every holder
        // from this adapter.
        if (viewHolder instanceof TelFriendHolder) {
            ((TelFriendHolder) viewHolder).bindData(telFriend, position);
            // The tag stores the bind-time position that TelFriendHolder.onClick posts.
            viewHolder.itemView.setTag(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so every row uses tellistitem_1 whatever the viewType.
        TelFriendHolder holder = new TelFriendHolder(LayoutInflater.from(context).inflate(R.layout.tellistitem_1, parent, false));
        return holder;
    }


    /**
     * 点击选中那一项
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        // Only stores the value. Rows already on screen change only after they are rebound, since
        // bindData reads it at bind time.
        selectedPosition = position;
    }

    private class TelFriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        TextView usernameText;
        RoundImageView avatarImage;
        ImageView statusImage;
        TextView tagText;

        TelFriendHolder(View itemView) {
            super(itemView);
            // n_name shows the remark, n_name2 the username, ttag a text tag and n_img the status
            // icon.
            nameText = (TextView) itemView.findViewById(R.id.n_name);
            usernameText = (TextView) itemView.findViewById(R.id.n_name2);
            tagText = (TextView) itemView.findViewById(R.id.ttag);
            statusImage = (ImageView) itemView.findViewById(R.id.n_img);
            avatarImage = (RoundImageView) itemView.findViewById(R.id.avatar);
            // Row taps go to onClick; the status icon gets its own listener in bindData.
            itemView.setOnClickListener(this);
        }

        /**
         * Callbacks use this to check whether the holder still shows the same friend object. It
         * returns false once the holder is detached (NO_POSITION) or rebound to another item, so a
         * late reply cannot paint a different row.
         */
        private boolean isBoundTo(TelFriend friend) {
            int pos = getAdapterPosition();
            return pos != RecyclerView.NO_POSITION && data.get(pos) == friend;
        }

        void bindData(final TelFriend friend, int currPosition) {
            // A null remark clears nameText.
            if (friend.getRemark() != null) {
                nameText.setText(friend.getRemark());
            } else {
                nameText.setText("");
            }
            usernameText.setText(friend.getUsername());
            Glide.with(avatarImage.getContext()).load(friend.getHeadurl()).into(avatarImage);

            // Only the selected row may show the username, and only while its ex flag is false;
            // binding any other row sets ex to true. Example: with selectedPosition 2 and row 2's
            // ex false, row 2 shows its username, while row 3 binds with it hidden and ex set to
            // true.
            if (selectedPosition == currPosition) {
                if (friend.isEx()) {
                    usernameText.setVisibility(View.GONE);
                } else {
                    usernameText.setVisibility(View.VISIBLE);
                }
            } else {
                friend.setEx(true);
                usernameText.setVisibility(View.GONE);
            }

            // Statuses 3, 5 and 6 hide statusImage; 1, 2, 4 and 7 show it. An unlisted status
            // changes none of these views.
            switch (friend.getStatus()) {
                case 1://未添加，显示添加按钮
                    tagText.setVisibility(View.GONE);
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.bg_friend_status);
                    statusImage.setEnabled(true);
                    break;
                case 2:
                    tagText.setVisibility(View.GONE);
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.accept_c);
                    statusImage.setEnabled(true);
                    break;
                case 3://有好友未验证，显示等待验证
                    statusImage.setVisibility(View.GONE);
                    tagText.setVisibility(View.VISIBLE);
                    // The tag is shown as plain text and does not take clicks.
                    tagText.setClickable(false);
                    tagText.setText("等待验证");
                    break;
                case 4://已经是有效好友，显示已通过
                    tagText.setVisibility(View.GONE);
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.isadd);
                    statusImage.setEnabled(false);
                    break;
                case 5://自己
                    statusImage.setVisibility(View.GONE);
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText("自己");
                    // For the user's own entry, the name line shows the logged-in account's
                    // username instead of the remark.
                    nameText.setText(Account.getUser().username);
                    break;
                case 6://黑名单
                    statusImage.setVisibility(View.GONE);
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText("黑名单用户");
                    break;
                case 7:
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.bg_friend_status);
                    statusImage.setEnabled(true);
                    tagText.setVisibility(View.GONE);
                    break;
            }
            // Each bind replaces the old listener with a new one that captures this friend. Status
            // is read at click time, so a reply that changed it routes the next tap differently.
            // Only statuses 1, 2 and 7 send a request.
            statusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friend.getStatus() == 1) {
                        //点击了加好友
                        FriendDataSource.getInstance().addfriend(friend.getUid(), new HuluDataSourceCallback() {
                            @Override
                            protected void onSafeFaile(DataSourceError dataSourceError) {
                                DialogUtil.cancel();
                                Toast.makeText(TelFriendListAdapterV2.this.context, "网络错误", Toast.LENGTH_SHORT).show();
                            }

                            protected void onAddFriendSuccess(ItemData<Friend> data) {
                                // If the row now shows another friend, only the new status is kept
                                // and the views stay untouched; the next bind draws it.
                                if (!isBoundTo(friend)) {
                                    friend.status = data.status;
                                    DialogUtil.cancel();
                                    return;
                                }
                                //添加成功后，按钮样式会变
                                statusImage.setImageResource(R.drawable.isadd);
                                statusImage.setEnabled(false);
                                friend.status = data.status;//把未添加状态更新
                                switch (data.status) {
                                    case 1://未添加
                                        tagText.setVisibility(View.GONE);
                                        // Status 1 re-enables the add button.
                                        statusImage.setImageResource(R.drawable.bg_friend_status);
                                        statusImage.setEnabled(true);
                                        break;
                                    case 3://有好友未验证，显示等待验证
                                        statusImage.setVisibility(View.GONE);
                                        tagText.setVisibility(View.VISIBLE);
                                        tagText.setClickable(false);
                                        tagText.setText("等待验证");
                                        break;
                                    case 4://已经是有效好友，显示已通过
                                        tagText.setVisibility(View.GONE);
                                        statusImage.setImageResource(R.drawable.isadd);
                                        statusImage.setEnabled(false);
                                        break;
                                    case 7:
                                        tagText.setVisibility(View.GONE);
                                        statusImage.setImageResource(R.drawable.isadd);
                                        statusImage.setEnabled(false);
                                        break;
                                }
                                DialogUtil.cancel();
                            }

                            @Override
                            protected void onSafeSuccess(Object object) {
                                onAddFriendSuccess((ItemData<Friend>) object);
                            }
                        });


                    }
                    if (friend.getStatus() == 2) {
                        // Status 2 accepts this uid's request through the data source. On failure
                        // the dialog is dismissed and the activity shows a toast.
                        FriendDataSource.getInstance().agreefriendreq(friend.getUid(), 1, new HuluDataSourceCallback() {
                            @Override
                            protected void onSafeFaile(DataSourceError dataSourceError) {
                                DialogUtil.cancel();
                                TelFriendListAdapterV2.this.context.showToast("网络错误");
                            }

                            // The icon changes and friend.status becomes 4, an existing friend.
                            protected void onAgreeFriendSuccess(Friend responseFriend) {
                                // Status is written before the bound check, so a recycled row
                                // still draws status 4 on its next bind.
                                friend.status = 4;
                                if (isBoundTo(friend)) {
                                    statusImage.setImageResource(R.drawable.isadd);
                                    statusImage.setEnabled(false);
                                }
                                DialogUtil.cancel();
                            }

                            @Override
                            protected void onSafeSuccess(Object object) {
                                onAgreeFriendSuccess((Friend) object);
                            }
                        });
                    }
                    if (friend.getStatus() == 7) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("fuid", friend.getUid() + "");
                        map.put("status", 1);//1表示双向关注
                        // Status 7 calls the user service with this uid and 1, and handles the
                        // reply in the Retrofit callback.
                        ServiceManager.userService.changOneWayToTwoWay(friend.getUid() + "", 1).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                            @Override
                            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                                if (response.body().isOk()) {
                                    // On an ok body, the local database relation and friend.status
                                    // both become 4. The row is then repainted only if it still
                                    // shows this friend.
                                    DbManager2.getInstance().updateFriendRelation2(friend.getUid() + "", 4);
                                    friend.status = 4;
                                    if (isBoundTo(friend)) {
                                        statusImage.setImageResource(R.drawable.isadd);
                                        statusImage.setEnabled(false);
                                    }
                                    DialogUtil.cancel();
                                } else {
                                    // A body that is not ok logs errmsg, shows a failure toast and
                                    // leaves status at 7.
                                    L.i("ONE_TO_DOUBLE ", "    " + response.body().errmsg);
                                    TelFriendListAdapterV2.this.context.showToast("添加好友失败！");
                                    DialogUtil.cancel();
                                }
                            }

                            @Override
                            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable e) {
                                // A transport failure is logged and toasted the same way, and
                                // status stays at 7.
                                L.i("ONE_TO_DOUBLE ", "    " + e.getMessage());
                                TelFriendListAdapterV2.this.context.showToast("添加好友失败！");
                                DialogUtil.cancel();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Reads the position stored in the tag by onBindViewHolder and posts it as an
            // event_position CommonEvent for EventBus subscribers.
            int currposition = (int) v.getTag();
            EventBus.getDefault().post(new CommonEvent<>("event_position", currposition));

        }
    }

}
