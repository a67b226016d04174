// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the RefreshLayout interface, not the real library.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setReboundDuration(int duration);

    RefreshLayout setDisableContentWhenLoading(boolean disable);

    RefreshLayout setPrimaryColorsId(int... colorIds);
}
