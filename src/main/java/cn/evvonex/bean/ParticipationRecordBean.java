/*
 * Parsed records of games the user joined, with own-platform and DuoYou rows mixed in one list.
 * Each row derives its view type and platform from platformType, and opens its detail through
 * activityId and platformId, so both kinds can share one list.
 */
package cn.evvonex.bean;

import java.util.List;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseHomeMultiItemBean;

/**
 * Games the user has taken part in.
 */
public class ParticipationRecordBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * A record row. platformType 0 (own platform) is view type 1, 1 (DuoYou) is view type 2;
     * activityId and platformId open the game's detail.
     */
    public static class Data implements BaseHomeMultiItemBean {
        private int platformType;
        private int activityId;
        private long platformId;
        private String name;
        private String logoUrl;
        private double winMoney;
        private int endDays;
        private double taskTotalMoney;
        // period (期数)
        private int qishu;

        public String getName() {
            return name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public double getWinMoney() {
            return winMoney;
        }

        public int getEndDays() {
            return endDays;
        }

        public double getTaskTotalMoney() {
            return taskTotalMoney;
        }

        public int getQishu() {
            return qishu;
        }

        @Override
        public int getItemType() {
            // Any value other than 1 falls to view type 1. For example, platformType 0 gives 1,
            // and an unexpected 3 also gives 1 while platformtype() still returns 3.
            return platformType == 1 ? 2 : 1;
        }

        @Override
        public int platformtype() {
            return platformType;
        }

        @Override
        public int baseActivityId() {
            return activityId;
        }

        @Override
        public long basePlatformId() {
            return platformId;
        }
    }
}
