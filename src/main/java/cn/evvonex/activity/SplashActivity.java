/*
 * Runs the launch screen: it restores any saved login, checks the server version, then shows an
 * open-screen ad or a forced update before moving on to the main or login page. afterCreate
 * restores the saved user and prepares the ad loader, and onStart then schedules the version
 * check. That check either opens a non-cancelable update dialog, whose download reports back
 * through the DownLoadHelper listener methods here, or starts the splash ad, whose callbacks all
 * end in toHome. The prohibitLoadingAds flag and the dialog checks keep repeated onStart calls
 * from starting a second version check while an ad or update is under way.
 */
package cn.evvonex.activity;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.OpenScreenAdBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VersionBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DownLoadHelper;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.utils.TTAdManagerHolder;
import cn.evvonex.widget.CommonInputBuilderDialog;
import cn.evvonex.widget.TextProgressBar;
import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.liulishuo.okdownload.DownloadTask;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseTitleActivity implements DownLoadHelper.OnDownLoadListener {
    /**
     * Milliseconds passed to loadSplashAd as the ad request timeout, so a slow ad server gets
     * onTimeout after 3 seconds instead of holding the launch screen.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Set by showSplashAd; once true, onStart no longer reposts the version check, so coming back
     * to this screen during the ad does not restart the flow.
     */
    private boolean prohibitLoadingAds;
    private static final String TAG = "SplashActivity";
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    @BindView(R.id.img_logo_bg)
    ImageView mImgLogoBg;
    /**
     * Decided in initData from the stored user JSON and read by toHome to choose between
     * MainActivity and LoginActivity.
     */
    private boolean hasLogin = false;
    private TTAdNative mTTAdNative;
    /**
     * Created during activity construction, so its posts run on the main thread; onDestroy clears
     * and nulls it.
     */
    private Handler mHandler = new Handler();
    /**
     * Non-null only between showProgressDialog and taskEnd; taskEnd uses this to handle a finished
     * download once.
     */
    private AlertDialog alertDialog;
    private TextProgressBar textProgressBar;

    @Override
    protected void onStart() {
        super.onStart();
        // A 30 ms post rather than a direct call; onStop removes it, so a stop within that window
        // cancels the check and the next onStart posts it again.
        if (!prohibitLoadingAds) {
            mHandler.postDelayed(mRunnable, 30);
        }
        Logger.d("SplashActivityonStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void afterCreate() {
        // Binding must happen before initData and any later ad or dialog code touches
        // mSplashContainer or mImgLogoBg.
        ButterKnife.bind(this);
        hideBackIcon();
        hideDividerLine();
        hideTitleBar();
        initData();
    }

    private void initData() {
        // An empty string means no saved session; otherwise the value is parsed as a UserBean and
        // published to GlobalInfo.
        String userInfo = SPUtils.getSPString("yuelangame_userinfo", "");
        if (TextUtils.isEmpty(userInfo)) {
            hasLogin = false;
            // Only users without a saved session get their install channel fetched and stored.
            getInstallParam();
        } else {
            hasLogin = true;
            Logger.e("SplashActivity本地用户信息：" + userInfo);
            UserBean userBean = CommonUtils.getGson().fromJson(userInfo, UserBean.class);
            GlobalInfo.INSTANCE.setUserInfo(userBean);
        }
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        // mTTAdNative is created here, before onStart's delayed version check can reach
        // loadSplashAd, which dereferences it.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    //跳转主页面
    private void toHome() {
        // Several callbacks (ad error, timeout, skip, countdown end, failed download) can call
        // toHome; the isFinishing guard makes the later calls do nothing once navigation has
        // started.
        if (isFinishing()) return;
        mImgLogoBg.setVisibility(View.INVISIBLE);
        // Clearing the container removes the ad view before the next screen opens.
        mSplashContainer.removeAllViews();
        if (hasLogin) {
            //如果已经登陆了，就来跳转主页
            forwardAndFinish(MainActivity.class);
        } else {
            forwardAndFinish(LoginActivity.class);
            Logger.e("SplashActivity本地用户信息为空");
        }
        finish();
    }

    private void checkPermission() {
        //申请电话、存储和位置权限
        addDisposable(new RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    // The grant result is ignored, so the flow continues whether or not the
                    // permissions are given.
                    if (granted) {
                    }
                }));
    }

    /**
     * 文件下载的回调
     */

    @Override
    public void taskStart() {
        //开始下载
    }

    @Override
    public void progress(long progress) {
        //进度
        if (textProgressBar != null) {
            // The long progress value is narrowed to int to fit the progress bar.
            textProgressBar.setProgress((int) progress);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null drops every pending callback and message, including mRunnable, so no
            // version check runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void taskEnd(DownloadTask task) {
        // Acting only while alertDialog is set and then clearing it means a repeated taskEnd does
        // nothing.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            if (task.getFile().exists()) {
                // When the downloaded file exists the installer is launched and the screen does
                // not navigate home; only a missing file falls back to toHome with a toast.
                CommonUtils.installApplication(task.getFile());
            } else {
                CommonUtils.showShortToast("下载资源不存在！");
                toHome();
            }
        }
    }

    public void showProgressDialog(Activity act) {
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_update_progress, null);

        // textProgressBar is kept so progress() can update it while the download runs.
        textProgressBar = view.findViewById(R.id.pb_progressBar);
        // Not cancelable, so the user cannot dismiss the download dialog and skip the update.
        alertDialog = new AlertDialog.Builder(act).setCancelable(false).setView(view).create();

        Window window = alertDialog.getWindow();
        // requireNonNull throws if the dialog has no window; the transparent background lets the
        // custom layout's shape show.
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!act.isFinishing()) {
            try {
                alertDialog.show();
                Display dis = act.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams mLayoutParams = alertDialog.getWindow().getAttributes();
                // Size is taken from the default display after show(): on a 1080×1920 screen the
                // dialog becomes 972 wide and 960 tall.
                mLayoutParams.width = (int) (dis.getWidth() * 0.90);
                mLayoutParams.height = (int) (dis.getHeight() * 0.50);
                alertDialog.getWindow().setAttributes(mLayoutParams);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected int getPageTitle() {
        // Returns 0 because afterCreate hides the title bar.
        return 0;
    }

    /**
     * 在主线程执行定时任务
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            //当弹窗不是展示的时候才去进行版本更新
            if ((alertDialog == null || !alertDialog.isShowing())
                    && getSupportFragmentManager().findFragmentByTag("input-prompt") == null) {
                initVersion();
            }
        }
    };

    /**
     * 获取版本信息
     *
     */
    private void initVersion() {
        addDisposable(ServiceFactory.getApiService().getVersionInfo(), new BaseObserver<VersionBean>() {
            @Override
            public void onSuccess(VersionBean o) {
                Logger.e("SplashActivitygetVersionInfo  onSuccess");
                // The customer-service QQ and WeChat values are saved on every successful version
                // response, whether or not an update follows.
                SPUtils.putSPString("official_qq", o.getData().getKefu_qq());
                SPUtils.putSPString("official_wx", o.getData().getKefu_wechat());
                // The server sends the version code as a string; parseInt throws on a non-numeric
                // value. A value above 31 leads to the update dialog, for example 32 prompts while
                // 31 goes straight to the ad.
                int app_version_code = Integer.parseInt(o.getData().getAndroid_version_code());
                if (app_version_code > 31) {
                    // The version code string is passed as the apkName argument of the download.
                    isNeedToUpdate(true, o.getData().getAndroid_apk_download_url(), o.getData().getAndroid_version_code());
                } else {
                    showSplashAd();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("SplashActivitygetVersionInfo  onSuccess");
                //展示广告
                showSplashAd();
            }
        });
    }

    /**
     * 来判断是否需要更新，需要时弹出不可取消的更新弹窗
     */
    public void isNeedToUpdate(boolean isUpdate, String apkUrl, String apkName) {
        // With false nothing happens; the only call in this class passes true.
        if (!isUpdate) {
        } else {
            CommonInputBuilderDialog updateDialog = new CommonInputBuilderDialog.Builder()
                    .showTitleBar(true)
                    .setShowLeftRightButton(true)//显示左右按钮
                    .setTitle(R.string.update_tip)
                    .setExtraMsgDetail(R.string.version_tip)
                    .setCancelable(false)
                    .setLeftBtnName("")
                    .setRightBtnName("立即更新")
                    .setListener(new CommonInputBuilderDialog.OnInputClickListener() {
                        @Override
                        public void onInputConfirm(String inputMsg, int type) {
                            Logger.d("onInputConfirm");
                            // Confirming starts the permission request and download; cancel and
                            // dismiss do nothing, so the splash flow stops here until the download
                            // ends.
                            downLoadAPK(apkUrl, apkName);
                        }

                        @Override
                        public void onInputCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    })
                    .create();
            // The tag "input-prompt" is the one mRunnable looks up to avoid re-running the version
            // check while this dialog is up.
            updateDialog.show(getSupportFragmentManager(), "input-prompt");
        }
    }

    /**
     * 下载apk
     *
     * @param apkUrl
     * @param apkName
     */
    private Disposable downLoadAPK(String apkUrl, String apkName) {
        // Storage permission is requested first; if it is denied, no progress dialog or download
        // starts.
        return new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        showProgressDialog(SplashActivity.this);
                        // This activity is passed as the listener, so taskStart, progress and
                        // taskEnd above receive the download events.
                        DownLoadHelper.getInstance().startTask(apkUrl, apkName, SplashActivity.this);
                    }
                });
    }

    /**
     * 获取安装渠道参数
     */
    private void getInstallParam() {

        //获取动态渠道号
        ShareTrace.getInstallTrace(new ShareTraceInstallListener() {
            @Override
            public void onInstall(AppData appData) {
                String channel = appData.getChannel();
                // The channel is preferred; if it is empty, the params data is stored under the
                // same key, and if both are empty nothing is written.
                if (!TextUtils.isEmpty(channel)) {
                    //来保存到本地。给后面的使用
                    SPUtils.putSPString("openInstall_installParam", channel);
                } else {//使用新字段来保存返回渠道来源
                    if (!TextUtils.isEmpty(appData.getParamsData())) {
                        SPUtils.putSPString("openInstall_installParam", appData.getParamsData());
                    }
                }

                Logger.e("SplashActivityShareTrace appData=" + appData.toString());
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("SplashActivityShareTrace Get install trace info error. code=" + code + ",msg=" + msg);
            }
        });
    }

    /**
     * 展示开屏广告
     */
    private void showSplashAd() {
        // Setting the flag before loading keeps onStart from scheduling another version check
        // while the ad is loading or showing.
        prohibitLoadingAds = true; //标记是否正在加载广告
        loadSplashAd();
    }

    private void loadSplashAd() {
        // The ad slot uses a fixed code id and asks for 1080×1920 creatives with deep links
        // allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("887481167")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.d("SplashActivity:" + message);
                // A load error or a timeout after AD_TIME_OUT both skip the ad and navigate on.
                toHome();
            }

            @Override
            public void onTimeout() {
                Logger.d("SplashActivity开屏广告请求成功");
                toHome();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Logger.d("SplashActivity开屏广告请求成功");
                // A null ad returns without navigating, leaving toHome to no other path from this
                // load.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The ad view is attached only if the view exists, the container is bound and the
                // activity is still alive; otherwise the screen moves on at once.
                if (view != null && mSplashContainer != null && !isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    toHome();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.d("SplashActivity开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        Logger.d("SplashActivity开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and countdown end are the two ways a shown ad leaves the screen;
                        // clicks and impressions only log.
                        toHome();
                        Logger.d("SplashActivity开屏广告跳过");
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger.d("SplashActivity开屏广告倒计时结束");
                        toHome();
                    }
                });
                //下载类广告设置下载监听
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag so the "downloading" message is logged once rather
                        // than on every progress callback.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                Logger.d("SplashActivity下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.d("SplashActivity下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Logger.d("SplashActivity下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Logger.d("SplashActivity下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Logger.d("SplashActivity安装完成...");
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    private void loadLocalAd() {
        // Builds the local ad from scratch: a full-screen image with a skip label over its
        // top-right corner.
        mSplashContainer.removeAllViews();
        TextView mTvSkip = new TextView(this);
        //创建LayoutParams
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        //设置布局内的位置
        params.gravity = Gravity.END;

        // Margins are converted from dp, 20 from the top and 15 from the right.
        params.topMargin = CommonUtils.dip2px(20);
        params.rightMargin = CommonUtils.dip2px(15);

        //设置隐藏
        mTvSkip.setVisibility(View.GONE);
        //设置布局参数
        mTvSkip.setLayoutParams(params);
        Drawable background = CommonUtils.getResource().getDrawable(R.drawable.shape_see_through_bg);
        mTvSkip.setBackground(background);
        mTvSkip.setText("跳过");
        //设置边距
        mTvSkip.setPadding(CommonUtils.dip2px(15), CommonUtils.dip2px(5),
                CommonUtils.dip2px(15), CommonUtils.dip2px(5));
        //设置颜色
        mTvSkip.setTextColor(getResources().getColor(R.color.white));
        //设置点击事件
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping skip goes straight to toHome, which also clears this container.
                toHome();
            }
        });

        ImageView mImgAd = new ImageView(this);
        //把ImageView设置显示样式全屏
        mImgAd.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //添加到FrameLayout中
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The image is added first and the label second, so the label draws on top of the image.
        mSplashContainer.addView(mImgAd, params1);
        mSplashContainer.addView(mTvSkip);
        // The request asks for ad position 0 under the "0_start_up_img_ad" key; only the first
        // returned item is used.
        addDisposable(ServiceFactory.getApiService().openScreenAd(0, "0_start_up_img_ad"), new BaseObserver<OpenScreenAdBean>() {
            @Override
            public void onSuccess(OpenScreenAdBean openScreenAdBean) {
                Logger.e("SplashActivityopenScreenAd  onSuccess");
                if (openScreenAdBean != null && openScreenAdBean.getData() != null && openScreenAdBean.getData().size() > 0) {
                    ImgLoader.openScreenAd(SplashActivity.this, openScreenAdBean.getData().get(0).getImgUrl(), mImgAd, new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            Logger.d("SplashActivityopenScreenGif+onLoadFailed");
                            // Returning false lets Glide go on with its default failure handling
                            // while the screen navigates away.
                            toHome();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            Logger.d("SplashActivityopenScreenGif+onResourceReady");
                            mTvSkip.setVisibility(View.VISIBLE);
                            // Countdown: interval emits 0 to 9 once a second, and the map turns
                            // these into 9 down to 0, so the label reads 10, then 9 to 1, and the
                            // tenth tick (value 0) calls toHome about ten seconds after the image
                            // loads.
                            int countTime = 10;
                            mTvSkip.setText(CommonUtils.getResString(R.string.openScreen_countTime, countTime));
                            addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                                    .take(countTime)
                                    .map((Long aLong) -> countTime - (aLong + 1))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> {
                                        if (aLong == 0) {
                                            Logger.d("跳过" + "(" + aLong + ")");
                                            //跳转主页
                                            toHome();
                                        } else {
                                            Logger.d("跳过" + "(" + aLong + ")");
                                            mTvSkip.setText(CommonUtils.getResString(R.string.openScreen_countTime, aLong));
                                        }
                                    }));
                            // Returning false lets Glide place the loaded image into mImgAd as
                            // usual.
                            return false;
                        }
                    });

                    mImgAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // toHome runs first and finishes this screen; the web page for the
                            // ad's open URL is then started with request code 4.
                            toHome();

                            Bundle bundle = new Bundle();
                            bundle.putString("key_openurl", openScreenAdBean.getData().get(0).getOpenUrl());
                            BaseWebViewActivity.startActivity(SplashActivity.this, BaseWebViewActivity.class, bundle, 4);
                        }
                    });

                } else {
                    // A null body, null data or empty list means there is no ad to show, so the
                    // screen moves on immediately.
                    toHome();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("SplashActivityopenScreenAd  onSuccess");
                // A failed ad request also moves straight to the next screen.
                toHome();
            }
        });
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // Returns null because this screen has no presenter.
        return null;
    }
}
