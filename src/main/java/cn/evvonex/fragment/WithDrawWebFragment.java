/*
 * A withdrawal web page shown in the base web view fragment, with a WithDrawWebPresenter that
 * calls back into this fragment. newInstance builds the page URL from the logged-in user's token
 * and id. alipayUserId returns a result to the page by running a JSBridge.callback script.
 */
package cn.evvonex.fragment;

import android.os.Build;
import android.os.Bundle;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.UserBean;
import cn.evvonex.myInterface.WithDrawView;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.presenter.WithDrawWebPresenter;
import cn.evvonex.utils.CommonUtils;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WithDrawWebFragment extends BaseWebViewFragment implements WithDrawView {
    private static final  String TAG="WithDrawWebFragment";

    @Override
    protected BasePresenter<WithDrawView> createPresenter() {
        return new WithDrawWebPresenter(this,this);
    }

    public static WithDrawWebFragment newInstance(){
        WithDrawWebFragment withDrawFragment = new WithDrawWebFragment();
        Bundle bundle = new Bundle();
        UserBean globalUserInfo = GlobalInfo.INSTANCE.getUserBean();
        // The v parameter is the current time in whole minutes, so 125000 ms gives 2 and the URL
        // changes at most once a minute. The user data in GlobalInfo must already be loaded.
        bundle.putString("geturl", "https://h5.example/apph5/withdraw/index.html?v=" + Calendar.getInstance().getTimeInMillis() / 60000 + "&token=" + globalUserInfo.getData().getToken()+"&tokenId="+globalUserInfo.getData().getId());
        withDrawFragment.setArguments(bundle);
        return withDrawFragment;
    }


    @Override
    protected void registerEvent() {
        super.registerEvent();
    }



    @Override
    public void alipayUserId(String userid,long callbackId) {
        Map<String, String> map = new HashMap<>();
        map.put("alipayId", userid);
        // The page receives a JSON object holding alipayId along with the callbackId it supplied,
        // for example JSBridge.callback({"alipayId":"u1"},42).
        evaluateJavascript("JSBridge.callback(" + CommonUtils.getGson().toJson(map)+","+callbackId+ ")");

    }
    private void evaluateJavascript(String content) {
        // Does nothing before the web view exists. On KITKAT and later the script runs through
        // evaluateJavascript and its result is only logged. Older versions pass it to loadUrl.
        if (mWebView == null) return;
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
     * The loading and error callbacks are empty, so the presenter's loading and error signals have
     * no visible effect on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onErrorCode(BaseBean model) {

    }
}
