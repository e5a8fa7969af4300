// Plain stand-in for the Umeng share SDK: WeChat authorisation answers with a test profile whose openid is system property "umeng.wechat.openid" (default "wx-openid-1").
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    // Action codes passed to UMAuthListener.
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String openid = System.getProperty("umeng.wechat.openid", "wx-openid-1");
        final Map<String, String> data = new HashMap<>();
        data.put("openid", openid);
        data.put("unionid", "union-" + openid);
        data.put("name", "WeChat " + openid);
        data.put("gender", "\u7537");
        data.put("iconurl", "");
        mHandler.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_GET_PROFILE, data);
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mHandler.post(() -> listener.onComplete(platform, ACTION_DELETE, new HashMap<>()));
    }

    /** Nothing to finish: no WeChat screen is opened. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
