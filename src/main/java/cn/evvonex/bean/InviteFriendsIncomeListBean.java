package cn.evvonex.bean;

import java.util.List;

import cn.evvonex.base.BaseBean;

/**
 * One page of the user's invite income records.
 */
public class InviteFriendsIncomeListBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String content;
        // the amount the record changed, shown as is
        private String changeBefore;
        // shown as is, e.g. "2024-05-01 12:00"
        private String createTime;

        public String getContent() {
            return content;
        }

        public String getChangeBefore() {
            return changeBefore;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
