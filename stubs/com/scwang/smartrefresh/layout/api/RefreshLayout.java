// Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.api.RefreshLayout (not served): the refresh layout as its callers and listeners see it.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
  RefreshLayout setRefreshContent(View content);

  RefreshLayout setRefreshFooter(RefreshFooter footer);

  RefreshLayout setEnableRefresh(boolean enabled);

  RefreshLayout setEnableLoadMore(boolean enabled);

  RefreshLayout setEnableNestedScroll(boolean enabled);

  RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider);

  RefreshLayout setNoMoreData(boolean noMoreData);

  RefreshLayout setOnRefreshListener(OnRefreshListener listener);

  RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

  RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener);

  boolean autoRefresh();

  RefreshLayout finishRefresh(boolean success);

  RefreshLayout finishLoadMore();

  RefreshLayout finishLoadMore(boolean success);

  RefreshLayout finishLoadMoreWithNoMoreData();
}
