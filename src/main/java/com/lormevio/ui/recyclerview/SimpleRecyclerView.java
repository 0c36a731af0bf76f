/*
 * RecyclerView that drives paging for a ListRecyclerAdapter and draws that adapter's footer and
 * empty text itself, without adding footer rows to the adapter. Every scroll, and a tap below the
 * last child while scrolling is idle, calls tryLoadMore. It fires only when auto load is on, a
 * listener is set, the adapter and layout manager have the right types, and the last adapter row
 * is visible. The adapter's startLoadMore both marks the state as loading and returns the page
 * number, so the listener is not called again until the adapter state leaves loading. A
 * FooterDecoration added in the constructor reserves and paints the footer under the last row.
 */
package com.lormevio.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.youyugjj.R;

/**
 * RecyclerView that asks for the next page when its last row shows (ListRecyclerAdapter keeps the
 * page state), and draws the load-more footer and the empty text of that adapter.
 */
public class SimpleRecyclerView extends RecyclerView {
    private boolean autoLoadMore;
    private OnLoadMoreListener onLoadMoreListener;

    public SimpleRecyclerView(Context context) {
        this(context, null);
    }

    public SimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed on every instance; it draws nothing unless the adapter is a
        // ListRecyclerAdapter.
        addItemDecoration(new FooterDecoration());
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        tryLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A tap under the last row retries a failed load.
        if (e.getActionMasked() == MotionEvent.ACTION_UP && getScrollState() == SCROLL_STATE_IDLE
                && getChildCount() > 0 && e.getY() > getChildAt(getChildCount() - 1).getBottom()) {
            // A failed state does not block startLoadMore, so this tap asks for the same page
            // again. While a load is still running, the call does nothing.
            tryLoadMore();
        }
        return super.onTouchEvent(e);
    }

    private void tryLoadMore() {
        if (!autoLoadMore || onLoadMoreListener == null || !(getAdapter() instanceof ListRecyclerAdapter)
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        ListRecyclerAdapter<?> adapter = (ListRecyclerAdapter<?>) getAdapter();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // Example: with 20 rows, a last visible position of 19 triggers a load. With an empty
        // adapter the position is NO_POSITION, so nothing happens.
        if (last != NO_POSITION && last >= adapter.getItemCount() - 1) {
            int nextPage = adapter.startLoadMore();
            if (nextPage > 0) {
                // startLoadMore changes state without notifying the adapter, so this redraw is
                // what refreshes the footer.
                invalidate();
                onLoadMoreListener.onLoadMore(nextPage);
            }
        }
    }

    private String footerText(ListRecyclerAdapter<?> adapter) {
        // No footer when paging is off or the list is empty; an empty list shows the centered
        // empty text instead.
        if (!adapter.isLoadMoreEnabled() || adapter.getItemCount() == 0) {
            return null;
        }
        if (adapter.getLoadMoreState() == ListRecyclerAdapter.STATE_FAILED) {
            return adapter.getLoadMoreText();
        }
        // Idle and loading both show the loading text while more pages remain. The no-more text
        // appears once the page info reports no further pages.
        return getContext().getString(adapter.hasMorePages() ? R.string.load_more_loading : R.string.load_more_no_more);
    }

    /** Leaves room under the last row for the footer text and draws it there. */
    private class FooterDecoration extends ItemDecoration {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int height;

        FooterDecoration() {
            float density = getResources().getDisplayMetrics().density;
            // 40 dp in pixels; for example, a density of 2 gives 80 px.
            height = (int) (40 * density);
            paint.setColor(Color.GRAY);
            paint.setTextSize(13 * density);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Only the last adapter row gets the extra bottom offset, and only when footerText has
            // something to draw.
            if (parent.getAdapter() instanceof ListRecyclerAdapter
                    && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1
                    && footerText((ListRecyclerAdapter<?>) parent.getAdapter()) != null) {
                outRect.bottom = height;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            if (!(parent.getAdapter() instanceof ListRecyclerAdapter)) {
                return;
            }
            ListRecyclerAdapter<?> adapter = (ListRecyclerAdapter<?>) parent.getAdapter();
            // The empty text replaces the footer; the x and y values put the text baseline at the
            // middle of the view.
            if (adapter.showEmptyView()) {
                c.drawText(getContext().getString(R.string.list_empty), parent.getWidth() / 2f, parent.getHeight() / 2f, paint);
                return;
            }
            String text = footerText(adapter);
            for (int i = 0; text != null && i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(child) == adapter.getItemCount() - 1) {
                    // The baseline sits halfway down the reserved strip below the last row;
                    // translationY keeps the text attached during animations.
                    c.drawText(text, parent.getWidth() / 2f, child.getBottom() + child.getTranslationY() + height / 2f, paint);
                }
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int pageNum);
    }
}
