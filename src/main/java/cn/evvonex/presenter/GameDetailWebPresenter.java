/*
 * Downloads and installs a game APK for a game detail web page and reports download progress and
 * install state to a GameDetailView. downloadInit saves the package name. If a download for the
 * URL is already running, it attaches this presenter as DownLoadHelper's listener; otherwise it
 * reports whether the app is installed. downLoadAPK either reports that the app is installed or
 * asks for storage permissions and starts a DownLoadHelper task with this presenter as the
 * listener. The listener callbacks pass progress to the view, and when the task ends they log an
 * analytics event and open the system installer on the downloaded file. checkAppInstall reads the
 * package name saved by downloadInit.
 */
package cn.evvonex.presenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.evvonex.base.BasePresenter;
import cn.evvonex.fragment.GameDetailWebFragment;
import cn.evvonex.myInterface.GameDetailView;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DownLoadHelper;

import com.bytedance.applog.AppLog;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

public class GameDetailWebPresenter extends BasePresenter<GameDetailView> implements DownLoadHelper.OnDownLoadListener {
    private static final String TAG = "GameDetailWebPresenter";
    private GameDetailWebFragment fragment;
    private String appPackageName;

    public GameDetailWebPresenter(GameDetailView baseView , GameDetailWebFragment fragment) {
        super(baseView);
        this.fragment = fragment;
    }

    @Override
    public void taskStart() {

    }

    @Override
    public void progress(long progress) {
        // Progress is passed through unchanged; taskEnd then reports 100 as the final value.
        if (baseView != null) baseView.downLoading(progress);
    }

    @Override
    public void taskEnd(DownloadTask task) {
        // The view is set to 100 before installing, even if the last progress value was lower.
        if (baseView != null) baseView.downLoading(100);
        downLoadApkEvent();
        installApplication(task.getFile());

    }

    public void downloadInit(String packageName, String gameName, String downloadUrl){
        // Saved for checkAppInstall, which takes no package argument.
        appPackageName=packageName;
        initBottomView(packageName,gameName,downloadUrl);
    }

    public void downLoadAPK(String packageName, String gameName, String downloadUrl) {
        // An installed app is only reported, and nothing is downloaded.
        if (CommonUtils.isAppInstall(CommonUtils.getContext(), packageName)) {
            if (baseView != null) baseView.getInstallStatus(true);
            Logger.d("packageInfo:" + packageName);
        } else {
            downLoad(gameName, downloadUrl);
        }
    }

    private void downLoadApkEvent(){
        JSONObject properties = new JSONObject();
        // The event is sent with no properties.
        AppLog.onEventV3("click_download_games", properties);
    }

    /**
     * 检查游戏是否已安装完成
     */
    public void checkAppInstall() {
        // Only the installed case is reported; when the app is missing the view is not told.
        if (CommonUtils.isAppInstall(CommonUtils.getContext(), appPackageName)) {
            if (baseView != null) baseView.getInstallStatus(true);
            Logger.d("packageInfo:" + appPackageName);
        }
    }

    private Disposable downLoad(String gameName, String downloadUrl) {
        // Permission results are handled on a new thread, so startTask is called off the main
        // thread.
        return new RxPermissions(fragment).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(granted -> {
                    if (granted) {// 在android 6.0之前会默认返回true
                        DownLoadHelper.getInstance().startTask(downloadUrl, gameName, GameDetailWebPresenter.this);
                    }
                });
    }

    public static void installApplication(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0
            uri = FileProvider.getUriForFile(CommonUtils.getContext(), CommonUtils.getContext().getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {// ① 普通方式
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.putExtra("IMPLUS_INSTALL", "SILENT_INSTALL");
        // NEW_TASK is needed when starting an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.getContext().startActivity(intent);
    }

    private void initBottomView(String packageName,String gameName, String downloadUrl) {
        // While a task for this URL is running, this presenter becomes the listener so the running
        // download's progress reaches it, and the install check is skipped.
        if (DownLoadHelper.getInstance().status(downloadUrl, gameName).equals(StatusUtil.Status.RUNNING)) {
            //下载进行中
            DownLoadHelper.getInstance().setOndownLoadListener(this);
            Logger.d(TAG + ":" + StatusUtil.Status.RUNNING);
            return;
        }
        // A non-null BreakpointInfo means a record of this download exists; only then is the view
        // told "not installed". If there is no record and the app is missing, the view gets no
        // call.
        BreakpointInfo info = DownLoadHelper.getInstance().getCurrentInfo(downloadUrl, gameName);
        if (CommonUtils.isAppInstall(CommonUtils.getContext(), packageName)) {
            if (baseView != null) baseView.getInstallStatus(true);
            Logger.d("packageInfo:" + packageName);
        } else if (info != null && baseView != null) {
            baseView.getInstallStatus(false);
        }
    }

    /**
     * An empty or null path returns null. Otherwise PackageManager parses the archive, which also
     * returns null if the file is not a valid APK.
     */
    public static PackageInfo packageInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return CommonUtils.getContext().getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
    }
}
