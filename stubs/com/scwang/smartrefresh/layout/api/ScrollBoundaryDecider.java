// Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider (not served): decides whether the content is at the edge a pull may start from.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
  boolean canRefresh(View content);

  boolean canLoadMore(View content);
}
