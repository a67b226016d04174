// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the header contract, not the real library.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    int STATE_IDLE = 0;
    int STATE_PULLING = 1;
    int STATE_RELEASE_TO_REFRESH = 2;
    int STATE_REFRESHING = 3;
    int STATE_SUCCESS = 4;
    int STATE_FAILED = 5;

    View getView();

    void setPrimaryColors(int... colors);

    void onStateChanged(int state);
}
