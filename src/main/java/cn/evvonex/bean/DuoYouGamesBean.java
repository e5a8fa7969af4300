package cn.evvonex.bean;

import java.util.List;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseHomeMultiItemBean;

/**
 * DuoYou game list.
 */
public class DuoYouGamesBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * A DuoYou game row: view type 2, platform 1, identified by its advert id.
     */
    public static class Data implements BaseHomeMultiItemBean {
        private long advert_id;
        private String title;
        private String product_icon;
        private String product_introduction;
        private double price;
        private String price_desc;
        private int account_count;
        // 1 while the user is taking part
        private int attending;
        // period (期数) of the game's current round
        private int qishu;

        public String getTitle() {
            return title;
        }

        public String getProduct_icon() {
            return product_icon;
        }

        public String getProduct_introduction() {
            return product_introduction;
        }

        public double getPrice() {
            return price;
        }

        public String getPrice_desc() {
            return price_desc;
        }

        public int getAccount_count() {
            return account_count;
        }

        public int getAttending() {
            return attending;
        }

        public int getQishu() {
            return qishu;
        }

        @Override
        public int getItemType() {
            return 2;
        }

        @Override
        public int platformtype() {
            return 1;
        }

        // DuoYou games have no activity id of ours
        @Override
        public int baseActivityId() {
            return 0;
        }

        @Override
        public long basePlatformId() {
            return advert_id;
        }
    }
}
