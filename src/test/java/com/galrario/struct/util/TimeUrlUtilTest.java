/*
 * Checks TimeUtil's date and relative-time strings against SimpleDateFormat output for the current
 * clock, plus two UrlUtil parsing cases.
 */
package com.galrario.struct.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** TimeUtil's readings of dates and times, and UrlUtil's of URLs. */
public class TimeUrlUtilTest {

    /**
     * Uses the JVM's default time zone and locale, so the expected strings follow the machine the
     * test runs on.
     */
    private static String format(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    @Test
    public void aDateShowsItsTimeOnlyWhenItIsToday() {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1); // the same day of the month, a year ago
        long yearAgo = c.getTimeInMillis();
        String full = "yyyy-MM-dd HH:mm";
        // A time from today shows only HH:mm and one from a year ago only its date. The second
        // method takes milliseconds and a null pattern.
        assertEquals(format(now, "HH:mm"), TimeUtil.getDescriptionTimeFromTimestamp(format(now, full), full));
        assertEquals(format(yearAgo, "yyyy-MM-dd"), TimeUtil.getDescriptionTimeFromTimestamp(format(yearAgo, full), full));
        assertEquals(format(now, "HH:mm"), TimeUtil.getFormatTimeFromTimestamp(now, null));
        assertEquals(format(yearAgo, "yyyy-MM-dd"), TimeUtil.getFormatTimeFromTimestamp(yearAgo, null));
    }

    @Test
    public void relativeTimesCountMilliseconds() {
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        long twoDaysAgo = now - 2 * day;
        // Two whole days back is outside the relative range, so the full date and time are shown.
        assertEquals(format(twoDaysAgo, "yyyy-MM-dd HH:mm"), TimeUtil.timeToCurrentTime(twoDaysAgo));
        long today = now - now % day; // whole days, hours and minutes count from the epoch: this day's start
        long hours = (now - today) / 3600000, minutes = (now - today) / 60000;
        if (minutes > 0) { // not in the day's first minute
            // Example: if now is 150 minutes past today, hours is 2 and the expected text is 2小时前.
            // In that day's first hour it counts minutes instead.
            assertEquals(hours > 0 ? hours + "小时前" : minutes + "分钟前", TimeUtil.timeToCurrentTime(today));
        }
    }

    @Test
    public void aUrlWithoutAPathAndAParameterWithoutAValue() {
        // The host is lower-cased, the default port 80 and the query are dropped, and no slash is
        // added for the missing path.
        assertEquals("http://host.example", UrlUtil.formatRequestURL("http://Host.example:80?a=1"));
        // A key present with no value gives an empty string, not null.
        assertEquals("", UrlUtil.getParameter("a=&b=1", "a"));
        assertEquals("1", UrlUtil.getParameter("a=&b=1", "b"));
    }
}
