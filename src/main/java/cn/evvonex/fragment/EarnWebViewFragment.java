package cn.evvonex.fragment;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;

import java.util.Calendar;

/**
 * Earn tab (赚钱): the app's earn page. Its URL is built as HomeWebViewFragment builds the home page's.
 */
public class EarnWebViewFragment extends BaseWebViewFragment implements BaseView {

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // HomeWebViewPresenter is tied to HomeWebViewFragment, so this page has a plain presenter.
        return new BasePresenter<BaseView>(this);
    }

    @Override
    protected void initData() {
        super.initData();
        UserBean bean = GlobalInfo.INSTANCE.getUserBean();
        // v is minutes since the epoch. Token and tokenId come from the logged-in user.
        String url = "https://static.h5host.example/apph5/earn/index.html"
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
