package cn.evvonex.fragment;

import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;

/**
 * Mine tab: the user's own page.
 */
public class MineWebViewFragment extends BaseWebViewFragment {

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // HomeWebViewPresenter is tied to HomeWebViewFragment; this page calls no native actions.
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        loadUserPage("mine");
    }

    @Override
    protected void initView() {
        super.initView();
        hideTitleBar();
        hideDivideLine();
    }
}
