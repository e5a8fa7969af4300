// Plain stand-in for the Pangle (CSJ) ad SDK: asks for no permissions and makes placeholder ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdManager {
    public void requestPermissionIfNecessary(Context context) {
        Log.i("TTAdSdk", "requestPermissionIfNecessary: nothing to ask (stand-in)");
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
