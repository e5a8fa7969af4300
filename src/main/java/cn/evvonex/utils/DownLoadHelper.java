/*
 * Keeps one shared helper that builds okdownload tasks saving APK files into a single download
 * folder, caches them by URL, and acts as the download listener for them. startTask checks the
 * network and its arguments, reuses or builds the task for a URL and enqueues it with this helper
 * as listener. The callbacks then pass start, percentage progress and full completion to the one
 * OnDownLoadListener set most recently. The byte counter and listener field are shared by every
 * task rather than kept per task. The status queries rebuild the same file-name rule, so they can
 * find a task's state from URL and name alone.
 */
package cn.evvonex.utils;

import android.text.TextUtils;

import cn.evvonex.R;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.listener.OkDownLoadListener;
import cn.evvonex.paras.Constants;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadSerialQueue;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.UnifiedListenerManager;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadHelper implements DownloadListener {
    /**
     * Volatile so that, under the double-checked locking in getInstance, other threads see a fully
     * built instance.
     */
    private static volatile DownLoadHelper mDownLoadHelper;
    private DownloadTask mDownloadTask;
    /**
     * Keyed by download URL; entries are added when a task is built and removed by cancelTask or
     * by taskEnd.
     */
    private Map<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();
    /**
     * Bytes counted for the task being reported; downloadFromBeginning or downloadFromBreakpoint
     * sets the starting value and fetchProgress adds to it.
     */
    private long currentbytes = 0;
    /**
     * The target folder rather than a file; it is the parent directory for every task and its path
     * is used for the StatusUtil lookups.
     */
    private File file;
    private String defaultFileName = "download.apk";
    private OnDownLoadListener mOndownLoadListener;
    /**
     * Used by dynamicMonitoring to attach this helper to a task built elsewhere.
     */
    UnifiedListenerManager manager = new UnifiedListenerManager();
    DownloadSerialQueue serialQueue;


    public File getFile() {
        return file;
    }

    private DownLoadHelper() {
        file = new File(Constants.PATH.DOWNLOAD_APK_FOLDER);
    }

    public static DownLoadHelper getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (mDownLoadHelper == null) {
            synchronized (DownLoadHelper.class) {
                if (mDownLoadHelper == null)
                    mDownLoadHelper = new DownLoadHelper();
            }
        }
        return mDownLoadHelper;
    }

    public void setOndownLoadListener(OnDownLoadListener mOndownLoadListener) {
        this.mOndownLoadListener = mOndownLoadListener;
    }

    //开始任务
    public void startTask(String url, String name, OnDownLoadListener onDownLoadListener) {
        // With no network a toast is shown and the method returns before any listener is stored or
        // task queued.
        if (!CommonUtils.isNetWorkConnected()) {
            CommonUtils.showShortToast(R.string.network_error);
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return;
        }
        // A null listener keeps the earlier one, so callbacks go to whichever listener was set
        // last.
        if (onDownLoadListener != null) {
            mOndownLoadListener = onDownLoadListener;
        }
        DownloadTask downloadTask = taskMap.get(url);
        if (downloadTask == null) {
            // A name of "app" gives the file "app.apk"; with pass-if-completed an already finished
            // file ends as completed without fetching again, and one connection keeps the download
            // in a single block.
            mDownloadTask = new DownloadTask.Builder(url, file)
                    .setFilename(TextUtils.isEmpty(name) ? defaultFileName : name + ".apk")//文件命名
                    // the minimal interval millisecond for callback progress
                    .setMinIntervalMillisCallbackProcess(50)
                    .setPassIfAlreadyCompleted(true)
                    .setConnectionCount(1)
                    .build();//创建任务
            taskMap.put(url, mDownloadTask);

        } else {
            mDownloadTask = downloadTask;
            // A cached task gets this helper as its listener again before being queued.
            mDownloadTask.replaceListener(this);
        }
        // Enqueue returns at once; the callbacks below arrive later as the download runs.
        mDownloadTask.enqueue(this);

    }

    //创建任务
    public DownloadTask downloadTask(String url, String name) {
        // Unlike startTask, there is no network or empty-argument check, and the task is cached
        // but not started.
        DownloadTask downloadTask = taskMap.get(url);
        if (downloadTask == null) {
            mDownloadTask = new DownloadTask.Builder(url, file)
                    .setFilename(TextUtils.isEmpty(name) ? defaultFileName : name + ".apk")//文件命名
                    // the minimal interval millisecond for callback progress
                    .setMinIntervalMillisCallbackProcess(50)
                    .setPassIfAlreadyCompleted(true)
                    .setConnectionCount(1)
                    .build();//创建任务
            taskMap.put(url, mDownloadTask);
            return mDownloadTask;
        }
        return downloadTask;
    }

    public DownloadSerialQueue startTaskSerialQueue(OkDownLoadListener okDownLoadListener) {
        // Each call replaces the stored queue with a new one.
        serialQueue = new DownloadSerialQueue(okDownLoadListener);
        return serialQueue;
    }


    //此时，可以监听status/progress这几个参数的变化
    public void dynamicMonitoring(DownloadTask downloadTask, OnDownLoadListener downLoadListener) {
        setOndownLoadListener(downLoadListener);
        // The listener is removed automatically when the task ends, so it does not stay attached.
        manager.attachListener(downloadTask, this);
        manager.addAutoRemoveListenersWhenTaskEnd(downloadTask.getId());
    }

    public void cancelTask(String url) {
        DownloadTask downloadTask = taskMap.get(url);
        if (downloadTask == null) {
            return;
        }
        downloadTask.cancel();
        // Dropping the entry means a later startTask for this URL builds a new task.
        taskMap.remove(url);
    }

    public boolean isComplete(String url, String name) {
        // Uses the same file-name rule as task building so the lookup matches the saved file, for
        // example the folder path plus "app.apk" for the name "app".
        return StatusUtil.isCompleted(url, file.getPath(), TextUtils.isEmpty(name) ? defaultFileName : name + ".apk");
    }

    public StatusUtil.Status status(String url, String name) {
        return StatusUtil.getStatus(url, file.getPath(), TextUtils.isEmpty(name) ? defaultFileName : name + ".apk");
    }

    public BreakpointInfo getCurrentInfo(String url, String name) {
        return StatusUtil.getCurrentInfo(url, file.getPath(), TextUtils.isEmpty(name) ? defaultFileName : name + ".apk");
    }


    @Override
    public void taskStart(DownloadTask task) {
        // Requires a listener to have been set through startTask, setOndownLoadListener or
        // dynamicMonitoring.
        mOndownLoadListener.taskStart();
    }

    @Override
    public void connectTrialStart(DownloadTask task, Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void downloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause) {
        // A fresh download counts from zero.
        currentbytes = 0;
    }

    @Override
    public void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {
        // A resumed download starts from the bytes already saved, so the percentage continues
        // where it stopped.
        currentbytes = info.getTotalOffset();
    }

    @Override
    public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {

    }

    @Override
    public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {
        // Without breakpoint info the total length is unknown and no percentage can be formed.
        if (task.getInfo() == null) {
            return;
        }
        currentbytes += increaseBytes;
        Logger.e("fetchProgress进度1:" + currentbytes * 100 / task.getInfo().getTotalLength());
        Logger.e("fetchProgress进度2:" + task.getInfo().getTotalOffset() * 100 / task.getInfo().getTotalLength());
        // Integer percentage truncated by long division: 3,000,000 of 12,000,000 bytes gives
        // 300,000,000 / 12,000,000 = 25.
        mOndownLoadListener.progress(currentbytes * 100 / task.getInfo().getTotalLength());
    }

    @Override
    public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {

    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
        // A repeated start of a task that is still running ends at once as busy; the running task
        // goes on and reports its own end.
        if (cause == EndCause.SAME_TASK_BUSY) {
            return;
        }
        // Removed on every other end cause, so the next startTask for this URL builds a fresh task.
        taskMap.remove(task.getUrl());
        if (task.getInfo() != null) {
            Logger.e("taskEnd+task.getInfo().getTotalOffset():" + task.getInfo().getTotalOffset());
            Logger.e("taskEnd+task.getInfo().getTotalLength():" + task.getInfo().getTotalLength());
        }
        // Any end short of the total length posts a sticky RxbusEvent with code 7 instead of
        // telling the listener.
        if (task.getInfo() == null || task.getInfo().getTotalOffset() < task.getInfo().getTotalLength()) {
            RxBus.getInstance().postSticky(new RxbusEvent<>(7));
            return;
        }
        // Only a download whose saved offset reaches its total length reaches the listener's
        // taskEnd.
        mOndownLoadListener.taskEnd(task);
        Logger.e("taskEnd");
        Logger.e("taskEnd+getpath:" + task.getFile().getPath());
    }

    public interface OnDownLoadListener {
        /**
         * Receives a whole-number percentage computed in fetchProgress.
         */
        void progress(long progress);

        void taskStart();

        void taskEnd(DownloadTask task);

    }


}
