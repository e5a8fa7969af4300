// Plain stand-in for the ShareTrace install-attribution SDK: reports system properties "sharetrace.channel" and "sharetrace.params", or an error when neither is set.
package cn.net.shoot.sharetracesdk;

import android.os.Handler;
import android.os.Looper;

public class ShareTrace {
    /** Answers later, on the main thread, like the SDK. */
    public static void getInstallTrace(final ShareTraceInstallListener listener) {
        final String channel = System.getProperty("sharetrace.channel", "");
        final String params = System.getProperty("sharetrace.params", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (channel.isEmpty() && params.isEmpty()) {
                listener.onError(-1, "no install trace data");
            } else {
                listener.onInstall(new AppData(channel, params));
            }
        });
    }
}
