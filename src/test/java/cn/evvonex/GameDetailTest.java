/*
 * Robolectric tests of the game detail page and of the quick-earn and common web pages. Each page
 * is driven through its JS bridge, as its script would call it, and checked through what the
 * shadow WebView last loaded or evaluated, the intents started, and the server's log and files.
 * setUp starts a fresh stub server, puts user 1001 into GlobalInfo and grants storage and camera
 * permissions before any page opens. tearDown stops the server and clears the RxJava error
 * handler. bridge idles the main looper after each call, so results posted there can be read at
 * once, and work on other threads is awaited with TestEnv.waitFor or an explicit loop.
 */
package cn.evvonex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.fragment.BaseWebViewFragment;
import cn.evvonex.fragment.GameDetailWebFragment;
import cn.evvonex.fragment.QuickEarnDetailWebFragment;
import cn.evvonex.paras.Constants;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DownLoadHelper;
import cn.evvonex.utils.FileUtils;
import cn.evvonex.utils.RxBus;
import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameDetailTest {

    /**
     * The package the downloads name. install() registers it, after which the page answers
     * getInstallStatus(true).
     */
    private static final String PKG = "com.evvonex.farm";
    private StubApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        // The user goes into GlobalInfo only, not into the saved preferences. That is enough for
        // detail URLs to carry token=token1001&tokenId=1001.
        GlobalInfo.INSTANCE.setUserInfo(CommonUtils.getGson().fromJson("{\"code\":0,\"data\":{\"id\":1001,\"token\":\"token1001\"}}", UserBean.class));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TestEnv.useTheDownloadFolder();
    }

    @After
    public void tearDown() {
        server.stop();
        // The no-image test installs its own collecting handler, so it is reset here for the tests
        // that run after it.
        RxJavaPlugins.setErrorHandler(null);
    }

    private static ShadowWebView web(BaseWebViewFragment page) {
        // getView exposes the Android WebView behind the page's wrapper. Its shadow records loaded
        // URLs, evaluated scripts and the registered JS interfaces.
        return shadowOf((android.webkit.WebView) page.mWebView.getView());
    }

    /** Runs a presenter action through the page's bridge, as the page's script does. */
    private static void bridge(BaseWebViewFragment page, String action, Object... args) {
        ((BaseWebViewFragment.JsBridge) web(page).getJavascriptInterface(BaseWebViewFragment.JS_BRIDGE_NAME)).call(action, new Gson().toJson(args));
        // The arguments arrive as a JSON array, so bridge(page, "photoAlbum", 77) sends "[77]".
        // Idling runs whatever the action posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T page(FragmentActivity host, int id) {
        // An unchecked cast to whatever the caller assigns it to. The result is null if the
        // container holds no fragment.
        return (T) host.getSupportFragmentManager().findFragmentById(id);
    }

    private GameDetailWebFragment openDetail(Intent intent) {
        // setup() runs create, start and resume, so the fragment exists and has loaded its URL
        // when this returns.
        return page(Robolectric.buildActivity(DuoYouDetailActivity.class, intent).setup().get(), R.id.fl_fragment_container);
    }

    private GameDetailWebFragment openGame501() {
        return openDetail(new Intent(app, DuoYouDetailActivity.class).putExtra("key_game_id", 501L));
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole body, so a test can compare the bytes the server serves with those it
        // expected.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private void install() {
        // A bare PackageInfo with only the package name, registered in the shadow package manager,
        // is all the page's installed check needs to see PKG.
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Waits for the page's JSBridge.callback and returns the uploaded bytes its imageUrl serves. */
    private static byte[] uploadAnswered(BaseWebViewFragment page, long callbackId) throws Exception {
        // String.valueOf turns a null script into "null", so the wait does not throw before the
        // first script arrives.
        TestEnv.waitFor(() -> String.valueOf(web(page).getLastEvaluatedJavascript()).startsWith("JSBridge.callback("));
        String js = web(page).getLastEvaluatedJavascript();
        Matcher m = Pattern.compile("JSBridge\\.callback\\(\\{\"imageUrl\":\"(http[^\"]+)\"\\}," + callbackId + "\\)").matcher(js);
        assertTrue(js, m.matches());
        return fetch(m.group(1));
    }

    @Test
    public void detailPageOpensByBothRoutesWithTheGameInItsUrl() throws Exception {
        // the lists' route
        DuoYouDetailActivity.startActivity(app, DuoYouDetailActivity.class, 0, 9001, 501L);
        // The static starter only records the intent on the shadow application, and the detail
        // activity is then built from that recorded intent.
        GameDetailWebFragment page = openDetail(shadowOf(app).getNextStartedActivity());
        String url = web(page).getLastLoadedUrl();
        // The arguments 0, 9001 and 501 come out as platformType, activityId and platformId, after
        // the user's token and id.
        assertTrue(url, url.endsWith("&token=token1001&tokenId=1001&platformType=0&activityId=9001&platformId=501"));
        assertTrue(page.mCtp.isLeftImgVisible());
        TestEnv.screenshot(page.getActivity(), "game-detail");
        // the home banner's route: forward with the platform and the advert id
        Bundle banner = new Bundle();
        banner.putInt("gameplatform", 1);
        banner.putLong("key_game_id", 7788L);
        // forward starts from the page's activity, so the next intent is read from that activity's
        // shadow, not the application's.
        page.forward(DuoYouDetailActivity.class, banner);
        GameDetailWebFragment fromBanner = openDetail(shadowOf(page.getActivity()).getNextStartedActivity());
        // The bundle has no activity id, which yields activityId=0 next to the platform 1 and id
        // 7788.
        assertTrue(web(fromBanner).getLastLoadedUrl().endsWith("&platformType=1&activityId=0&platformId=7788"));
    }

    @Test
    public void backIsIgnoredWhileThePageBansItAndWorksAfterEvent9() throws Exception {
        // key_localstorage 0 opens the page with back banned. The title bar hides its left image,
        // and onBackPressed leaves the activity running.
        GameDetailWebFragment page = openDetail(new Intent(app, DuoYouDetailActivity.class).putExtra("key_game_id", 501L).putExtra("key_localstorage", 0));
        Activity detail = page.getActivity();
        assertFalse(page.mCtp.isLeftImgVisible());
        TestEnv.screenshot(detail, "game-detail-back-banned");
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        // Event type 9 on RxBus lifts the ban, and idling delivers it on the main thread.
        RxBus.getInstance().post(new RxbusEvent<>(9));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.mCtp.isLeftImgVisible());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void downLoadAPKDownloadsTheServersApkWithRisingProgressThenStartsItsInstall() throws Exception {
        byte[] apk = new byte[64 * 1024];
        // The seed makes the bytes the same on every run, and 64 KiB of random data cannot match
        // the saved file by chance.
        new Random(1).nextBytes(apk);
        server.putFile("game501.apk", apk);
        GameDetailWebFragment page = openGame501();
        // The arguments are the package, the file name (saved as farm.apk) and the URL to fetch.
        bridge(page, "downLoadAPK", PKG, "farm", server.baseUrl() + "files/game501.apk");
        // every script the page gets, one main-looper task at a time
        List<Long> progress = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String seen = null;
        // The main looper runs one task at a time instead of idle(), so each downloadProgress
        // script is seen before a later one replaces it. An idle looper sleeps 5 ms for the
        // download threads to post more. The loop ends once the install starts and fails after 15
        // s.
        for (long end = System.currentTimeMillis() + 15000; shadowOf(app).peekNextStartedActivity() == null; ) {
            assertTrue("no install started", System.currentTimeMillis() < end);
            if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask();
            String js = web(page).getLastEvaluatedJavascript();
            // This compares references, not text, so a new script whose text equals the last still
            // counts if it is a different string object.
            if (js != null && js != seen) {
                assertTrue(js, (seen = js).matches("javascript:downloadProgress\\(\\d+\\)"));
                // Every non-digit is stripped, so javascript:downloadProgress(42) gives 42.
                progress.add(Long.parseLong(js.replaceAll("\\D", "")));
            }
        }
        // There must be at least two reports, the first below 100 and the last exactly 100. The
        // next loop checks that the values never fall.
        assertTrue(progress.toString(), progress.size() >= 2 && progress.get(0) < 100 && progress.get(progress.size() - 1) == 100);
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
        File file = new File(Constants.PATH.DOWNLOAD_APK_FOLDER, "farm.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content URI from FileProvider with authority cn.evvonex.provider, not a
        // file URI.
        assertEquals(FileProvider.getUriForFile(app, "cn.evvonex.provider", file), install.getData());
        // The download click is also logged under the AppLog tag with the event name
        // click_download_games.
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.contains("click_download_games")));
    }

    @Test
    public void downLoadAPKOfAnInstalledGameReportsItAndDownloadsNothing() throws Exception {
        GameDetailWebFragment page = openGame501();
        // The game is installed after the page opens but before the call, so the check is made
        // when the action runs.
        install();
        bridge(page, "downLoadAPK", PKG, "farm2", server.baseUrl() + "files/game502.apk");
        // Nothing was idled past the bridge call, so the report is made straight away.
        assertEquals("javascript:getInstallStatus(true)", web(page).getLastEvaluatedJavascript());
        // The sleep and idle give any download that had started time to reach the server log,
        // where none must appear.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.log().stream().noneMatch(l -> l.contains("game502.apk")));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void downloadInitSaysNothingWhenFreshFalseWhenPartialAndTrueOnceInstalled() throws Exception {
        GameDetailWebFragment page = openGame501();
        bridge(page, "downloadInit", PKG, "fresh", server.baseUrl() + "files/fresh.apk");
        // A fresh task has no breakpoint and no installed package, so no script is evaluated at
        // all.
        assertNull(web(page).getLastEvaluatedJavascript());
        // a download stopped half way leaves its breakpoint in okdownload's store
        String url = server.baseUrl() + "files/partial.apk";
        // The breakpoint is created for the same task the helper builds from this URL and name, so
        // downloadInit finds it.
        BreakpointInfo info = OkDownload.with().breakpointStore().createAndInsert(DownLoadHelper.getInstance().downloadTask(url, "partial"));
        // The block starts at offset 0, is 100 bytes long, and has 40 of them fetched.
        info.addBlock(new BlockInfo(0, 100, 40));
        OkDownload.with().breakpointStore().update(info);
        bridge(page, "downloadInit", PKG, "partial", url);
        assertEquals("javascript:getInstallStatus(false)", web(page).getLastEvaluatedJavascript());
        // installed while the page is open: event 8 rechecks, and a new downloadInit says so too
        install();
        // Event type 8 makes the open page check the install again and report it.
        RxBus.getInstance().post(new RxbusEvent<>(8));
        shadowOf(Looper.getMainLooper()).idle();
        String recheck = web(page).getLastEvaluatedJavascript();
        assertEquals("javascript:getInstallStatus(true)", recheck);
        bridge(page, "downloadInit", PKG, "partial", url);
        // A new string object shows that the second downloadInit evaluated its own script rather
        // than leaving the event's one in place.
        assertNotSame(recheck, web(page).getLastEvaluatedJavascript());
        assertEquals("javascript:getInstallStatus(true)", web(page).getLastEvaluatedJavascript());
    }

    @Test
    public void albumPickOfALargeImageReachesTheServerSmallerAndThePageGetsItsUrl() throws Exception {
        // A bare FragmentActivity hosts the quick-earn page, and activity results reach the
        // fragment through that host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QuickEarnDetailWebFragment.newInstance("https://static.h5host.example/apph5/quick/index.html")).commitNow();
        QuickEarnDetailWebFragment page = page(host, android.R.id.content);
        // A million random ARGB pixels hardly compress, so the PNG is over 500 KiB, which is
        // checked below.
        Bitmap noise = Bitmap.createBitmap(new Random(2).ints(1000 * 1000).toArray(), 1000, 1000, Bitmap.Config.ARGB_8888);
        File big = new File(app.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(big)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(big.length() > 500 * 1024);

        // 77 is the callback id the page's answer must carry.
        bridge(page, "photoAlbum", 77);
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file comes back as the picked item. The page then compresses and uploads it and
        // answers through the callback.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        byte[] uploaded = uploadAnswered(page, 77);
        assertTrue(uploaded.length < big.length());
        // The upload is smaller in bytes, yet it still decodes 1000 pixels wide.
        assertEquals(1000, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
    }

    /** A large pick that is no image: its compression fails on either page, and the failure is handled there. */
    @Test
    public void aLargePickThatIsNoImageFailsWithoutAnUnhandledError() throws Exception {
        List<Throwable> unhandled = new ArrayList<>();
        // This collects the RxJava errors that no subscriber handled, and the test requires that
        // there are none.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        File notAnImage = new File(app.getCacheDir(), "broken.jpg");
        // The file is 600 KiB, large like the other pick, but it does not decode as an image.
        Files.write(notAnImage.toPath(), new byte[600 * 1024]);
        FragmentActivity quick = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        quick.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QuickEarnDetailWebFragment.newInstance("https://static.h5host.example/apph5/quick/index.html")).commitNow();
        Intent intent = new Intent(app, BaseWebViewActivity.class).putExtra("url", "https://static.h5host.example/apph5/task/index.html");
        BaseWebViewActivity common = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        for (FragmentActivity host : new FragmentActivity[]{quick, common}) {
            // Clearing the log keeps the first host's compressImg onError line from ending the
            // second host's wait early.
            ShadowLog.clear();
            bridge(page(host, host == quick ? android.R.id.content : R.id.fl_fragment_container), "photoAlbum", 78);
            Intent pick = shadowOf(host).getNextStartedActivity();
            shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAnImage)));
            // The wait ends either on an unhandled error or on the page's own logged compression
            // failure.
            TestEnv.waitFor(() -> !unhandled.isEmpty() || ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("compressImg onError")));
        }
        // Comparing with an empty list prints any collected errors when the test fails.
        assertEquals(new ArrayList<>(), unhandled);
    }

    @Test
    public void theCommonPageUploadsAPhotographAndSavesAnImageToThePictures() throws Exception {
        Intent intent = new Intent(app, BaseWebViewActivity.class).putExtra("url", "https://static.h5host.example/apph5/task/index.html");
        BaseWebViewActivity host = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        BaseWebViewFragment page = page(host, R.id.fl_fragment_container);
        bridge(page, "photograph", 5);
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the output URI. The page later reads the photo through the last
        // segment of that URI's path, inside FileUtils.getImgDir().
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] shot = {1, 2, 3, 4};
        Files.write(new File(FileUtils.getImgDir(), output.getLastPathSegment()).toPath(), shot);
        // The result carries no data, so the page has to find the photo at the location it named
        // itself.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(shot, uploadAnswered(page, 5));

        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The first image row inserted gets id 1, so the bytes the page writes for it land in
        // saved.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        bridge(page, "downImage", server.baseUrl() + "files/game1.png");
        TestEnv.waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(fetch(server.baseUrl() + "files/game1.png"), saved.toByteArray());
        // The page asks MediaStore to place the saved image under the Pictures relative path.
        assertEquals("Pictures", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
    }
}
