// Plain stand-in for the ByteDance AppLog (Rangers) analytics SDK: events are written to the log, nothing is sent.
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", "onEventV3 " + event + " " + params);
    }
}
