/*
 * Carries one rank row between screens as a Parcelable. The Parcel constructor and writeToParcel
 * must handle the four fields in the same order, and CREATOR rebuilds instances from that layout,
 * including when DuoYouRulesBean.Data rebuilds its children list.
 */
package cn.evvonex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One rank row of a DuoYou reward rule. jiachengMoney and game_account are copied in from the
 * parent rule before the leaderboard shows it.
 */
public class DuoYouRuleListChildrenBean implements Parcelable {

    private double member_income;
    private String member_income_desc;
    private String game_account;
    private double jiachengMoney;

    public DuoYouRuleListChildrenBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes: a double, two strings, then a double. Moving
     * a field on either side alone would shift every later value.
     */
    protected DuoYouRuleListChildrenBean(Parcel in) {
        member_income = in.readDouble();
        member_income_desc = in.readString();
        game_account = in.readString();
        jiachengMoney = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(member_income);
        dest.writeString(member_income_desc);
        dest.writeString(game_account);
        // The copied-in boost amount travels with the row, so it must be set before parcelling for
        // the receiving screen to see it.
        dest.writeDouble(jiachengMoney);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR by name when unparcelling, and typed lists of rows are
     * rebuilt through it.
     */
    public static final Creator<DuoYouRuleListChildrenBean> CREATOR = new Creator<DuoYouRuleListChildrenBean>() {
        @Override
        public DuoYouRuleListChildrenBean createFromParcel(Parcel in) {
            return new DuoYouRuleListChildrenBean(in);
        }

        @Override
        public DuoYouRuleListChildrenBean[] newArray(int size) {
            return new DuoYouRuleListChildrenBean[size];
        }
    };

    public double getMember_income() {
        return member_income;
    }

    public String getMember_income_desc() {
        return member_income_desc;
    }

    public String getGame_account() {
        return game_account;
    }

    /**
     * Settable so the parent rule's account can be copied onto the row; a null account is written
     * and read back as null.
     */
    public void setGame_account(String game_account) {
        this.game_account = game_account;
    }

    public double getJiachengMoney() {
        return jiachengMoney;
    }

    public void setJiachengMoney(double jiachengMoney) {
        this.jiachengMoney = jiachengMoney;
    }
}
