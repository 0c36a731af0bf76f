package com.lormevio.ui.recyclerview;

import android.content.Context;

import com.lormevio.retrofit.model.PageResultsModel;

import java.util.List;

/**
 * Paged list: remembers the last page loaded (setPageInfo) so SimpleRecyclerView can ask for the
 * next one, and keeps the load-more footer state it draws under the last row.
 */
public abstract class ListRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {
    public static final int STATE_FAILED = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;

    private boolean loadMoreEnabled;
    private boolean emptyViewEnabled;
    private PageResultsModel<?> pageInfo;
    private int loadMoreState = STATE_IDLE;
    private String loadMoreText;

    public ListRecyclerAdapter(Context context) {
        super(context);
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void enableEmptyView() {
        emptyViewEnabled = true;
    }

    public void setPageInfo(PageResultsModel<?> pageInfo) {
        this.pageInfo = pageInfo;
        setLoadMoreStatus(STATE_IDLE, null);
    }

    /** Appends when isLoadMore, otherwise replaces. */
    public void addData(List<T> data, boolean isLoadMore) {
        if (!isLoadMore) {
            setData(data);
        } else if (data != null) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /** STATE_FAILED shows text in the footer; the next scroll to the end tries again. */
    public void setLoadMoreStatus(int state, String text) {
        loadMoreState = state;
        loadMoreText = text;
        notifyDataSetChanged();
    }

    boolean hasMorePages() {
        return loadMoreEnabled && pageInfo != null && pageInfo.hasMore();
    }

    /** Marks the footer loading and gives the page to ask for, or 0 when none is due. */
    int startLoadMore() {
        if (!hasMorePages() || loadMoreState == STATE_LOADING) {
            return 0;
        }
        loadMoreState = STATE_LOADING;
        return pageInfo.getPage() + 1;
    }

    int getLoadMoreState() {
        return loadMoreState;
    }

    String getLoadMoreText() {
        return loadMoreText;
    }

    boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    boolean showEmptyView() {
        return emptyViewEnabled && pageInfo != null && items.isEmpty();
    }
}
