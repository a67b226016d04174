// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.room.RoomConfig: room and live type, built with Builder.
package cn.rongcloud.rtc.room;

public class RoomConfig {
    private final RoomType roomType;
    private final LiveType liveType;

    protected RoomConfig(RoomType roomType, LiveType liveType) {
        this.roomType = roomType;
        this.liveType = liveType;
    }

    public RoomType getRoomType() { return roomType; }
    public LiveType getLiveType() { return liveType; }

    public enum RoomType {
        NORMAL(0), LIVE(2);

        private final int value;
        RoomType(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public static class LiveType {
        public static final LiveType AUDIO_VIDEO = new LiveType("AUDIO_VIDEO", 0);
        public static final LiveType AUDIO = new LiveType("AUDIO", 1);

        private final String name;
        private final int value;

        protected LiveType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String name() { return name; }
        public int getValue() { return value; }

        @Override
        public String toString() { return name; }
    }

    public static class Builder {
        private RoomType roomType = RoomType.NORMAL;
        private LiveType liveType = LiveType.AUDIO_VIDEO;

        public Builder setRoomType(RoomType type) {
            roomType = type;
            return this;
        }

        public Builder setLiveType(LiveType type) {
            liveType = type;
            return this;
        }

        public RoomConfig build() { return new RoomConfig(roomType, liveType); }
    }
}
