package cn.evvonex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.evvonex.activity.SplashActivity;
import cn.evvonex.utils.SPUtils;
import stubserver.StubApiServer;

/**
 * The start command (see README): starts the stub server, launches SplashActivity under Robolectric and follows
 * the screens the app opens, saving each as a PNG under target/screens/. Settings (-D on the mvn command line):
 * run.user=saved (start with seed user 1001 saved, else none), run.version=N (the server's version code),
 * run.screens=N (how many screens to follow, default 3). An update prompt is answered with 立即更新.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        StubApiServer server = TestEnv.startServer();
        if (System.getProperty("run.version") != null) {
            server.setVersionCode(Integer.parseInt(System.getProperty("run.version")));
        }
        if ("saved".equals(System.getProperty("run.user"))) {
            SPUtils.putSPString("yuelangame_userinfo",
                    "{\"code\":200,\"data\":{\"id\":1001,\"token\":\"token1001\",\"name\":\"试玩达人\",\"phone\":\"13800000001\"}}");
        }
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int screens = Integer.parseInt(System.getProperty("run.screens", "3"));
        for (int i = 1; screen != null; i++) {
            TestEnv.screenshot(screen, i + "-" + screen.getClass().getSimpleName());
            System.out.println("screen " + i + ": " + screen.getClass().getName());
            Activity current = screen;
            screen = null;
            if (i < screens) {
                try {
                    TestEnv.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null || updatePrompt(current) != null);
                } catch (AssertionError stays) {
                    break;
                }
                if (updatePrompt(current) != null) {
                    // the user answers the update prompt: 立即更新, then the download runs to the install
                    View prompt = updatePrompt(current).getDialog().getWindow().getDecorView();
                    TestEnv.screenshot(prompt, i + "-update-prompt");
                    TestEnv.useTheDownloadFolder();
                    prompt.findViewById(R.id.btn_right).performClick();
                    TestEnv.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
                    System.out.println("started: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                    break;
                }
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next.getComponent() == null) {
                    System.out.println("started outside the app: " + next);
                    break;
                }
                screen = (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        server.log().forEach(line -> System.out.println("server: " + line));
        server.stop();
    }

    private static DialogFragment updatePrompt(Activity activity) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("input-prompt");
    }
}
