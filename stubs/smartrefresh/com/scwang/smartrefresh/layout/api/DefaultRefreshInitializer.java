// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): global initializer callback, not the real library.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import androidx.annotation.NonNull;

public interface DefaultRefreshInitializer {
    void initialize(@NonNull Context context, @NonNull RefreshLayout layout);
}
