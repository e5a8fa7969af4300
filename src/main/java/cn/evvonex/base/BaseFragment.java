/*
 * Builds a screen from one shared title-bar layout, filled with the subclass's head and content
 * layouts, an optional tabbed ViewPager of child fragments, or a child fragment that replaces the
 * content. onCreateView inflates the root view. onViewCreated then runs initBaseView,
 * registerEvent, createPresenter, initData and initView in that order, so subclass setup can rely
 * on the bound views and, in initData and initView, on the presenter. Retrofit calls registered
 * through addToRequestManager are cancelled when a view is created or destroyed. In onDestroy the
 * Rx subscriptions gathered by addDisposable are cleared and the presenter is detached. Title-bar
 * setters and activity-starting helpers are also provided.
 */
package cn.evvonex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.evvonex.R;
import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;
import cn.evvonex.widget.CommonTopBar;
import cn.evvonex.widget.MyViewPager;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import retrofit2.Call;

/**
 * 动态设置TitleBar
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements View.OnClickListener {
    /**
     * Root view, inflated in onCreateView and dropped in onDestroyView, so the retained instance
     * builds each new view with the current activity.
     */
    protected View mLayout;
    /**
     * Bound from R.id.toolbar in initBaseView; when the layout has no such view it stays null, and
     * most title-bar setters below then return without doing anything.
     */
    public CommonTopBar mCtp;
    protected LinearLayout mLlContainer;
    private View mDividerLine;
    /**
     * Set to the host activity in onViewCreated, so it is null before the first view is created.
     */
    protected Context mContext;
    private ViewGroup viewGroup;

    private FrameLayout mFlContainer;
    private FrameLayout mFlHeadContainer;
    private View mCustomHeadContentView;
    private View mCustomContentView;
    private MyViewPager mVpCommonBase;
    private MagicIndicator mPagerIndicator;
    /**
     * Child pages for the tab pager; taken from getDataFragment the first time tabs are enabled
     * and reused afterwards.
     */
    private List<BaseFragment> mDataFragment;
    private String talkingDataName = "";
    /**
     * Defaults to true; the shown code only stores and returns it through its accessors.
     */
    private boolean staticPageForTalkingData = true;
    /**
     * Fallback page name that getTalkingDataName uses when the title bar has no title.
     */
    private String pageInfoName;

    // 请求列表
    protected List<Call> requestList = new ArrayList<>();
    /**
     * Created in onViewCreated after registerEvent; onDestroy detaches it and sets it to null.
     */
    protected T presenter;
    private static final String TAG = "BaseFragment";

    public BaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance across configuration changes, so its fields outlive the view that is
        // recreated.
        setRetainInstance(true);
        Logger.d("currentFragment:" + "onCreateView");
        this.viewGroup = container;
        // onDestroyView drops the view, so each new view is inflated with the current activity and
        // gets its head and content once.
        if (mLayout != null) {
            return mLayout;
        } else {
            mLayout = inflater.inflate(R.layout.layout_base_title, container, false);
            return mLayout;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.e("currentFragment:" + getClass().getSimpleName());
        mContext = getActivity();
        // Cancels calls left from an earlier view of this retained instance before the new setup
        // below queues fresh requests.
        cancelAllRequest();

        // Must run first: it binds mCtp, the containers and the pager, which subclass code in
        // initData and initView then uses.
        initBaseView();
        registerEvent();// 先注册事件
        presenter = createPresenter(); // 再创建P层
        initData();
        initView();

    }

    /**
     * The return type is inferred at the call site, so a wrong type fails there with
     * ClassCastException; returns null before inflation or after onDestroyView has dropped the
     * view.
     */
    public <T extends View> T findView(int id) {
        if (mLayout == null) {
            return null;
        } else {
            return mLayout.findViewById(id);
        }

    }

    protected abstract T createPresenter();

    /**
     * Inflates the subclass content into mLlContainer; a resource of 0 means no content. Because a
     * parent is passed, View.inflate attaches the layout and returns that parent, so
     * mCustomContentView ends up referring to mLlContainer itself.
     */
    private void initContainerView() {
        int layoutRes = getLayoutRes();
        if (layoutRes == 0) {
            return;
        }
        mCustomContentView = View.inflate(getActivity(), layoutRes, mLlContainer);
    }

    /**
     * Inflated with no parent and then added with wrap_content size; the head container is made
     * visible only when getHeadLayoutRes returns a non-zero layout.
     */
    private void initHeadContainerView() {
        int headLayoutRes = getHeadLayoutRes();
        if (headLayoutRes == 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCustomHeadContentView = View.inflate(getActivity(), headLayoutRes, null);
        mFlHeadContainer.setVisibility(View.VISIBLE);
        mFlHeadContainer.addView(mCustomHeadContentView, layoutParams);
    }

    /**
     * Only moves the indicator's highlight; the ViewPager's current page does not change.
     */
    protected void selectTabAt(int position) {
        if (mPagerIndicator != null) {
            mPagerIndicator.onPageSelected(position);
        }
    }

    /**
     * Hides only the indicator strip; the pager stays visible and can still be swiped.
     */
    protected void hideTablayout() {
        if (mPagerIndicator != null) {
            mPagerIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Reads getView(), so it does nothing before onCreateView has returned. It binds the views
     * first, then wires the top bar, and inflates the head before the content.
     */
    protected void initBaseView() {
        View view = getView();
        if (view == null) {
            return;
        }
        mLlContainer = (LinearLayout) view.findViewById(cn.evvonex1.R.id.ll_base_container);
        mCtp = (CommonTopBar) view.findViewById(R.id.toolbar);
        mDividerLine = view.findViewById(cn.evvonex1.R.id.base_title_divider_line);
        mVpCommonBase = (MyViewPager) view.findViewById(R.id.vp_common_base);
        mFlContainer = (FrameLayout) view.findViewById(cn.evvonex1.R.id.fl_container);
        mFlHeadContainer = (FrameLayout) view.findViewById(R.id.fl_headContainer);
        mPagerIndicator = (MagicIndicator) view.findViewById(R.id.my_pager_indicator);
        initTopBar();
        initHeadContainerView();
        initContainerView();


    }

    /**
     * 0 means no head view; subclasses return a layout resource to fill the head container.
     */
    protected int getHeadLayoutRes() {
        return 0;
    }

    /**
     * Subclasses that call setTablayoutEnable must override this with a non-empty list.
     */
    protected List<BaseFragment> getDataFragment() {
        return null;
    }

    /**
     * Should return one title per fragment from getDataFragment, since the indicator count comes
     * from the titles and the pages come from the fragments.
     */
    protected CharSequence[] getTabTitles() {
        return new CharSequence[0];
    }

    /**
     * 启用ViewPager 需要 重写 getDataFragment() 和 getTabTitles() 方法
     */
    protected void setTablayoutEnable() {
        mVpCommonBase.setVisibility(View.VISIBLE);
        mPagerIndicator.setVisibility(View.VISIBLE);
        // Re-fetches only while the cached list is null or empty, so a repeated call keeps the
        // same fragment instances.
        if (mDataFragment == null || mDataFragment.size() == 0) {
            mDataFragment = getDataFragment();
        }
        // Lets the pager keep every tab alive: with 4 fragments the limit is 3, so no page is
        // destroyed when switching tabs.
        mVpCommonBase.setOffscreenPageLimit(mDataFragment.size() - 1);
        // Uses the child fragment manager so the tab pages are nested under this fragment and
        // follow its lifecycle.
        mVpCommonBase.setAdapter(new CommonTabVpAdapter(getChildFragmentManager(), mDataFragment, getTabTitles()));
        initTabLayout(getTabTitles());
    }

    private void initTabLayout(final CharSequence[] titles) {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(false); // 不平分屏幕
        commonNavigator.setFollowTouch(true);
        commonNavigator.setScrollPivotX(0.5f); // 滑动居中
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count is taken from the titles, not from the fragment list.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransition blends from the normal color to the selected color; the
                // overrides below add a scale change and a bold face for the selected title.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context) {
                    private float mMinScale = 0.75f;

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        super.onLeave(index, totalCount, leavePercent, leftToRight);
                        // Shrinks as the tab is left: scale = (0.75 − 1) × leavePercent + 1, so at
                        // 50% it is 0.875 and at 100% it is 0.75.
                        setScaleX((mMinScale - 1.0f) * leavePercent + 1.0f);
                        setScaleY((mMinScale - 1.0f) * leavePercent + 1.0f);
                        setTypeface(Typeface.DEFAULT);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        super.onEnter(index, totalCount, enterPercent, leftToRight);
                        // Grows as the tab is entered: scale = 0.75 + 0.25 × enterPercent, so at
                        // 0% it is 0.75 and at 100% it is 1.0.
                        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
                        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
                        setTypeface(Typeface.DEFAULT_BOLD);
                    }
                };
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(CommonUtils.getResColor(R.color.black));
                simplePagerTitleView.setSelectedColor(CommonUtils.getResColor(R.color.ir_invite_main_bg));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a title only changes the pager page; the indicator follows
                        // through the ViewPagerHelper binding below.
                        mVpCommonBase.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a line of the fixed 26dp width under each title, whatever the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // An accelerating start edge and a decelerating end edge make the line stretch and
                // then catch up while it moves between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#E84D59"));
                return indicator;
            }
        });
        mPagerIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator. Without it, swiping
        // would not move the highlight.
        ViewPagerHelper.bind(mPagerIndicator, mVpCommonBase);
    }

    /**
     * VP滑动监听
     * 可通过子类控制TitleBar 等信息
     */
    protected void setViewPagerChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // A null listener is ignored. Listeners are only ever added here, so calling this twice
        // leaves both listeners active.
        if (onPageChangeListener != null) {
            mVpCommonBase.addOnPageChangeListener(onPageChangeListener);
        }

    }

    protected void initTopBar() {
        if (mCtp == null) {
            return;
        }
        mCtp.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left action runs only while the back image is visible, so hideBackIcon also
                // disables the click.
                if (mCtp.isLeftImgVisible()) {
                    topLeftClickAction();
                }
            }
        });
        mCtp.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topRightClickAction();
            }
        });
        mCtp.setOnWebFinishListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web-finish button always closes the whole host activity.
                getActivity().finish();
            }
        });
    }

    protected void setLeftText(String s) {
        if (mCtp == null) {
            return;
        }
        mCtp.setLeftTitle(s);
    }

    public void setMiddleTitle(int title) {
        // Resource IDs of zero or below are ignored.
        if (mCtp == null || title <= 0) {
            return;
        }
        mCtp.setMiddleTitle(title);
    }

    public void setMiddleTitle(String title) {
        // Null or empty strings are ignored, so the title cannot be cleared through this method.
        if (mCtp == null || TextUtils.isEmpty(title)) {
            return;
        }
        mCtp.setMiddleTitle(title);
    }

    public void setRightLayoutVisibility(boolean visibility) {
        if (mCtp == null) {
            return;
        }
        mCtp.setRightLayoutVisibility(visibility);
    }

    public void setWebFinishVisibility(boolean visibility) {
        if (mCtp == null) {
            return;
        }
        mCtp.setWebFinishVisibility(visibility);
    }

    public void setRightBgImg(int resId) {
        if (mCtp == null) {
            return;
        }
        mCtp.setRightBackgroundResource(resId);
    }

    public void setRightTitle(String str) {
        if (mCtp == null) {
            return;
        }
        mCtp.setRightTitle(str);
    }

    public void setRightTitle(int resId) {
        if (mCtp == null) {
            return;
        }
        mCtp.setRightTitle(resId);
    }

    public void setRightTitleTextColor(int color) {
        if (mCtp != null) {
            // Finds right_txt in this fragment's root view rather than through mCtp.
            TextView tv = (TextView) findView(cn.evvonex1.R.id.right_txt);
            // The values 0 and -1 are skipped and leave the current text color unchanged.
            if (color != 0 && color != -1) {
                tv.setTextColor(color);
            }
        }
    }

    public void setLeftBgImg(int resId) {
        if (mCtp == null) {
            return;
        }
        mCtp.setLeftBackgroundResource(resId);
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleBar() {
        // Unlike most setters here there is no null check, so both the bar and the divider must
        // have been bound by initBaseView.
        mCtp.setVisibility(View.GONE);
        mDividerLine.setVisibility(View.GONE);
    }

    /**
     * 展示标题栏
     */
    public void showTitleBar() {
        mCtp.setVisibility(View.VISIBLE);
        mDividerLine.setVisibility(View.VISIBLE);
    }

    /**
     * 子类可不用重写
     */
    protected void topRightClickAction() {

    }

    /**
     * 子类可不用重写
     */
    protected void topLeftClickAction() {
        // The default left action closes the host activity; subclasses override it to stay on the
        // screen.
        getActivity().finish();
    }

    protected View getLayout() {
        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the view from its parent and drops it, so it does not hold on to the activity.
        if (mLayout != null) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
            mLayout = null;
        }
        // Cancels pending calls once the view is gone, so their callbacks do not run against views
        // that no longer exist.
        cancelAllRequest();
    }

    private void cancelAllRequest() {
        // Each call is cancelled and the list is then cleared, so a later pass does not cancel the
        // same calls again.
        if (requestList != null && !requestList.isEmpty()) {
            for (Call call : requestList) {
                call.cancel();
            }
            requestList.clear();
        }
    }

    public void hideBackIcon() {
        if (mCtp != null) {
            mCtp.setLeftImgVisibility(false);
        }
    }

    public void hideDivideLine() {
        // Like hideTitleBar, this needs mDividerLine to have been bound.
        mDividerLine.setVisibility(View.GONE);
    }

    public void showDivideLine() {
        mDividerLine.setVisibility(View.VISIBLE);
    }

    public void showBackIcon() {
        if (mCtp != null) {
            mCtp.setLeftImgVisibility(true);
        }
    }

    public void setStaticPageForTalkingData(boolean staticPage) {
        this.staticPageForTalkingData = staticPage;
    }

    public boolean isStaticPageForTalkingData() {
        return staticPageForTalkingData;
    }

    public void setPageInfoName(String name) {
        this.pageInfoName = name;
    }

    public String getTalkingDataName() {
        // Name order: the title-bar title first, then pageInfoName, then
        // "ActivityName-FragmentName". For example, with an empty title and no page name, a
        // HomeFragment inside MainActivity gives "MainActivity-HomeFragment".
        String name = mCtp.getTitle();
        if (TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(pageInfoName)) {
                name = getActivity().getClass().getSimpleName() + "-" + this.getClass().getSimpleName();
            } else {
                name = pageInfoName;
            }
        }
        return name;
    }

    /**
     * Starts the target first and then finishes the host activity, so the back stack does not
     * return to this screen.
     */
    public void forwardAndFinish(Class<? extends Activity> clz_act) {
        Intent intent = new Intent(getActivity(), clz_act);
        startActivity(intent);
        getActivity().finish();
    }

    public void forwardForResult(Class<? extends Activity> clz_act, int requestCode) {
        Intent intent = new Intent(getActivity(), clz_act);
        startActivityForResult(intent, requestCode);
    }

    public void forward(Class<? extends Activity> clz_act) {
        Intent intent = new Intent(getActivity(), clz_act);
        startActivity(intent);
    }

    public void forward(Class<? extends Activity> clz_act, String key, Serializable value) {
        Intent intent = new Intent(getActivity(), clz_act);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void forward(Class<? extends Activity> clz_act, String key, int value) {
        Intent intent = new Intent(getActivity(), clz_act);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void forward(Class<? extends Activity> clz_act, String key, String value) {
        Intent intent = new Intent(getActivity(), clz_act);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void forward(Class<? extends Activity> clz, Map<String, String> hashmap) {
        Intent intent = new Intent(getActivity(), clz);
        // Copies each map entry as a String extra, under its own key.
        for (Map.Entry<String, String> entry : hashmap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            intent.putExtra(key, value);
        }
        startActivity(intent);
    }

    public void forward(Class<? extends Activity> clz, Bundle b) {
        Intent intent = new Intent(getActivity(), clz);
        intent.putExtras(b);
        startActivity(intent);
    }

    public void forwardH5(Class<? extends Activity> clz_act, String str_url) {
        UserBean userInfo = GlobalInfo.INSTANCE.getUserBean();
        Intent intent = new Intent(getActivity(), clz_act);
        // Whole minutes since the epoch; for example, 1,200,000 ms gives 20.
        long minute = Calendar.getInstance().getTimeInMillis() / 60000L;
        // str_url is joined directly to the minute value, so it should end just where a query
        // value starts. With minute 20 the result is str_url + "20&token=<token>&tokenId=<id>". It
        // needs a logged-in user bean whose data is present.
        String url = str_url + minute + "&" + "token=" + userInfo.getData().getToken() + "&tokenId=" + userInfo.getData().getId();
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Hook that runs before createPresenter, so event subscriptions exist before the presenter or
     * initData can post events.
     */
    protected void registerEvent() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs last in onViewCreated, after the presenter and initData.
     */
    protected abstract void initView();

    protected abstract void initData();

    /**
     * Content layout placed in mLlContainer; 0 leaves the container empty.
     */
    protected abstract int getLayoutRes();

    /**
     * rxbus方式
     */
    public <T> void addRxBusEvent(Class<T> eventType, Consumer<? super T> onNext) {
        // Events are delivered on the main thread, and the subscription is tracked so onDestroy
        // cancels it.
        addDisposable(RxBus.getInstance().toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext));
    }

    public <T> void addRxBusEventSticky(Class<T> eventType, Consumer<? super T> onNext) {
        // Same as addRxBusEvent, but it subscribes to the bus's sticky stream.
        addDisposable(RxBus.getInstance().toObservableSticky(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext));
    }

    public void addDisposable(Disposable disposable) {
        // The composite is created on the first add, so it stays null for fragments that never
        // subscribe.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void addDisposable(Observable<?> observable, BaseObserver observer) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Work runs on the IO scheduler and results arrive on the main thread; subscribeWith
        // returns the observer so it can be tracked as a disposable.
        mCompositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    private CompositeDisposable mCompositeDisposable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            // clear() disposes the current subscriptions but leaves the composite usable, so later
            // adds still work.
            mCompositeDisposable.clear();
        }
        if (presenter != null) {
            // Detaches before dropping the reference, so the presenter releases its view link
            // while it is still reachable.
            presenter.detachView();
            presenter = null;
        }
        Logger.d("currentFragment:" + "onDestroy");
    }

    protected void addToRequestManager(Call call) {
        // Registered calls are cancelled in cancelAllRequest when the view is created again or
        // destroyed.
        requestList.add(call);
    }

    public MyViewPager getViewPager() {
        return mVpCommonBase;
    }

    /**
     * 引用fragment-直接替换主View，
     */
    protected void replaceContentViewWithFragment(BaseFragment<BasePresenter<BaseView>> fragment) {
        // A null fragment is ignored. Otherwise fl_container is made visible and its child is
        // swapped through the child manager; commit() is asynchronous, so the fragment is not
        // attached right away.
        if (fragment != null) {
            mFlContainer.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(cn.evvonex1.R.id.fl_container, fragment).commit();
        }
    }


}
