package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的格式化, 解析和计算.
 */
public class DateUtil {
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String formatDate(long time, String pattern) {
        return format(new Date(time), pattern);
    }

    /** 解析失败时返回 null */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parse(String text) {
        return parse(text, "yyyy-MM-dd");
    }

    public static Date parseDate(String text, String pattern) {
        return parse(text, pattern);
    }

    public static Date parseTime(String text, String pattern) {
        return parse(text, pattern);
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = calendar(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static Date getStartOfDay(Date date) {
        return startOfDay(date).getTime();
    }

    public static Date toDateOnly(Date date) {
        return getStartOfDay(date);
    }

    public static Date dayOf(Date date) {
        return getStartOfDay(date);
    }

    /** 所在周的星期一零点 */
    public static Date getWeekStart(Date date) {
        Calendar c = startOfDay(date);
        int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -offset);
        return c.getTime();
    }

    public static Date getMonthStart(Date date) {
        Calendar c = startOfDay(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getNowDate() {
        return new Date();
    }

    private static Date todayAt(int hour) {
        Calendar c = startOfDay(new Date());
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTime();
    }

    /** 请假默认开始: 今天上午 */
    public static Date getDefaultStartDate() {
        return todayAt(9);
    }

    /** 请假默认结束: 今天下午 */
    public static Date getDefaultEndDate() {
        return todayAt(18);
    }

    /** a 减 b 的毫秒数 */
    public static long diff(Date a, Date b) {
        return a.getTime() - b.getTime();
    }

    /** a 所在日减 b 所在日的天数, 按日历日计: 今天 23:59 和明天 00:01 相差 1 天 */
    public static long daysBetween(Date a, Date b) {
        Calendar ca = startOfDay(a);
        Calendar cb = startOfDay(b);
        return Math.round((ca.getTimeInMillis() - cb.getTimeInMillis()) / 86400000.0);
    }

    public static long getDayDiff(Date a, Date b) {
        return daysBetween(a, b);
    }

    public static int getYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    public static int getWeekOfYear(Date date) {
        return calendar(date).get(Calendar.WEEK_OF_YEAR);
    }

    public static int getHour(Date date) {
        return calendar(date).get(Calendar.HOUR_OF_DAY);
    }

    public static int getHourOfDay(Date date) {
        return getHour(date);
    }

    public static int getMinute(Date date) {
        return calendar(date).get(Calendar.MINUTE);
    }

    public static boolean isThisYear(Date date) {
        return date != null && getYear(date) == getYear(new Date());
    }

    public static boolean isSameYear(Date date) {
        return isThisYear(date);
    }

    /** 星期几, 如 "星期一" */
    public static String getWeekName(Date date) {
        return WEEK_NAMES[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getWeekDay(Date date) {
        return getWeekName(date);
    }

    public static String getWeekday(Date date) {
        return getWeekName(date);
    }
}
