// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.proxy.message.RoomUserStateMessage.
package cn.rongcloud.rtc.proxy.message;

import cn.rongcloud.rtc.proxy.message.messagebeans.UserState;
import io.rong.imlib.model.MessageContent;
import java.util.List;

public class RoomUserStateMessage extends MessageContent {
    private final List<UserState> userStates;

    public RoomUserStateMessage(List<UserState> userStates) { this.userStates = userStates; }

    public List<UserState> getUserStates() { return userStates; }
}
