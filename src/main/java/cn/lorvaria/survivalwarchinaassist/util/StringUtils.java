package cn.lorvaria.survivalwarchinaassist.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Manifest metadata lookup and friendly publication times.
 */
public class StringUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Returns the application's metadata value for key, or null when the metadata or the key is
     * missing.
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData != null ? ai.metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Turns a publication time in Unix seconds into "刚刚" (under a minute, or in the future),
     * "N分钟前" (under an hour), "N小时前" (same day), "昨天", "前天", "N天前" (up to 10 days)
     * or "yyyy-MM-dd". Null or unparseable input gives "".
     */
    public static String friendly_time2(String pubdate) {
        long time;
        try {
            time = Long.parseLong(pubdate) * 1000;
        } catch (NumberFormatException e) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        long diff = cal.getTimeInMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long midnight = cal.getTimeInMillis();
        if (time >= midnight) {
            return diff / HOUR + "小时前";
        }
        // Calendar days back from today: any time yesterday gives 1, the day before gives 2.
        long days = (midnight - time - 1) / DAY + 1;
        if (days == 1) {
            return "昨天";
        } else if (days == 2) {
            return "前天";
        } else if (days <= 10) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
