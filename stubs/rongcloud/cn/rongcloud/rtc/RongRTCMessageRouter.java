// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.RongRTCMessageRouter: hands received messages to RongRTCManager.
package cn.rongcloud.rtc;

import io.rong.imlib.ModuleManager;
import io.rong.imlib.model.Message;

public class RongRTCMessageRouter implements ModuleManager.MessageRouter {
    @Override
    public boolean onReceived(Message message) {
        RongRTCManager.getInstance().onReceiveMessage(message);
        return false;
    }
}
