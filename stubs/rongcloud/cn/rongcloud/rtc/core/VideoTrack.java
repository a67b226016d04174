// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.core.VideoTrack (a media track; used as a type only).
package cn.rongcloud.rtc.core;

public class VideoTrack {
}
