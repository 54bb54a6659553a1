/*
 * Robolectric tests for SunCalc's day and year positions, all in UTC. Each instant is given both
 * as a Calendar with its millis and as an android Time.
 */
package brarevia.nowaweb.com.solwatch;

import static org.junit.Assert.assertEquals;

import android.text.format.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SunCalcTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** The day position at a place at the given UTC time. */
    private static double dayPosition(double lat, double lng, int year, int month, int day, int hour) {
        Calendar now = Calendar.getInstance(UTC);
        // clear() zeroes seconds and milliseconds; months are zero-based Calendar constants, for
        // Time below as well.
        now.clear();
        now.set(year, month, day, hour, 0);
        return SunCalc.getDayPosition(lat, lng, UTC, now, now.getTimeInMillis(), time(year, month, day, hour));
    }

    private static Time time(int year, int month, int day, int hour) {
        Time time = new Time("UTC");
        time.set(0, 0, hour, day, month, year);
        // normalize fills the derived fields, such as year day and week day, from the ones set.
        time.normalize(true);
        return time;
    }

    @Test
    public void dayPositionRunsFromSunriseToSunset() {
        // On the equator at longitude 0 the sun rises about 06:00 and sets about 18:00 UTC.
        assertEquals(0.5, dayPosition(0, 0, 2024, Calendar.MARCH, 20, 12), 0.02);
        // 09:00 is three hours into a twelve-hour day, hence 0.25. The 0.02 tolerance covers
        // sunrise not falling exactly on the hour.
        assertEquals(0.25, dayPosition(0, 0, 2024, Calendar.MARCH, 20, 9), 0.02);
        // Before sunrise and after sunset the position is exactly zero.
        assertEquals(0.0, dayPosition(0, 0, 2024, Calendar.MARCH, 20, 3), 0.0);
        assertEquals(0.0, dayPosition(0, 0, 2024, Calendar.MARCH, 20, 21), 0.0);
    }

    @Test
    public void polarDayFollowsTheClockAndPolarNightIsZero() {
        // In polar day the position follows the clock: 12:00 expects (720 + 1) / 1440, one minute
        // over the fraction of the day gone.
        double noon = (12 * 60 + 1) / 1440.0;
        assertEquals(noon, dayPosition(85, 0, 2024, Calendar.JUNE, 21, 12), 1e-9);
        // At 85° north June has constant day and December constant night, and 85° south mirrors
        // it.
        assertEquals(0.0, dayPosition(85, 0, 2024, Calendar.DECEMBER, 21, 12), 0.0);
        assertEquals(noon, dayPosition(-85, 0, 2024, Calendar.DECEMBER, 21, 12), 1e-9);
        assertEquals(0.0, dayPosition(-85, 0, 2024, Calendar.JUNE, 21, 12), 0.0);
    }

    @Test
    public void yearPositionCountsFromTheWinterSolstice() {
        // Noon values over 365.25 days: Dec 22 gives a full 1.0, Dec 23 starts again at 1/365.25,
        // and Jan 1 is at 9/365.25.
        assertEquals(9 / 365.25, SunCalc.getSunYearPos(time(2025, Calendar.JANUARY, 1, 12)), 1e-9);
        assertEquals(1 / 365.25, SunCalc.getSunYearPos(time(2025, Calendar.DECEMBER, 23, 12)), 1e-9);
        assertEquals(344.25 / 365.25, SunCalc.getSunYearPos(time(2025, Calendar.DECEMBER, 1, 12)), 1e-9);
        assertEquals(1.0, SunCalc.getSunYearPos(time(2025, Calendar.DECEMBER, 22, 12)), 1e-9);
    }
}
