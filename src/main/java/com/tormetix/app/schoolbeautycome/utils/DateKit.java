/*
 * Formats and parses dates with the fixed patterns yyyy-MM-dd and yyyy-MM-dd HH:mm:ss, and turns
 * past times into relative labels in Chinese. Each thread keeps its own SimpleDateFormat per
 * pattern, because one instance is not safe to share across threads. The parse helpers return null
 * on any failure. The two friendly formatters compare a time with the current clock, and use
 * truncateToDay to count calendar days between midnights.
 */
package com.tormetix.app.schoolbeautycome.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateKit {
    /**
     * initialValue runs on a thread's first get(), so each thread creates its own formatter once
     * and reuses it.
     */
    final static private ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        };
    };

    final static private ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        };
    };

    public static Date getDate() {
        return new Date();
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static String formatDate(Date date) {
        return date != null ? dateFormat.get().format(date) : null;
    }

    public static String formatDateTime(Date date) {
        return date != null ? dateTimeFormat.get().format(date) : null;
    }

    /**
     * Any exception from parse is caught, including one for null input, so callers must handle a
     * null result.
     */
    public static Date parseDate(String strDate) {
        Date date = null;
        try {
            date = dateFormat.get().parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date parseDateTime(String strDateTime) {
        Date datetime = null;
        try {
            datetime = dateTimeFormat.get().parse(strDateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }

    /**
     * Input must match yyyy-MM-dd HH:mm:ss. Anything unparsable returns ":)".
     */
    public static String formatFriendlyDateTime(String time) {
        Date date = parseDateTime(time);
        if (date == null)
            return ":)";
        Calendar c = getCalendar();
        SimpleDateFormat dateFormater = new SimpleDateFormat("HH:mm");
        String ftime = dateFormater.format(date);
        // Comparing the two yyyy-MM-dd strings tests whether both times fall on the same calendar
        // day.
        if (dateFormat.get().format(c.getTime())
                .equals(dateFormat.get().format(date))) {
            // With the time 45 minutes ago, h is 0 and m is 45, giving the half-hour label. With
            // 10 minutes ago the result is "10分钟前", and under 2 minutes gives "刚刚". When h is at
            // least 1, ftime keeps the HH:mm value.
            int h = (int) ((c.getTimeInMillis() - date.getTime()) / 3600000);
            if (h <= 0) {
                int m = (int) ((c.getTimeInMillis() - date.getTime()) / 60000);
                if (m < 2)
                    ftime = "刚刚";
                else {
                    if (m > 30 && m < 60)
                        ftime = "半小时以前";
                    else if (m >= 60) {
                        m = m / 60;
                        ftime = "" + m + "小时前";
                    } else
                        ftime = "" + m + "分钟前";
                }
            }
        } else {
            // Days are counted between the two midnights, not over 24-hour spans. Yesterday 23:50
            // seen today at 00:10 gives 1, so the result is "昨天 23:50".
            int days = (int) ((truncateToDay(getDate())
                    .getTime() - truncateToDay(date)
                    .getTime()) / 86400000);
            if (days == 1) {
                ftime = "昨天 " + dateFormater.format(date);
            } else if (days == 2) {
                ftime = "前天 " + dateFormater.format(date);
            } else if (days <= 7) {
                ftime = "" + days + "天前";
            } else {
                // Beyond 7 days only the yyyy-MM-dd date is shown.
                ftime = formatDate(date);
            }
        }
        return ftime;
    }

    public static String formatFriendlyTimestamp(long timestamp) {
        // The timestamp is in seconds, so multiplying by 1000 gives the milliseconds that Date
        // expects.
        Date date = new Date(timestamp * 1000);
        if (date == null)
            return ":)";
        Calendar c = getCalendar();
        SimpleDateFormat dateFormater = new SimpleDateFormat("HH:mm");
        String ftime = dateFormater.format(date);
        if (dateFormat.get().format(c.getTime())
                .equals(dateFormat.get().format(date))) {
            int h = (int) ((c.getTimeInMillis() - date.getTime()) / 3600000);
            if (h <= 0) {
                int m = (int) ((c.getTimeInMillis() - date.getTime()) / 60000);
                if (m < 2)
                    ftime = "刚刚";
                else {
                    if (m > 30 && m < 60)
                        ftime = "半小时以前";
                    else if (m >= 60) {
                        m = m / 60;
                        ftime = "" + m + "小时前";
                    } else
                        ftime = "" + m + "分钟前";
                }
            }
        } else {
            int days = (int) ((truncateToDay(getDate())
                    .getTime() - truncateToDay(date)
                    .getTime()) / 86400000);
            if (days == 1) {
                // Unlike the string variant, the labels for one and two days back carry no HH:mm
                // time.
                ftime = "昨天 ";
            } else if (days == 2) {
                ftime = "前天 ";
            } else if (days <= 7) {
                ftime = "" + days + "天前";
            } else {
                ftime = formatDate(date);
            }
        }
        return ftime;
    }

    /**
     * The time of day is dropped by formatting only the date and parsing it back with 00:00:00
     * appended. A null date gives "null 00:00:00", which fails to parse and returns null.
     */
    public static Date truncateToDay(Date date) {
        return parseDateTime(formatDate(date) + " 00:00:00");
    }
}
