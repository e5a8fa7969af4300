package cn.evvonex.activity;

import cn.evvonex.R;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.fragment.WithDrawWebFragment;

/**
 * Withdrawal to Alipay: hosts the withdraw page. Opened only for a user with a bound phone.
 */
public class AlipayWithdrawActivity extends BaseTitleActivity {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected int getPageTitle() {
        return 0;
    }

    @Override
    protected void afterCreate() {
        // The page's own top bar carries the back button.
        hideTitleBar();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment_container, WithDrawWebFragment.newInstance())
                .commit();
    }
}
