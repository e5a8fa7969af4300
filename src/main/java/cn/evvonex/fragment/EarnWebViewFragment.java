package cn.evvonex.fragment;

import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;

/**
 * Earn tab (赚钱): the app's earn page.
 */
public class EarnWebViewFragment extends BaseWebViewFragment {

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // HomeWebViewPresenter is tied to HomeWebViewFragment; this page calls no native actions.
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        loadUserPage("earn");
    }

    @Override
    protected void initView() {
        super.initView();
        hideTitleBar();
        hideDivideLine();
    }
}
