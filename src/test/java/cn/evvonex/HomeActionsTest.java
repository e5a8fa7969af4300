/*
 * Robolectric tests of the Home page's actions in MainActivity, each called through the Home
 * fragment's JS bridge as the page calls it. A test seeds a logged-in user, then its first page
 * call builds MainActivity once, and results are checked through the activities started, the
 * dialogs and toasts shown, the server log and the saved preferences. RxJava's computation
 * scheduler is swapped for a TestScheduler in setUp, so countdowns and polling move only when the
 * test advances that clock, while main-thread work and animators move with the looper. A test that
 * needs a different user destroys MainActivity and nulls main, so the next home() builds it again.
 */
package cn.evvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.evvonex.activity.AlipayWithdrawActivity;
import cn.evvonex.activity.MainActivity;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.activity.VideoSignActivity;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VideoSignRewardsBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.fragment.BaseWebViewFragment;
import cn.evvonex.fragment.HomeWebViewFragment;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.SPUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.StubApiServer;

/** The Home page's actions, called through its bridge as the page calls them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActionsTest {

    private StubApiServer server;
    /** Countdowns and MainActivity's polling (Observable.interval) run on this clock. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Null until the first home() call. tearDown ends its lifecycle only if it was built.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        // Every request for the computation scheduler gets the same TestScheduler, so interval and
        // timer work waits for clock.advanceTimeBy. The handler is reset in tearDown.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        server.stop();
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** Seed user id (token "token" + id) logged in as LoginActivity saves it. */
    private static void login(long id, String phone) {
        // login(1002, "") stores an empty phone, which the withdraw and bind tests rely on.
        String user = "{\"code\":200,\"data\":{\"id\":" + id + ",\"token\":\"token" + id + "\",\"phone\":\"" + phone + "\"}}";
        SPUtils.putSPString("yuelangame_userinfo", user);
        // The same user is saved to the preferences and to GlobalInfo, so code reading either
        // source sees it.
        GlobalInfo.INSTANCE.setUserInfo(CommonUtils.getGson().fromJson(user, UserBean.class));
    }

    private HomeWebViewFragment home() {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup();
        // The Home fragment is looked up by a tag equal to its class name.
        return (HomeWebViewFragment) main.get().getSupportFragmentManager().findFragmentByTag(HomeWebViewFragment.class.getName());
    }

    /** The Home page calls an action of its presenter through the bridge. */
    private void page(String action) {
        // The actions here take no arguments, so the bridge gets an empty JSON array, and idling
        // then runs what the action posted.
        Object bridge = shadowOf((android.webkit.WebView) home().mWebView.getView())
                .getJavascriptInterface(BaseWebViewFragment.JS_BRIDGE_NAME);
        ((BaseWebViewFragment.JsBridge) bridge).call(action, "[]");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started from Home, past MainActivity's permission requests. */
    private Intent started(Class<?> target) {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity requests permissions on start, which the shadow records as started intents
        // with this action. They are skipped to reach the real target.
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(main.get()).getNextStartedActivity();
        }
        // With a null target nothing is checked, and the result may be null when nothing else was
        // started.
        if (target != null) assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Dialog dialogWith(int viewId) {
        // Several dialogs show in turn, so the wait also requires the latest one to contain the
        // wanted view.
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Runs VideoSignActivity (reward video stand-in) on the intent until it finishes. */
    private static Activity videoSign(Intent intent) {
        Activity sign = Robolectric.buildActivity(VideoSignActivity.class, intent).setup().get();
        // The activity finishes by itself once its work is done, and waitFor polls until it has.
        TestEnv.waitFor(sign::isFinishing);
        return sign;
    }

    private long signs() {
        // Only the server lines for type 1 signs by user 1001 are counted.
        return server.log().stream().filter(l -> l.startsWith("video sign type 1 by user 1001")).count();
    }

    @Test
    public void shareAndTaskOpenTheirPagesWithTheUsersToken() {
        login(1001, "13800000001");
        // Each pair is the action name and the h5 path segment its page must load.
        String[][] jobs = {{"share", "tuiguang"}, {"task", "fuli"}};
        for (String[] job : jobs) {
            page(job[0]);
            String url = started(BaseWebViewActivity.class).getStringExtra("url");
            assertTrue(url, url.matches("https://h5\\.sample-app\\.example/apph5/" + job[1]
                    + "/index\\.html\\?v=\\d+&token=token1001&tokenId=1001"));
        }
    }

    @Test
    public void signThroughSlotOneCountsDownShowsTheCoinsAndStopsAtTheLimit() throws Exception {
        login(1001, "13800000001");
        page("sign");
        Dialog dialog = dialogWith(R.id.rl_sign1);
        TextView click1 = dialog.findViewById(R.id.tv_click1);
        android.view.View slot1 = dialog.findViewById(R.id.rl_sign1);
        assertEquals("+ 100-300金币", ((TextView) dialog.findViewById(R.id.tv_gold1)).getText().toString());
        TestEnv.screenshot(dialog.getWindow().getDecorView(), "home-sign-dialog");

        // Frames (the success dialog's 2 s animator) run only as the looper clock advances.
        ShadowChoreographer.setPaused(true);
        slot1.performClick();
        Intent intent = started(VideoSignActivity.class);
        // The extra is sent as the string "1", not as an int.
        assertEquals("1", intent.getExtras().get("sign_type"));
        TestEnv.screenshot(videoSign(intent), "video-sign");
        assertEquals(1, signs());
        // The coin amount is whatever follows "coin " in the first type 1 sign line, so a line
        // ending "coin 180" gives "180".
        String coin = server.log().stream().filter(l -> l.startsWith("video sign type 1")).findFirst().get().replaceAll(".*coin ", "");

        // The reward posted back: the slot waits 30 s and the success dialog shows the server's coins.
        Dialog success = dialogWith(R.id.tv_sign_coin);
        assertEquals("+" + coin + "金币", ((TextView) success.findViewById(R.id.tv_sign_coin)).getText().toString());
        TestEnv.screenshot(success.getWindow().getDecorView(), "home-sign-success");
        assertFalse(click1.isEnabled() || slot1.isEnabled());
        // One second on the Rx clock plus 1.5 s of looper time yields the "29 s" label while the
        // success dialog is still up. Another 0.6 s brings the looper to 2.1 s, past the 2 s
        // animator, and closes it.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("29 s", click1.getText().toString());
        assertTrue(success.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(success.isShowing());
        TestEnv.screenshot(dialog.getWindow().getDecorView(), "home-sign-countdown");
        // The remaining 29 s end the countdown and restore the slot's label and click.
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("签到领钱", click1.getText().toString());
        assertTrue(click1.isEnabled());

        // The second sign reaches type 1's limit of 2.
        slot1.performClick();
        videoSign(started(VideoSignActivity.class));
        assertEquals(2, signs());
        // At the limit the label turns to 已签到过, and the slot stays disabled without any countdown.
        TestEnv.waitFor(() -> "已签到过".equals(click1.getText().toString()));
        assertFalse(click1.isEnabled() || slot1.isEnabled());
    }

    @Test
    public void videoSignTakesEitherTypeExtraIsRefusedAtTheLimitAndTheDailyPromptShowsItOnce() throws Exception {
        login(1001, "13800000001");
        List<Object> posted = new ArrayList<>();
        // Every object posted on the bus is collected, to count what each sign posts.
        Disposable bus = RxBus.getInstance().toObservable(Object.class).subscribe(posted::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSignActivity.class);
        videoSign(intent.putExtra("sign_type", 1));
        // The same intent is reused, now with a string extra, and both forms are accepted.
        videoSign(intent.putExtra("sign_type", "1"));
        assertEquals(2, signs());
        // Each sign posts two objects, the reward bean and then an event of type 4, as the second
        // pair shows.
        assertEquals(4, posted.size());
        VideoSignRewardsBean second = (VideoSignRewardsBean) posted.get(2);
        assertEquals(1, second.getSignType());
        // After the second sign the first reward entry reports current 2.
        assertEquals(2, second.getData().getData().get(0).getCurrent());
        assertEquals(4, ((RxbusEvent<?>) posted.get(3)).getType());
        // The third call is refused by a toast, with no server sign and no post. The bus is
        // disposed only after it returns, so any post would still have been counted.
        videoSign(intent.putExtra("sign_type", 1));
        bus.dispose();
        assertEquals("今日签到次数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(2, signs());
        assertEquals(4, posted.size());

        // On Home, the daily prompt leads to the sign dialog, slot 1 already signed.
        page("autoShowSign");
        Dialog prompt = dialogWith(R.id.tv_go_sign);
        TestEnv.screenshot(prompt.getWindow().getDecorView(), "home-sign-prompt");
        prompt.findViewById(R.id.tv_go_sign).performClick();
        assertFalse(prompt.isShowing());
        // Tapping tv_go_sign stores today's month and day as signed_date.
        assertEquals(DateTimeUtil.todayMonthAndDay(), SPUtils.getSPString("signed_date", ""));
        Dialog dialog = dialogWith(R.id.rl_sign1);
        assertEquals("已签到过", ((TextView) dialog.findViewById(R.id.tv_click1)).getText().toString());
        assertFalse(dialog.findViewById(R.id.rl_sign1).isEnabled());
        assertTrue(dialog.findViewById(R.id.rl_sign2).isEnabled());
        TestEnv.screenshot(dialog.getWindow().getDecorView(), "home-sign-dialog-limit");
        page("autoShowSign");
        // A second autoShowSign on the same day opens no new dialog, so the latest dialog is still
        // the sign dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void withdrawWithAPhoneOpensTheWithdrawPageWhichGetsTheAlipayId() throws Exception {
        login(1001, "13800000001");
        page("withdraw");
        AlipayWithdrawActivity withdraw = Robolectric.buildActivity(AlipayWithdrawActivity.class,
                started(AlipayWithdrawActivity.class)).setup().get();
        BaseWebViewFragment fragment = (BaseWebViewFragment) withdraw.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        android.webkit.WebView web = (android.webkit.WebView) fragment.mWebView.getView();
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("https://h5\\.example/apph5/withdraw/index\\.html\\?v=\\d+&token=token1001&tokenId=1001"));
        TestEnv.screenshot(withdraw, "alipay-withdraw");
        ((BaseWebViewFragment.JsBridge) shadowOf(web).getJavascriptInterface(BaseWebViewFragment.JS_BRIDGE_NAME))
                .call("getAlipayUserId", "[7]");
        TestEnv.waitFor(() -> "JSBridge.callback({\"alipayId\":\"2088000000001001\"},7)".equals(shadowOf(web).getLastEvaluatedJavascript()));
    }

    @Test
    public void withdrawWithoutAPhoneOffersBindingWhichSavesTheBoundPhone() throws Exception {
        login(1002, "");
        page("withdraw");
        // The binding offer is a child fragment of Home tagged input-prompt, and btn_right accepts
        // it.
        DialogFragment offer = (DialogFragment) home().getChildFragmentManager().findFragmentByTag("input-prompt");
        TestEnv.screenshot(offer.getDialog().getWindow().getDecorView(), "withdraw-bind-offer");
        offer.getDialog().findViewById(R.id.btn_right).performClick();
        RebindPhoneActivity bind = Robolectric.buildActivity(RebindPhoneActivity.class, started(RebindPhoneActivity.class)).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900000002");
        bind.findViewById(R.id.tv_get_code).performClick();
        // The wait ends once the server has issued a code to the new phone.
        TestEnv.waitFor(() -> server.lastCode("13900000002") != null);
        EditText code = bind.findViewById(R.id.et_code);
        // The "x" prefix makes the code wrong, so the first bind attempt only shows a toast.
        code.setText("x" + server.lastCode("13900000002"));
        bind.findViewById(R.id.btn_bind).performClick();
        TestEnv.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        TestEnv.screenshot(bind, "rebind-phone");

        code.setText(server.lastCode("13900000002"));
        bind.findViewById(R.id.btn_bind).performClick();
        TestEnv.waitFor(bind::isFinishing);
        assertTrue(server.log().contains("phone 13900000002 bound to user 1002"));
        // A successful bind updates GlobalInfo and the saved user, and keeps the user's token.
        assertEquals("13900000002", GlobalInfo.INSTANCE.getUserBean().getData().getPhone());
        UserBean saved = CommonUtils.getGson().fromJson(SPUtils.getSPString("yuelangame_userinfo", ""), UserBean.class);
        assertEquals("13900000002", saved.getData().getPhone());
        assertEquals("token1002", saved.getData().getToken());
    }

    @Test
    public void forceBindingPhoneOpensTheBindPageOnlyWhenTheServerAsks() {
        login(1001, "13800000001");
        page("forceBindingPhone");
        // The logged response shows the server has answered, so the null check below is not made
        // too early.
        TestEnv.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("forceBindingPhone+")));
        assertNull(started(null));
        // MainActivity is destroyed and nulled so home() builds a new one for user 1002.
        main.pause().stop().destroy();
        main = null;

        login(1002, "");
        page("forceBindingPhone");
        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] bind = new Intent[1];
        TestEnv.waitFor(() -> (bind[0] = started(null)) != null);
        assertEquals(RebindPhoneActivity.class.getName(), bind[0].getComponent().getClassName());
        // The bind page opens with both is_login and is_show_notice set to true.
        assertTrue(bind[0].getBooleanExtra("is_login", false) && bind[0].getBooleanExtra("is_show_notice", false));
    }
}

