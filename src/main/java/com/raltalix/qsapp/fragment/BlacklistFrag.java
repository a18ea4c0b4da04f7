/*
 * Collects my blocked friends by reading my friend list from userService.myFriendListPage one page
 * after another and keeping those whose status is 6, then shows them in a RecyclerView with an
 * empty-state text when none remain. Each row's button calls FriendDataSource.unBlockfriend and,
 * on success, drops that friend from the local list and redraws. The list is rebuilt from scratch
 * each time loading starts, and a failed page shows a toast but still displays whatever earlier
 * pages gathered.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The blacklist: the friends I blocked (status 6 in my friend list, read page by page from the
 * server), each with a button that takes them off it (unBlockfriend).
 */
public class BlacklistFrag extends BaseFragment {
    /**
     * Filled by loadPage and unblock and read by the adapter; it is the adapter's only data.
     */
    private final List<Friend> blocked = new ArrayList<>();
    private final BlacklistAdapter adapter = new BlacklistAdapter();
    /**
     * Bound in onInflated; showList uses it without a null check.
     */
    private TextView tvEmpty;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_blacklist;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        setTitle(R.string.setting_blacklist);
        if (btnLeft != null) {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
        tvEmpty = (TextView) view.findViewById(R.id.tv_blacklist_empty);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_blacklist);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {
        // Cleared first so that loading again does not append the same friends a second time.
        blocked.clear();
        loadPage(0);
    }

    /**
     * lastIndex is the paging cursor: 0 for the first page, then the lastindex of the previous
     * reply.
     */
    private void loadPage(final int lastIndex) {
        ServiceManager.userService.myFriendListPage(lastIndex).enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                HuluResponse<CommonData> body = response.body();
                // A missing body, a not-ok reply or missing data is handled like a network
                // failure, so paging stops and the partial list is shown.
                if (body == null || !body.isOk() || body.data == null) {
                    onSafeFailure(call, null);
                    return;
                }
                if (body.data.normalitems != null) {
                    for (Friend friend : body.data.normalitems) {
                        if (friend.getStatus() == 6) {
                            blocked.add(friend);
                        }
                    }
                }
                // Paging goes on only while the server reports more and the cursor moved. Example:
                // a request with 0 answers lastindex 20, so 20 is requested; if that reply again
                // says 20 with ismore set, loading stops instead of asking for the same page
                // forever.
                if (body.data.ismore && body.data.lastindex != lastIndex) {
                    loadPage(body.data.lastindex);
                } else {
                    showList();
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                // Reached both from a failed request and from the reply check above, where t is
                // null.
                showToast("网络异常");
                showList();
            }
        });
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(blocked.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void unblock(final Friend friend) {
        FriendDataSource.getInstance().unBlockfriend(friend.getUid(), new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object data) {
                // remove(Object) matches by Friend.equals, which holds for the very instance the
                // row was bound with; the redraw also updates the empty text.
                blocked.remove(friend);
                showList();
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                // On failure the row stays in the list, so the user can tap again.
                showToast("网络异常");
            }
        });
    }

    private class BlacklistAdapter extends RecyclerView.Adapter<BlacklistHolder> {
        @Override
        public BlacklistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BlacklistHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blacklist, parent, false));
        }

        @Override
        public void onBindViewHolder(BlacklistHolder holder, int position) {
            final Friend friend = blocked.get(position);
            // A remark, when set, is shown in place of the user name.
            holder.name.setText(TextUtils.isEmpty(friend.getRemark()) ? friend.getUsername() : friend.getRemark());
            ImageLoader.loadAvatar(BlacklistFrag.this, friend.getHeadurl(), holder.avatar);
            // The listener is set again on every bind, so a recycled holder always unblocks the
            // friend now at its position.
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unblock(friend);
                }
            });
        }

        @Override
        public int getItemCount() {
            return blocked.size();
        }
    }

    private static class BlacklistHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final View remove;

        BlacklistHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.iv_blacklist_avatar);
            name = (TextView) view.findViewById(R.id.tv_blacklist_name);
            remove = view.findViewById(R.id.btn_blacklist_remove);
        }
    }
}
