package cn.evvonex.listener;

import com.liulishuo.okdownload.DownloadListener;

/**
 * Listener of the serial download queue (DownLoadHelper.startTaskSerialQueue).
 */
public interface OkDownLoadListener extends DownloadListener {
}
