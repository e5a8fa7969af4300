// Plain stand-in for the ByteDance AppLog (Rangers) game report helper: events are written to the log, nothing is sent.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("AppLog", "onEventRegister method=" + method + " success=" + isSuccess);
    }
}
