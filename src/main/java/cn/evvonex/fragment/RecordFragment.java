/*
 * Hosts the record tabs inside a pull-to-refresh layout. initData binds the views, fills the child
 * page list that getDataFragment returns to the base class, turns on the tab bar and opens tab 0,
 * with titles taken from a string array resource. A pull-down only posts an event on RxBus, and
 * the spinner stays up until refresh() is called. No presenter is used.
 */
package cn.evvonex.fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.listener.RefreshListener;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:代打记录Fragment
 * Implements RefreshListener so the screen that receives the refresh event can end the
 * pull-to-refresh spinner here by calling refresh().
 */
public class RecordFragment extends BaseFragment implements RefreshListener {

    private Unbinder mUnbinder;
    @BindView(R.id.srf_content)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Child pages for the tabs. The list is never cleared, so every initData call appends another
     * page.
     */
    private List<BaseFragment> baseFragments = new ArrayList<>();


    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected CharSequence[] getTabTitles() {
        return CommonUtils.getResStringArray(R.array.fragment_record_tab_titles);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        // mSmartRefreshLayout stays null until this bind has run.
        mUnbinder = ButterKnife.bind(this, getLayout());
        // This single record page is the only child, so tab 0 below is this page.
        baseFragments.add(new DuoYouAwardsRecordFragment());
        setTablayoutEnable();
        selectTabAt(0);
    }

    @Override
    protected void initView() {
        hideTitleBar();
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // No loading happens here. The listener only posts an RxbusEvent carrying 1 for
                // whichever subscriber handles it.
                RxBus.getInstance().post(new RxbusEvent<>(1));
            }
        });
    }

    @Override
    protected List<BaseFragment> getDataFragment() {
        return baseFragments;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls mSmartRefreshLayout, so refresh() must not be called after this.
        mUnbinder.unbind();
    }

    /**
     * @Description: Fragment或Activity用此方法进行刷新
     * @Param: [isSuccess] 是否刷新成功
     * @Return: void
     */
    @Override
    public void refresh(boolean isSuccess) {
        // isSuccess is ignored. The spinner closes after a 200 ms delay, and only when a refresh
        // is in progress, so a call while idle does nothing.
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh(200);
            Logger.d("refreshing");
        }
    }
}
