/*
 * Hosts RecordFragment in the shared fragment container under the common top bar, with no
 * presenter. Because getPageTitle returns 0, the base class sets no title, and afterCreate sets
 * the title as text instead.
 */
package cn.evvonex.activity;

import cn.evvonex.R;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.fragment.RecordFragment;

/**
 * The user's participation records: hosts RecordFragment, whose tab lists them.
 */
public class DuoYouParticipationRecordActivity extends BaseTitleActivity {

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
        mCtp.setMiddleTitle("参与记录");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment_container, new RecordFragment())
                .commit();
    }
}
