package cn.evvonex.myInterface;

import cn.evvonex.base.BaseView;

/**
 * Withdraw page: hands the Alipay user id back to the page's callback.
 */
public interface WithDrawView extends BaseView {

    void alipayUserId(String userid, long callbackId);
}
