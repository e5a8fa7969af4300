package cn.evvonex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Today as "MM-dd", e.g. "12-17".
     */
    public static String todayMonthAndDay() {
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * How long ago the time was: 刚刚, N分钟前, N小时前, N天前 (under 30 days), else "yyyy-MM-dd".
     */
    public static String getTimeFormatText(long timeMillis) {
        long diff = System.currentTimeMillis() - timeMillis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * Whole days left until the time, rounded up; 0 once it has passed.
     */
    public static long getRemainderDays(long epochMillis) {
        long diff = epochMillis - System.currentTimeMillis();
        if (diff <= 0) {
            return 0;
        }
        return (diff + DAY - 1) / DAY;
    }
}
