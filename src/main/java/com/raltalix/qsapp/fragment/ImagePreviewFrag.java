/*
 * Full-screen horizontal pager over the image messages of the hosting chat. The message list is
 * pulled from ChatActivity, reduced to image messages, sorted by stamp and handed to
 * ImagePreviewAdapter. The pager then jumps to the message whose uuid matches the "key_image_key"
 * argument. Each page is an ImageHolder whose ZoomImageView loads a local file for the user's own
 * messages when one exists, and the original URL otherwise.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatActivity;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.ZoomImageView;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.sankuai.xm.im.IMImageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天大图预览Fragment
 */
public class ImagePreviewFrag extends BaseFragment {
    private static final String TAG = ImagePreviewFrag.class.getSimpleName();
    @BindView(R.id.viewPager)
    protected RecyclerViewPager viewPager;
    /**
     * Filtered, time-ordered image messages; pager positions index this list.
     */
    List<UIMessage> messages;


    private LinearLayoutManager manager;
    /**
     * Index within messages of the image shown first.
     */
    private int currentPosition = 0;
    private String toImageKey;
    private ImagePreviewAdapter previewAdapter;
    Bundle args ;

    public static ImagePreviewFrag newInstance(Bundle args) {
        ImagePreviewFrag fragment = new ImagePreviewFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onInflated attaches both the manager and the adapter to viewPager, so they must exist
        // before it runs.
        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        previewAdapter = new ImagePreviewAdapter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onInflated(View root, Bundle savedInstanceState) {
        viewPager.setLayoutManager(manager);
        viewPager.setAdapter(previewAdapter);
        messages = loadChatMessages();
        // Sorting must come before findToImageIndex, because the index it returns is a position in
        // the sorted list.
        sortByStamp();
        previewAdapter.setData(messages);
        args =getArguments();
        toImageKey = args.getString("key_image_key", "");
        // Example: stamps 30, 10, 20 with uuids c, a, b sort to a, b, c, and the key "b" gives
        // position 1.
        currentPosition = findToImageIndex(messages);
        viewPager.scrollToPosition(currentPosition);
        L.i(TAG, "data =" + messages.size());
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.frag_chat_image_preview;
    }

    @Override
    public String getPage() {
        return null;
    }

    private void sortByStamp() {
        if (messages != null && !messages.isEmpty()) {
            Collections.sort(messages, new Comparator<UIMessage>() {
                @Override
                public int compare(UIMessage left, UIMessage right) {
                    // An explicit comparison avoids the overflow that subtracting stamps could
                    // hit; Collections.sort is stable, so messages with equal stamps keep their
                    // order.
                    return left.stamp > right.stamp ? 1
                            : (left.stamp == right.stamp) ? 0 : -1;
                }
            });
        }
    }

    private int findToImageIndex(List<UIMessage> messages) {
        // Defaults to the last, newest image when no uuid matches; an empty list gives -1, which
        // is clamped to 0 below.
        int index = messages.size() - 1;
        for (int i = 0; i < messages.size(); i++) {
            UIMessage msg = messages.get(i);
            if (TextUtils.equals(msg.msgUuid, toImageKey)) {
                // There is no break, so with duplicate uuids the last match wins.
                index = i;
            }
        }

        index = index < 0 ? 0 : index;
        return index;
    }

    private List<UIMessage> loadChatMessages() {
        List<UIMessage> list = null;
        FragmentActivity activity = getActivity();
        // Any other host activity yields an empty list.
        if (activity instanceof ChatActivity) {
            list = ((ChatActivity) activity).getMsgLists();
        }

        list = list == null ? new ArrayList<UIMessage>() : list;
        list = filterImageMessages(list);
        return list;
    }

    /**
     * A non-empty input produces a new list, so the later in-place sort leaves the activity's list
     * untouched; an empty input is returned as is.
     */
    private List<UIMessage> filterImageMessages(List<UIMessage> list) {
        if (list != null && !list.isEmpty()) {
            List<UIMessage> result = new ArrayList<>();
            for (UIMessage msg : list) {
                // 4 is the image message type
                if (msg.msgType == 4) {
                    result.add(msg);
                }
            }
            return result;
        } else {
            return list;
        }
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover_view)
        ZoomImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindImage(UIMessage message) {
            // getActivity() is the outer fragment's host, reachable because ImageHolder is an
            // inner class.
            imageView.setContext(getActivity());
            // Bodies that are not IMImageInfo load nothing.
            if (message.body instanceof IMImageInfo) {
                // Own messages prefer the local file; other messages, and own messages without a
                // local path, fall back to originUrl.
                if (message.sender == IMSDKManager.getInstance().getUid()) {
                    String localPath = ((IMImageInfo) message.body).localPath;
                    if (!TextUtils.isEmpty(localPath)) {
                        L.i(TAG, "localPath = " + localPath);
                        ImageLoader.loadImage(imageView.getContext(), localPath, imageView);
                        return;
                    }
                }

                String imageUrl = ((IMImageInfo) message.body).originUrl;
                ImageLoader.loadImage(imageView.getContext(), imageUrl, imageView, false);
            }
        }


    }

    class ImagePreviewAdapter extends BaseAdapter2 {

        public ImageHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater from = LayoutInflater.from(parent.getContext());
            View itemView = from.inflate(R.layout.item_image_preview, parent, false);
            ImageHolder imageHolder = new ImageHolder(itemView);
            return imageHolder;
        }

        /**
         * Casts the stored item to UIMessage before binding.
         */
        public void bindHolder(ImageHolder holder, int position) {
            UIMessage msg = (UIMessage) getData(position);
            holder.bindImage(msg);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The adapter only creates ImageHolder instances, so this cast holds.
            bindHolder((ImageHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }
}
