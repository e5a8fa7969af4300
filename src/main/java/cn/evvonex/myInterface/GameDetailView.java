package cn.evvonex.myInterface;

import cn.evvonex.base.BaseView;

/**
 * Game detail page: download progress and whether the game is installed.
 */
public interface GameDetailView extends BaseView {

    void downLoading(long progress);

    void getInstallStatus(boolean isInstalled);
}
