// Plain stand-in for the Umeng share SDK: a share that nothing sends and that always reports success.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Unlike Umeng, nothing is sent: it logs, then always reports start and success.
     */
    public void share() {
        Log.i("UMShare", "share to " + mPlatform + ": " + mText);
        if (mListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            mListener.onStart(mPlatform);
            mListener.onResult(mPlatform);
        });
    }
}
