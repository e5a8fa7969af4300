/*
 * Holds a DuoYou game's reward rules as parsed response data. Each rule and rank holder is
 * Parcelable, so a rule can be handed to another screen with its rank rows and rank holders nested
 * inside. Data writes its scalars first and then its two typed lists, and reading must follow that
 * order exactly.
 */
package cn.evvonex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import cn.evvonex.base.BaseBean;

/**
 * Reward rules of a DuoYou game.
 */
public class DuoYouRulesBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One rule. rank_awards[i] belongs to children[i]; jiachengMoney is the card-boosted amount,
     * set by the adapter before the rule is handed to the leaderboard.
     */
    public static class Data implements Parcelable {
        private String title;
        private boolean done;
        private double member_income;
        private double jiachengMoney;
        private List<DuoYouRuleListChildrenBean> children;
        private List<Rank_awards> rank_awards;

        public Data() {
        }

        /**
         * Mirrors writeToParcel field by field; done travels as a single byte.
         */
        protected Data(Parcel in) {
            title = in.readString();
            done = in.readByte() != 0;
            member_income = in.readDouble();
            jiachengMoney = in.readDouble();
            // createTypedArrayList gives null when a null list was written, so children and
            // rank_awards can be null after a round trip as well as in parsed data.
            children = in.createTypedArrayList(DuoYouRuleListChildrenBean.CREATOR);
            rank_awards = in.createTypedArrayList(Rank_awards.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            // Stored as 1 or 0; the constructor reads any nonzero byte back as true.
            dest.writeByte((byte) (done ? 1 : 0));
            dest.writeDouble(member_income);
            dest.writeDouble(jiachengMoney);
            // Each child row is written through its own writeToParcel, so changes to
            // DuoYouRuleListChildrenBean's layout carry into this parcel.
            dest.writeTypedList(children);
            dest.writeTypedList(rank_awards);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public boolean isDone() {
            return done;
        }

        public double getMember_income() {
            return member_income;
        }

        public double getJiachengMoney() {
            return jiachengMoney;
        }

        /**
         * The only settable field of a rule. A parcelled copy carries the value it had at write
         * time, so setting it after writeToParcel does not reach the copy.
         */
        public void setJiachengMoney(double jiachengMoney) {
            this.jiachengMoney = jiachengMoney;
        }

        public List<DuoYouRuleListChildrenBean> getChildren() {
            return children;
        }

        public List<Rank_awards> getRank_awards() {
            return rank_awards;
        }
    }

    /**
     * The game account holding a rank.
     */
    public static class Rank_awards implements Parcelable {
        private String game_account;

        public Rank_awards() {
        }

        /**
         * A single string field, so the parcel layout is just that string.
         */
        protected Rank_awards(Parcel in) {
            game_account = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(game_account);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Rank_awards> CREATOR = new Creator<Rank_awards>() {
            @Override
            public Rank_awards createFromParcel(Parcel in) {
                return new Rank_awards(in);
            }

            @Override
            public Rank_awards[] newArray(int size) {
                return new Rank_awards[size];
            }
        };

        public String getGame_account() {
            return game_account;
        }
    }
}
