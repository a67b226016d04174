// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.api.report.StatusReportParser: keeps the listeners; no reports arrive.
package cn.rongcloud.rtc.api.report;

import cn.rongcloud.rtc.listener.StatusReportListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusReportParser {
    private static final List<StatusReportListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void registerStatusReportListener(StatusReportListener listener) { LISTENERS.add(listener); }
    public static void unRegisterStatusReportListener(StatusReportListener listener) { LISTENERS.remove(listener); }
}
