// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): combined refresh and load-more callback, not the real library.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
