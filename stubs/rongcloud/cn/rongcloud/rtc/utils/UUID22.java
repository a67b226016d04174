// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.utils.UUID22: a random UUID as 22 URL-safe base64 characters.
package cn.rongcloud.rtc.utils;

import android.util.Base64;
import java.nio.ByteBuffer;
import java.util.UUID;

public class UUID22 {
    public static String getUUID22() {
        UUID u = UUID.randomUUID();
        byte[] bytes = ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
