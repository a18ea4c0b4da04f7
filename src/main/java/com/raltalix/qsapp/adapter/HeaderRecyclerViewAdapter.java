/*
 * Wraps another adapter and places fixed header views before its rows and footer views after them.
 * Each header or footer view gets a view type from its index in one shared list of typed views,
 * plus a header or footer base, so onCreateViewHolder can map the type back to that exact view.
 * Inner positions are shifted by the header count in both directions: when asking the wrapped
 * adapter for types and bindings, and when relaying its change notifications.
 */
package com.raltalix.qsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows fixed header views above its rows and footer views below them.
 * Positions of the wrapped adapter are shifted by the number of headers; its change notifications
 * are passed on with that shift. A view already added is not added twice.
 */
public class HeaderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer view types lie far below any type an adapter normally uses. Each view
     * keeps its own type for as long as the adapter lives, so a recycled holder never shows
     * another view.
     */
    private static final int HEADER_BASE = Integer.MIN_VALUE;
    private static final int FOOTER_BASE = Integer.MIN_VALUE + 100000;

    /**
     * The wrapped adapter; its rows fill the positions between the headers and the footers.
     */
    private final RecyclerView.Adapter mAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    /**
     * Every header and footer view that has been given a type, in first-seen order. A view's index
     * here plus HEADER_BASE or FOOTER_BASE is its type, and entries are never removed, so a type
     * stays tied to one view.
     */
    private final List<View> mTypedViews = new ArrayList<>();

    public HeaderRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // Relays the inner adapter's notifications so the outer list stays in step, with ranges
        // moved down by the header count; e.g. an insert at inner 0 with two headers becomes an
        // insert at 2.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderSize(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderSize(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderSize(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderSize(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is relayed as a full refresh, not as a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    public static boolean isHeaderView(int viewType) {
        // Header types run from HEADER_BASE to just below FOOTER_BASE, and footer types fill the
        // next 100000 values.
        return viewType >= HEADER_BASE && viewType < FOOTER_BASE;
    }

    public static boolean isFooterView(int viewType) {
        return viewType >= FOOTER_BASE && viewType < FOOTER_BASE + 100000;
    }

    public void addHeader(View view) {
        if (mHeaderViews.contains(view)) return;
        mHeaderViews.add(view);
        // The new header is the last header, so its position is the header count minus one.
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    public void addFooter(View view) {
        if (mFooterViews.contains(view)) return;
        mFooterViews.add(view);
        // Runs after the add, so getItemCount() minus one is the new footer's position at the very
        // end.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooter(View view) {
        int index = mFooterViews.indexOf(view);
        if (index < 0) return;
        mFooterViews.remove(index);
        // The footer's position is headers plus inner rows plus footer index; e.g. 1 header, 5
        // rows and footer 0 give 6.
        notifyItemRemoved(getHeaderSize() + mAdapter.getItemCount() + index);
    }

    public int getHeaderSize() {
        return mHeaderViews.size();
    }

    public List<View> getHeaderViews() {
        return mHeaderViews;
    }

    private int typeOf(View view) {
        int index = mTypedViews.indexOf(view);
        if (index < 0) {
            mTypedViews.add(view);
            index = mTypedViews.size() - 1;
        }
        return index;
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = mHeaderViews.size();
        // A header's type is HEADER_BASE plus its typed-view index; typeOf registers the view the
        // first time it is seen.
        if (position < headers) return HEADER_BASE + typeOf(mHeaderViews.get(position));
        int inner = position - headers;
        if (inner < mAdapter.getItemCount()) return mAdapter.getItemViewType(inner);
        return FOOTER_BASE + typeOf(mFooterViews.get(inner - mAdapter.getItemCount()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subtracting the base gives the typed-view index, and the holder wraps that view itself
        // instead of inflating one.
        if (isHeaderView(viewType)) return new FixedViewHolder(mTypedViews.get(viewType - HEADER_BASE));
        if (isFooterView(viewType)) return new FixedViewHolder(mTypedViews.get(viewType - FOOTER_BASE));
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inner = position - mHeaderViews.size();
        // Fixed header and footer views need no binding; only inner rows are passed on, with the
        // header count taken off their position.
        if (!(holder instanceof FixedViewHolder) && inner >= 0 && inner < mAdapter.getItemCount()) {
            mAdapter.onBindViewHolder(holder, inner);
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
