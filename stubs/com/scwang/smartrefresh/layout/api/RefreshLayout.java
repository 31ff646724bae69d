/*
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout.api),
 * which the listener callbacks receive.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
