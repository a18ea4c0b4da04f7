// Stand-in for FlexibleAdapter (no support-library build of the library is served; Maven Central
// has only an androidx one with another listener API): an adapter over IFlexible items that
// reports item clicks and loads more rows when the list is scrolled near its end, showing a
// progress item meanwhile.
package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.IFlexible;

public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface EndlessScrollListener {
        /** The list came near its end; answer with onLoadMoreComplete. */
        void onLoadMore();
    }

    public interface OnItemClickListener {
        boolean onItemClick(int position);
    }

    private final List<T> mItems = new ArrayList<>();
    public OnItemClickListener mItemClickListener;
    private EndlessScrollListener mEndlessScrollListener;
    private T mProgressItem;
    private int mEndlessScrollThreshold = 1;
    private boolean mLoading;

    public FlexibleAdapter(List<T> items) {
        this(items, null);
    }

    /** listeners: an object implementing OnItemClickListener, or anything else for none. */
    public FlexibleAdapter(List<T> items, Object listeners) {
        if (items != null) mItems.addAll(items);
        if (listeners instanceof OnItemClickListener) mItemClickListener = (OnItemClickListener) listeners;
    }

    public FlexibleAdapter<T> setEndlessScrollListener(EndlessScrollListener listener, T progressItem) {
        mEndlessScrollListener = listener;
        mProgressItem = progressItem;
        return this;
    }

    /** How many rows before the end the next page is asked for. */
    public FlexibleAdapter<T> setEndlessScrollThreshold(int threshold) {
        mEndlessScrollThreshold = Math.max(1, threshold);
        return this;
    }

    /** Ends a load: removes the progress item and appends newItems (null or empty for none). */
    public void onLoadMoreComplete(List<T> newItems) {
        if (mLoading) {
            mLoading = false;
            int index = mItems.indexOf(mProgressItem);
            if (index >= 0) {
                mItems.remove(index);
                notifyItemRemoved(index);
            }
        }
        if (newItems != null && !newItems.isEmpty()) {
            int start = mItems.size();
            mItems.addAll(newItems);
            notifyItemRangeInserted(start, newItems.size());
        }
    }

    /** Replaces all rows. */
    public void updateDataSet(List<T> items) {
        mItems.clear();
        mLoading = false;
        if (items != null) mItems.addAll(items);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    public boolean isEnabled(int position) {
        T item = getItem(position);
        return item != null && item.isEnabled();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : mItems) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), this);
            }
        }
        throw new IllegalStateException("no item with layout " + viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mItems.get(position).bindViewHolder(this, holder, position);
        if (mEndlessScrollListener != null && !mLoading && mItems.get(position) != mProgressItem
                && position >= mItems.size() - mEndlessScrollThreshold) {
            mLoading = true;
            if (mProgressItem != null) {
                mItems.add(mProgressItem);
                // Posted: the list must not change while it is binding a row.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemInserted(mItems.size() - 1);
                        mEndlessScrollListener.onLoadMore();
                    }
                });
            } else {
                mEndlessScrollListener.onLoadMore();
            }
        }
    }
}
