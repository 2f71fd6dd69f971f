package com.dravirex.base;

import androidx.recyclerview.widget.RecyclerView;

import com.galvebex.baselibrary.adapter.BaseQuickAdapter;
import com.galvebex.baselibrary.views.refresh.SmartStateRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Pages a list behind a refresh layout. A pull to refresh asks for page 1, a load-more (a pull
 * up, or the adapter reaching its end once bound by bindAdapterPreload) for the page after
 * pageIndex; the refresh event receives true for a refresh. pageIndex counts the pages loaded.
 */
public class RefreshController {

    private final SmartStateRefreshLayout layout;
    private Function1<? super Boolean, Unit> refreshEvent;
    private OnSimpleMultiPurposeListener mSimplePurposeDelegating;
    /**
     * 0 until the first page succeeds; after that, the number of pages loaded.
     */
    private int pageIndex = 0;
    /**
     * A page with fewer rows than this ends the paging.
     */
    private int pageSize = 20;
    private boolean refreshFixable = true;
    private boolean preload = false;

    public RefreshController(SmartStateRefreshLayout layout) {
        this.layout = layout;
        if (layout != null) {
            layout.setOnRefreshListener(refreshLayout -> request(true, false));
            layout.setOnLoadMoreListener(refreshLayout -> request(false, false));
        }
    }

    private void request(boolean refresh, boolean preload) {
        // Remembered so that finishRefresh ends the right indicator (header or footer) and counts
        // the page correctly.
        this.refreshFixable = refresh;
        this.preload = preload;
        if (refreshEvent != null) {
            refreshEvent.invoke(refresh);
        }
    }

    public void setRefreshEvent(Function1<? super Boolean, Unit> block) {
        this.refreshEvent = block;
    }

    /**
     * Listens to the layout's pull steps (header and footer moves) besides the paging.
     */
    public void setMSimplePurposeDelegating(OnSimpleMultiPurposeListener listener) {
        this.mSimplePurposeDelegating = listener;
        if (layout != null) {
            layout.setOnMultiPurposeListener(listener);
        }
    }

    /**
     * Requests page 1 now, without a pull.
     */
    public void forceRefresh() {
        request(true, false);
    }

    /**
     * Every later load-more asks for the next page as soon as the adapter shows its last item.
     */
    public void bindAdapterPreload(BaseQuickAdapter<?, ?> adapter, RecyclerView recyclerView) {
        // Marks the request as preload, so isPreload tells it apart from a pull up.
        adapter.setOnLoadMoreListener(() -> request(false, true));
    }

    /**
     * Ends the current request without data.
     */
    public void finishRefresh(boolean success) {
        // Cleared first, so isPreload is false once the request has ended.
        preload = false;
        if (layout != null) {
            if (refreshFixable) {
                layout.finishRefresh(success);
            } else {
                layout.finishLoadMore(success);
            }
        }
    }

    public <T> void finishRefresh(boolean success, List<T> data) {
        finishRefresh(success, data, null);
    }

    /**
     * Ends the current request; on success the page is counted and block gets (whether it was a
     * refresh, the rows). A page shorter than pageSize is the last one.
     */
    public <T> void finishRefresh(boolean success, List<T> data, Function2<? super Boolean, ? super List<T>, Unit> block) {
        boolean refresh = refreshFixable;
        if (success) {
            // Example: a refresh sets 1 and two loads-more make it 3. A failed request leaves it
            // unchanged.
            pageIndex = refresh ? 1 : pageIndex + 1;
        }
        finishRefresh(success);
        if (success && layout != null) {
            // With pageSize 20, 12 rows end the paging. Exactly 20 rows keep load-more on, even
            // when the next page turns out empty.
            if (data == null || data.size() < pageSize) {
                layout.finishLoadMoreWithNoMoreData();
            } else {
                // Reopens load-more when a refresh follows the last page.
                layout.setNoMoreData(false);
            }
        }
        // On failure block is not called, so the rows already shown stay.
        if (success && block != null) {
            block.invoke(refresh, data);
        }
    }

    /**
     * Back to before the first page.
     */
    public void reset() {
        pageIndex = 0;
        // The next finish counts as a refresh unless a request starts first.
        refreshFixable = true;
        preload = false;
        if (layout != null) {
            layout.setNoMoreData(false);
        }
    }

    public void setControllerPageSize(int size) {
        this.pageSize = size;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * True while the request in progress is a refresh, i.e. asks for page 1.
     */
    public boolean isRefreshFixable() {
        return refreshFixable;
    }

    /**
     * True while the request in progress was started by the adapter reaching its end.
     */
    public boolean isPreload() {
        return preload;
    }

    /**
     * A multi-purpose listener whose every step does nothing unless overridden.
     */
    public static class OnSimpleMultiPurposeListener implements OnMultiPurposeListener {
    }
}
