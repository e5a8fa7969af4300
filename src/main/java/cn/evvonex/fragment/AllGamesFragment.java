/*
 * Shows a grid of game rows under a header that holds a marquee of recent withdrawals and shortcut
 * buttons, and runs a video sign-in flow with a cooldown. initData inflates the header, registers
 * the item binders, wires the throttled clicks and starts three requests; initView then attaches
 * the grid and pull-to-refresh, which reruns downloadData. downloadData concatenates the game list
 * and withdrawal requests, gathers their items in the shared list and hands that list to the
 * adapter in doFinally, offering the sign dialog at most once a day. videoSign fetches two sign
 * entries and builds the dialog whose views the RxBus handlers in registerEvent later disable and
 * count down. A type 4 RxbusEvent then plays the reward dialog for the coin amount kept in
 * signCoin.
 */
package cn.evvonex.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.activity.AlipayWithdrawActivity;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.activity.DuoYouParticipationRecordActivity;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.activity.VideoSignActivity;
import cn.evvonex.adapter.HomeBinderAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseHomeMultiItemBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.bean.ExchangeHistoryBean;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.bean.SignInDataBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VideoSignRewardsBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.CustomDialog;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.utils.SignUtil;
import cn.evvonex.widget.CommonInputBuilderDialog;
import cn.evvonex.widget.DrawableTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xj.marqueeview.MarqueeView;
import com.xj.marqueeview.base.CommonAdapter;
import com.xj.marqueeview.base.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * createPresenter returns null, so this fragment makes its requests directly through
 * ServiceFactory and hands each subscription to the base class's addDisposable.
 */
public class AllGamesFragment extends BaseFragment<BasePresenter> {

    private static final String TAG = "AllGamesFragment";
    /**
     * This field and mRvCommon are filled by ButterKnife.bind in initData, so neither may be
     * touched before that call.
     */
    @BindView(R.id.srf_content)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    /**
     * Kept so onDestroy can release the ButterKnife bindings made in initData.
     */
    private Unbinder mUnbinder;
    private GridLayoutManager mGridLayoutManager;
    private HomeBinderAdapter multiItemAdapter;
    /**
     * Snapshot of the GlobalInfo user, taken in initData and used for the token and id in several
     * requests and web-page URLs; other calls read GlobalInfo again each time.
     */
    private UserBean mUserInfo;
    private boolean headlineDetection;

    /**
     * Found by hand in the inflated header rather than bound by ButterKnife, because it lives in
     * the adapter's header view and not in the fragment layout.
     */
    MarqueeView mMarqueeView;
    private DrawableTextView dtSign;
    private DrawableTextView dtVipCentre;
    private DrawableTextView dtNewcomerTask;
    private DrawableTextView dtInviteFriends;
    private DrawableTextView dtParticipationRecord;
    TextView mWithdrawal;


    /**
     * Holds mixed item types: game beans, the String title row and ExchangeHistoryBean.Data
     * entries. Each binder is chosen by the runtime class of its item.
     */
    private List<Object> list = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.common_rv;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is built; see the class comment.
        return null;
    }

    @Override
    protected void initData() {
        // Must come first: mRvCommon is used by the scroll listener below, and initView uses both
        // bound views.
        mUnbinder = ButterKnife.bind(this, getLayout());
        // Inflated without a parent, so the XML layout_ attributes of the header root are not
        // turned into LayoutParams here.
        View headView = getLayoutInflater().inflate(R.layout.fragment_home_head, null);
        mMarqueeView = (MarqueeView) headView.findViewById(R.id.marqueeView);
        mWithdrawal = (TextView) headView.findViewById(R.id.tv_withdrawal);
        dtSign = headView.findViewById(R.id.dt_sign);
        dtVipCentre = headView.findViewById(R.id.dt_vipCentre);
        dtNewcomerTask = headView.findViewById(R.id.dt_newcomer_task);
        dtInviteFriends = headView.findViewById(R.id.dt_invite_friends);
        dtParticipationRecord = headView.findViewById(R.id.dt_participation_record);

        // The lookup reads multiItemAdapter only when layout asks for a span size. The field is
        // assigned below, before initView attaches this manager, so it is set by the time spans
        // are needed.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //放大头部
                int itemViewType = multiItemAdapter.getItemViewType(position);
                // The grid has 4 spans. View types 1 and 2, the two game lists, take one span, so
                // four fit in a row. The header, the title and the withdrawal rows take the whole row.
                if (itemViewType == 1 || multiItemAdapter.getItemViewType(position) == 2) {
                    return 1;
                } else if (multiItemAdapter.getItemViewType(position) == 0) {
                    return 4;
                }
                // Any view type not matched above also fills the full four-span row.
                return 4;
            }
        });
        multiItemAdapter = new HomeBinderAdapter();
        // Each binder is keyed by item class, so the adapter renders an item by its runtime class.
        // The String "最新提现" added in downloadData therefore becomes a title row, and withdrawal
        // entries use the exchange history binder.
        multiItemAdapter.addItemBinder(GameListBean.Data.class, new HomeBinderAdapter.YuelanGamesItemBinder());
        multiItemAdapter.addItemBinder(DuoYouGamesBean.Data.class, new HomeBinderAdapter.DuoYouGamesItemBinder());
        multiItemAdapter.addItemBinder(ExchangeHistoryBean.Data.class, new HomeBinderAdapter.ExchangeHistoryItemBinder());
        multiItemAdapter.addItemBinder(String.class, new HomeBinderAdapter.TitleItemBinder());
        // The header holds the marquee and shortcut buttons found above, so it scrolls with the
        // grid.
        multiItemAdapter.addHeaderView(headView);


        // Item点击
        multiItemAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A tap on a row whose item does not implement BaseHomeMultiItemBean does nothing. The
            // String title row is one such item, since String cannot implement it.
            Object o = adapter.getItem(position);
            if (!(o instanceof BaseHomeMultiItemBean)) {
                return;
            }
           BaseHomeMultiItemBean item= (BaseHomeMultiItemBean) adapter.getItem(position);
                Logger.e("AllGamesFragment：点击item+" + item.basePlatformId());
                // The detail screen receives the item's platform type, activity id and platform
                // id, in that order.
                DuoYouDetailActivity.startActivity(getContext(), DuoYouDetailActivity.class,
                        item.platformtype(),
                        item.baseActivityId(),
                        item.basePlatformId());

        });

        // canScrollVertically(-1) is false only when the list is at its very top. The marquee
        // restarts after a scroll-state change only there. The isStart check keeps a running flip
        // from being started again, and the child count check skips a marquee that has no content
        // yet.
        mRvCommon.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //判断RecyclerView是否到顶
                if (!mRvCommon.canScrollVertically(-1) && !mMarqueeView.isStart() && mMarqueeView.getChildCount() > 0) {
                    //接下来启动翻转效果

                    mMarqueeView.startFlip();

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // Read before the requests below, which dereference mUserInfo.getData() at once.
        mUserInfo = GlobalInfo.INSTANCE.getUserBean();

        // Only this first downloadData call passes true, so the daily sign prompt can appear only
        // on the initial load and never on pull-to-refresh.
        showNewcomerBenefits();
        downloadData(true);
        withdrawalSuccessDisplay();

        // throttleFirst passes the first click and drops any others within the next 500 ms. Taps
        // at 0, 200 and 600 ms fire the handler at 0 and 600 only.
        addDisposable(RxView.clicks(dtSign)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    videoSign();
                }));

        addDisposable(RxView.clicks(dtNewcomerTask)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Whole minutes since the epoch, by integer division. A clock of 90,000 ms
                        // gives 1, so the v parameter changes once per minute.
                        long current = Calendar.getInstance().getTimeInMillis() / (1000 * 60);
                        Logger.e("当前分钟数：" + current);
                        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                        // The page URL carries the user's token and id as query parameters, read
                        // from mUserInfo at tap time.
                        intent.putExtra("url", "https://static.h5-portal.example/apph5/fuli/index.html?v=" + current + "&token=" + mUserInfo.getData().getToken() + "&tokenId=" + mUserInfo.getData().getId());
                        startActivity(intent);
                    }
                }));

        addDisposable(RxView.clicks(dtVipCentre)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        long current = Calendar.getInstance().getTimeInMillis() / (1000 * 60);
                        Logger.e("当前分钟数：" + current);
                        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                        intent.putExtra("url", "https://static.h5-portal.example/apph5/vip/my.html?v=" + current + "&token=" + mUserInfo.getData().getToken() + "&tokenId=" + mUserInfo.getData().getId());
                        startActivity(intent);
                    }
                }));

        addDisposable(RxView.clicks(dtInviteFriends)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    // Same pattern as the two handlers above, with the minute count computed
                    // inline.
                    intent.putExtra("url", "https://static.h5-portal.example/apph5/tuiguang/index.html?v=" + Calendar.getInstance().getTimeInMillis() / (1000 * 60) + "&token=" + mUserInfo.getData().getToken() + "&tokenId=" + mUserInfo.getData().getId());
                    startActivity(intent);

                }));
        addDisposable(RxView.clicks(dtParticipationRecord)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    forward(DuoYouParticipationRecordActivity.class);
                }));

        addDisposable(RxView.clicks(mWithdrawal)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Reads the current GlobalInfo user at tap time. TextUtils.isEmpty is true for
                    // both null and "", so either case opens the bind-phone prompt instead of the
                    // withdraw screen.
                    if (!TextUtils.isEmpty(GlobalInfo.INSTANCE.getUserBean().getData().getPhone())) {
                        forward(AlipayWithdrawActivity.class);
                    } else {
                        // Only the right button acts; cancel and dismiss do nothing, and the phone
                        // check runs again on the next tap.
                        CommonInputBuilderDialog dialog = new CommonInputBuilderDialog.Builder()
                                .showTitleBar(true)
                                .setShowLeftRightButton(true)//是否显示左边和右边的按钮
                                .setTitle("请先绑定手机号")//输入框头部的title
                                .setExtraMsgDetail("您还没有绑定手机号，为保证账号安全，请先完成手机绑定。")
                                .setCancelable(true) //按手机返回键能否取消
                                .setLeftBtnName("以后再说")
                                .setRightBtnName("手机绑定")
                                .setListener(new CommonInputBuilderDialog.OnInputClickListener() {
                                    /**
                                     * 右侧按钮点击--去绑定手机号
                                     */
                                    @Override
                                    public void onInputConfirm(String msg, int extraMsgVerifyCode) {
                                        Logger.d("onInputConfirm");
                                        // Opens the rebind screen. Nothing here re-checks the
                                        // phone on return; a later tap on the withdrawal button
                                        // does.
                                        forward(RebindPhoneActivity.class);

                                    }

                                    @Override
                                    public void onInputCancel() {
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }

                                })
                                .create();
                        // Shown through the child fragment manager, so the dialog is tied to this
                        // fragment rather than to the activity.
                        dialog.show(getChildFragmentManager(), "input-prompt");
                    }

                }));

    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
    }

    @Override
    protected void initView() {
        hideTitleBar();
        hideDivideLine();
        // Depends on initData having created the layout manager and adapter; if initView ran
        // first, both would still be null.
        mRvCommon.setLayoutManager(mGridLayoutManager);
        mRvCommon.setAdapter(multiItemAdapter);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Passes false so that a pull-to-refresh reloads rows without offering the sign
                // dialog again.
                downloadData(false);
            }
        });
    }

    private void downloadData(boolean showCreditPrompt) {
        // list collects the rows of one load, and doFinally copies them into the adapter with
        // setList. Clearing it here keeps a pull-to-refresh from appending duplicates.
        list.clear();
        // SignUtil supplies the base parameter map; page 1 and size 15 are then added to it.
        Map<String, Object> params = SignUtil.getSignWithParams();
        params.put("page", 1);
        params.put("size", 15);

        // concatArray subscribes to the sources one after another. All game-list items reach
        // onSuccess before the withdrawal response, so game rows always come before the withdrawal
        // section in list.
        addDisposable(Observable.concatArray(
                //悦蓝数据
                ServiceFactory.getApiService().allGamesList(mUserInfo.getData().getToken(), mUserInfo.getData().getId()),
                ServiceFactory.getApiService().withdrawalSuccessDisplay(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId())
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // Runs only when both requests complete, unlike doFinally below.
                    Logger.e("AllGamesFragmentdoOnComplete");
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.e("AllGamesFragmentdoFinally");
                        multiItemAdapter.setList(list);
                        // Closes the pull-to-refresh header after a 200 ms delay.
                        mSmartRefreshLayout.finishRefresh(200);
                        if (showCreditPrompt) {
                            //今天签过到了就不再弹窗
                            if (!DateTimeUtil.todayMonthAndDay().equals(SPUtils.getSPString("signed_date", ""))) {
                                CustomDialog.showJumpSignDialog(getContext(), v -> {
                                    CustomDialog.cancelDialog();
                                    videoSign();
                                    // Saved after videoSign has started its request, so the prompt
                                    // is suppressed for the rest of the day even if that request
                                    // fails.
                                    SPUtils.putSPString("signed_date", DateTimeUtil.todayMonthAndDay());

                                });
                            }


                        }

                    }
                })

                .subscribeWith(new BaseObserver() {

                    @Override
                    public void onSuccess(Object o) {
                        // Called once per emitted response, so this method runs separately for the
                        // game list and for the withdrawal history.
                        Logger.e("AllGamesFragmentObservable.merge  onSuccess");
                        if (o instanceof GameListBean) {//悦蓝
                            GameListBean bean = (GameListBean) o;
                            // An empty game list adds no rows.
                            if (bean.getData().size() > 0) {
                                list.addAll(bean.getData());
                            }
                        } else if (o instanceof DuoYouGamesBean) {//多游
                            DuoYouGamesBean bean = (DuoYouGamesBean) o;
                            if (bean.getData().size() > 0) {
                                list.addAll(bean.getData());
                            }
                        } else if (o instanceof ExchangeHistoryBean) {//系统公示
                            ExchangeHistoryBean bean = (ExchangeHistoryBean) o;
                            Logger.d("AllGamesFragmentwithdrawalSuccessDisplay:onSuccess:" + bean.getMsg());
                            if (bean.getData().size() > 0) {
                                //插入最新提现
                                list.add("最新提现");
                                // The marquee is fed the same entries after a 500 ms delay on the
                                // marquee's own message queue. The grid rows and the marquee share
                                // bean.getData().
                                mMarqueeView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMarqueeView.startFlip();
                                        mMarqueeView.setAdapter(new CommonAdapter<ExchangeHistoryBean.Data>(getContext(), R.layout.item_withdrawal_success_display, bean.getData()) {
                                            @Override
                                            protected void convert(ViewHolder holder, ExchangeHistoryBean.Data data, int position) {
                                                TextView tvContent = (TextView) holder.getView(R.id.tv_content);
                                                // The string resource is formatted with the name and
                                                // the money amount, then parsed with Html.fromHtml,
                                                // so the resource may hold markup.
                                                tvContent.setText(Html.fromHtml(getResources().getString(R.string.withdrawal_success_display, data.getName(), String.valueOf(data.getMoney()))));

                                            }
                                        });
                                    }
                                }, 500);

                                list.addAll(bean.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.e("AllGamesFragmentObservable.merge  onError");
                        // Rows gathered before the error stay in list, and doFinally still
                        // publishes them.
                        mSmartRefreshLayout.finishRefresh(200);

                    }
                }));


    }

    /**
     * Feeds only the header marquee and adds nothing to list; downloadData fills the marquee again
     * from its own copy of the same response.
     */
    private void withdrawalSuccessDisplay() {
        addDisposable(ServiceFactory.getApiService().withdrawalSuccessDisplay(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId()),
                new BaseObserver<ExchangeHistoryBean>(true) {
                    @Override
                    public void onSuccess(ExchangeHistoryBean o) {
                        Logger.d("AllGamesFragmentwithdrawalSuccessDisplay:onSuccess:" + o.getMsg());
                        // An empty history leaves the marquee without an adapter. The scroll
                        // listener's child count check then keeps it from flipping.
                        if (o.getData().size() > 0) {
                            mMarqueeView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mMarqueeView.startFlip();
                                    mMarqueeView.setAdapter(new CommonAdapter<ExchangeHistoryBean.Data>(getContext(), R.layout.item_withdrawal_success_display, o.getData()) {
                                        @Override
                                        protected void convert(ViewHolder holder, ExchangeHistoryBean.Data data, int position) {
                                            TextView tvContent = (TextView) holder.getView(R.id.tv_content);
                                            // Same row formatting as in downloadData: name and
                                            // amount put into the string resource, then rendered
                                            // as HTML.
                                            tvContent.setText(Html.fromHtml(getResources().getString(R.string.withdrawal_success_display, data.getName(), String.valueOf(data.getMoney()))));

                                        }
                                    });
                                }
                            }, 500);

                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.d("AllGamesFragmentwithdrawalSuccessDisplay:onError:" + msg);
                    }

                });
    }


    /**
     * 暂不使用
     */
    private void showVideoSignDialog() {
        MaterialDialog dialog = new MaterialDialog(getActivity(), null);
        dialog.setContentView(R.layout.activity_bind_iphone);
    }

    /**
     * Last reward amount received from a VideoSignRewardsBean event. It starts at 0, and the type
     * 4 handler shows the animation only while it is positive.
     */
    private double signCoin = 0;

    @Override
    protected void registerEvent() {
        super.registerEvent();

        // This relies on videoSign having run and its dialog having been built: signEntry1 and
        // signEntry2 are assigned when its request succeeds, rl_sign1/2 and mtvSignClick1/2 in its
        // dialog. The reward amount is kept in signCoin for the type 4 event.
        addRxBusEvent(VideoSignRewardsBean.class, new Consumer<VideoSignRewardsBean>() {
            @Override
            public void accept(VideoSignRewardsBean rewardsBean) throws Exception {
                // A reward event without data is ignored and leaves signCoin unchanged.
                if (rewardsBean.getData() == null) return;
                signCoin = rewardsBean.getData().getCoin();
                // The event's sign type picks which dialog slot to lock. If it matches neither
                // entry, only signCoin is updated.
                if (rewardsBean.getSignType() == signEntry1.getType()) {
                    // The slot and its button are disabled at once, so no second tap gets through
                    // while the countdown below runs.
                    rl_sign1.setEnabled(false);
                    mtvSignClick1.setEnabled(false);

                    // The first entry of the nested list belongs to the signEntry1 slot. The second
                    // branch reads index 1 for signEntry2.
                    VideoSignRewardsBean.Data2 firstReward = rewardsBean.getData().getData().get(0);

                    // Compares the event's current count with the entry's limit. If the limit is
                    // reached, the slot stays disabled. Otherwise a 30-second cooldown starts
                    // before it can be tapped again.
                    if (firstReward.getCurrent() != signEntry1.getLimit()) {
                        mtvSignClick1.setBackground(getResources().getDrawable(R.drawable.shape_green2));
                        // interval with take(30) emits 0 through 29, one per second, and the map
                        // turns them into 29 down to 0. At second 1 the text is "29 s"; at second
                        // 30 the value is 0 and the slot is re-enabled.
                        addDisposable(Observable.interval(1, TimeUnit.SECONDS).take(30)
                                .map(aLong -> 30 - (aLong + 1))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        if (aLong == 0) {
                                            mtvSignClick1.setEnabled(true);
                                            mtvSignClick1.setText("签到领钱");
                                            mtvSignClick1.setTextColor(getResources().getColor(R.color.white));
                                            mtvSignClick1.setBackground(getResources().getDrawable(R.drawable.selector_circle_rect));
                                            rl_sign1.setEnabled(true);
                                        } else {
                                            // RxTextView.text returns a consumer that sets the
                                            // TextView text; accept applies the remaining seconds,
                                            // such as "12 s".
                                            RxTextView.text(mtvSignClick1).accept(aLong + " s");

                                        }

                                    }
                                }));
                    }
                } else if (rewardsBean.getSignType() == signEntry2.getType()) {
                    rl_sign2.setEnabled(false);
                    mtvSignClick2.setEnabled(false);
                    // Mirrors the first slot's cooldown, reading the second entry of the event's
                    // nested list.
                    if (rewardsBean.getData().getData().get(1).getCurrent() != signEntry2.getLimit()) {
                        mtvSignClick2.setBackground(getResources().getDrawable(R.drawable.shape_green2));

                        addDisposable(Observable.interval(1, TimeUnit.SECONDS).take(30)
                                .map(aLong -> 30 - (aLong + 1))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        if (aLong == 0) {
                                            mtvSignClick2.setEnabled(true);
                                            mtvSignClick2.setText("签到领钱");
                                            mtvSignClick2.setTextColor(getResources().getColor(R.color.white));
                                            mtvSignClick2.setBackground(getResources().getDrawable(R.drawable.selector_circle_rect));

                                            rl_sign2.setEnabled(true);
                                        } else {
                                            RxTextView.text(mtvSignClick2).accept(aLong + " s");

                                        }

                                    }
                                }));
                    }
                }
            }
        });

        // Only type 4 shows the reward animation, using the amount saved from the last reward
        // event; the log line runs for every RxbusEvent.
        addRxBusEvent(RxbusEvent.class, refreshEvent -> {
            if (refreshEvent.getType() == 4) {
                if (signCoin > 0) {
                    signSuccessAnimation(CommonUtils.coinToString(signCoin));
                }
            }

            Logger.d("AllGamesFragment" + "signSuccessAnimation --> RefreshEvent ");
        });

    }

    /**
     * 签到成功动画
     */
    public void signSuccessAnimation(String rewardCoins) {

        // The ValueAnimator serves only as a 2-second timer: its update listener does nothing, and
        // its end callback cancels the success dialog.
        AlertDialog dialog = CustomDialog.showSignSuccessDialog(getContext(), rewardCoins);
        // Given a single value, ValueAnimator.ofInt treats 100 as the end value.
        ValueAnimator animator = ValueAnimator.ofInt(100);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dialog.cancel();
            }
        });
        animator.start();
    }


    /**
     * First and second entries of the signInData response. They are assigned when videoSign
     * succeeds, and the reward handler compares event sign types against them.
     */
    private SignInDataBean.Data signEntry1;
    private SignInDataBean.Data signEntry2;

    /**
     * Views of the most recently built sign dialog, reassigned each time videoSign's dialog is
     * created; the reward handler's cooldown acts on these.
     */
    RelativeLayout rl_sign1, rl_sign2;
    TextView mtvSignClick1, mtvSignClick2;

    private void videoSign() {
        //签到页面激励视频数据
        addDisposable(ServiceFactory.getApiService().signInData(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId()), new BaseObserver<SignInDataBean>() {
            @Override
            public void onSuccess(SignInDataBean o) {
                // A null response shows no dialog. Any response that gets past this check must
                // hold at least two entries, because indexes 0 and 1 are read unconditionally.
                if (o == null) {
                    return;
                }
                signEntry1 = o.getData().get(0);
                signEntry2 = o.getData().get(1);
                // The dialog hands back its content view through getAlertDialog. Every view lookup
                // is guarded by the null check below, so a null view leaves the fields from any
                // earlier dialog in place.
                CustomDialog.showVideoSignDialog(getActivity(), new CustomDialog.OnListener() {
                    @Override
                    public void getAlertDialog(AlertDialog dialog, View view) {
                        if (view != null) {
                            TextView tv_gold1 = view.findViewById(R.id.tv_gold1);
                            mtvSignClick1 = view.findViewById(R.id.tv_click1);
                            TextView tv_gold2 = view.findViewById(R.id.tv_gold2);
                            mtvSignClick2 = view.findViewById(R.id.tv_click2);
                            rl_sign1 = view.findViewById(R.id.rl_sign1);
                            rl_sign2 = view.findViewById(R.id.rl_sign2);
                            // Each label shows the entry's coin range. If coinToString gives "10"
                            // and "50", the text reads "+ 10-50金币".
                            tv_gold1.setText(String.format("+ %s-%s金币", CommonUtils.coinToString(o.getData().get(0).getMinCoin()), CommonUtils.coinToString(o.getData().get(0).getMaxCoin())));
                            tv_gold2.setText(String.format("+ %s-%s金币", CommonUtils.coinToString(o.getData().get(1).getMinCoin()), CommonUtils.coinToString(o.getData().get(1).getMaxCoin())));
                            //已签到过
                            if (signEntry1.getCurrent() == signEntry1.getLimit()) {
                                rl_sign1.setEnabled(false);
                                mtvSignClick1.setEnabled(false);
                                mtvSignClick1.setTextColor(getResources().getColor(R.color.gray_c2c2c2));
                                mtvSignClick1.setText("已签到过");
                            }
                            if (signEntry2.getCurrent() == signEntry2.getLimit()) {
                                rl_sign2.setEnabled(false);
                                mtvSignClick2.setEnabled(false);
                                mtvSignClick2.setTextColor(getResources().getColor(R.color.gray_c2c2c2));
                                mtvSignClick2.setText("已签到过");
                            }

                            // Opens the video sign screen with this entry's type as "sign_type";
                            // the reward handler matches on the same types.
                            rl_sign1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.e("AllGamesFragmentrl1");
                                    forward(VideoSignActivity.class, "sign_type", signEntry1.getType());
                                }
                            });
                            rl_sign2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.e("AllGamesFragmentrl2");
                                    forward(VideoSignActivity.class, "sign_type", signEntry2.getType());
                                }
                            });
                        }
                    }
                });
            }

            // Errors are ignored, so a failed request simply shows no dialog.
            @Override
            public void onError(int code, String msg) {

            }
        });

    }

    /**
     * 新手福利
     */
    private void showNewcomerBenefits() {
        // The response is untyped, so it is serialized back to JSON with Gson and read as
        // data.openFuli, which shows or hides the newcomer task button. A missing field throws
        // JSONException, which is caught and leaves the visibility as it was.
        addDisposable(ServiceFactory.getApiService().showNewcomerBenefits(mUserInfo.getData().getToken(), mUserInfo.getData().getId()), new BaseObserver(true) {
            @Override
            public void onSuccess(Object o) {
                // 转成json读取data.openFuli
                try {

                    JSONObject jsonObject = new JSONObject(CommonUtils.getGson().toJson(o));
                    JSONObject data = jsonObject.getJSONObject("data");
                    boolean isOpenFuli = data.getBoolean("openFuli");
                    if (isOpenFuli) {
                        dtNewcomerTask.setVisibility(View.VISIBLE);
                    } else {
                        dtNewcomerTask.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife view bindings made in initData, after the base class's own
        // teardown.
        mUnbinder.unbind();
    }


}
