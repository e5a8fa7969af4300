package cn.evvonex.bean;

import cn.evvonex.base.BaseBean;

/**
 * The user's month card.
 */
public class VipInfoBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * hasCard: the card is open; rewards then grow by gameBonusRate (e.g. 0.15 for +15%).
     */
    public static class Data {
        private boolean hasCard;
        private String cardName;
        private double gameBonusRate;

        public boolean isHasCard() {
            return hasCard;
        }

        public String getCardName() {
            return cardName;
        }

        public double getGameBonusRate() {
            return gameBonusRate;
        }
    }
}
