// Plain stand-in for the Moku (fendasz) task-wall SDK: initialising only writes to the log.
package com.fendasz.moku.planet.helper;

import android.content.Context;
import android.util.Log;

public class MokuHelper {
    public static void initSdk(Context context) {
        Log.i("MokuHelper", "initSdk (stand-in, nothing to set up)");
    }
}
