package cn.evvonex.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import cn.evvonex.base.BaseBean;

/**
 * Games the user has taken part in.
 */
public class ParticipationRecordBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * A record row. platformType 0 (own platform) is view type 1, 1 (DuoYou) is view type 2.
     */
    public static class Data implements MultiItemEntity {
        private int platformType;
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
            return platformType == 1 ? 2 : 1;
        }
    }
}
