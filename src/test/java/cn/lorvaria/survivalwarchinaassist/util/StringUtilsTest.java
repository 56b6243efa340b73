/*
 * Checks friendly_time2 on null, unparsable, future and past second-count strings, with the JVM
 * default time zone shifted for this one test and always restored afterwards.
 */
package cn.lorvaria.survivalwarchinaassist.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** StringUtils.friendly_time2: every branch, in a time zone where it is now about noon. */
public class StringUtilsTest {

    @Test
    public void friendlyTimeBranches() {
        TimeZone zone = TimeZone.getDefault();
        try {
            int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            // The offset is 12 minus the UTC hour, so it runs from -11 to +12. At 03 UTC it is
            // GMT+09:00, which makes the local hour 12. Then now minus a few hours stays on
            // today's date, and now minus whole days lands on the dates before it.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
            long now = System.currentTimeMillis() / 1000;
            long min = 60;
            long day = 24 * 60 * min;
            assertEquals("", StringUtils.friendly_time2(null));
            assertEquals("", StringUtils.friendly_time2("abc"));
            assertEquals("刚刚", StringUtils.friendly_time2(String.valueOf(now + 600)));
            assertEquals("刚刚", StringUtils.friendly_time2(String.valueOf(now - 30)));
            assertEquals("5分钟前", StringUtils.friendly_time2(String.valueOf(now - 5 * min - 1)));
            assertEquals("3小时前", StringUtils.friendly_time2(String.valueOf(now - 3 * 60 * min - 1)));
            assertEquals("昨天", StringUtils.friendly_time2(String.valueOf(now - day)));
            assertEquals("前天", StringUtils.friendly_time2(String.valueOf(now - 2 * day)));
            assertEquals("5天前", StringUtils.friendly_time2(String.valueOf(now - 5 * day)));
            assertEquals("10天前", StringUtils.friendly_time2(String.valueOf(now - 10 * day)));
            String old = String.valueOf(now - 11 * day);
            // The formatter is made while the shifted zone is the default, so the expected date is
            // written in that zone.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(old) * 1000)),
                    StringUtils.friendly_time2(old));
        } finally {
            // Restores the zone so later tests in the same JVM see the real one.
            TimeZone.setDefault(zone);
        }
    }
}
