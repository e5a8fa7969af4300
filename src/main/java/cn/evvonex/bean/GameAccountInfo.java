package cn.evvonex.bean;

import java.util.List;

import cn.evvonex.base.BaseBean;

/**
 * The user's account in a game, posted sticky on RxBus. myAwards holds the ids of the task
 * entries already done.
 */
public class GameAccountInfo extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Long> myAwards;

        public List<Long> getMyAwards() {
            return myAwards;
        }
    }
}
