// Stand-in for FlexibleAdapter's item contract (no support-library build of the library is served;
// Maven Central has only an androidx one with another listener API). An item of a FlexibleAdapter
// names its row layout, makes the holder for it and fills the holder.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public interface IFlexible<VH extends RecyclerView.ViewHolder> {
    /** Whether the row reacts to clicks. */
    boolean isEnabled();

    /** The row's layout; items with the same layout share their holders. */
    int getLayoutRes();

    VH createViewHolder(View view, FlexibleAdapter adapter);

    void bindViewHolder(FlexibleAdapter adapter, VH holder, int position);
}
