/*
 * Groups a game's reward categories into Parcelable types so they can pass between screens. Task
 * nests TaskEntry, and each TaskEntry nests its RankAwardInfo and AwardUserList lists, so writing
 * one Task writes the whole tree through the inner CREATORs. In every class the Parcel constructor
 * reads fields in the same order writeToParcel writes them, so a new field must be added at the
 * same position in both.
 */
package cn.evvonex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import cn.evvonex.base.BaseBean;

/**
 * Game detail; its reward tasks travel to RewardCategoryFragment and LeaderboardActivity as
 * parcels.
 */
public class GameDetailInfoBean extends BaseBean {

    /**
     * A reward category: its description, the card name shown for boosted rewards, and its
     * entries.
     */
    public static class Task implements Parcelable {
        private String description;
        private String cardName;
        private List<TaskEntry> taskList;

        public Task() {
        }

        /**
         * Reads description and cardName before the entry list, matching writeToParcel; the list
         * comes back null if a null list was written.
         */
        protected Task(Parcel in) {
            description = in.readString();
            cardName = in.readString();
            taskList = in.createTypedArrayList(TaskEntry.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(description);
            dest.writeString(cardName);
            // Each entry writes its own nested ranking lists, so one Task parcel holds the whole
            // tree.
            dest.writeTypedList(taskList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Task> CREATOR = new Creator<Task>() {
            @Override
            public Task createFromParcel(Parcel in) {
                return new Task(in);
            }

            @Override
            public Task[] newArray(int size) {
                return new Task[size];
            }
        };

        public String getDescription() {
            return description;
        }

        public String getCardName() {
            return cardName;
        }

        public List<TaskEntry> getTaskList() {
            return taskList;
        }

        /**
         * Replaces the entry list wholesale and stores the list as given, not copied.
         */
        public void setTaskList(List<TaskEntry> taskList) {
            this.taskList = taskList;
        }
    }

    /**
     * One task. A rush task has rankAwardInfo (coins per rank) and awardUserList (the ranking);
     * content is a JSON array of two tip lines. supportCard 1 means the month card boosts money
     * to jiachengMoney, hasJiacheng that the boost applies.
     */
    public static class TaskEntry implements Parcelable {
        private long id;
        private String title;
        private String description;
        private String content;
        private int orderBy;
        private int supportCard;
        private boolean hasJiacheng;
        private double money;
        private double jiachengMoney;
        private boolean done;
        private List<RankAwardInfo> rankAwardInfo;
        private List<AwardUserList> awardUserList;

        public TaskEntry() {
        }

        /**
         * Reads twelve fields in writeToParcel's order: id as a long, three strings, two ints,
         * hasJiacheng as a byte, two doubles, done as a byte, then the two typed lists.
         */
        protected TaskEntry(Parcel in) {
            id = in.readLong();
            title = in.readString();
            description = in.readString();
            content = in.readString();
            orderBy = in.readInt();
            supportCard = in.readInt();
            // True for any nonzero byte, matching the 1 or 0 written for it.
            hasJiacheng = in.readByte() != 0;
            money = in.readDouble();
            jiachengMoney = in.readDouble();
            done = in.readByte() != 0;
            // Both lists are rebuilt through their own CREATORs, and each comes back null if it
            // was written as null.
            rankAwardInfo = in.createTypedArrayList(RankAwardInfo.CREATOR);
            awardUserList = in.createTypedArrayList(AwardUserList.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(content);
            dest.writeInt(orderBy);
            dest.writeInt(supportCard);
            dest.writeByte((byte) (hasJiacheng ? 1 : 0));
            dest.writeDouble(money);
            dest.writeDouble(jiachengMoney);
            // done goes last among the scalars, just before the lists, matching its read position
            // in the constructor.
            dest.writeByte((byte) (done ? 1 : 0));
            dest.writeTypedList(rankAwardInfo);
            dest.writeTypedList(awardUserList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TaskEntry> CREATOR = new Creator<TaskEntry>() {
            @Override
            public TaskEntry createFromParcel(Parcel in) {
                return new TaskEntry(in);
            }

            @Override
            public TaskEntry[] newArray(int size) {
                return new TaskEntry[size];
            }
        };

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getContent() {
            return content;
        }

        public int getOrderBy() {
            return orderBy;
        }

        public int getSupportCard() {
            return supportCard;
        }

        public boolean isHasJiacheng() {
            return hasJiacheng;
        }

        public double getMoney() {
            return money;
        }

        public double getJiachengMoney() {
            return jiachengMoney;
        }

        public boolean isDone() {
            return done;
        }

        /**
         * done is the only field of an entry that can change after parsing. A parcelled copy keeps
         * the value it had when written.
         */
        public void setDone(boolean done) {
            this.done = done;
        }

        public List<RankAwardInfo> getRankAwardInfo() {
            return rankAwardInfo;
        }

        public List<AwardUserList> getAwardUserList() {
            return awardUserList;
        }
    }

    /**
     * Coins paid for a rank (key is the rank label, e.g. "第1名").
     */
    public static class RankAwardInfo implements Parcelable {
        private String key;
        private double coin;

        public RankAwardInfo() {
        }

        /**
         * Key then coin, mirroring writeToParcel.
         */
        protected RankAwardInfo(Parcel in) {
            key = in.readString();
            coin = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeDouble(coin);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * TaskEntry rebuilds its rankAwardInfo list through this CREATOR.
         */
        public static final Creator<RankAwardInfo> CREATOR = new Creator<RankAwardInfo>() {
            @Override
            public RankAwardInfo createFromParcel(Parcel in) {
                return new RankAwardInfo(in);
            }

            @Override
            public RankAwardInfo[] newArray(int size) {
                return new RankAwardInfo[size];
            }
        };

        public String getKey() {
            return key;
        }

        public double getCoin() {
            return coin;
        }
    }

    /**
     * A user on a task's ranking: rank, name and when the award was taken.
     */
    public static class AwardUserList implements Parcelable {
        private int index;
        private String name;
        private String getTime;

        public AwardUserList() {
        }

        /**
         * Rank as an int, then name and time as strings; the time stays text and is not parsed.
         */
        protected AwardUserList(Parcel in) {
            index = in.readInt();
            name = in.readString();
            getTime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(index);
            dest.writeString(name);
            dest.writeString(getTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * TaskEntry rebuilds its awardUserList through this CREATOR.
         */
        public static final Creator<AwardUserList> CREATOR = new Creator<AwardUserList>() {
            @Override
            public AwardUserList createFromParcel(Parcel in) {
                return new AwardUserList(in);
            }

            @Override
            public AwardUserList[] newArray(int size) {
                return new AwardUserList[size];
            }
        };

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getGetTime() {
            return getTime;
        }
    }
}
