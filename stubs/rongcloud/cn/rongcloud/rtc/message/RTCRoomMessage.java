// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.message.RTCRoomMessage: the RTC room message type registered with IM.
package cn.rongcloud.rtc.message;

import io.rong.imlib.model.MessageContent;

public class RTCRoomMessage extends MessageContent {
}
