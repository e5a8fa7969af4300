package cn.evvonex.fragment;

import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;

/**
 * Customer-service tab: the app's customer page.
 */
public class CustomerWebViewFragment extends BaseWebViewFragment {

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // HomeWebViewPresenter is tied to HomeWebViewFragment; this page calls no native actions.
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        loadUserPage("customer");
    }

    @Override
    protected void initView() {
        super.initView();
        hideTitleBar();
        hideDivideLine();
    }
}
