package cn.evvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.evvonex.activity.RebindPhoneActivity;

/**
 * Opens the bind-phone page (RebindPhoneActivity) from an activity or a fragment. The page hands
 * the bound phone and the server's bind token back through {@link #notifyBound(String, String)},
 * which reaches the listener of the helper that opened it last.
 *
 * @param <T> the host: an Activity or a Fragment
 */
public class BindPhoneHelper<T> {
    /**
     * Intent extras read by RebindPhoneActivity.
     */
    public static final String EXTRA_IS_LOGIN = "is_login";
    public static final String EXTRA_IS_SHOW_NOTICE = "is_show_notice";

    private static Onlistener sListener;

    private T mHost;
    private boolean mIsLogin;
    private boolean mIsShowNotice;
    private Onlistener mListener;

    public interface Onlistener {
        void bindPhoneSuccess(String phone, String accessToken);
    }

    /**
     * @param isLogin      true for a logged-in user (the page binds the phone to that user), false
     *                     from the login screen (the page only hands back the phone and token)
     * @param isShowNotice whether the page tells the user why binding is needed
     */
    public BindPhoneHelper(T host, boolean isLogin, boolean isShowNotice) {
        this(host, isLogin, isShowNotice, null);
    }

    public BindPhoneHelper(T host, boolean isLogin, boolean isShowNotice, Onlistener listener) {
        this.mHost = host;
        this.mIsLogin = isLogin;
        this.mIsShowNotice = isShowNotice;
        this.mListener = listener;
    }

    /**
     * Opens the bind page from the host. Both callers pass true; the page opens either way.
     */
    public void openAuthPage(boolean isShow) {
        sListener = mListener;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IS_LOGIN, mIsLogin);
        intent.putExtra(EXTRA_IS_SHOW_NOTICE, mIsShowNotice);
        if (mHost instanceof Fragment) {
            Fragment fragment = (Fragment) mHost;
            intent.setClass(fragment.requireContext(), RebindPhoneActivity.class);
            fragment.startActivity(intent);
        } else {
            Activity activity = (Activity) mHost;
            intent.setClass(activity, RebindPhoneActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the bind page without a host, from the application context; the listener registered
     * last stays in place.
     */
    public static void startActivity(boolean isLogin) {
        Context context = CommonUtils.getContext();
        Intent intent = new Intent(context, RebindPhoneActivity.class);
        intent.putExtra(EXTRA_IS_LOGIN, isLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Called by RebindPhoneActivity once the server has accepted the phone and its code.
     */
    public static void notifyBound(String phone, String bindPhoneToken) {
        if (sListener != null) {
            sListener.bindPhoneSuccess(phone, bindPhoneToken);
        }
    }
}
