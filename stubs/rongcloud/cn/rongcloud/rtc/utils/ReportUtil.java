// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.utils.ReportUtil: the vendor's usage reporting, here dropped.
package cn.rongcloud.rtc.utils;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.stream.remote.RemoteResource;
import java.util.List;

public class ReportUtil {
    public enum TAG {
        RTCINIT, RTCCONFIG, AUDIOCONFIG, JOINROOM, LEAVEROOM, EXCEPTIONALLEAVEROOM, KICKEDFROMSERVER,
        ONFIRSTFRAME, ONREMOTEUSERJOINED, ONREMOTEUSERLEFT, ONREMOTEUSEROFFLINE, ONREMOTEUSERMODIFYRESOURCE,
        SUBSCRIBELIVESTREAM, UNSUBSCRIBELIVESTREAM, setMediaServerUrl, setReconnectEnable
    }

    public static void appTask(TAG tag, String keys, Object... values) {
    }

    public static void appOperate(TAG tag, String keys, Object... values) {
    }

    public static void appRes(TAG tag, Object... values) {
    }

    public static void appError(TAG tag, int level, Object... values) {
    }

    public static void appError(TAG tag, RTCErrorCode code, Object... values) {
    }

    public static void libStatus(TAG tag, String keys, Object... values) {
    }

    public static void reportRemoteUserResource(boolean publish, String roomId, String userId, List<RemoteResource> resources) {
    }
}
