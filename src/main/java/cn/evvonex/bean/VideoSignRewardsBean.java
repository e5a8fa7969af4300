package cn.evvonex.bean;

import java.util.List;

import cn.evvonex.base.BaseBean;

/**
 * Answer to a video sign-in, posted on RxBus once the video has been watched. signType is the
 * signed slot's SignInDataBean type; data.data holds both slots' counts after the sign-in.
 */
public class VideoSignRewardsBean extends BaseBean {

    private int signType;
    private Data data;

    public int getSignType() {
        return signType;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        // coins won
        private double coin;
        private List<Data2> data;

        public double getCoin() {
            return coin;
        }

        public List<Data2> getData() {
            return data;
        }
    }

    /**
     * A slot's use count today, in the same order as SignInDataBean.
     */
    public static class Data2 {
        private int current;

        public int getCurrent() {
            return current;
        }
    }
}
