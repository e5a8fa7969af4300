package cn.evvonex.bean;

import cn.evvonex.base.BaseBean;

/**
 * Answer to an SMS code request: only code and msg.
 */
public class CaptchaBean extends BaseBean {
}
