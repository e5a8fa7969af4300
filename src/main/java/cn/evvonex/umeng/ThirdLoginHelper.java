/*
 * Runs WeChat sign-in through UMShareAPI and turns the returned profile into ThirdLoginData for a
 * registered callback. The context given to the constructor must be an Activity, because every
 * Umeng call casts it. setCallback should be called before authWeChat, since every branch skips a
 * missing callback and the result is then dropped. The host forwards onActivityResult here so
 * Umeng can finish the flow, and deleteWeChatAuth clears the stored grant.
 */
package cn.evvonex.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * WeChat authorisation through the Umeng sign-in service: authWeChat fetches the user's profile and
 * reports it to the callback.
 */
public class ThirdLoginHelper {
    private static final String TAG = "ThirdLoginHelper";
    private Context mContext;
    private ThirdLoginCallback mCallback;

    public interface ThirdLoginCallback {
        void onSucceed(SHARE_MEDIA platform, ThirdLoginData thirdLoginData);

        void onFail(SHARE_MEDIA platform, int errorCode);
    }

    /**
     * @param context the activity the authorisation runs from
     */
    public ThirdLoginHelper(Context context) {
        this.mContext = context;
    }

    public void setCallback(ThirdLoginCallback callback) {
        this.mCallback = callback;
    }

    public void authWeChat() {
        // getPlatformInfo both authorises and fetches the profile map; the cast throws
        // ClassCastException if mContext is not an Activity.
        UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Logger.d(TAG + " authWeChat onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (mCallback != null) {
                    // The callback is read when Umeng answers, not when authWeChat ran, so a
                    // callback set in between still receives the result.
                    mCallback.onSucceed(platform, new ThirdLoginData(data));
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // A null Throwable is logged as an empty message.
                Logger.e(TAG + " authWeChat onError: " + (t == null ? "" : t.getMessage()));
                if (mCallback != null) {
                    mCallback.onFail(platform, action);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // Cancel reports through onFail just like an error, with Umeng's action value
                // passed as the errorCode.
                if (mCallback != null) {
                    mCallback.onFail(platform, action);
                }
            }
        });
    }

    /**
     * Clears the stored WeChat authorisation, so the next authWeChat asks again.
     */
    public void deleteWeChatAuth() {
        UMShareAPI.get(mContext).deleteOauth((Activity) mContext, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Logger.d(TAG + " deleteWeChatAuth done");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the host activity's result to UMShareAPI so the pending authorisation can
        // complete.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }
}
