/*
 * Shows the home web page with no title bar or divider and relays bus events to
 * HomeWebViewPresenter. initData builds the page address from the user's token and id plus a
 * minute counter and passes it to updateExtraData. VideoSignRewardsBean events go to the
 * presenter's updateSign, and every RxbusEvent, whatever its type, goes to signSuccess.
 */
package cn.evvonex.fragment;

import android.content.Intent;
import android.os.Bundle;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VideoSignRewardsBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.presenter.HomeWebViewPresenter;

import com.orhanobut.logger.Logger;

import java.util.Calendar;

public class HomeWebViewFragment extends BaseWebViewFragment implements BaseView {
    private static final String TAG = "HomeWebViewFragment";
    
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new HomeWebViewPresenter(this, this);
    }
    
    @Override
    protected void initData() {
        super.initData();
        UserBean bean = GlobalInfo.INSTANCE.getUserBean();
        // v counts whole minutes since the epoch: 180,000 ms becomes 180 seconds and then 3, so
        // the value changes once a minute. The user bean and its data must be present, or building
        // the string throws.
        String url = "https://static.h5host.example/apph5/home/index.html"
                + "?v=" + Calendar.getInstance().getTimeInMillis() / 1000 / 60
                + "&token=" + bean.getData().getToken()
                + "&tokenId=" + bean.getData().getId();
        
        updateExtraData(url);
    }
    
    @Override
    protected void initView() {
        super.initView();
        hideTitleBar();
        hideDivideLine();
    }
    
    public static HomeWebViewFragment newInstance(Intent intent) {
        HomeWebViewFragment webViewFragment = new HomeWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("getintent", intent);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }
    
    public static HomeWebViewFragment newInstance() {
        HomeWebViewFragment webViewFragment = new HomeWebViewFragment();
        Bundle bundle = new Bundle();
        // Unlike the Intent factory, this one stores a String under the same getintent key.
        bundle.putString("getintent", "https://static.h5host.example/apph5/home/index.html?v=");
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }
    
    
    @Override
    protected void registerEvent() {
        super.registerEvent();
        addRxBusEvent(VideoSignRewardsBean.class,
                signInDataBean -> ((HomeWebViewPresenter) presenter).updateSign(signInDataBean));
        
        // There is no type check here, so each RxbusEvent received is handed to signSuccess.
        addRxBusEvent(RxbusEvent.class, refreshEvent -> {
            ((HomeWebViewPresenter) presenter).signSuccess(refreshEvent);
            Logger.d("HomeWebViewFragment" + "signSuccessAnimation --> RefreshEvent ");
        });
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
