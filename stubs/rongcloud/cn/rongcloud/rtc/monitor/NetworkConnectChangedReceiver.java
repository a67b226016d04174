// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.monitor.NetworkConnectChangedReceiver: ignores network changes.
package cn.rongcloud.rtc.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
