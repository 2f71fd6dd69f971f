// Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener (not served): the steps of a pull, each empty unless overridden.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Every method has an empty default here; the library's interface declares them abstract, and
 * SimpleMultiPurposeListener supplies the empty bodies.
 */
public interface OnMultiPurposeListener extends OnRefreshListener, OnLoadMoreListener {
  /** The header side moved to offset (percent of headerHeight), by a drag or by the layout's own animation. */
  default void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
  }

  /** The footer side moved to offset (a positive distance), by a drag or by the layout's own animation. */
  default void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
  }

  @Override
  default void onRefresh(RefreshLayout refreshLayout) {
  }

  @Override
  default void onLoadMore(RefreshLayout refreshLayout) {
  }
}
