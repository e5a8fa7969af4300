/*
 * Collects a phone number and an SMS code. getCode sends the code and bind submits it, with bind
 * choosing between checkBindPhone and bindPhone by isLogin. getCode starts the send request and a
 * 60-tick countdown side by side, and adds both to the activity's disposables so onDestroy stops
 * them. Both submit paths check the inputs before any request and report failures with the
 * server's msg or a fallback toast.
 */
package cn.evvonex.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.evvonex.R;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.bean.CaptchaBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.BindPhoneHelper;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.SPUtils;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a phone with an SMS code. From the login screen (BindPhoneHelper with isLogin false) the
 * server only checks the code: the phone and its bind token go back through BindPhoneHelper and
 * LoginActivity gets "phone" and "captcha" in onNewIntent. For a logged-in user (the default) the
 * phone is bound to that user and the saved user is updated.
 */
public class RebindPhoneActivity extends BaseTitleActivity {
    private static final String TAG = "RebindPhoneActivity";
    /**
     * Countdown length in seconds and also the number of ticks taken, so changing it moves both
     * the first label and the moment the button comes back.
     */
    private static final int MAX_COUNT_TIME = 60;
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvGetCode;
    /**
     * Chooses the submit path in bind: true calls bindPhone, false calls checkBindPhone.
     */
    private boolean isLogin;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_rebind_phone;
    }

    @Override
    protected int getPageTitle() {
        return 0;
    }

    @Override
    protected void afterCreate() {
        mCtp.setMiddleTitle("绑定手机号");
        // A missing extra counts as logged in, so only an explicit false takes the checkBindPhone
        // path.
        isLogin = getIntent().getBooleanExtra(BindPhoneHelper.EXTRA_IS_LOGIN, true);
        if (getIntent().getBooleanExtra(BindPhoneHelper.EXTRA_IS_SHOW_NOTICE, false)) {
            CommonUtils.showShortToast("您还没有绑定手机号，为保证账号安全，请先完成手机绑定。");
        }
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(v -> getCode());
        findViewById(R.id.btn_bind).setOnClickListener(v -> bind());
    }

    /**
     * Sends a code and counts down 60 s, during which the button is disabled.
     */
    private void getCode() {
        String phone = mEtPhone.getText().toString().trim();
        // An invalid number sends no request and leaves the button enabled.
        if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showShortToast(R.string.input_valid_phone_number);
            return;
        }
        // The button is disabled before the request goes out, so taps during the countdown send no
        // second code. A failed send only toasts and does not re-enable the button early, because
        // the countdown still runs to 0.
        mTvGetCode.setEnabled(false);
        mTvGetCode.setBackground(getResources().getDrawable(R.drawable.shape_rect_round_gray_radius_verification));
        mTvGetCode.setText(MAX_COUNT_TIME + " s");
        addDisposable(ServiceFactory.getApiService().getaliyunCaptcha(phone), new BaseObserver<CaptchaBean>() {
            @Override
            public void onSuccess(CaptchaBean o) {
                CommonUtils.showShortToast(R.string.get_captcha_success);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d(TAG + " getaliyunCaptcha onError:" + msg);
                CommonUtils.showShortToast(R.string.get_captcha_fail);
            }
        });
        // The first tick comes after one second with 0, shown as 59; the last shows 0 and
        // restores the button.
        addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                .take(MAX_COUNT_TIME)
                .map(aLong -> MAX_COUNT_TIME - (aLong + 1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    if (count == 0) {
                        mTvGetCode.setEnabled(true);
                        mTvGetCode.setBackground(getResources().getDrawable(R.drawable.shape_rect_round_red_radius_verification));
                        mTvGetCode.setText(R.string.get_verification_code);
                    } else {
                        mTvGetCode.setText(count + " s");
                    }
                }));
    }

    private void bind() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        // Checks run in order: the phone first, then a non-empty code. Each failure toasts and
        // returns before any request.
        if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showShortToast(R.string.input_valid_phone_number);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showShortToast("请输入验证码");
            return;
        }
        if (isLogin) {
            bindPhone(phone, code);
        } else {
            checkBindPhone(phone, code);
        }
    }

    /**
     * From the login screen: the server checks the code and answers data.bindPhoneToken.
     */
    private void checkBindPhone(String phone, String captcha) {
        addDisposable(ServiceFactory.getApiService().checkBindPhone(phone, captcha), new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // The answer is untyped, so Gson writes it back to JSON and the code reads
                    // data.bindPhoneToken from it. If the data object or the key is missing, a
                    // JSONException is thrown and caught below; then nothing is notified and this
                    // screen stays open.
                    String bindPhoneToken = new JSONObject(CommonUtils.getGson().toJson(o)).getJSONObject("data").getString("bindPhoneToken");
                    // The token goes to BindPhoneHelper first, and the intent below carries only
                    // the phone and the code.
                    BindPhoneHelper.notifyBound(phone, bindPhoneToken);
                    // LoginActivity is singleTask, so this reaches its onNewIntent.
                    Intent intent = new Intent(RebindPhoneActivity.this, LoginActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("captcha", captcha);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A null or empty server msg falls back to a generic failure text. A connection
                // failure arrives here with BaseObserver's own message.
                CommonUtils.showShortToast(TextUtils.isEmpty(msg) ? "绑定失败" : msg);
            }
        });
    }

    /**
     * For the logged-in user: the server binds the phone and answers the updated user.
     */
    private void bindPhone(String phone, String captcha) {
        // Reads the current user's token and id. This path runs only when isLogin is true.
        UserBean.Data user = GlobalInfo.INSTANCE.getUserBean().getData();
        addDisposable(ServiceFactory.getApiService().bindPhone(user.getToken(), user.getId(), phone, captcha),
                new BaseObserver<UserBean>() {
                    @Override
                    public void onSuccess(UserBean o) {
                        // The answer is saved to preferences before the in-memory user is
                        // replaced, so both hold the same updated user when the screen finishes.
                        SPUtils.putSPString("yuelangame_userinfo", CommonUtils.getGson().toJson(o));
                        GlobalInfo.INSTANCE.setUserInfo(o);
                        CommonUtils.showShortToast("绑定成功");
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        CommonUtils.showShortToast(TextUtils.isEmpty(msg) ? "绑定失败" : msg);
                    }
                });
    }
}
