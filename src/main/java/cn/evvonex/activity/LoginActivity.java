/*
 * Drives the login screen: it wires throttled RxBinding click streams for WeChat login, phone
 * login, verification-code requests with a countdown, and opening the agreement page. Each login
 * call goes through ServiceFactory, and a response with data is stored before MainActivity opens.
 * Install-channel data from XInstall lands in installUo asynchronously and is sent with phone
 * login. WeChat authorization returns through onSucceed, which posts profile fields plus the
 * binding token, phone and captcha held in fields. An error there can open the phone-binding page,
 * whose callback fills bindPhoneToken, while onNewIntent fills phone and captcha for a later
 * attempt; every subscription is registered through addDisposable.
 */
package cn.evvonex.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.CaptchaBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.umeng.ThirdLoginData;
import cn.evvonex.umeng.ThirdLoginHelper;
import cn.evvonex.utils.BindPhoneHelper;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DeviceIdUtils;
import cn.evvonex.utils.SPUtils;

import com.bytedance.applog.GameReportHelper;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xinstall.XInstall;
import com.xinstall.listener.XInstallAdapter;
import com.xinstall.model.XAppData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ThirdLoginHelper callback so onSucceed and onFail receive the outcome of authWeChat.
 * Every successful login route ends the same way: it saves the response JSON under the user-info
 * key, sets GlobalInfo, starts MainActivity and finishes this activity.
 */
public class LoginActivity extends BaseTitleActivity implements ThirdLoginHelper.ThirdLoginCallback {
    private static final String TAG = "LoginActivity：";
    @BindView(R.id.img_wexin)
    ImageView mImgWexin;
    @BindView(R.id.ll_phone)
    LinearLayout mLlPhone;
    @BindView(R.id.tv_method_title)
    TextView mTvMethodTitle;
    @BindView(R.id.tv_method_switch)
    TextView mTvMethodSwitch;
    @BindView(R.id.tv_userAgreement)
    TextView mTvUserAgreement;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.et_username)
    TextView mTvUsername;
    @BindView(R.id.et_password)
    TextView mTvPassword;
    @BindView(R.id.btn_phone_login)
    Button mBtnPhoneLogin;
    @BindView(R.id.cb_userAgreement)
    CheckBox mCbUserAgreement;

    /**
     * Length of the code countdown in seconds; it bounds both take() and the remaining-seconds
     * mapping in the code-button chain.
     */
    private int MAX_COUNT_TIME = 60;
    private ThirdLoginHelper mThirdLoginHelper;
    /**
     * Flipped only inside switchMethodView; it records which panel is showing, so the next switch
     * click shows the other one.
     */
    private boolean isOneClickLogin = true;//true 微信 false手机
    /**
     * Empty until the bind-phone callback in openAuthPage stores its access token; both request
     * maps sent to wechatLogin put it under accessToken.
     */
    private String bindPhoneToken = "";
    /**
     * Filled from shared preferences or, after READ_PHONE_STATE is granted, from DeviceIdUtils,
     * and then cached under device_uuid so later clicks skip the prompt.
     */
    private String uuid;
    /**
     * phone and captcha are replaced in onNewIntent and sent by onSucceed; getStringExtra yields
     * null when an extra is absent, so either can become null there.
     */
    private String phone = "";
    private String captcha = "";

    //获取渠道参数
    private String installUo = "1024";

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // No presenter is created; every request in this class goes straight through
        // ServiceFactory.
        return null;
    }

    @Override
    protected int getPageTitle() {
        return 0;
    }

    /**
     * Binding must run before initData, which subscribes to clicks on the bound views. The helper
     * is built afterwards, but it is only reached from click handlers and activity results, which
     * come after this method.
     */
    @Override
    protected void afterCreate() {
        ButterKnife.bind(this);
        hideTitleBar();

        initData();
        mThirdLoginHelper = new ThirdLoginHelper(this);
        mThirdLoginHelper.setCallback(this);
    }
    /**
     * 检查权限
     */
    private void checkPermission() {
        // Requests four permissions up front and ignores the result; the click handlers request
        // READ_PHONE_STATE again themselves before reading device IDs.
        addDisposable(new RxPermissions(this).request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {}));
    }

    private void initData() {
        // XInstall reports install parameters asynchronously, so installUo keeps its default until
        // onInstall runs, and a phone login sent earlier carries the default.
        XInstall.getInstallParam(new XInstallAdapter() {
            @Override
            public void onInstall(XAppData appData) {
                String channelCode = appData.getChannelCode();//获取渠道参数
                String bindData = (String) appData.getExtraData().get("uo");//动态参数
                // A non-empty channel code wins and is wrapped as JSON under qudaoId, e.g. code 7
                // becomes {"qudaoId":"7"}. Only when it is empty does a non-empty uo extra replace
                // installUo; if both are empty the default stays.
                if (channelCode != null && !channelCode.isEmpty()){
                    JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("qudaoId",channelCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    installUo = jsonObject.toString();
                }else   if (bindData != null && !bindData.isEmpty()){
                    installUo = bindData;
                }
            }
        });
        checkPermission();
        // Each stage passes a Boolean downstream and forwards false without running its own check.
        // The user therefore sees only the first failing reason, in the order agreement, network,
        // SIM card.
        addDisposable(RxView.clicks(mImgWexin)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .flatMap(o ->{
                    if(!mCbUserAgreement.isChecked()){
                        CommonUtils.showShortToast("请勾选用户协议与隐私政策");
                    }
                    // The checkbox is read at click time, so ticking it afterwards lets the next
                    // click through.
                    return Observable.just(mCbUserAgreement.isChecked());
                })
                .flatMap(o -> {
                    if (!o) {
                        return Observable.just(false);
                    }
                    boolean netWorkConnected = CommonUtils.isNetWorkConnected();
                    if (!netWorkConnected) {
                        CommonUtils.showShortToast(R.string.network_error);
                    }
                    return Observable.just(netWorkConnected);
                })
                .flatMap(o -> {
                    if (!o) {
                        return Observable.just(false);
                    }
                    boolean hasSimCard = CommonUtils.hasSimCard(CommonUtils.getContext());
                    if (!hasSimCard) {
                        CommonUtils.showShortToast(R.string.sim_card_not_exist);
                    }
                    return Observable.just(hasSimCard);
                })
                .subscribe(o -> {
                    // READ_PHONE_STATE is requested again right before authorization. A denial
                    // ends silently, and an empty device UUID blocks authWeChat; its outcome
                    // arrives later in onSucceed or onFail.
                    if (o) {//请求权限后微信授权
                        addDisposable(new RxPermissions(this).request(
                                Manifest.permission.READ_PHONE_STATE)
                                .subscribe(granted -> {
                                    if (granted) {//获取uuid成功并登陆
                                        if (!TextUtils.isEmpty(DeviceIdUtils.getUUID(getApplication()))) {
                                            mThirdLoginHelper.authWeChat();
                                        } else {
                                            CommonUtils.showShortToast("参数异常，请重启app");
                                        }
                                    }
                                }));
                    }
                }));
        // Does the same as the tv_method_switch case in onClick: both call switchMethodView with
        // the current flag.
        addDisposable(RxView.clicks(mTvMethodSwitch)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    switchMethodView(isOneClickLogin);
                }));
        addDisposable(RxView.clicks(mTvUserAgreement)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(LoginActivity.this, BaseWebViewActivity.class);
                        intent.putExtra("url", "http://static.provider.example/apph5/agreement.html");
                        startActivity(intent);
                    }
                }));
        // Validation chain for phone login: network, then phone-number format, then a non-empty
        // password. The phone-number toast appears even when the network check failed, but the
        // password toast only shows when the earlier checks passed. Any false result also shows a
        // generic toast in the subscriber.
        addDisposable(RxView.clicks(mBtnPhoneLogin)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .flatMap(o -> {
                    boolean netWorkConnected = CommonUtils.isNetWorkConnected();
                    if (!netWorkConnected) {
                        CommonUtils.showShortToast(R.string.network_error);
                    }
                    return Observable.just(netWorkConnected);
                })
                .flatMap(o -> {
                    boolean isPhoneNumber = CommonUtils.isPhoneNumber(mTvUsername.getText().toString().trim());
                    if (!isPhoneNumber) {
                        CommonUtils.showShortToast(R.string.input_valid_phone_number);
                    }
                    return Observable.just(o && isPhoneNumber);
                })
                .flatMap(o -> {
                    boolean isPwdEmpty = TextUtils.isEmpty(mTvPassword.getText().toString().trim());
                    if (o && isPwdEmpty) {
                        CommonUtils.showShortToast(R.string.input_pwd);
                    }
                    return Observable.just(o && !isPwdEmpty);
                }).subscribe(o -> {
                    if (o) {//load uuid
                        //1.磁盘里获取 2.权限获取并缓存
                        CommonUtils.hideSoftKeyboard(this);
                        // The cached UUID avoids a permission prompt. Only when it is empty is
                        // READ_PHONE_STATE requested, and a freshly read non-empty UUID is saved
                        // under device_uuid before logging in.
                        uuid = SPUtils.getSPString("device_uuid","");
                        if(TextUtils.isEmpty(uuid)){
                            addDisposable(new RxPermissions(this).request(
                                    Manifest.permission.READ_PHONE_STATE)
                            .subscribe(granted -> {
                                if (granted) {//获取uuid成功并登陆
                                    uuid = DeviceIdUtils.getUUID(getApplication());
                                    if(!TextUtils.isEmpty(uuid)){
                                        SPUtils.putSPString("device_uuid", uuid);
                                        Logger.d("第一次获取getUUID:" + uuid);
                                        // The trimmed password field text is passed as
                                        // newPhonePasswordLogin's second argument, which that
                                        // method sends under the code key.
                                        newPhonePasswordLogin(mTvUsername.getText().toString().trim(), mTvPassword.getText().toString().trim());
                                    }else {CommonUtils.showShortToast("获取不到uuid");}
                                }else { CommonUtils.showShortToast("拒绝了权限"); }
                            }));
                        }else {//登录
                            newPhonePasswordLogin(mTvUsername.getText().toString().trim(), mTvPassword.getText().toString().trim());
                            Logger.d("getUUID:" + uuid);
                        }
                    } else {
                        CommonUtils.showShortToast("不符合登陆条件");
                    }
                }));

        // Code-button chain: after the network and phone checks pass, the button is disabled,
        // greyed and labeled, and aliCaptcha fires. A one-per-second interval then drives the
        // countdown label.
        addDisposable(RxView.clicks(mTvCode)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .flatMap(o -> {
                    boolean netWorkConnected = CommonUtils.isNetWorkConnected();
                    if (!netWorkConnected) {
                        CommonUtils.showShortToast(R.string.network_error);
                    }
                    return Observable.just(netWorkConnected);
                }).flatMap(o -> {
                    boolean isPhoneNumber = CommonUtils.isPhoneNumber(mTvUsername.getText().toString().trim());
                    if (!isPhoneNumber) {
                        CommonUtils.showShortToast(R.string.input_valid_phone_number);
                    }
                    return Observable.just(o && isPhoneNumber);
                }).flatMap(o -> {
            boolean isStartTiming = o;
            if (isStartTiming) {
                mTvCode.setEnabled(false);
                mTvCode.setBackground(getResources().getDrawable(R.drawable.shape_rect_round_gray_radius_verification));
                RxTextView.text(mTvCode).accept("60 s");
                aliCaptcha();
            }
            // interval emits 0, 1, … and take stops after MAX_COUNT_TIME items; mapping 60 - (n +
            // 1) gives 59 down to 0. For example, the first tick n=0 shows 59 s, and the 60th tick
            // n=59 yields 0. A failed check emits the Boolean false instead.
            return isStartTiming ? Observable.interval(1, TimeUnit.SECONDS)
                    .take(MAX_COUNT_TIME)
                    .map(aLong -> (MAX_COUNT_TIME - (aLong + 1))) : Observable.just(false);
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Only Long values are countdown ticks; the Boolean false from a failed check
                    // is ignored. Zero restores the enabled red button and the original label so a
                    // new code can be requested, and the disabled button blocks clicks until then.
                    if (o instanceof Long) {
                        if ((Long) o == 0) {
                            mTvCode.setEnabled(true);
                            mTvCode.setBackground(getResources().getDrawable(R.drawable.shape_rect_round_red_radius_verification));
                            RxTextView.text(mTvCode).accept(getString(R.string.get_verification_code));
                        } else {
                            RxTextView.text(mTvCode).accept(String.valueOf(o) + " s");
                        }
                    }
                }));
        // The first two characters are black and the rest blue. The blue span is inclusive at its
        // end, so text appended later also turns blue.
        SpannableString ss = new SpannableString("同意用户协议与隐私政策");
        ss.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.black)), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.blue)), 2, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvUserAgreement.setText(ss);
    }

    /**
     * Calls the phone-password endpoint with a UUID read fresh from DeviceIdUtils rather than the
     * uuid field. A response with data is saved and placed in GlobalInfo before MainActivity
     * opens; an empty payload shows the generic failure toast.
     */
    private void phonePasswordLogin(String phone, String pwd) {
        addDisposable(ServiceFactory.getApiService().phoneNumberPasswordLogin(DeviceIdUtils.getUUID(this), "Android", phone, pwd),
                new BaseObserver<UserBean>(true) {
            @Override
            public void onSuccess(UserBean o) {
                if (o != null && o.getData() != null) {
                    Logger.d("phonePasswordLogin:onSuccess:");
                    SPUtils.putSPString("yuelangame_userinfo", CommonUtils.getGson().toJson(o));
                    GlobalInfo.INSTANCE.setUserInfo(o);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    CommonUtils.showShortToast(R.string.login_fail);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A non-empty server message is preferred; otherwise the generic login-failure
                // string is shown.
                if(TextUtils.isEmpty(msg)){
                    CommonUtils.showShortToast(R.string.login_fail);
                }else {CommonUtils.showShortToast(msg);}
                Logger.d("oneClickLogin:onError:" + msg);
            }
        });
    }

    /**
     * Requests a verification code for the trimmed phone field from the getCaptcha endpoint. Both
     * outcomes only log and toast, and neither touches the countdown.
     */
    private void captcha() {
        addDisposable(ServiceFactory.getApiService().getCaptcha(mTvUsername.getText().toString().trim()),
                new BaseObserver<CaptchaBean>() {
            @Override
            public void onSuccess(CaptchaBean o) {
                Logger.d(TAG + "获取验证码onSuccess:" + o.getMsg());
                CommonUtils.showShortToast(R.string.get_captcha_success);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d(TAG + "获取验证码onError:" + msg);
                CommonUtils.showShortToast(R.string.get_captcha_fail);
            }
        });
    }

    /**
     * Builds the same field set as onSucceed but with empty third-party profile values, so the
     * shared wechatLogin endpoint receives a phone login. installUo and bindPhoneToken are read
     * from the fields at call time.
     */
    private void newPhonePasswordLogin(String phone, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", "");
        map.put("name", "");
        map.put("gender", "");
        map.put("iconurl", "");
        map.put("openid", "");
        map.put("unionid", "");
        map.put("oaid", SPUtils.getSPString("key_oaid", ""));
        map.put("imei", DeviceIdUtils.getOneDeviceId(this));
        map.put("platform", "Android");
        map.put("installParam", installUo);
        map.put("accessToken", bindPhoneToken);
        map.put("phone", phone);
        map.put("code", code);
        addDisposable(ServiceFactory.getApiService().wechatLogin(map),
                new BaseObserver<UserBean>() {
            @Override
            public void onSuccess(UserBean o) {
                if (o != null && o.getData() != null) {
                    SPUtils.putSPString("yuelangame_userinfo", CommonUtils.getGson().toJson(o));
                    GlobalInfo.INSTANCE.setUserInfo(o);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    CommonUtils.showShortToast(R.string.login_fail);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if(TextUtils.isEmpty(msg)){
                    CommonUtils.showShortToast(R.string.login_fail);
                }else {CommonUtils.showShortToast(msg);}
            }
        });
    }

    /**
     * Same as captcha but against the getaliyunCaptcha endpoint. This is the request the code
     * button fires, and its failure does not stop the countdown already running.
     */
    private void aliCaptcha() {
        addDisposable(ServiceFactory.getApiService().getaliyunCaptcha(mTvUsername.getText().toString().trim()),
                new BaseObserver<CaptchaBean>() {
            @Override
            public void onSuccess(CaptchaBean o) {
                Logger.d(TAG + "获取验证码onSuccess:" + o.getMsg());
                CommonUtils.showShortToast(R.string.get_captcha_success);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d(TAG + "获取验证码onError:" + msg);
                CommonUtils.showShortToast(R.string.get_captcha_fail);
            }
        });
    }

    /**
     * Only tv_method_switch is handled: it logs the current title and toggles the panel the same
     * way as the Rx subscription.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_method_switch:
                Logger.e(TAG + mTvMethodTitle.getText().toString());
                switchMethodView(isOneClickLogin);
                break;
            default:
                break;
        }
    }

    /**
     * When user JSON is already stored, it skips the network and goes straight to MainActivity.
     * Otherwise it requests a tourist login with the uuid field and stores the result as the other
     * login paths do.
     */
    private void loginByTourist() {//游客
        String localUserInfo = SPUtils.getSPString("yuelangame_userinfo", "");
        if (TextUtils.isEmpty(localUserInfo)) {
            addDisposable(ServiceFactory.getApiService().loginByTourist(uuid, "android"),
                    new BaseObserver<UserBean>(true) {
                        @Override
                        public void onSuccess(UserBean o) {
                            if (o != null && o.getData() != null) {
                                Logger.d("oneClickLogin:onSuccess:" + o.getData().getId());
                                SPUtils.putSPString("yuelangame_userinfo", CommonUtils.getGson().toJson(o));
                                GlobalInfo.INSTANCE.setUserInfo(o);
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            } else {
                                CommonUtils.showShortToast(R.string.login_fail);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if(TextUtils.isEmpty(msg)){
                                CommonUtils.showShortToast(R.string.login_fail);
                            }else {CommonUtils.showShortToast(msg);}
                            Logger.d("oneClickLogin:onError:" + msg);
                        }
                    });
        } else {
            Logger.d("oneClickLogin本地用户信息");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Sends the trimmed phone and password fields with the uuid field to the captcha-login
     * endpoint; success and failure handling match the other login calls.
     */
    private void loginByCaptcha() {
        addDisposable(ServiceFactory.getApiService().loginByCaptcha(uuid,
                "Android", mTvUsername.getText().toString().trim(), mTvPassword.getText().toString().trim()),
                new BaseObserver<UserBean>(true) {
            @Override
            public void onSuccess(UserBean o) {
                Logger.d(TAG + "验证码登陆onSuccess");
                if (o != null && o.getData() != null) {
                    SPUtils.putSPString("yuelangame_userinfo", CommonUtils.getGson().toJson(o));
                    GlobalInfo.INSTANCE.setUserInfo(o);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    CommonUtils.showShortToast(R.string.login_fail);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d(TAG + "验证码登陆onError");
                if(TextUtils.isEmpty(msg)){
                    CommonUtils.showShortToast(R.string.login_fail);
                }else {CommonUtils.showShortToast(msg);}
            }
        });
    }

    /**
     * The argument is the current flag. True hides the WeChat image and shows the phone panel with
     * a WeChat icon on the switch; false reverses this. Each branch flips isOneClickLogin, so
     * consecutive clicks alternate.
     */
    private void switchMethodView(boolean isOneClick) {
        if (isOneClick) {
            mLlPhone.setVisibility(View.VISIBLE);
            mImgWexin.setVisibility(View.GONE);
            mTvMethodTitle.setText("手机号密码登录");
            mTvMethodSwitch.setText("微信登录");
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_wx_method);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvMethodSwitch.setCompoundDrawables(null, drawable, null, null);
            isOneClickLogin = false;
        } else {
            mLlPhone.setVisibility(View.GONE);
            mImgWexin.setVisibility(View.VISIBLE);
            mTvMethodTitle.setText("微信登录");
            mTvMethodSwitch.setText("手机号密码登录");
            mTvMethodSwitch.setCompoundDrawables(null, null, null, null);
            isOneClickLogin = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to mThirdLoginHelper after the base class sees it.
        mThirdLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The channel parameter here is read from the openInstall_installParam preference, not
     * installUo. accessToken, phone and code carry whatever openAuthPage's callback and
     * onNewIntent stored, and keep their initial empty strings otherwise.
     */
    @Override
    public void onSucceed(SHARE_MEDIA platform, ThirdLoginData thirdLoginData) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", thirdLoginData.getOpenId());
        map.put("name", thirdLoginData.getNickName());
        map.put("gender", thirdLoginData.getmGender());
        map.put("oaid", SPUtils.getSPString("key_oaid", ""));
        map.put("imei", DeviceIdUtils.getOneDeviceId(this));
        map.put("platform", "Android");
        map.put("iconurl", thirdLoginData.getIconUrl());
        map.put("openid", thirdLoginData.getOpenId());
        map.put("unionid", thirdLoginData.getmUnionid());
        map.put("installParam", SPUtils.getSPString("openInstall_installParam", ""));//渠道
        //绑定手机号
        map.put("accessToken", bindPhoneToken);//绑定手机返回的token
        map.put("phone", phone);
        map.put("code", captcha);
        addDisposable(ServiceFactory.getApiService().wechatLogin(map),
                new BaseObserver<UserBean>() {
            @Override
            public void onSuccess(UserBean o) {
                Logger.d(TAG + "微信登陆onSuccess");
                if (o != null && o.getData() != null) {
                    SPUtils.putSPString("yuelangame_userinfo", CommonUtils.getGson().toJson(o));
                    GlobalInfo.INSTANCE.setUserInfo(o);
                    //微信注册
                    String installParam = SPUtils.getSPString("openInstall_installParam", "");
                    // After a successful login, the stored install parameter is parsed as JSON.
                    // optInt returns 0 when qudaoId is missing, and the registration event is
                    // reported only for channel values 16 and 18. Unparseable JSON is caught, and
                    // navigation still continues.
                    if (!TextUtils.isEmpty(installParam)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(installParam);
                            int channel = jsonObject.optInt("qudaoId");
                            Logger.d("LoginActivity：", "channel:" + channel);
                            if (channel == 16 || channel == 18) {//指定渠道上报注册事件
                                GameReportHelper.onEventRegister("wechat", true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    CommonUtils.showShortToast(R.string.login_fail);
                }
            }

            @Override
            public void onError(int code, String msg) {//1100 未绑定手机
                Logger.d(TAG + "微信登陆onError");
                // Every error clears the WeChat authorization before branching. Code 1100 opens
                // the binding page with the notice flag set; -1 shows the message and then starts
                // the bind-phone screen; other codes only show the message.
                new ThirdLoginHelper(getMContext()).deleteWeChatAuth();
                if (code == 1100) {
                    openAuthPage(true);
                } else {
                    if(TextUtils.isEmpty(msg)){
                        CommonUtils.showShortToast(R.string.login_fail);
                    }else {CommonUtils.showShortToast(msg);}
                    if (code == -1) {
                        BindPhoneHelper.startActivity(false);
                    }
                }

            }
        });
    }

    /**
     * Every authorization failure reported by the helper gets the generic login-failure toast;
     * errorCode is not shown.
     */
    @Override
    public void onFail(SHARE_MEDIA platform, int errorCode) {
        CommonUtils.showShortToast(R.string.login_fail);
    }

    //是否需要绑定手机
    public void forceBindingPhone() {
        // The response is untyped, so it is re-serialized with Gson and read as JSON. A missing
        // data object or isBindPhone key throws JSONException, which is caught. Only a true value
        // opens the binding page, and it does so without the notice.
        addDisposable(ServiceFactory.getApiService().forceBindingPhone(SPUtils.getSPString("openInstall_installParam", "")),
                new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                // A null body ends handling without any toast.
                if (o == null) return;
                try {
                    JSONObject json = new JSONObject(CommonUtils.getGson().toJson(o));
                    JSONObject data = json.getJSONObject("data");
                    boolean isBindPhone = data.getBoolean("isBindPhone");
                    Logger.d("LoginActivity：" + "forceBindingPhone:" + isBindPhone);
                    if (isBindPhone) {
                        openAuthPage(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if(TextUtils.isEmpty(msg)){
                    CommonUtils.showShortToast("请求数据失败，请检查网络和重启app");
                }else {CommonUtils.showShortToast(msg);}
            }
        });
    }

    //打开绑定手机号授权页
    private void openAuthPage(boolean isShowNotice) {
        // BindPhoneHelper.openAuthPage is always called with true; isShowNotice only reaches
        // the constructor.
        new BindPhoneHelper(this, false, isShowNotice, new BindPhoneHelper.Onlistener() {
            @Override
            public void bindPhoneSuccess(String boundPhone, String accessToken) {
                // The token is kept in bindPhoneToken for the next wechatLogin request; boundPhone
                // is not stored.
                bindPhoneToken = accessToken;
                Logger.d("LoginActivity：" + "bindPhoneToken received");
            }
        }).openAuthPage(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New extras reach the running activity here. Both fields are overwritten even when only
        // one extra is present.
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            captcha = intent.getStringExtra("captcha");
            Logger.e(TAG + "获得手机：" + phone);
        }
    }
}
