/*
 * Checks TimeUtils' labels for "yyyy-MM-dd HH:mm:ss" strings. A time today becomes a today label
 * with hours and minutes, and another year keeps the date and minutes. Empty input gives "" and
 * unparsable input gives null. formatDate2yyyyMMdd keeps only the day and gives "" on bad input.
 */
package com.jaltavan.quanz.mvp.system.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date labels that the join-request list shows (JionCircleAdapter). */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    /**
     * Builds today's input in the same full pattern that TimeUtils parses.
     */
    private static final SimpleDateFormat FULL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    @Test
    public void describesTodayOtherYearsAndBadInput() {
        // Only the hour and minute are set. The seconds stay at their current value and are
        // dropped from the label, so 07:05 today gives the today prefix plus "07:05".
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 7);
        today.set(Calendar.MINUTE, 5);
        assertEquals("今天 07:05", TimeUtils.formatDate2Describe(FULL.format(today.getTime())));
        assertEquals("2019-03-04 10:20", TimeUtils.formatDate2Describe("2019-03-04 10:20:30"));
        assertEquals("", TimeUtils.formatDate2Describe(""));
        assertNull(TimeUtils.formatDate2Describe("not a date"));
    }

    @Test
    public void yyyyMMddKeepsTheDayOnly() {
        assertEquals("2020-01-02", TimeUtils.formatDate2yyyyMMdd("2020-01-02 23:59:59"));
        assertEquals("", TimeUtils.formatDate2yyyyMMdd("x"));
    }
}
