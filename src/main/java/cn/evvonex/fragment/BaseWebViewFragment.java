package cn.evvonex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import cn.evvonex.R;
import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;

import com.google.gson.JsonArray;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Calendar;

/**
 * Hosts an app web page. The page comes from the arguments ("geturl"; "getintent", an Intent with
 * a "url" extra or a String) or from updateExtraData. The page calls the public actions of the
 * presenter through the "android" object (android.call(action, argsJson)); answers go back as
 * JSBridge.callback(json, callbackId), the page's own script object.
 */
public abstract class BaseWebViewFragment extends BaseFragment<BasePresenter> implements BaseView {
    private static final String TAG = "BaseWebViewFragment";
    /**
     * Name of the bridge object in the page's window. It differs from the page's own JSBridge,
     * which receives the answers.
     */
    public static final String JS_BRIDGE_NAME = "android";

    public WebView mWebView;
    /**
     * From "key_localstorage". 0 bans back in a host that implements BackHandledInterface
     * (GameDetailWebFragment); pages opened without it behave normally.
     */
    protected int localstorage = 1;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_web_view;
    }

    @Override
    protected void initData() {
        // A web page has no pull-to-refresh.
        SmartRefreshLayout refreshLayout = findView(R.id.srf_content);
        refreshLayout.setEnableRefresh(false);
        FrameLayout container = findView(R.id.fl_web_container);
        mWebView = new WebView(getActivity());
        container.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links stay inside this web view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new JsBridge(), JS_BRIDGE_NAME);

        String url = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            localstorage = arguments.getInt("key_localstorage", 1);
            url = arguments.getString("geturl");
            Object intent = arguments.get("getintent");
            if (intent instanceof Intent) {
                url = ((Intent) intent).getStringExtra("url");
            } else if (intent instanceof String) {
                url = (String) intent;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void initView() {
    }

    /**
     * Loads the given page in place of the current one.
     */
    protected void updateExtraData(String url) {
        Logger.d(TAG + " updateExtraData:" + url);
        mWebView.loadUrl(url);
    }

    /**
     * Loads the app page apph5/<page>/index.html for the logged-in user, its URL built as
     * HomeWebViewFragment builds the home page's: v (minutes since the epoch), token and tokenId.
     */
    protected void loadUserPage(String page) {
        UserBean bean = GlobalInfo.INSTANCE.getUserBean();
        updateExtraData("https://static.h5host.example/apph5/" + page + "/index.html"
                + "?v=" + Calendar.getInstance().getTimeInMillis() / 1000 / 60
                + "&token=" + bean.getData().getToken()
                + "&tokenId=" + bean.getData().getId());
    }

    @Override
    public void onErrorCode(BaseBean errorCodeBean) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            CommonUtils.removeViewFromParent(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * The page's bridge. call("share", "[]") or call("photoAlbum", "[7]") runs the presenter's
     * public method of that name whose parameter count matches the JSON array, on the main thread;
     * Gson turns each element into the parameter's type.
     */
    public class JsBridge {

        @JavascriptInterface
        public void call(final String action, final String json) {
            Logger.d(TAG + " call:" + action + " " + json);
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> invoke(action, json));
        }
    }

    private void invoke(String action, String json) {
        if (presenter == null) {
            Logger.e(TAG + " no presenter for " + action);
            return;
        }
        JsonArray args = TextUtils.isEmpty(json) ? new JsonArray() : CommonUtils.getGson().fromJson(json, JsonArray.class);
        for (Method method : presenter.getClass().getMethods()) {
            // Only the presenter class's own instance actions, not those of BasePresenter or Object.
            if (method.getDeclaringClass() != presenter.getClass() || Modifier.isStatic(method.getModifiers())
                    || !method.getName().equals(action) || method.getParameterTypes().length != args.size()) {
                continue;
            }
            Type[] types = method.getGenericParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = CommonUtils.getGson().fromJson(args.get(i), types[i]);
            }
            try {
                method.invoke(presenter, values);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
            return;
        }
        Logger.e(TAG + " no action " + action + " with " + args.size() + " arguments");
    }
}
