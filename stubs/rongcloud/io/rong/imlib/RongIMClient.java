// Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient: a local connection state with no server behind it.
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import java.util.LinkedHashSet;
import java.util.Set;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Set<Class<? extends MessageContent>> MESSAGE_TYPES = new LinkedHashSet<>();
    private static Context context;
    private static String appKey;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile UserInfo currentUserInfo;
    private volatile String currentUserId = "";

    public static RongIMClient getInstance() { return INSTANCE; }

    /**
     * Only the application context and key are kept; unlike the RongCloud SDK's init, no IM
     * service or server link is set up here.
     */
    public static void init(Context ctx, String key) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appKey = key;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) { MESSAGE_TYPES.add(type); }

    /** Any non-empty token connects, as the user last given to setCurrentUserInfo. */
    public static void connect(String token, ConnectCallback callback) {
        RongIMClient c = INSTANCE;
        if (TextUtils.isEmpty(token)) {
            c.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            if (callback != null) callback.onError(ErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        UserInfo info = c.currentUserInfo;
        c.currentUserId = info == null || info.getUserId() == null ? "" : info.getUserId();
        c.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        if (callback != null) callback.onSuccess(c.currentUserId);
    }

    public void setCurrentUserInfo(UserInfo info) { currentUserInfo = info; }

    public String getCurrentUserId() { return currentUserId; }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return status; }

    /**
     * Only the local fields are reset; the RongCloud SDK's logout also ends the server connection
     * and stops push for the user.
     */
    public void logout() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        currentUserId = "";
        currentUserInfo = null;
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);
        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED }
    }

    public enum ErrorCode { RC_CONN_TOKEN_INCORRECT }
}
