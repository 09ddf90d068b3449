/*
 * Pages an endless list: each scroll reads the item count, the number of attached rows and the
 * first visible position. A subclass's onLoadMore then fetches and appends the next page. The
 * loading flag and the remembered count are the only state, and an adapter that stops growing
 * leaves the listener silent for good.
 */
package calrivo.hungkimminhcorp.media.video;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the list, laid out by a LinearLayoutManager, shows its last rows. A new
 * call is made only after the item count has grown since the previous one, so one page is asked
 * for at a time.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Item count seen when the last load finished.
     */
    private int previousTotal = 0;
    /**
     * True while a requested page has not arrived yet.
     */
    private boolean loading = true;
    /**
     * Loading starts when no more than this many rows are left below the visible ones.
     */
    private int visibleThreshold = 5;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Because loading starts true and previousTotal starts at 0, nothing is requested until
        // the adapter holds at least one item.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: 40 items, 8 attached rows and first visible 27 give 32 <= 32, so a page is
        // asked for. At first visible 26, 32 > 31, so it waits.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            onLoadMore();
            loading = true;
        }
    }

    public abstract void onLoadMore();
}
