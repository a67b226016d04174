// Stand-in for RongCloud IMLib's io.rong.imlib.IRongCallback: the callback interfaces used here.
package io.rong.imlib;

public interface IRongCallback {
    interface IRTCConfigCallback {
        void onSuccess(String config, long version);
        void onError(RongIMClient.ErrorCode errorCode);
    }
}
