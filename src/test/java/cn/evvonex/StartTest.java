package cn.evvonex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.evvonex.activity.LoginActivity;
import cn.evvonex.activity.SplashActivity;
import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private StubApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashWithNoSavedUserRunsTheAdThenOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestEnv.screenshot(splash, "start-splash");
        TestEnv.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        TestEnv.screenshot(login, "start-login");
    }
}
