/*
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout.api,
 * here under its short name d3.h), which the listener callbacks receive.
 */
package d3;

public interface h {
}
