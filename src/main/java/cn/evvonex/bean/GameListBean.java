package cn.evvonex.bean;

import java.util.List;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseHomeMultiItemBean;

/**
 * The app's own game list.
 */
public class GameListBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * An own-platform game row: view type 1, platform 0, opened by its activity and game id.
     */
    public static class Data implements BaseHomeMultiItemBean {
        // game id
        private long id;
        // id of the game's current activity (round)
        private int activityId;
        private String name;
        private String logoUrl;
        private String description;
        private double taskTotalMoney;
        // period (期数) of the current round
        private int sessionNumber;
        // number of participants
        private int num;

        public String getName() {
            return name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getDescription() {
            return description;
        }

        public double getTaskTotalMoney() {
            return taskTotalMoney;
        }

        public int getSessionNumber() {
            return sessionNumber;
        }

        public int getNum() {
            return num;
        }

        @Override
        public int getItemType() {
            return 1;
        }

        @Override
        public int platformtype() {
            return 0;
        }

        @Override
        public int baseActivityId() {
            return activityId;
        }

        @Override
        public long basePlatformId() {
            return id;
        }
    }
}
