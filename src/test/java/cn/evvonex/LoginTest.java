/*
 * Robolectric tests that drive the login screen against a stub API server started fresh for each
 * test. RxJava's computation scheduler is swapped for a TestScheduler, so click throttles and the
 * 60-second code countdown move only when a test advances the clock. The small helpers find views
 * on the live activity, and savedUser reads back the user JSON kept in shared preferences. The
 * tests cover the code request, phone login, the order of form checks, the WeChat agreement gate,
 * the WeChat phone-binding round trip, the form switch and the agreement link.
 */
package cn.evvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.evvonex.activity.LoginActivity;
import cn.evvonex.activity.MainActivity;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.utils.SPUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * Tests read the codes the stub server sent and the requests it saw through lastCode and log,
     * so each test needs its own instance.
     */
    private StubApiServer server;
    // the click throttles and the code countdown run on it
    private final TestScheduler clock = new TestScheduler();
    /**
     * The controller is kept so a later intent can be delivered to the same login activity through
     * newIntent.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        // The scheduler hook is set before the activity is built, so anything the activity
        // schedules during setup already runs on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Permissions are granted before setup, so permission checks made while the activity is
        // created already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
    }

    @After
    public void tearDown() {
        // Resetting every plugin puts back the default schedulers, so this test's clock does not
        // reach the next test.
        RxJavaPlugins.reset();
        server.stop();
    }

    /**
     * Moving the clock one second before each click puts it outside the previous click's throttle
     * window. Two taps at the same virtual instant could otherwise see the second one dropped.
     */
    private void tap(int id) {
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        login.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /**
     * Parses the stored user as JSON and reads data.<field>. If nothing is stored, the empty
     * default makes the JSONObject constructor throw.
     */
    private String savedUser(String field) throws Exception {
        return new JSONObject(SPUtils.getSPString("yuelangame_userinfo", "")).getJSONObject("data").getString(field);
    }

    @Test
    public void codeButtonChecksThePhoneThenCountsDownWhileTheServerSendsACode() {
        // Ten digits is one short of a valid number, so the code request is refused with a toast,
        // and the button keeps its idle label and stays enabled.
        type(R.id.et_username, "1380000000");
        tap(R.id.tv_code);
        assertEquals(login.getString(R.string.input_valid_phone_number), ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(R.id.tv_code));
        assertTrue(login.findViewById(R.id.tv_code).isEnabled());

        type(R.id.et_username, "13800000001");
        tap(R.id.tv_code);
        // With eleven digits the countdown starts at once: the label shows 60 s and the button is
        // disabled before the server answers.
        assertEquals("60 s", text(R.id.tv_code));
        assertFalse(login.findViewById(R.id.tv_code).isEnabled());
        // The success toast only appears after the server call completes, so the test waits for it
        // instead of asserting at once.
        TestEnv.waitFor(() -> login.getString(R.string.get_captcha_success).equals(ShadowToast.getTextOfLatestToast()));
        // The stub issues a six-digit code and writes it to its log, which is how the test checks
        // that this number was the one messaged.
        assertEquals(6, server.lastCode("13800000001").length());
        assertTrue(server.log().contains("SMS code for 13800000001: " + server.lastCode("13800000001")));
        // One virtual second moves the label from 60 s to 59 s.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        TestEnv.waitFor(() -> text(R.id.tv_code).equals("59 s"));
        // The remaining 59 seconds reach zero (1 + 59 = 60), and the label returns to its idle
        // text.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        TestEnv.waitFor(() -> text(R.id.tv_code).equals("获取验证码"));
        assertTrue(login.findViewById(R.id.tv_code).isEnabled());
    }

    @Test
    public void phoneAndServerCodeLogIn() throws Exception {
        // The screen opens on the WeChat form, so one tap on the switch brings up the phone form
        // first.
        tap(R.id.tv_method_switch);
        type(R.id.et_username, "13800000001");
        tap(R.id.tv_code);
        TestEnv.waitFor(() -> server.lastCode("13800000001") != null);
        // The password field takes the code the server actually issued for this number.
        type(R.id.et_password, server.lastCode("13800000001"));
        tap(R.id.btn_phone_login);
        TestEnv.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A successful login stores the server's user record, here the seed user 1001, along with
        // a generated device id.
        assertEquals("1001", savedUser("id"));
        assertFalse(SPUtils.getSPString("device_uuid", "").isEmpty());
    }

    @Test
    public void phoneFormChecksNetworkThenPhoneThenCodeThenAsksTheServer() {
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The current network is saved before being cleared, so it can be restored for the second
        // half of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(R.id.btn_phone_login);
        // network first, then the phone (its toast still shows after a network failure); the code toast does not
        List<String> toasts = new ArrayList<>();
        // getShownToasts returns every toast in order, and each text is read from the shadow's
        // text field. A single tap on the empty form gives exactly these three toasts.
        shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()
                .forEach(t -> toasts.add(ReflectionHelpers.getField(Shadow.extract(t), "text")));
        assertEquals(Arrays.asList(login.getString(R.string.network_error),
                login.getString(R.string.input_valid_phone_number), "不符合登陆条件"), toasts);

        // With the network restored and the toast history cleared, the next checks see only toasts
        // raised by the following taps.
        shadowOf(cm).setActiveNetworkInfo(network);
        ShadowToast.reset();
        type(R.id.et_username, "13800000001");
        tap(R.id.btn_phone_login);
        assertFalse(ShadowToast.showedToast(login.getString(R.string.network_error)));
        assertFalse(ShadowToast.showedToast(login.getString(R.string.input_valid_phone_number)));
        // A valid number with an empty code passes the network and phone checks and stops at the
        // input_pwd prompt.
        assertTrue(ShadowToast.showedToast(login.getString(R.string.input_pwd)));

        // The code 000000 goes to the server, which rejects it, so no activity is started.
        type(R.id.et_password, "000000");
        tap(R.id.btn_phone_login);
        TestEnv.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void weChatNeedsTheAgreementTicked() {
        // The agreement box starts unticked, so the tap stops before any request: the server log
        // has no wechatLogin entry.
        tap(R.id.img_wexin);
        assertEquals("请勾选用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(server.log().toString().contains("wechatLogin"));
    }

    @Test
    public void weChatWithoutPhoneBindsOneOnTheBindPageThenLogsIn() throws Exception {
        TelephonyManager tm = (TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        ((android.widget.CheckBox) login.findViewById(R.id.cb_userAgreement)).setChecked(true);
        // With the box ticked, the first WeChat login for an account without a phone leads to the
        // bind screen.
        tap(R.id.img_wexin);
        TestEnv.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(RebindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());

        // The bind screen is built from the captured intent, just as it would be launched.
        RebindPhoneActivity bind = Robolectric.buildActivity(RebindPhoneActivity.class, bindIntent).setup().get();
        ((TextView) bind.findViewById(R.id.et_phone)).setText("13900000009");
        bind.findViewById(R.id.tv_get_code).performClick();
        TestEnv.waitFor(() -> server.lastCode("13900000009") != null);
        ((TextView) bind.findViewById(R.id.et_code)).setText(server.lastCode("13900000009"));
        TestEnv.screenshot(bind, "login-bind-phone");
        bind.findViewById(R.id.btn_bind).performClick();
        TestEnv.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent back = shadowOf(bind).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // The bind screen returns to login carrying the verified code as the captcha extra, then
        // finishes.
        assertEquals(server.lastCode("13900000009"), back.getStringExtra("captcha"));
        assertTrue(bind.isFinishing());

        // Delivering the return intent to the existing login activity lets the second WeChat tap
        // complete the login with the bound phone.
        controller.newIntent(back);
        tap(R.id.img_wexin);
        TestEnv.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900000009", savedUser("phone"));
        assertEquals("WeChat wx-openid-1", savedUser("name"));
        // the last login carried the bind page's token
        String token = server.log().stream().filter(l -> l.startsWith("bind token for 13900000009: ")).findFirst().get().substring(28);
        // The second-to-last log entry is the final login request, and it must include the bind
        // token as accessToken.
        assertTrue(server.log().get(server.log().size() - 2).contains("accessToken=" + token));
    }

    @Test
    public void switchTogglesWeChatAndPhoneForm() throws Exception {
        // The first screenshot captures the default WeChat form before any switch.
        TestEnv.screenshot(login, "login-wechat");
        tap(R.id.tv_method_switch);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_phone).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.img_wexin).getVisibility());
        assertEquals("微信登录", text(R.id.tv_method_switch));
        TestEnv.screenshot(login, "login-phone");
        tap(R.id.tv_method_switch);
        assertEquals(View.GONE, login.findViewById(R.id.ll_phone).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.img_wexin).getVisibility());
        assertEquals("手机号密码登录", text(R.id.tv_method_switch));
    }

    @Test
    public void agreementLinkOpensTheWebPage() {
        // The agreement link starts the web-view activity straight away, so no wait is needed
        // before reading the next started intent.
        tap(R.id.tv_userAgreement);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("agreement.html"));
    }
}
