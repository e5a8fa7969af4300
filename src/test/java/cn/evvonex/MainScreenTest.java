/*
 * Robolectric tests for the main four-tab screen, its device report and session polling,
 * permission denial, and the standalone web-view activity. setUp stores the logged-in seed user
 * 1001 in both shared preferences and GlobalInfo, starts a stub server, and routes RxJava's
 * computation scheduler to a TestScheduler so the 30-second poll fires only when a test triggers
 * it. Tabs are found by their class-name fragment tag, and page URLs come from the shadow WebView.
 * reportedInstallParam and denyPending each run a fresh activity or answer one pending permission
 * request. tearDown stops the server and clears the scheduler hook and the install system
 * properties.
 */
package cn.evvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Calendar;

import cn.evvonex.R;
import cn.evvonex.activity.MainActivity;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.fragment.BaseWebViewFragment;
import cn.evvonex.fragment.CustomerWebViewFragment;
import cn.evvonex.fragment.EarnWebViewFragment;
import cn.evvonex.fragment.HomeWebViewFragment;
import cn.evvonex.fragment.MineWebViewFragment;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.SPUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * This order matches the tab bar's children, so a class's index here is also its child index
     * in the bar.
     */
    private static final Class<?>[] TABS = {HomeWebViewFragment.class, EarnWebViewFragment.class,
            CustomerWebViewFragment.class, MineWebViewFragment.class};
    /**
     * Not final: one test restarts the server mid-way to get an empty log.
     */
    private StubApiServer server;
    /** MainActivity's 30 s polling (Observable.interval) runs on this clock: ticks come when a test triggers them. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Holds the request that was last answered, so denyPending never answers the same request
     * twice.
     */
    private ShadowActivity.PermissionsRequest denied;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        // Logged in as seed user 1001, as LoginActivity saves it and SplashActivity restores it.
        String user = "{\"code\":0,\"data\":{\"id\":1001,\"token\":\"token1001\",\"name\":\"试玩达人\"}}";
        SPUtils.putSPString("yuelangame_userinfo", user);
        // The in-memory user supplies the token1001 and tokenId=1001 values that the page URLs
        // must carry.
        GlobalInfo.INSTANCE.setUserInfo(CommonUtils.getGson().fromJson(user, UserBean.class));
        // The hook is set before any test builds MainActivity, so its interval is created on the
        // test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the hook with null puts back the default computation scheduler for later tests.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        // One test sets these properties, and clearing them here keeps later tests on the default
        // install parameter.
        System.clearProperty("xinstall.channelCode");
        System.clearProperty("xinstall.extra.uo");
    }

    private static BaseWebViewFragment tab(MainActivity main, Class<?> tab) {
        // Fragments are tagged with their class name, so a tab that was never opened returns null.
        return (BaseWebViewFragment) main.getSupportFragmentManager().findFragmentByTag(tab.getName());
    }

    private static String url(BaseWebViewFragment page) {
        // The shadow of the underlying android WebView records the last URL passed to loadUrl.
        return shadowOf((android.webkit.WebView) page.mWebView.getView()).getLastLoadedUrl();
    }

    /** Only the given tab's page is added and shown. */
    private static void assertShown(MainActivity main, Class<?> shown) {
        ViewGroup bar = main.findViewById(R.id.mainTabBar);
        // The colour of the shown tab's title is the reference, and every other title must differ
        // from it.
        int selectedColor = ((TextView) bar.getChildAt(Arrays.asList(TABS).indexOf(shown)).findViewById(R.id.tv_tab_title)).getCurrentTextColor();
        for (int i = 0; i < TABS.length; i++) {
            Class<?> t = TABS[i];
            Fragment f = tab(main, t);
            TextView title = bar.getChildAt(i).findViewById(R.id.tv_tab_title);
            if (t == shown) {
                // The shown tab must be added and visible. Any other tab is either not created yet
                // or hidden.
                assertTrue(t.getSimpleName(), f != null && f.isAdded() && !f.isHidden());
            } else {
                assertTrue(t.getSimpleName(), f == null || f.isHidden());
                // the title follows the selection
                assertTrue(t.getSimpleName(), title.getCurrentTextColor() != selectedColor);
            }
        }
    }

    @Test
    public void fourTabsEachLoadTheirPageAndSwitchByTapEventAndListener() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.ViewGroup bar = main.findViewById(R.id.mainTabBar);
        assertEquals(4, bar.getChildCount());
        assertShown(main, HomeWebViewFragment.class);
        TestEnv.screenshot(main, "main-home");

        // The v parameter is checked as minutes since the epoch. Allowing minutes + 1 covers a
        // load that crosses a minute boundary: with minutes = 28000000, both 28000000 and 28000001
        // pass.
        long minutes = Calendar.getInstance().getTimeInMillis() / 1000 / 60;
        String[] pages = {"home", "earn", "customer", "mine"};
        for (int i = 0; i < 4; i++) {
            bar.getChildAt(i).performClick();
            assertShown(main, TABS[i]);
            String url = url(tab(main, TABS[i]));
            // Each page URL has the form /apph5/<page>/index.html, followed by v, the seed user's
            // token and tokenId, in that order.
            assertTrue(url, url.matches("https://static\\.h5host\\.example/apph5/" + pages[i]
                    + "/index\\.html\\?v=\\d+&token=token1001&tokenId=1001"));
            // The regex keeps only the digits between ?v= and the next &.
            long v = Long.parseLong(url.replaceAll(".*\\?v=(\\d+)&.*", "$1"));
            assertTrue(url, v >= minutes && v <= minutes + 1);
        }
        TestEnv.screenshot(main, "main-mine");

        // A tab's page is created once: back on Home, the same fragment is shown again.
        BaseWebViewFragment home = tab(main, HomeWebViewFragment.class);
        // Posting event 6 with a fragment class on RxBus switches tabs. The switch may happen
        // later, so the test waits until Home is no longer hidden.
        RxBus.getInstance().post(new RxbusEvent<>(6, HomeWebViewFragment.class));
        TestEnv.waitFor(() -> !home.isHidden());
        assertShown(main, HomeWebViewFragment.class);
        // Identity comparison proves the Home fragment was reused rather than recreated.
        assertTrue(home == tab(main, HomeWebViewFragment.class));

        main.switchToFragment(MineWebViewFragment.class);
        assertShown(main, MineWebViewFragment.class);
    }

    @Test
    public void pageBridgeCallReachesItsPresenter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseWebViewFragment home = tab(main, HomeWebViewFragment.class);
        // The page-side interface is registered under JS_BRIDGE_NAME. Calling it directly stands
        // in for the page, with the arguments given as a JSON array string.
        Object bridge = shadowOf((android.webkit.WebView) home.mWebView.getView())
                .getJavascriptInterface(BaseWebViewFragment.JS_BRIDGE_NAME);
        ((BaseWebViewFragment.JsBridge) bridge).call("invokeContent", "[\"hello from page\"]");
        // The presenter logs its class name, the method and the argument run together, so a
        // matching log line proves the call arrived.
        TestEnv.waitFor(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.contains("HomeWebViewPresenterinvokeContent:hello from page")));
    }

    /** Starts MainActivity, runs the first poll and returns the install parameter of the device report. */
    private String reportedInstallParam() {
        // Each call builds its own MainActivity and destroys it at the end, so a later call starts
        // from scratch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestEnv.waitFor(() -> {
            // triggerActions runs only actions already due on the test clock, without moving time.
            // It repeats on each poll of the wait until the report line shows up.
            clock.triggerActions();
            return server.log().stream().anyMatch(l -> l.startsWith("device report from user 1001 token token1001"));
        });
        // Callers restart the server between calls, so the first device report line in the log
        // belongs to this run.
        String line = server.log().stream().filter(l -> l.startsWith("device report")).findFirst().get();
        controller.pause().stop().destroy();
        // The report body is the JSON that starts at the first brace, and its installUo field is
        // returned as a string.
        return CommonUtils.getGson().fromJson(line.substring(line.indexOf('{')), JsonObject.class).get("installUo").getAsString();
    }

    @Test
    public void deviceReportCarriesTheInstallParamAndTheSessionIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With neither install property set, the report carries 1024.
        assertEquals("1024", reportedInstallParam());
        // After the report, a session identifier of 32 word characters is sent for the same user
        // and token.
        TestEnv.waitFor(() -> server.log().stream().anyMatch(l -> l.matches("security session from user 1001 token token1001: \\w{32}")));

        server.stop();
        server = TestEnv.startServer();
        System.setProperty("xinstall.channelCode", "abc");
        System.setProperty("xinstall.extra.uo", "promo7");
        // When a channel code is set, installUo becomes a JSON object with qudaoId, and the extra
        // uo value is not used.
        assertEquals("{\"qudaoId\":\"abc\"}", reportedInstallParam());

        server.stop();
        server = TestEnv.startServer();
        System.clearProperty("xinstall.channelCode");
        // With only the extra uo value left, installUo is that value as it stands.
        assertEquals("promo7", reportedInstallParam());
    }

    /** Answers the screen's pending permission request with a denial; returns the permissions it asked for. */
    private String[] denyPending(MainActivity main) {
        // getLastRequestedPermission returns null when nothing has been requested yet.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (request == null || request == denied) {
            return new String[0];
        }
        denied = request;
        // Every requested permission is answered as denied, and the result goes through the
        // activity's own callback.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestedPermissions;
    }

    @Test
    public void nothingIsReportedWithPhoneStateDenied() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup asks for three permissions at once, and all three are denied.
        assertEquals(3, denyPending(main).length);
        // The poll asks for READ_PHONE_STATE alone and is denied too; the session is sent all the same.
        TestEnv.waitFor(() -> {
            clock.triggerActions();
            // The loop keeps firing due poll actions until a new single-permission request appears
            // and is denied.
            return denyPending(main).length == 1;
        });
        TestEnv.waitFor(() -> server.log().stream().anyMatch(l -> l.startsWith("security session from user 1001")));
        // The full log is the assertion message, and no aliyunPushUpdate request may appear once
        // phone state is denied.
        assertFalse(server.log().toString(), server.log().stream().anyMatch(l -> l.contains("aliyunPushUpdate")));
    }

    @Test
    public void webViewActivityLoadsTheUrlExtraOrTheOpenUrlOfStartActivity() throws Exception {
        // The stub server hosts this page, so loading it needs no outside network.
        String page = server.baseUrl() + "files/splash_ad.html";
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class).putExtra("url", page)).setup().get();
        // The activity puts its web fragment in fl_fragment_container, and that fragment loads the
        // url extra.
        assertEquals(page, url((BaseWebViewFragment) web.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)));
        TestEnv.screenshot(web, "base-web-view");

        // SplashActivity's ad click: the open URL in a bundle, through the static startActivity.
        Bundle bundle = new Bundle();
        bundle.putString("key_openurl", page + "?ad=1");
        BaseWebViewActivity.startActivity(web, BaseWebViewActivity.class, bundle, 4);
        Intent next = shadowOf(web).getNextStartedActivity();
        BaseWebViewActivity ad = Robolectric.buildActivity(BaseWebViewActivity.class, next).setup().get();
        // The second activity loads the key_openurl value from the bundle, including the ad query.
        assertEquals(page + "?ad=1", url((BaseWebViewFragment) ad.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)));
    }
}
