/*
 * Fetches the signed-in user's Alipay id from the server and returns it to the withdraw view
 * together with the caller's callbackId. getAlipayUserId reads the token and id from GlobalInfo
 * and subscribes through addDisposable. On success it pulls data.alipayId out of the reply; on
 * error it logs and shows a toast.
 */
package cn.evvonex.presenter;

import android.text.TextUtils;

import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.WithDrawWebFragment;
import cn.evvonex.myInterface.WithDrawView;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;

import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the withdraw page: the user's Alipay id, which the server keeps for the signed-in user.
 */
public class WithDrawWebPresenter extends BasePresenter<WithDrawView> {
    private static final String TAG = "WithDrawWebPresenter";

    public WithDrawWebPresenter(WithDrawView baseView, WithDrawWebFragment fragment) {
        super(baseView);
    }

    /**
     * Called by the page; the id goes back to the page's callbackId through alipayUserId.
     */
    public void getAlipayUserId(long callbackId) {
        // Requires GlobalInfo to already hold a user, whose token and id identify the request.
        UserBean.Data user = GlobalInfo.INSTANCE.getUserBean().getData();
        addDisposable(ServiceFactory.getApiService().getAlipayId(user.getToken(), user.getId()),
                new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        try {
                            // The untyped answer is re-serialised to read data.alipayId.
                            String alipayId = new JSONObject(CommonUtils.getGson().toJson(o)).getJSONObject("data").getString("alipayId");
                            // When baseView is null the fetched id is discarded.
                            if (baseView != null) {
                                baseView.alipayUserId(alipayId, callbackId);
                            }
                        } catch (JSONException e) {
                            // A reply without data or alipayId ends here, and the page gets no
                            // callback for this callbackId.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.e(TAG + " getAlipayId onError:" + msg);
                        // An empty server message falls back to the fixed failure text.
                        CommonUtils.showShortToast(TextUtils.isEmpty(msg) ? "获取支付宝账号失败" : msg);
                    }
                });
    }
}
