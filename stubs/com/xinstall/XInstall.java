// Plain stand-in for the XInstall install-attribution SDK: reports the install parameters set as system properties "xinstall.channelCode" and "xinstall.extra.<key>" (none by default).
package com.xinstall;

import android.os.Handler;
import android.os.Looper;

import com.xinstall.listener.XInstallAdapter;
import com.xinstall.model.XAppData;

import java.util.HashMap;
import java.util.Map;

public class XInstall {
    private static final String EXTRA_PREFIX = "xinstall.extra.";

    /** Answers later, on the main thread, like the SDK. */
    public static void getInstallParam(final XInstallAdapter adapter) {
        Map<String, String> extra = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(EXTRA_PREFIX)) {
                extra.put(name.substring(EXTRA_PREFIX.length()), System.getProperty(name));
            }
        }
        final XAppData data = new XAppData(System.getProperty("xinstall.channelCode", ""), extra);
        new Handler(Looper.getMainLooper()).post(() -> adapter.onInstall(data));
    }
}
