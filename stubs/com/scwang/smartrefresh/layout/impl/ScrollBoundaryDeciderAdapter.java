// Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter (not served): a pull may start when the content cannot scroll further that way.
package com.scwang.smartrefresh.layout.impl;

import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;

public class ScrollBoundaryDeciderAdapter implements ScrollBoundaryDecider {
  @Override
  public boolean canRefresh(View content) {
    return !canScroll(content, -1, false);
  }

  @Override
  public boolean canLoadMore(View content) {
    return !canScroll(content, 1, false);
  }

  /** Whether the view, or a visible view inside it, can still scroll in direction (-1 back, 1 forward). */
  public static boolean canScroll(View view, int direction, boolean horizontal) {
    if (view == null) return false;
    if (horizontal ? view.canScrollHorizontally(direction) : view.canScrollVertically(direction)) return true;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View child = group.getChildAt(i);
        if (child.getVisibility() == View.VISIBLE && canScroll(child, direction, horizontal)) return true;
      }
    }
    return false;
  }
}
