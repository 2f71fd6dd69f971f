// Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.api.RefreshHeader (not served): the header type the moving callbacks name.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
