/*
 * Builds the home screen from a search entry, an image banner and four tabbed game list fragments
 * created with types 0 to 3, with pull-to-refresh over the header. initData binds the views, fills
 * the tab list, selects the first tab and starts the first banner request; initView hides the
 * title bar and ties refresh to the app bar. A pull reloads the banner and posts a type-0
 * RxbusEvent, and refresh(boolean) ends the spinner when it is called back. The ButterKnife
 * binding made in initData is released in onDestroy.
 */
package cn.evvonex.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.activity.SearchActivity;
import cn.evvonex.adapter.BannerImageAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.DuoYouBannerBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.listener.RefreshListener;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.SignUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment implements RefreshListener {
    private static final String TAG = "HomeFragment";
    
    @BindView(R.id.rl_search)
    RelativeLayout mRlSearch;
    @BindView(R.id.et_search)
    EditText mEtSearchContent;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBar;
    @BindView(R.id.srf_content)
    SmartRefreshLayout mSmartRefreshLayout;
    
    private Unbinder mUnbinder;
    
    @Override
    protected CharSequence[] getTabTitles() {
        return CommonUtils.getResStringArray(R.array.fragment_home_tab_titles);
    }
    
    @Override
    protected void initData() {
        // The bound views, including those used in initView, stay null until this bind runs; the
        // Unbinder is kept so that onDestroy can clear them.
        mUnbinder = ButterKnife.bind(this, getLayout());
        // Tabs are added in order 0 to 3 to the list that getDataFragment returns, before
        // selectTabAt(0) shows the first one.
        baseFragments.add(DuoYouGameListFragment.newInstance(0));
        baseFragments.add(DuoYouGameListFragment.newInstance(1));
        baseFragments.add(DuoYouGameListFragment.newInstance(2));
        baseFragments.add(DuoYouGameListFragment.newInstance(3));
        setTablayoutEnable();
        selectTabAt(0);
        
        /* 设置搜索*/
        mEtSearchContent.setFocusable(false);
        // The field is not focusable, so tapping it opens SearchActivity instead of taking typed
        // input.
        mEtSearchContent.setOnClickListener(view -> forward(SearchActivity.class));
        // throttleFirst passes only the first click in each 500 ms window: taps at 0 ms and 300 ms
        // open one search screen, and a tap at 600 ms opens another.
        addDisposable(RxView.clicks(mRlSearch)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> forward(SearchActivity.class)));
        getBanner();
    }
    
    @Override
    protected void initView() {
        hideTitleBar();
        /* 仅在AppBar完全展开时允许下拉刷新*/
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Logger.d("HomeFragmentAppBarLayoutonOffsetChanged:" + verticalOffset);
                // verticalOffset is 0 when the bar is fully expanded and negative as it collapses,
                // so an offset of -12 turns refresh off until the bar is back at 0.
                if (verticalOffset >= 0) {
                    mSmartRefreshLayout.setEnableRefresh(true);
                } else {
                    mSmartRefreshLayout.setEnableRefresh(false);
                }
            }
        });
        
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getBanner();
                // One pull fires both the banner reload and this type-0 bus event; the spinner
                // stops only when refresh(boolean) runs.
                RxBus.getInstance().post(new RxbusEvent<>(0));
            }
        });
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    private void getBanner() {
        // When the user's qudaoId is 16, the banner is hidden and no request is sent, so a pull
        // does not bring it back.
        if (GlobalInfo.INSTANCE.getUserBean().getData().getQudaoId() == 16) {
            mBanner.setVisibility(View.GONE);
            return;
        }
        // The request carries the signed parameters from SignUtil. Success hands the result to
        // setBannerImg, and any error hides the banner.
        addDisposable(ServiceFactory.getDuoyouApiService().getBanner(SignUtil.getSignWithParams()), new BaseObserver<DuoYouBannerBean>() {
            @Override
            public void onSuccess(DuoYouBannerBean bannerBean) {
                Logger.e("HomeFragmentgetBanner  onSuccess");
                setBannerImg(bannerBean);
            }
            
            @Override
            public void onError(int code, String message) {
                Logger.e("HomeFragmentgetBanner  onSuccess");
                mBanner.setVisibility(View.GONE);
            }
        });
    }
    
    private void setBannerImg(DuoYouBannerBean bannerBean) {
        // A null bean or an empty data list hides the banner. Otherwise the banner is shown and
        // rebuilt with a new adapter and click listener on every call.
        if (bannerBean == null || bannerBean.getData().size() == 0) {
            mBanner.setVisibility(View.GONE);
        } else {
            mBanner.setVisibility(View.VISIBLE);
            mBanner.setBannerGalleryEffect(40, 10);
            
            mBanner.setAdapter(new BannerImageAdapter(bannerBean.getData()));
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // A click opens DuoYouDetailActivity for the tapped item, passing gameplatform
                    // 1 and the item's advert id as key_game_id.
                    DuoYouBannerBean.Data banner = (DuoYouBannerBean.Data) data;
                    Logger.e("HomeFragment：点击item+" + banner.getTitle() + banner.getAdvert_id());
                    Bundle bundle = new Bundle();
                    bundle.putInt("gameplatform", 1);
                    bundle.putLong("key_game_id", banner.getAdvert_id());
                    forward(DuoYouDetailActivity.class, bundle);
                }
            });
            
            mBanner.setIndicator(new RectangleIndicator(getActivity()));
            // Pages advance every 5000 ms, and the lifecycle observer lets the banner follow this
            // fragment's lifecycle.
            mBanner.setLoopTime(5000);
            mBanner.addBannerLifecycleObserver(this);
            
        }
    }
    
    private List<BaseFragment> baseFragments = new ArrayList<>();
    
    @Override
    protected List<BaseFragment> getDataFragment() {
        return baseFragments;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views; a second unbind on the same binding throws
        // IllegalStateException.
        mUnbinder.unbind();
    }
    
    @Override
    public void refresh(boolean isSuccess) {
        // Only a running refresh is finished, after a 200 ms delay; isSuccess does not change what
        // happens.
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh(200);
            Logger.d("refreshing");
        }
    }
    
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
    
    @Override
    protected int getLayoutRes() {
        return 0;
    }
    
    @Override
    protected int getHeadLayoutRes() {
        return R.layout.fragment_home_head_content;
    }
}
