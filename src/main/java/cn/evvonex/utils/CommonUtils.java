/*
 * Static helpers for resources, toasts, connectivity, keyboard, installs and money formatting, all
 * resting on one stored Context. setContext must run first; until then every method that uses
 * sContext throws NullPointerException. One Gson instance is shared with the network and presenter
 * code, and the phone pattern is compiled once.
 */
package cn.evvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import java.io.File;
import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * App-wide helpers on the application context set by App.
 */
public class CommonUtils {

    private static Context sContext;
    private static final Gson GSON = new Gson();
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Resources getResource() {
        return sContext.getResources();
    }

    public static String getResString(int resId, Object... args) {
        // With no format arguments the plain getString is used, so a resource containing a bare %
        // is not run through the formatter.
        if (args == null || args.length == 0) {
            return sContext.getString(resId);
        }
        return sContext.getString(resId, args);
    }

    public static String[] getResStringArray(int arrayRes) {
        return sContext.getResources().getStringArray(arrayRes);
    }

    public static int getResColor(int colorRes) {
        return ContextCompat.getColor(sContext, colorRes);
    }

    public static int dip2px(int dp) {
        float density = sContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: density 2.75 and 10dp give 27.5 + 0.5 = 28.0,
        // which is cast to 28.
        return (int) (dp * density + 0.5f);
    }

    public static void showShortToast(String msg) {
        Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(int resId) {
        Toast.makeText(sContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetWorkConnected() {
        ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A SIM is present unless the state is absent or unknown.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return false;
        }
        int state = manager.getSimState();
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        // The match must cover the whole string: "13800138000" passes, while "+8613800138000" and
        // "1380013800" fail; null returns false.
        return phone != null && PHONE_NUMBER.matcher(phone).matches();
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window token needed to hide
            // the keyboard.
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the system installer for the APK through the app's FileProvider.
     */
    public static void installApplication(File apk) {
        // The authority packageName + ".provider" must match a FileProvider declared in the
        // manifest, and the apk must sit in a path that provider exposes, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(sContext, sContext.getPackageName() + ".provider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer reads the file through the content URI, which needs this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Required because the activity is started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    public static boolean isAppInstall(Context context, String packageName) {
        // Null or empty names return false without querying the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void removeViewFromParent(View view) {
        // A null view, a detached view, or a parent that is not a ViewGroup is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Money with at most two decimals and no trailing zeros, e.g. 12.50 -> "12.5";
     * withSymbol prefixes "¥", withUnit appends "元".
     */
    public static String getMoneyString(double money, boolean withSymbol, boolean withUnit) {
        // Rounds half up before stripping: 12.345 gives 12.35, 12.50 gives 12.5, and 100.00 strips
        // to 1E+2, which toPlainString prints as "100".
        String value = BigDecimal.valueOf(money).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
        return (withSymbol ? "¥" : "") + value + (withUnit ? "元" : "");
    }

    /**
     * Coins without trailing zeros, e.g. 100.0 -> "100", 0.5 -> "0.5".
     */
    public static String coinToString(double coin) {
        // valueOf starts from the double's shortest decimal text, so 0.1 stays 0.1 rather than its
        // binary expansion; no rounding is applied.
        return BigDecimal.valueOf(coin).stripTrailingZeros().toPlainString();
    }
}
