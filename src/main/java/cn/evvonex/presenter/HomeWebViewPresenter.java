/*
 * Handles the native actions the home web page asks for: opening in-app web pages with the user's
 * token, the daily sign-in dialog and its reward countdowns, a success animation, a withdrawal
 * gate that depends on a bound phone, and a forced phone-binding check. videoSign fetches two sign
 * entries from the API, stores them, and shows a dialog whose callback keeps the dialog's rows and
 * buttons in fields. updateSign later reads those same fields when a reward result arrives, and
 * stores the coin amount that signSuccess shows once an event of type 4 comes in. Network requests
 * and countdown timers are registered through addDisposable. The user's token and id are read from
 * GlobalInfo on every call.
 */
package cn.evvonex.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.evvonex.R;
import cn.evvonex.activity.AlipayWithdrawActivity;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.activity.VideoSignActivity;
import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.SignInDataBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VideoSignRewardsBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.fragment.HomeWebViewFragment;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.BindPhoneHelper;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.CustomDialog;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.widget.CommonInputBuilderDialog;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the presenter and as a BaseView; the BaseView callbacks at the end of the class
 * have empty bodies.
 */
public class HomeWebViewPresenter extends BasePresenter<BaseView> implements BaseView {
    private static final String TAG = "HomeWebViewPresenter";
    /**
     * Host fragment, set once in the constructor; it supplies the context, resources, activity
     * launching and the child fragment manager used by every action below.
     */
    private HomeWebViewFragment fragment;

    public HomeWebViewPresenter(BaseView baseView, HomeWebViewFragment fragment) {
        super(baseView);
        this.fragment = fragment;
    }

    public void invokeContent(String content) {
        Logger.d(TAG + "invokeContent:" + content);
    }


    public void share() {
        Logger.d(TAG + "share:");
        UserBean userBean = GlobalInfo.INSTANCE.getUserBean();
        Intent intent = new Intent(fragment.getContext(), BaseWebViewActivity.class);
        // The v parameter is the current time in whole minutes, computed as in task, so the URL
        // changes at most once a minute; the token and id follow it.
        intent.putExtra("url", "https://h5.sample-app.example/apph5/tuiguang/index.html?v=" + Calendar.getInstance().getTimeInMillis() / (1000 * 60) + "&token=" + userBean.getData().getToken() + "&tokenId=" + userBean.getData().getId());
        fragment.startActivity(intent);
    }

    public void task() {
        Logger.d(TAG + "task:");
        UserBean userBean = GlobalInfo.INSTANCE.getUserBean();
        // Integer division by 60000 drops the seconds, e.g. 150000 ms gives 2, so every call
        // within the same minute produces the same v value.
        long minutes = Calendar.getInstance().getTimeInMillis() / (1000 * 60);
        Logger.e("当前分钟数：" + minutes);
        Intent intent = new Intent(fragment.getContext(), BaseWebViewActivity.class);
        intent.putExtra("url", "https://h5.sample-app.example/apph5/fuli/index.html?v=" + minutes + "&token=" + userBean.getData().getToken() + "&tokenId=" + userBean.getData().getId());
        fragment.startActivity(intent);
    }

    /**
     * The entries are set when videoSign's request succeeds, the views in its dialog callback.
     * updateSign reads them, so it must not run before that dialog has been shown.
     */
    private RelativeLayout rlSign1;
    /**
     * Both rows and both buttons are replaced each time a new sign dialog is shown, so they always
     * refer to the latest dialog.
     */
    private RelativeLayout rlSign2;
    private SignInDataBean.Data signEntry1;
    private SignInDataBean.Data signEntry2;
    private TextView mtvSignClick1;
    private TextView mtvSignClick2;


    /**
     * Debounced through isFastClick, which records this call's time, so a second tap within 1000
     * ms does not start another request.
     */
    public void sign() {
        if (!isFastClick()) {
            videoSign();
        }
    }

    public void autoShowSign() {
        // Shows the jump dialog only when the saved signed_date differs from today's month-and-day
        // string; the date is saved only when the user taps, so closing the dialog another way
        // lets it show again next time.
        if (!DateTimeUtil.todayMonthAndDay().equals(SPUtils.getSPString("signed_date", ""))) {
            CustomDialog.showJumpSignDialog(fragment.getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before videoSign starts its request, and the date is
                    // saved right after the request is started, whatever its outcome.
                    CustomDialog.cancelDialog();
                    videoSign();
                    SPUtils.putSPString("signed_date", DateTimeUtil.todayMonthAndDay());
                }
            });
        }
    }

    /**
     * Applies a reward result to the dialog row whose entry type matches: that row and its button
     * are disabled, then either kept grey as already signed when the count has reached the limit,
     * or re-enabled after a 30-second countdown. Returns early when the reward has no data, which
     * leaves signCoin unchanged.
     */
    public void updateSign(VideoSignRewardsBean rewardsBean) {
        if (rewardsBean.getData() == null){
            return;
        }
        // Stored before the type match, so signSuccess shows this amount even when neither entry
        // matches.
        signCoin = rewardsBean.getData().getCoin();
        // A signType matching neither entry is ignored. Reward entry 0 pairs with signEntry1 and entry
        // 1 with signEntry2.
        if (rewardsBean.getSignType() == signEntry1.getType()) {
            rlSign1.setEnabled(false);
            mtvSignClick1.setEnabled(false);
            // The fresh count comes from the reward's own list, while the limit comes from the
            // entry saved when the dialog opened.
            if (rewardsBean.getData().getData().get(0).getCurrent() == signEntry1.getLimit()) {
                mtvSignClick1.setTextColor(fragment.getResources().getColor(R.color.gray_c2c2c2));
                mtvSignClick1.setText("已签到过");
            } else {
                mtvSignClick1.setBackground(fragment.getResources().getDrawable(R.drawable.shape_green2));
                // interval emits 0, 1, 2 and so on, once a second; take(30) stops after 30 ticks,
                // and map turns tick n into 29 - n. The label therefore reads 29 s down to 1 s,
                // and the last tick (n = 29) gives 0, which restores the enabled look. Ticks are
                // moved to the main thread because interval emits on a background scheduler.
                addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                        .take(30)
                        .map(aLong -> 30 - (aLong + 1))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (aLong == 0){
                                    mtvSignClick1.setEnabled(true);
                                    mtvSignClick1.setText("签到领钱");
                                    mtvSignClick1.setTextColor(fragment.getResources().getColor(R.color.white));
                                    mtvSignClick1.setBackground(fragment.getResources().getDrawable(R.drawable.selector_circle_rect));
                                    rlSign1.setEnabled(true);
                                }else {
                                    // RxTextView.text returns a consumer that sets the view's
                                    // text, and accept applies it at once.
                                    RxTextView.text(mtvSignClick1).accept(aLong+ " s");
                                }
                            }
                        }));

            }



        }else if (rewardsBean.getSignType() == signEntry2.getType()){
            // Same handling as the first branch, using reward index 1 and the second row's views;
            // the countdown trace above applies unchanged.
            rlSign2.setEnabled(false);
            mtvSignClick2.setEnabled(false);
            if (rewardsBean.getData().getData().get(1).getCurrent() == signEntry2.getLimit()) {
                mtvSignClick2.setTextColor(fragment.getResources().getColor(R.color.gray_c2c2c2));
                mtvSignClick2.setText("已签到过");
            } else {
                mtvSignClick2.setBackground(fragment.getResources().getDrawable(R.drawable.shape_green2));
                addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                        .take(30)
                        .map(aLong -> 30 - (aLong + 1))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (aLong == 0){
                                    mtvSignClick2.setEnabled(true);
                                    mtvSignClick2.setText("签到领钱");
                                    mtvSignClick2.setTextColor(fragment.getResources().getColor(R.color.white));
                                    mtvSignClick2.setBackground(fragment.getResources().getDrawable(R.drawable.selector_circle_rect));
                                    rlSign2.setEnabled(true);
                                }else {
                                    RxTextView.text(mtvSignClick2).accept(aLong+ " s");
                                }
                            }
                        }));
            }
        }

    }

    /**
     * Coin amount of the latest reward with data, written by updateSign and read by signSuccess;
     * it stays 0 until such a reward arrives, and 0 suppresses the animation.
     */
    private double signCoin;
    /**
     * Only events of type 4 start the animation, and only when signCoin is positive; signCoin is
     * not cleared here.
     */
    public void signSuccess(RxbusEvent refreshEvent) {
        if (refreshEvent.getType() == 4){
            if (signCoin > 0)
                signSuccessAnimation(CommonUtils.coinToString(signCoin));
        }
    }


    /**
     * Fetches the user's two sign entries and shows the sign dialog. The dialog callback looks up
     * the rows, buttons and reward-range labels, disables any entry whose count already equals its
     * limit, and sets each row to open VideoSignActivity with that entry's type as sign_type. The
     * response list is read at index 0 and index 1, so it needs at least two items.
     */
    private void videoSign() {
        addDisposable(ServiceFactory.getApiService().signInData(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId()),
                new BaseObserver<SignInDataBean>() {
                    @Override
                    public void onSuccess(SignInDataBean o) {
                        if (o == null){

                        }else {
                            // Stored before the dialog is shown, because the row click listeners
                            // and updateSign read these fields; index 0 belongs to the first row
                            // and index 1 to the second.
                            signEntry1 = o.getData().get(0);
                            signEntry2 = o.getData().get(1);
                            CustomDialog.showVideoSignDialog(fragment.getActivity(), new CustomDialog.OnListener() {
                                @Override
                                public void getAlertDialog(AlertDialog alertDialog, View view) {
                                    if (view == null){

                                    }else {
                                        TextView tvGold1 = view.findViewById(R.id.tv_gold1);
                                        // Kept in fields rather than locals so that updateSign can
                                        // change these views after a reward comes back.
                                        mtvSignClick1 = view.findViewById(R.id.tv_click1);
                                        TextView tvGold2 = view.findViewById(R.id.tv_gold2);
                                        mtvSignClick2 = view.findViewById(R.id.tv_click2);
                                        rlSign1 = view.findViewById(R.id.rl_sign1);
                                        rlSign2 = view.findViewById(R.id.rl_sign2);
                                        // Each label shows the entry's min-max coin range; if
                                        // coinToString returns "1" and "5", the label starts with
                                        // "+ 1-5" followed by the coin suffix.
                                        tvGold1.setText(String.format("+ %s-%s金币", CommonUtils.coinToString(o.getData().get(0).getMinCoin()), CommonUtils.coinToString(o.getData().get(0).getMaxCoin())));
                                        tvGold2.setText(String.format("+ %s-%s金币", CommonUtils.coinToString(o.getData().get(1).getMinCoin()), CommonUtils.coinToString(o.getData().get(1).getMaxCoin())));

                                        // An entry that has reached its limit is greyed and
                                        // disabled when the dialog opens, the same look updateSign
                                        // applies when a reward brings the count up to the limit.
                                        if (signEntry1.getCurrent() == signEntry1.getLimit()){
                                            rlSign1.setEnabled(false);
                                            mtvSignClick1.setEnabled(false);
                                            mtvSignClick1.setTextColor(fragment.getResources().getColor(R.color.gray_c2c2c2));
                                            mtvSignClick1.setText("已签到过");
                                        }

                                        if (signEntry2.getCurrent() == signEntry2.getLimit()){
                                            rlSign2.setEnabled(false);
                                            mtvSignClick2.setEnabled(false);
                                            mtvSignClick2.setTextColor(fragment.getResources().getColor(R.color.gray_c2c2c2));
                                            mtvSignClick2.setText("已签到过");
                                        }

                                        rlSign1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Logger.e(TAG + "rl1");
                                                // The type is read from the field at click time, so
                                                // it reflects the entries of the most recent
                                                // request.
                                                int type = signEntry1.getType();
                                                fragment.forward(VideoSignActivity.class, "sign_type", type+"");
                                            }
                                        });

                                        rlSign2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Logger.e(TAG + "rl2");
                                                int type = signEntry2.getType();
                                                fragment.forward(VideoSignActivity.class, "sign_type", type+"");
                                            }
                                        });
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }

    /**
     * 签到成功动画
     */
    public void signSuccessAnimation(String coin) {
        // Shows the success dialog and closes it after 2000 ms. The animator's update listener
        // does nothing, so the only effect comes from its end callback, which cancels the dialog.
        AlertDialog alertDialog = CustomDialog.showSignSuccessDialog(fragment.getContext(), coin);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(100);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                alertDialog.cancel();
            }
        });
        valueAnimator.start();
    }



    /**
     * A non-empty phone number on the user opens the withdraw screen directly. Otherwise a prompt
     * appears whose confirm button opens the rebind-phone screen and whose cancel button does
     * nothing.
     */
    public void withdraw() {
        if (!TextUtils.isEmpty(GlobalInfo.INSTANCE.getUserBean().getData().getPhone())) {
            fragment.forward(AlipayWithdrawActivity.class);
        } else {
            new CommonInputBuilderDialog.Builder()
                    .showTitleBar(true)
                    .setShowLeftRightButton(true)
                    .setTitle("请先绑定手机号")
                    .setExtraMsgDetail("您还没有绑定手机号，为保证账号安全，请先完成手机绑定。")
                    .setCancelable(true)
                    .setLeftBtnName("以后再说")
                    .setRightBtnName("手机绑定")
                    .setListener(new CommonInputBuilderDialog.OnInputClickListener() {
                        @Override
                        public void onInputConfirm(String inputMsg, int type) {
                            Logger.d("onInputConfirm");
                            fragment.forward(RebindPhoneActivity.class);
                        }

                        @Override
                        public void onInputCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    })
                    .create()
                    .show(fragment.getChildFragmentManager(), "input-prompt");
        }

    }


    /**
     * Static, so the 1000 ms window is shared by every instance of this presenter rather than kept
     * per screen.
     */
    private static long lastClickTime;
    private static final int FAST_CLICK_DELAY_TIME = 1000;   // 快速点击间隔

    /**
     * Returns true when less than 1000 ms has passed since the previous call. For example, calls
     * at 5000 ms and 5600 ms give 600 < 1000, so the second call counts as fast. The time is
     * updated on every call, even a rejected one, so taps every 800 ms keep being rejected. The
     * very first call compares against 0 and is never fast.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime < FAST_CLICK_DELAY_TIME;
        lastClickTime = time;
        return flag;
    }

    /**
     * Asks the API whether phone binding is required. The response object is re-serialised with
     * Gson and its data.isBindPhone flag is read; when it is true, BindPhoneHelper opens its auth
     * page. A missing field or non-object data throws JSONException, which is printed, and nothing
     * opens.
     */
    public void forceBindingPhone() {
        addDisposable(ServiceFactory.getApiService().forceBindingPhone(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId()),
                new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        if (o == null) {
                        } else {
                            Logger.d(TAG + "forceBindingPhone+" + CommonUtils.getGson().toJson(o));
                            try {
                                boolean isBindPhone = new JSONObject(CommonUtils.getGson().toJson(o)).getJSONObject("data").getBoolean("isBindPhone");
                                if (isBindPhone){
                                    new BindPhoneHelper<>(fragment,true,true).openAuthPage(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });

    }

    /**
     * Required by the BaseView interface; these three callbacks have empty bodies.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onErrorCode(BaseBean bean) {

    }

}
