/*
 * Checks Util's normalising and classing of phone numbers, then its formatting of dates, durations
 * and sizes. Expected dates are built relative to one reading of the current time, so the call-log
 * cases hold on any day the test runs.
 */
package com.baidu.sim.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.baidu.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of Util that messages, contacts and the call log rest on: one key per phone number,
 * and the dates, durations and sizes that the lists show.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Robolectric's application supplies the string resources that formatDate and formatDuration
     * read and that the expected yesterday texts are built from.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A number written any way the phone or the network gives it becomes one key. */
    @Test
    public void numbersNormaliseToOneKey() {
        assertEquals("13800138000", Util.normalizeNumber("+86 138-0013-8000"));
        assertEquals("13800138000", Util.normalizeNumber("0086(138)00138000"));
        assertEquals("13800138000", Util.normalizeNumber("8613800138000"));
        // A leading 12520 is removed, as is 17951 in the next case, just as the 86 country code is
        // in the cases before.
        assertEquals("13800138000", Util.normalizeNumber("1252013800138000"));
        assertEquals("13800138000", Util.normalizeNumber("1795113800138000"));
        // Surrounding spaces, inner spaces and dashes are removed, while the leading 0 of the area
        // code stays.
        assertEquals("01062345678", Util.normalizeNumber(" 010-6234 5678 "));
        // A foreign country code keeps its plus sign and digits; only the 86 code is stripped in
        // these cases.
        assertEquals("+14155550100", Util.normalizeNumber("+1 (415) 555.0100"));
        // Not phone numbers: kx accounts and e-mail addresses are only trimmed.
        assertEquals("admin", Util.normalizeNumber(" admin "));
        assertEquals("a.b@mail.example", Util.normalizeNumber("a.b@mail.example"));
        assertEquals(null, Util.normalizeNumber(null));
        // formatNumber of the bare mobile number gives the same key as its +86 form, here
        // 13800138000.
        assertEquals(Util.normalizeNumber("+8613800138000"), Util.formatNumber("13800138000"));

        assertTrue(Util.isPhoneNumber("+86 138 0013 8000"));
        assertTrue(Util.isPhoneNumber("010-62345678"));
        assertFalse(Util.isPhoneNumber("12345"));
        assertFalse(Util.isPhoneNumber("admin"));
        // These are the types as the code returns them: 1 for this mobile number, -2 for a text
        // that is not a number.
        assertEquals(1, Util.getNumberType("+86 138 0013 8000"));
        assertEquals(-2, Util.getNumberType("admin"));
    }

    /**
     * Call-log style (format 1063): the time today, "Yesterday"/"Day before yesterday" with the
     * time, month and day this year, with the year before that; other formats the full date.
     */
    @Test
    public void datesAndDurationsAreFormattedForTheLists() {
        // Read once, so every expected date below is relative to the same today.
        Calendar today = Calendar.getInstance();
        assertEquals("00:01", callLogDate(today, 0, 0, 1));
        assertEquals("23:59", callLogDate(today, 0, 23, 59));
        assertEquals(context.getString(R.string.date_yestoday) + "23:59", callLogDate(today, -1, 23, 59));
        assertEquals(context.getString(R.string.date_yestoday) + "00:01", callLogDate(today, -1, 0, 1));
        assertEquals(context.getString(R.string.date_beforeyestoday) + "00:01", callLogDate(today, -2, 0, 1));
        // Three days back is in this year except on the year's first days; a year back shows the year.
        Calendar older = day(today, -3, 23, 59);
        // The pattern follows whether going three days back crossed the new year: in a year's
        // first three days it lands in the year before, so the two-digit year is shown.
        String pattern = older.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yy-MM-dd HH:mm";
        assertEquals(new SimpleDateFormat(pattern).format(older.getTime()), callLogDate(today, -3, 23, 59));
        Calendar lastYear = day(today, 0, 12, 0);
        lastYear.add(Calendar.YEAR, -1);
        // 12:00 is written into the pattern as a literal because day() set that exact hour and
        // minute.
        assertEquals(new SimpleDateFormat("yy-MM-dd 12:00").format(lastYear.getTime()),
                Util.formatDate(context, lastYear.getTime(), AppConstants.CODE_1063));
        // The same moment under CODE_1061 shows a four-digit year instead of two.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 12:00").format(lastYear.getTime()),
                Util.formatDate(context, lastYear.getTime(), AppConstants.CODE_1061));

        assertEquals("0 s", Util.formatDuration(0, context));
        assertEquals("59 s", Util.formatDuration(59, context));
        assertEquals("1 min", Util.formatDuration(60, context));
        // Zero parts are left out: 3605 is 1 h, 0 min and 5 s, so the minutes vanish; 7265 is
        // 2·3600 + 60 + 5.
        assertEquals("1 h 5 s", Util.formatDuration(3605, context));
        assertEquals("2 h 1 min 5 s", Util.formatDuration(7265, context));
        // The reconnect line goes on with the seconds' unit itself.
        assertEquals("1 min 5", Util.formatTime(65, context));
        assertEquals("0", Util.formatTime(0, context));
    }

    @Test
    public void sizesAreFormattedInTheirUnit() {
        assertEquals("0B", Util.formatSize(0));
        assertEquals("1023B", Util.formatSize(1023));
        // From 1024 bytes up, the value is divided by 1024 and shown with one decimal; below that,
        // the plain byte count is shown.
        assertEquals("1.0KB", Util.formatSize(1024));
        // 154112 / 1024 = 150.5, still under 1024, so it stays in KB.
        assertEquals("150.5KB", Util.formatSize(154112));
        assertEquals("1.0MB", Util.formatSize(1024 * 1024));
        assertEquals("2.5MB", Util.formatSize(5 * 512 * 1024));
    }

    /** The day daysBack from today at the given time. */
    private static Calendar day(Calendar today, int daysBack, int hour, int minute) {
        // Cloned, so each call starts from the same today and the caller's Calendar is left
        // unchanged.
        Calendar c = (Calendar) today.clone();
        // Calendar.add rolls over month and year ends, so -1 on the first of a month gives the
        // previous month's last day.
        c.add(Calendar.DAY_OF_MONTH, daysBack);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so that the date sits exactly on the minute that
        // the expected strings name.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private String callLogDate(Calendar today, int daysBack, int hour, int minute) {
        return Util.formatDate(context, day(today, daysBack, hour, minute).getTime(), AppConstants.CODE_1063);
    }
}
