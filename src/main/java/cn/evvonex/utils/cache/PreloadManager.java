/*
 * Keeps a table of video download tasks keyed by URL and downloads the nearest upcoming ones into
 * a private cache folder on a two-thread pool. Pages register and unregister their URLs with a
 * position. resumePreload and pausePreload move the current position and direction and start or
 * stop tasks, and addPreloadTask starts a new task at once if it is in range. A finished download
 * is saved under a name derived from the URL's MD5, and getPlayUrl returns that file's URI in
 * place of the network URL once the file exists. The table and position fields are used only by
 * the calling thread; the workers read only each task's cancel flag.
 */
package cn.evvonex.utils.cache;

import android.content.Context;
import android.net.Uri;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads the videos next to the playing page into the app's cache so that they start from disk.
 * Tasks are added and removed with the pages; only those within {@link #PRELOAD_RANGE} pages of the
 * current one, in the scroll direction, download, and only while preloading is resumed.
 * Called on the main thread.
 */
public class PreloadManager {
    /**
     * A task is in range when it is one or two pages ahead in the scroll direction; the current
     * page itself never is.
     */
    private static final int PRELOAD_RANGE = 2;
    /**
     * One shared instance, created lazily under the class lock.
     */
    private static PreloadManager sInstance;

    private final File mCacheDir;
    /**
     * Two workers, so at most two downloads run at once; daemon threads do not keep the process
     * alive.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "video-preload");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Keyed by URL, so each URL has one task whatever its position; insertion order makes
     * resumePreload start tasks in the order they were added.
     */
    private final Map<String, PreloadTask> mTasks = new LinkedHashMap<>();
    /**
     * Starts true with position 0 and forward scrolling, so before any resume or pause a task
     * added at position 1 or 2 starts at once.
     */
    private boolean mIsStartPreload = true;
    private int mCurrentPosition;
    private boolean mIsReverseScroll;

    private PreloadManager(Context context) {
        // The application context is used only to find the cache directory and is not kept.
        mCacheDir = new File(context.getApplicationContext().getCacheDir(), "video-preload");
        mCacheDir.mkdirs();
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreloadManager(context);
        }
        return sInstance;
    }

    public void addPreloadTask(String url, int position) {
        // A null or already registered URL is ignored; re-adding a URL at another position keeps
        // the first position.
        if (url == null || mTasks.containsKey(url)) {
            return;
        }
        PreloadTask task = new PreloadTask(url, position);
        mTasks.put(url, task);
        // For example, with current position 5 going forward, tasks added at 6 or 7 start now,
        // while 4 or 8 wait for a later resume.
        if (mIsStartPreload && inRange(position)) {
            task.start();
        }
    }

    public void removePreloadTask(String url) {
        // Cancelling interrupts a running download; run's finally block deletes its partial temp
        // file.
        PreloadTask task = mTasks.remove(url);
        if (task != null) {
            task.cancel();
        }
    }

    public void removeAllPreloadTask() {
        // Removing through the iterator lets the map be cleared while iterating over it.
        Iterator<PreloadTask> it = mTasks.values().iterator();
        while (it.hasNext()) {
            it.next().cancel();
            it.remove();
        }
    }

    /**
     * Starts the tasks within range of currentPosition in the scroll direction.
     */
    public void resumePreload(int currentPosition, boolean isReverseScroll) {
        mIsStartPreload = true;
        mCurrentPosition = currentPosition;
        mIsReverseScroll = isReverseScroll;
        // Only starts tasks. Tasks outside the range are not stopped here, and start skips tasks
        // that are already cached or still running.
        for (PreloadTask task : mTasks.values()) {
            if (inRange(task.position)) {
                task.start();
            }
        }
    }

    /**
     * Stops every running download until the next resumePreload.
     */
    public void pausePreload(int currentPosition, boolean isReverseScroll) {
        mIsStartPreload = false;
        mCurrentPosition = currentPosition;
        mIsReverseScroll = isReverseScroll;
        // Tasks stay registered, so a later resumePreload can start them again.
        for (PreloadTask task : mTasks.values()) {
            task.cancel();
        }
    }

    /**
     * The cached copy (a file URI) once its download is complete, else the url itself.
     */
    public String getPlayUrl(String url) {
        // Only the final name is checked; temp files use other names, so a partial download is
        // never returned.
        File file = cacheFile(url);
        return file.exists() ? Uri.fromFile(file).toString() : url;
    }

    private boolean inRange(int position) {
        // Going forward from 5: position 6 gives distance 1 and 7 gives 2, both in range; 5 gives
        // 0 and 8 gives 3, both out. Going in reverse from 5, only 4 and 3 qualify.
        int distance = mIsReverseScroll ? mCurrentPosition - position : position - mCurrentPosition;
        return distance > 0 && distance <= PRELOAD_RANGE;
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // Signum 1 reads the digest as a positive number, and %032x pads leading zeros, so
            // every name is exactly 32 hex characters.
            return new File(mCacheDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    private class PreloadTask implements Runnable {
        final String url;
        final int position;
        /**
         * Set and checked only from the calling thread, in start and cancel.
         */
        private Future<?> future;
        /**
         * Volatile because the calling thread sets it while the worker's read loop checks it.
         */
        private volatile boolean cancelled;

        PreloadTask(String url, int position) {
            this.url = url;
            this.position = position;
        }

        void start() {
            // Nothing is submitted when the file is already cached or a download is still in
            // flight; a finished or cancelled future allows a restart.
            if (cacheFile(url).exists() || (future != null && !future.isDone())) {
                return;
            }
            // Reset so that a task cancelled earlier can run again.
            cancelled = false;
            future = mExecutor.submit(this);
        }

        void cancel() {
            cancelled = true;
            if (future != null) {
                // true interrupts the worker; the cancel flag is also checked between chunks.
                future.cancel(true);
            }
        }

        @Override
        public void run() {
            File target = cacheFile(url);
            // Written under a temporary name of its own, so the cached file exists only once
            // complete.
            File temp = new File(target.getPath() + "." + Thread.currentThread().getId() + ".tmp");
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Ten-second connect and read limits end a stalled download with an exception,
                // which is caught below.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    // The cancel flag is checked before each read, so a cancel takes effect after
                    // at most one more chunk.
                    while (!cancelled && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                // A cancelled run never renames, so no partial file is left under the final name.
                if (!cancelled && temp.renameTo(target)) {
                    Logger.d("PreloadManager: preloaded position " + position + " " + url);
                }
            } catch (Exception e) {
                // Failures, including interruption and timeouts, are only logged; the task can be
                // started again later.
                Logger.d("PreloadManager: preload stopped for " + url + ": " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // After a successful rename the temp file no longer exists and this does nothing;
                // otherwise it removes the partial data.
                temp.delete();
            }
        }
    }
}
