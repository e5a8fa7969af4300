package cn.evvonex.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Result of a share started from the share dialog.
 */
public interface ShareCallback {

    void onSuccess(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable throwable);

    void onCancel(SHARE_MEDIA platform);
}
