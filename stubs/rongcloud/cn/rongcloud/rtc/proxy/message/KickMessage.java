// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.proxy.message.KickMessage.
package cn.rongcloud.rtc.proxy.message;

import io.rong.imlib.model.MessageContent;

public class KickMessage extends MessageContent {
}
