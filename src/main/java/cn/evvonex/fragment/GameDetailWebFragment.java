/*
 * Shows a game detail web page and connects it to app install and download state. One factory
 * builds the page address from the signed-in user's token and id, the platform and activity ids
 * and a minute counter, and stores it with a localstorage flag in the arguments; the other factory
 * wraps an Intent. Bus events and presenter callbacks drive the page, and results are pushed into
 * it as JavaScript calls through evaluateJavascript. When localstorage is 0 the back icon is
 * hidden, and a hosting activity that implements BackHandledInterface is told to block back until
 * a type-9 event releases it.
 */
package cn.evvonex.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.myInterface.GameDetailView;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.presenter.GameDetailWebPresenter;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.Calendar;

public class GameDetailWebFragment extends BaseWebViewFragment implements GameDetailView {
    private static final String TAG = "GameDetailWebFragment";
    
    /**
     * Set only in initView when localstorage is 0 and the activity implements the interface;
     * otherwise it stays null, which is why the type-9 handler checks it.
     */
    protected BackHandledInterface mBackHandledInterface;
    
    @Override
    protected BasePresenter<GameDetailView> createPresenter() {
        return new GameDetailWebPresenter(this, this);
    }
    
    @Override
    protected void initData() {
        super.initData();
    }
    
    @Override
    protected void initView() {
        super.initView();
        if (localstorage == 0) {
            if (getActivity() instanceof BackHandledInterface) {
                mBackHandledInterface = (BackHandledInterface) getActivity();
                mBackHandledInterface.banBack(true);
            }
            hideBackIcon();
        }
    }
    
    public static GameDetailWebFragment newInstance(Intent intent) {
        GameDetailWebFragment gameDetailWebFragment = new GameDetailWebFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("getintent", intent);
        gameDetailWebFragment.setArguments(bundle);
        return gameDetailWebFragment;
    }
    
    public static GameDetailWebFragment newInstance(int platformType, int activityId, long platformId, int localstorage) {
        GameDetailWebFragment gameDetailWebFragment = new GameDetailWebFragment();
        Bundle bundle = new Bundle();
        UserBean bean = GlobalInfo.INSTANCE.getUserBean();
        // The v parameter counts whole minutes since the epoch, so it changes once a minute:
        // 185,000 ms becomes 185 seconds and then 3 after the two integer divisions. getUserBean()
        // and its data must be non-null here, or building the string throws.
        String url = "https://static.h5host.example/apph5/detail/index.html" + "?v=" + Calendar.getInstance().getTimeInMillis() / 1000 / 60 + "&token=" + bean.getData().getToken() + "&tokenId=" + bean.getData().getId()
                + "&platformType=" + platformType + "&activityId=" + activityId + "&platformId=" + platformId;
        bundle.putString("geturl", url);
        bundle.putInt("key_localstorage", localstorage);
        gameDetailWebFragment.setArguments(bundle);
        return gameDetailWebFragment;
    }
    
    @Override
    protected void registerEvent() {
        super.registerEvent();
        // Only types 8, 7 and 9 are handled: 8 asks the presenter to check the app install, 7 only
        // logs, and 9 shows the back icon and lifts the back block. Other types are ignored.
        addRxBusEvent(RxbusEvent.class, refreshEvent -> {
            if (refreshEvent.getType() == 8) {
                ((GameDetailWebPresenter) presenter).checkAppInstall();
            } else if (refreshEvent.getType() == 7) {
                Logger.d("packageInfo:CONTINUE_DOWNLOAD");
            } else if (refreshEvent.getType() == 9) {
                showBackIcon();
                if (mBackHandledInterface != null) {
                    mBackHandledInterface.banBack(false);
                }
            }
        });
    }
    
    @Override
    public void downLoading(long progress) {
        // The download percentage, 0 to 100, is inserted as a bare JavaScript number argument.
        evaluateJavascript("javascript:downloadProgress(" + progress + ")");
    }
    
    @Override
    public void getInstallStatus(boolean isInstalled) {
        // A boolean concatenates as the literal true or false, so the page receives a JavaScript
        // boolean.
        evaluateJavascript("javascript:getInstallStatus(" + isInstalled + ")");
    }
    
    /**
     * Does nothing while mWebView is null. From KitKat on, the script runs directly and the
     * returned value is only logged; on older versions the same javascript: string is loaded as a
     * URL instead.
     */
    private void evaluateJavascript(String content) {
        if (mWebView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(content, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.d("onReceiveValue:" + value);
                }
            });
        } else {
            mWebView.loadUrl(content);
        }
    }
    
    /**
     * 通过此接口，Activity判断是否拦截用户的返回事件
     *
     * @param isBan  false代表不拦截，true代表拦截
     */
    public interface BackHandledInterface {
        void banBack(boolean isBan);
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
}
