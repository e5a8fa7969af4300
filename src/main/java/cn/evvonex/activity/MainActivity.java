package cn.evvonex.activity;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.fragment.CustomerWebViewFragment;
import cn.evvonex.fragment.EarnWebViewFragment;
import cn.evvonex.fragment.HomeWebViewFragment;
import cn.evvonex.fragment.MineWebViewFragment;
import cn.evvonex.listener.FragmentSwitchListener;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.DeviceIdUtils;
import cn.evvonex.widget.MainNavigateTabBar;

import com.fendasz.moku.planet.helper.MokuHelper;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xinstall.XInstall;
import com.xinstall.listener.XInstallAdapter;
import com.xinstall.model.XAppData;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseTitleActivity implements FragmentSwitchListener {
    private static final String TAG = "MainActivity";
    // Tab切换控件
    @BindView(R.id.mainTabBar)
    MainNavigateTabBar mMainNavigateTabBar;

    /**
     * Sent as-is with device updates until the install callback replaces it. Polling can send this
     * default before the callback arrives.
     */
    private String installUo = "1024";
    /**
     * Holds the last session returned with code 10000.
     */
    private String mySecuritySession = "";

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected int getPageTitle() {
        return 0;
    }

    @Override
    protected void afterCreate() {
        ButterKnife.bind(this);
        // 广告SDK初始化
        MokuHelper.initSdk(this);
        initView();
        hideTitleBar();
        checkPermission();
        // The install callback runs asynchronously and may update installUo after polling has
        // already begun.
        XInstall.getInstallParam(new XInstallAdapter() {
            @Override
            public void onInstall(XAppData appData) {
                String channelCode = appData.getChannelCode(); // 获取渠道编号
                Map<String, String> extraData = appData.getExtraData();
                String uo = extraData.get("uo"); // 获取自定义数据
                // A non-empty channel code wins and is sent as JSON, e.g. {"qudaoId":"abc"}. The
                // raw "uo" value is used only when there is no channel code.
                if (null != channelCode && !channelCode.isEmpty()) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("qudaoId", channelCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    installUo = object.toString();
                } else if (null != uo && !uo.isEmpty()) {
                    installUo = uo;
                }
            }
        });
        // 阿里云设备信息与SecuritySession轮询
        pollingUpdate();
    }

    private void initView() {
        mMainNavigateTabBar.addTab(HomeWebViewFragment.class, getTabParam(R.mipmap.ic_navigation_home, R.mipmap.ic_navigation_home_pressed, getString(R.string.home)));
        mMainNavigateTabBar.addTab(EarnWebViewFragment.class, getTabParam(R.mipmap.ic_navigation_make_money, R.mipmap.ic_navigation_make_money_pressed, getString(R.string.fragment_makemoney)));
        mMainNavigateTabBar.addTab(CustomerWebViewFragment.class, getTabParam(R.mipmap.ic_navigation_cs, R.mipmap.ic_navigation_cs_pressed, getString(R.string.fragment_customer)));
        mMainNavigateTabBar.addTab(MineWebViewFragment.class, getTabParam(R.mipmap.ic_navigation_mine, R.mipmap.ic_navigation_mine_pressed, getString(R.string.fragment_mine)));
        // Tab order fixes the indices: 0 is Home, 1 Earn, 2 Customer, 3 Mine.
        mMainNavigateTabBar.setDefaultSelectedTab(0);
    }

    private MainNavigateTabBar.TabParam getTabParam(int imgNormal, int imgPressed, String title) {
        MainNavigateTabBar.TabParam tabParam = new MainNavigateTabBar.TabParam(imgNormal, imgPressed, title);
        // An empty title hides the tab label and leaves only the icon.
        if (TextUtils.isEmpty(title)) {
            tabParam.isHideTitle = true;
        }
        return tabParam;
    }

    /**
     * 权限检测
     */
    private void checkPermission() {
        // The result is ignored. The session is fetched after 2 seconds on the io thread whether
        // or not permissions were granted.
        addDisposable(new RxPermissions(this)
            .request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(granted -> {
                // 无论是否授权，2秒后获取阿里云SecuritySession
                addDisposable(Observable.just("Amit")
                    .delay(2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(o -> {
                        getSecuritySession();
                    }));
            }));
    }

    @Override
    public void switchToFragment(Class fragmentClass) {
        mMainNavigateTabBar.setCurrentSelectedTab(fragmentClass);
    }

    /**
     * 阿里云设备更新deviceId
     */
    private void aliyunDeviceIdUpdate() {
        // Asks for READ_PHONE_STATE again on each poll. Device data is uploaded only when it is
        // granted.
        addDisposable(new RxPermissions(this)
            .request(Manifest.permission.READ_PHONE_STATE)
            // 权限同意才允许上传aliyunDeviceId
            .subscribe(granted -> {
                if (granted) {
                    String deviceIds = DeviceIdUtils.getDeviceIds(MainActivity.this);
                    String systemModel = DeviceIdUtils.getSystemModel();
                    String systemVersion = DeviceIdUtils.getSystemVersion();
                    addDisposable(ServiceFactory.getApiService()
                            .aliyunPushUpdate(
                                    GlobalInfo.INSTANCE.getUserBean().getData().getToken(),
                                    GlobalInfo.INSTANCE.getUserBean().getData().getId(),
                                    "",
                                    deviceIds,
                                    systemModel,
                                    systemVersion,
                                    installUo
                            ),
                        new BaseObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean model) {
                                Logger.d("MainActivity" + "aliyunPushUpdate onSuccess duoyouSignContent" + "getDeviceIds:" + deviceIds + "model:" + systemModel + "sysV:" + systemVersion);
                            }

                            @Override
                            public void onError(int num, String msg) {
                                Logger.d("MainActivity" + "aliyunPushUpdate onError aliyunDeviceId" + msg);
                            }
                        });
                }
            })
        );
    }

    /**
     * 轮询阿里云SecuritySession
     */
    private void pollingUpdate() {
        // 每30秒
        addDisposable(Observable.interval(0, 30, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Each tick both uploads device info and refreshes the session. The permission
                // request behind the upload is made on the main thread.
                runOnUiThread(MainActivity.this::aliyunDeviceIdUpdate);
                getSecuritySession();
            }
        }));
    }

    private void getSecuritySession() {
        // The session is fetched off the main thread, from the io scheduler.
        SecuritySession session = SecurityDevice.getInstance().getSession();
        if (session != null) {
            // Only code 10000 counts as a valid session. Other codes are logged and nothing is
            // sent.
            if (10000 == session.code) {
                Log.d("AliyunDevice", "session: " + session.session);
                mySecuritySession = session.session;
                putSecuritySession(session.session);
            } else {
                Log.e("AliyunDevice", "getSession error, code: " + session.code);
            }
        } else {
            Log.e("AliyunDevice", "getSession is null.");
        }
    }

    /**
     * 接口请求提交getSecuritySession
     *
     * @param session session
     */
    private void putSecuritySession(String session) {
        // Sends the session with the current user's token and id, so a logged-in user is required.
        addDisposable(ServiceFactory.getApiService()
                .getSecuritySession(
                    session,
                        GlobalInfo.INSTANCE.getUserBean().getData().getToken(),
                        GlobalInfo.INSTANCE.getUserBean().getData().getId()
                ),
            new BaseObserver<BaseBean>() {
                @Override
                public void onSuccess(BaseBean model) {
                    Logger.d("MainActivity" + "putSecuritySession onSuccess");
                }

                @Override
                public void onError(int num, String msg) {
                    Logger.d("MainActivity" + "putSecuritySession onError");
                }
            });
    }

    @Override
    protected void registerEvent() {
        super.registerEvent();
        addRxBusEvent(RxbusEvent.class, event -> {
            // Event type 6 carries the tab to select in its data.
            if (event.getType() == 6) {
                mMainNavigateTabBar.setCurrentSelectedTab(event.getData());
            }
        });
    }
}
