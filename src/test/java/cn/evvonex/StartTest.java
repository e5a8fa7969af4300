/*
 * Tests the app's start flow under Robolectric against the stub server. The splash shows its
 * placeholder ad, keeps values from the version answer and the install trace, and then opens login
 * or main depending on a saved user. A newer version code leads instead through an update prompt
 * and a download to an install intent. DownLoadHelper's end handling is also driven by hand with a
 * fake breakpoint. tearDown clears the two system properties the install-trace stub reads, so one
 * test's channel or params never reach the next.
 */
package cn.evvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.observers.TestObserver;

import java.io.File;

import cn.evvonex.activity.LoginActivity;
import cn.evvonex.activity.MainActivity;
import cn.evvonex.activity.SplashActivity;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.paras.Constants;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.DownLoadHelper;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.widget.CommonInputBuilderDialog;
import cn.evvonex.widget.TextProgressBar;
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
        // Clearing these leaves the install-trace stub with neither value set, so it reports an
        // error in later tests.
        System.clearProperty("sharetrace.channel");
        System.clearProperty("sharetrace.params");
    }

    /** Launches the splash, waits for the placeholder ad in its container, then for the screen it opens. */
    private Intent splashThroughAd(String adScreen) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // The ad stub posts its load to the main looper, so the container only fills while waitFor
        // runs that looper.
        TestEnv.waitFor(() -> container.getChildCount() > 0);
        if (adScreen != null) {
            TestEnv.screenshot(splash, adScreen);
        }
        // Nothing may have started yet when the ad first shows: the splash waits for the ad before
        // it moves on.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        TestEnv.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashWithNoSavedUserRunsTheAdThenOpensLogin() throws Exception {
        // Robolectric's preferences are empty at the start of each test, so there is no saved user
        // and the splash opens login.
        Intent next = splashThroughAd("start-ad");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the customer-service contacts of the version answer are kept
        assertEquals("800012345", SPUtils.getSPString("official_qq", ""));
        assertEquals("evvonex_kefu", SPUtils.getSPString("official_wx", ""));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        TestEnv.screenshot(login, "start-login");
    }

    @Test
    public void serverDownWithASavedUserRunsTheAdThenOpensMain() throws Exception {
        // Stopped first, so the version request fails; the saved user must still lead to main.
        server.stop();
        // GlobalInfo.INSTANCE is static, so it is cleared here; the id checked at the end can then
        // only come from the saved string.
        GlobalInfo.INSTANCE.setUserInfo(null);
        SPUtils.putSPString("yuelangame_userinfo", "{\"code\":200,\"data\":{\"id\":1001,\"token\":\"token1001\"}}");
        Intent next = splashThroughAd(null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, GlobalInfo.INSTANCE.getUserBean().getData().getId());
    }

    @Test
    public void firstStartSavesTheShareTraceChannelElseItsParams() throws Exception {
        // With both set, the channel is stored; the second splash run, after the channel is
        // cleared, overwrites the key with the params.
        System.setProperty("sharetrace.channel", "qd7");
        System.setProperty("sharetrace.params", "p=1");
        splashThroughAd(null);
        assertEquals("qd7", SPUtils.getSPString("openInstall_installParam", ""));
        System.clearProperty("sharetrace.channel");
        splashThroughAd(null);
        assertEquals("p=1", SPUtils.getSPString("openInstall_installParam", ""));
    }

    @Test
    public void newerVersionDownloadsTheApkAndStartsItsInstall() throws Exception {
        // The version answer now reports 32, which the download saves as 32.apk.
        server.setVersionCode(32);
        TestEnv.useTheDownloadFolder();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestEnv.waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag("input-prompt") != null);
        CommonInputBuilderDialog prompt = (CommonInputBuilderDialog) splash.getSupportFragmentManager().findFragmentByTag("input-prompt");
        // The prompt can't be cancelled and its left button is hidden, so the right button is the
        // only way on.
        assertFalse(prompt.isCancelable());
        View promptView = prompt.getDialog().getWindow().getDecorView();
        TestEnv.screenshot(promptView, "start-update-dialog");
        assertEquals(View.GONE, promptView.findViewById(R.id.btn_left).getVisibility());
        promptView.findViewById(R.id.btn_right).performClick();

        // Waits for a dialog that is not the prompt's own: the download progress dialog.
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != prompt.getDialog());
        Dialog progress = ShadowDialog.getLatestDialog();
        TextProgressBar bar = progress.findViewById(R.id.pb_progressBar);
        TestEnv.screenshot(progress.getWindow().getDecorView(), "start-update-progress");
        // The install intent is started on the application's context, so it is looked for on the
        // application, not on the splash.
        TestEnv.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(100, bar.getProgress());
        assertFalse(progress.isShowing());
        File apk = new File(Constants.PATH.DOWNLOAD_APK_FOLDER, "32.apk");
        // The stub serves "stub file app.apk" as the APK: 17 bytes, the same total the fake block
        // in the next test uses.
        assertEquals("stub file app.apk".length(), apk.length());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data must be a content URI from the cn.evvonex.provider authority;
        // useTheDownloadFolder cleared FileProvider's cached roots so this folder resolves.
        assertEquals(FileProvider.getUriForFile(app, "cn.evvonex.provider", apk), install.getData());
        // The splash stays open while the install screen is shown.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void downloadEndCallsTheListenerOnlyWhenAllBytesAreSaved() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DownLoadHelper helper = DownLoadHelper.getInstance();
        helper.setOndownLoadListener(splash);
        // "missing" is never downloaded, so no file exists under that name.
        DownloadTask task = helper.downloadTask(server.baseUrl() + "files/app.apk", "missing");
        // One block from offset 0 with 17 bytes in total, 10 of them saved, so the helper sees 10
        // of 17 bytes.
        BreakpointInfo info = new BreakpointInfo(task.getId(), task.getUrl(), task.getParentFile(), task.getFilename());
        info.addBlock(new BlockInfo(0, 17, 10));
        DownloadTask.TaskHideWrapper.setBreakpointInfo(task, info);
        // The progress dialog is shown by hand so that its dismissal can be checked.
        splash.showProgressDialog(splash);
        Dialog progress = ShadowDialog.getLatestDialog();

        // a second start while it runs ends at once as busy: nothing is posted and the task is kept
        TestObserver<RxbusEvent> posted = RxBus.getInstance().toObservable(RxbusEvent.class).test();
        helper.taskEnd(task, EndCause.SAME_TASK_BUSY, null);
        assertEquals(0, posted.valueCount());
        // The same URL and file name give back the same task object, so the busy end did not drop
        // it.
        assertTrue(task == helper.downloadTask(task.getUrl(), "missing"));

        // fewer bytes than the total: a sticky event 7, the splash is not told
        helper.taskEnd(task, EndCause.COMPLETED, null);
        assertEquals(7, posted.values().get(0).getType());
        assertEquals(7, RxBus.getInstance().toObservableSticky(RxbusEvent.class).blockingFirst().getType());
        assertTrue(progress.isShowing());

        // all bytes: the splash's taskEnd runs; its file is missing, so it toasts and goes on to the app
        info.getBlock(0).increaseCurrentOffset(7);
        helper.taskEnd(task, EndCause.COMPLETED, null);
        // Still one event: a full completion posts nothing new to the bus.
        assertEquals(1, posted.valueCount());
        assertFalse(progress.isShowing());
        assertEquals("下载资源不存在！", ShadowToast.getTextOfLatestToast());
        // There is no saved user, so after the toast the splash goes on to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
