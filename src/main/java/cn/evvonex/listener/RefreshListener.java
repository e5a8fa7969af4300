package cn.evvonex.listener;

/**
 * Fragment或Activity用此方法进行刷新
 */
public interface RefreshListener {

    /**
     * @param isSuccess 是否刷新成功
     */
    void refresh(boolean isSuccess);
}
