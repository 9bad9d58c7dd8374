/*
 * Checks DateUtil's day counting, week start, weekday name and parsing, and InputValidator's
 * phone, email and number checks, using local-time dates built by at.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** The date and input rules that the screens' labels and form checks rest on. */
public class UiRulesTest {

    /**
     * month is 1-based and shifted to Calendar's 0-based month; clear() zeroes seconds and
     * milliseconds so built dates compare equal.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    @Test
    public void daysBetweenCountsCalendarDaysAndWeekStartsOnMonday() {
        // A deadline two minutes after midnight is "tomorrow", not "today".
        assertEquals(1, DateUtil.daysBetween(at(2026, 12, 17, 0, 1), at(2026, 12, 16, 23, 59)));
        // Days are calendar days, not 24-hour spans: 23:59 and 00:00 on the same date give 0, and
        // 09:00 on the 14th against 08:00 on the 16th gives -2 although less than 48 hours apart.
        assertEquals(0, DateUtil.daysBetween(at(2026, 12, 16, 23, 59), at(2026, 12, 16, 0, 0)));
        assertEquals(-2, DateUtil.daysBetween(at(2026, 12, 14, 9, 0), at(2026, 12, 16, 8, 0)));
        // Sunday 2026-12-20 belongs to the week that started on Monday 2026-12-14.
        assertEquals(at(2026, 12, 14, 0, 0), DateUtil.getWeekStart(at(2026, 12, 20, 15, 30)));
        assertEquals(at(2026, 12, 14, 0, 0), DateUtil.getWeekStart(at(2026, 12, 14, 8, 0)));
        assertEquals("星期日", DateUtil.getWeekName(at(2026, 12, 20, 15, 30)));
        // A text that does not fit the pattern gives null rather than an exception.
        assertEquals(null, DateUtil.parse("2026/12/20", "yyyy-MM-dd"));
    }

    @Test
    public void inputValidatorAcceptsOnlyWellFormedNumbersAndAddresses() {
        assertTrue(InputValidator.isMobileNumber("13800000001"));
        // A mobile number needs eleven digits and, as the next check shows, a leading 1.
        assertFalse(InputValidator.isMobileNumber("1380000000"));
        assertFalse(InputValidator.isMobileNumber("23800000001"));
        assertTrue(InputValidator.isTelNumber("010-12345678"));
        assertFalse(InputValidator.isTelNumber("12ab"));
        assertTrue(InputValidator.isEmail("zhang.san@example.com"));
        assertFalse(InputValidator.isEmail("zhang.san@"));
        assertFalse(InputValidator.isNumeric("12a"));
        // The number is found among other text and its hyphens are dropped.
        assertEquals("13800000001", InputValidator.extractPhoneNumber("电话 138-0000-0001 找张三"));
    }
}
