/*
 * Tests the app's API layer end to end against a local stub HTTP server, using the app's real
 * Retrofit service. Each test builds a request from ServiceFactory's service and subscribes it
 * through BasePresenter.addDisposable, with a BaseObserver that records the result in an Outcome.
 * It then runs the main looper until one of the observer's callbacks has fired. Between them, the
 * tests cover a parsed success, server error codes, a refused connection, an uploaded image
 * fetched back by its url, and a saved login that leads from the splash to a device report.
 */
package cn.evvonex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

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

import java.net.ServerSocket;

import cn.evvonex.activity.MainActivity;
import cn.evvonex.activity.SplashActivity;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.SignInDataBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.SPUtils;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubApiServer;

/** The network layer through the real Retrofit client and the stub server, routed by BaseObserver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkTest {

    /**
     * A fresh server for each test, started in setUp and stopped in tearDown; the upload test and
     * the device-report test read its baseUrl and its request log.
     */
    private StubApiServer server;

    /** What reached the observer: the bean on success, or the code and msg on error. */
    private static class Outcome {
        Object bean;
        Integer code;
        String msg;
        boolean done;
    }

    @Before
    public void setUp() throws Exception {
        // startServer also drops the RxBus singleton and sets the API base property, so no bus
        // state carries over from an earlier test.
        server = TestEnv.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Subscribes as the presenters do (BasePresenter.addDisposable) and waits for the callback. */
    private static Outcome call(Observable<?> observable) {
        Outcome out = new Outcome();
        // The presenter gets a null view because only its addDisposable is used here.
        new BasePresenter<BaseView>(null).addDisposable(observable, new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                out.bean = o;
                // done is set last in both callbacks, so once waitFor sees it, the other fields
                // are already filled.
                out.done = true;
            }

            @Override
            public void onError(int code, String msg) {
                out.code = code;
                out.msg = msg;
                out.done = true;
            }
        });
        // waitFor runs the main looper in 100 ms steps and throws an AssertionError after 15 s, so
        // a callback that never comes fails the test instead of hanging it.
        TestEnv.waitFor(() -> out.done);
        return out;
    }

    @Test
    public void successReachesOnSuccessWithTheParsedBean() {
        // Asks with the token that matches id 1001; the assertions below expect the two entries
        // the stub server's data gives that user.
        Outcome out = call(ServiceFactory.getApiService().signInData("token1001", 1001));
        SignInDataBean bean = (SignInDataBean) out.bean;
        assertEquals(2, bean.getData().size());
        assertEquals(2, bean.getData().get(0).getLimit());
        assertEquals(0, bean.getData().get(0).getCurrent());
        assertEquals(200.0, bean.getData().get(1).getMaxCoin(), 0);
    }

    @Test
    public void serverErrorCodesReachOnErrorWithTheServersMsg() {
        // A five-digit number is answered with code 400, and the server's msg must reach onError
        // unchanged.
        Outcome phone = call(ServiceFactory.getApiService().getaliyunCaptcha("12345"));
        assertEquals(Integer.valueOf(400), phone.code);
        assertEquals("手机号格式错误", phone.msg);
        // an untyped answer with an error code takes the same route
        Outcome token = call(ServiceFactory.getApiService().forceBindingPhone("wrong", 1001));
        assertEquals(Integer.valueOf(401), token.code);
        assertEquals("登录已失效", token.msg);
    }

    @Test
    public void refusedConnectionReachesOnErrorWithTheNetworkCode() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so the connection is refused rather than left to time out.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty(ServiceFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
        Outcome out = call(ServiceFactory.getApiService().getVersionInfo());
        assertEquals(Integer.valueOf(BaseObserver.NETWORK_ERROR), out.code);
        // Also rules out -1 and 1100 as the code a refused connection is reported with.
        assertTrue(out.code != -1 && out.code != 1100);
    }

    @Test
    public void uploadAnswersATopLevelUrlThatTheServerServes() throws Exception {
        // Only the exact bytes matter: the file served back from the returned url must match them
        // byte for byte.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Outcome out = call(ServiceFactory.getApiService()
                .uploadImage(RequestBody.create(MediaType.parse("image/png"), png)));
        // read back as the presenters read it
        String url = new JSONObject(CommonUtils.getGson().toJson(out.bean)).getString("url");
        // The url must be absolute and on the stub server, which is why a plain OkHttpClient can
        // fetch it directly.
        assertTrue(url.startsWith(server.baseUrl()));
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(png, served);
    }

    @Test
    public void savedUserReachesMainActivityWhichReportsTheDeviceWithTheUsersToken() throws Exception {
        // A saved login answer for user 1001 with token1001, stored under the key the app keeps
        // its user info in.
        SPUtils.putSPString("yuelangame_userinfo",
                "{\"code\":200,\"msg\":\"success\",\"data\":{\"id\":1001,\"token\":\"token1001\",\"phone\":\"13800000001\",\"name\":\"试玩达人\",\"qudaoId\":0}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity on the next
        // line takes it.
        TestEnv.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the splash's own intent, so it starts as it would in the app.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The stub server logs each request it handles; a line naming both user 1001 and token1001
        // shows that MainActivity sent the saved user's token.
        TestEnv.waitFor(() -> server.log().stream()
                .anyMatch(l -> l.startsWith("device report from user 1001 token token1001")));
        TestEnv.screenshot(main.get(), "network-main");
        main.destroy();
    }
}
