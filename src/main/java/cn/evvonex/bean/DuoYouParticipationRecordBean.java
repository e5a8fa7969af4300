package cn.evvonex.bean;

import cn.evvonex.base.BaseBean;

/**
 * DuoYou participation record; only its attend_list entries are used.
 */
public class DuoYouParticipationRecordBean extends BaseBean {

    public static class Attend_list {
        // 2 while the game's round is still running
        private int line_status;
        // end of the round, epoch seconds
        private long serve_end;
        private String price_desc;

        public int getLine_status() {
            return line_status;
        }

        public long getServe_end() {
            return serve_end;
        }

        public String getPrice_desc() {
            return price_desc;
        }
    }
}
