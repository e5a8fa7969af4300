/*
 * Parsed list of recent withdrawals. Each entry carries who withdrew, their avatar path, the
 * amount and the time, and the entries are read-only once parsed.
 */
package cn.evvonex.bean;

import java.util.List;

import cn.evvonex.base.BaseBean;

/**
 * Latest successful withdrawals, shown in the marquee and the home list.
 */
public class ExchangeHistoryBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String profilePath;
        private double money;
        // epoch milliseconds
        private long createTime;

        public String getName() {
            return name;
        }

        public String getProfilePath() {
            return profilePath;
        }

        public double getMoney() {
            return money;
        }

        /**
         * Milliseconds, unlike the DuoYou serve_end in seconds, so the two must not be mixed
         * without dividing or multiplying by 1000.
         */
        public long getCreateTime() {
            return createTime;
        }
    }
}
