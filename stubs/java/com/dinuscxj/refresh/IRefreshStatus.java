// Stand-in for the pull-to-refresh library's refresh-view contract (the library is not served):
// RecyclerRefreshLayout tells its refresh view which phase the pull is in.
package com.dinuscxj.refresh;

public interface IRefreshStatus {
    /** Back to rest, after a pull was dropped or a refresh ended. */
    void reset();

    /** The list is refreshing; the view stays visible until refreshing is turned off. */
    void refreshing();

    /** A pull started (or fell back under the refresh offset). */
    void pullToRefresh();

    /** The pull passed the refresh offset: letting go now refreshes. */
    void releaseToRefresh();

    /** pullProgress is pullDistance over the refresh offset (1 at the offset). */
    void pullProgress(float pullDistance, float pullProgress);
}
