// Stand-in for RongCloud IMLib's io.rong.imlib.ModuleManager: keeps the message routers added to it.
package io.rong.imlib;

import io.rong.imlib.model.Message;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleManager {
    private static final List<MessageRouter> ROUTERS = new CopyOnWriteArrayList<>();

    public static void addMessageRouter(MessageRouter router) { ROUTERS.add(router); }

    public interface MessageRouter {
        boolean onReceived(Message message);
    }
}
