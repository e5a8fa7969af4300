/*
 * Single enum instance holds one UserBean for the whole process; getUserBean returns null until
 * setUserInfo runs.
 */
package cn.evvonex.paras;

import cn.evvonex.bean.UserBean;

/**
 * The logged-in user, kept in memory.
 */
public enum GlobalInfo {
    INSTANCE;

    private UserBean userBean;

    public void setUserInfo(UserBean userBean) {
        this.userBean = userBean;
    }

    public UserBean getUserBean() {
        return userBean;
    }
}
