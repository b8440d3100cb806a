/*
 * Pages a grid-backed RecyclerView by checking every scroll. The layout manager's item count and
 * last visible position decide when to ask the subclass for the next page, and the loading flag
 * blocks further requests until the item count grows. If loadMore adds nothing, the listener stays
 * blocked and never calls it again.
 */
package com.example.status.Util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMore once per new page when the last visible item comes within visibleThreshold of
 * the end. The next call waits until the item count has grown, or starts over when it shrinks.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private GridLayoutManager layoutManager;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The threshold is counted in rows: with 3 spans, 5 becomes 15 items.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // A smaller count means the list was replaced, so the page count restarts at 1 and the new
        // size becomes the baseline.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 1;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0)
                loading = true;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example: 40 items, 3 spans, last visible position 26. Since 26 + 15 = 41 > 40, page 2 is
        // requested.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            loadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    public abstract void loadMore(int page, int totalItemsCount);
}
