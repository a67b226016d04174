// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.proxy.message.messagebeans.UserState.
package cn.rongcloud.rtc.proxy.message.messagebeans;

public class UserState {
    private final String userId;
    private final State state;

    public UserState(String userId, State state) {
        this.userId = userId;
        this.state = state;
    }

    public String getUserId() { return userId; }
    public State getState() { return state; }

    public enum State { JOIN, LEFT, OFFLINE }
}
