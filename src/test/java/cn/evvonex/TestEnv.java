package cn.evvonex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.evvonex.paras.Constants;
import cn.evvonex.utils.RxBus;
import stubserver.StubApiServer;

/** Test helpers: the stub API server the app is pointed at, waiting on the main looper, and screenshots. */
public final class TestEnv {

    private TestEnv() {
    }

    /**
     * Starts a fresh stub server on a free port and points the app's API setting at it. The event bus singleton
     * is dropped too, so no subscriber or sticky event of an earlier test's screens is left on it.
     */
    public static StubApiServer startServer() throws Exception {
        Field bus = RxBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
        StubApiServer server = StubApiServer.start(0, new File("stubs/stubserver/seed.json"));
        System.setProperty("evvonex.api.base", server.baseUrl());
        return server;
    }

    /** Runs the main looper (network answers arrive there from io threads) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Robolectric gives each test new folders, but DownLoadHelper keeps the first one's (Constants.PATH) and FileProvider
     * caches its roots: point external storage at the folder downloads go to and let FileProvider read its roots again;
     * give that folder free space (okdownload checks it before it writes).
     */
    public static void useTheDownloadFolder() throws Exception {
        Path apks = Paths.get(Constants.PATH.DOWNLOAD_APK_FOLDER); // <external>/Android/data/cn.evvonex/apk
        ShadowEnvironment.setExternalStorageDirectory(apks.getParent().getParent().getParent().getParent());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ShadowStatFs.registerStats(apks.toFile(), 100, 100, 100);
    }

    /** Draws the activity's window into target/screens/<name>.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Draws a view, e.g. a dialog's window (dialog.getWindow().getDecorView()), the same way. */
    public static File screenshot(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
