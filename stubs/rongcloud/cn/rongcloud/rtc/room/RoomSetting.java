// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.room.RoomSetting: a RoomConfig; LiveConfig is a live type used as a subscription setting.
package cn.rongcloud.rtc.room;

public class RoomSetting extends RoomConfig {
    public RoomSetting(RoomType roomType, LiveType liveType) { super(roomType, liveType); }

    public static class LiveConfig extends RoomConfig.LiveType {
        private final LiveType liveType;

        public LiveConfig(LiveType liveType) {
            super(liveType.name(), liveType.getValue());
            this.liveType = liveType;
        }

        public LiveType getLiveType() { return liveType; }
    }
}
