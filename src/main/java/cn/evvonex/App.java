package cn.evvonex;

import android.app.Application;
import android.view.Gravity;
import android.widget.TextView;

import cn.evvonex.utils.CommonUtils;

import com.liulishuo.okdownload.OkDownload;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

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
        // The refresh kernel ships no header, and without one a pull never reaches refreshing.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            TextView header = new TextView(context);
            header.setGravity(Gravity.CENTER);
            header.setText("正在刷新…");
            return new RefreshHeaderWrapper(header);
        });
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(this).build());
        } catch (IllegalArgumentException e) {
            // Already set by an earlier App in this process (tests create one per test).
            Logger.d("OkDownload already set");
        }
    }
}
