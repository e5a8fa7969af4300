package cn.evvonex.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device identifiers. IMEIs are not readable on current Android, so the ids derive from
 * ANDROID_ID.
 */
public class DeviceIdUtils {

    /**
     * ANDROID_ID, or "" when there is none.
     */
    public static String getOneDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The device ids sent with push updates.
     */
    public static String getDeviceIds(Context context) {
        return getOneDeviceId(context);
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * A UUID derived from ANDROID_ID (stable per device), or a random one when there is none.
     */
    public static String getUUID(Context context) {
        String androidId = getOneDeviceId(context);
        if (TextUtils.isEmpty(androidId)) {
            return UUID.randomUUID().toString();
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
