/*
 * A websocket client whose callbacks only log each connection event; subclasses override them to
 * act on the events.
 */
package com.ralsano.user.other;

import com.blankj.utilcode.util.LogUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The app's websocket client; screens subclass it and override onOpen and onMessage.
 */
public class JWebSocketClient extends WebSocketClient {

    /**
     * Only stores the address. Nothing connects until connect is called on the client.
     */
    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LogUtils.e("JWebSocketClient onOpen()");
    }

    @Override
    public void onMessage(String message) {
        // The message text is neither logged nor kept; a subclass must override this method to
        // read it.
        LogUtils.e("JWebSocketClient onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // code, reason and remote are ignored, so the log shows only that the socket closed.
        LogUtils.e("JWebSocketClient onClose()");
    }

    @Override
    public void onError(Exception ex) {
        // Only the fact of an error is logged, not the exception itself.
        LogUtils.e("JWebSocketClient onError()");
    }
}
