package cn.evvonex.bean;

import java.util.List;

import cn.evvonex.base.BaseBean;

/**
 * The two video sign-in slots: index 0 is the first, index 1 the second.
 */
public class SignInDataBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * A slot: its type, how often it was used today (current) out of limit, and its coin range.
     */
    public static class Data {
        private int type;
        private int limit;
        private int current;
        private double minCoin;
        private double maxCoin;

        public int getType() {
            return type;
        }

        public int getLimit() {
            return limit;
        }

        public int getCurrent() {
            return current;
        }

        public double getMinCoin() {
            return minCoin;
        }

        public double getMaxCoin() {
            return maxCoin;
        }
    }
}
