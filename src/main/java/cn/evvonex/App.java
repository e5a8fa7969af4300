package cn.evvonex;

import android.app.Application;

import cn.evvonex.utils.CommonUtils;

import com.liulishuo.okdownload.OkDownload;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * Sets up what the code reads globally: CommonUtils' context, Logger and OkDownload (set here so
 * downloads work without OkDownload's content provider).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CommonUtils.setContext(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(this).build());
        } catch (IllegalArgumentException e) {
            // Already set by an earlier App in this process (tests create one per test).
            Logger.d("OkDownload already set");
        }
    }
}
