// Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.api.RefreshFooter (not served): the footer type the layout takes and its callbacks name.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
