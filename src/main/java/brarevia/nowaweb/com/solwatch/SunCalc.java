package brarevia.nowaweb.com.solwatch;

import android.text.format.Time;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.util.Calendar;
import java.util.TimeZone;

public class SunCalc {


    // get sun year position (0.0..1.0):
    public static double getSunYearPos(Time now) {
        double yr = 365.25;  // days per year
        double sunYearDay;

        double nowYearDay = now.yearDay;
        int nowMonth = now.month;
        int nowMonthDay = now.monthDay;

        // calculate how many days of year have passed since last Winter Solstice (22 December):
        if (nowMonth >= Calendar.JANUARY && nowMonth < Calendar.DECEMBER) {  // JANUARY:0 ... DECEMBER:11
            // Days since 22 December. yearDay is 0-based, so 1 January gives 0 + 9 = 9.
            sunYearDay = nowYearDay + 9.0;
        } else if (nowMonthDay > 22) {
            // For example, 23 December gives 1 day.
            sunYearDay = nowMonthDay - 22;
        } else {
            // For example, 1 December gives 365.25 - 21 = 344.25 days, and 22 December gives the
            // full 365.25.
            sunYearDay = yr - (22 - nowMonthDay);
        }

        // scale to a fraction of the year, capped at 1.0
        sunYearDay = sunYearDay / yr;
        // Keeps the fraction at most 1.0.
        if (sunYearDay > 1.0) sunYearDay = 1;

        return sunYearDay;
    }


    // returns the time between sunrise and sunset
    public static long getDayTimeMillis(long sunriseMillis, long sunsetMillis) {
        long dMillis;  // day duration [ms]
        dMillis = sunsetMillis - sunriseMillis;
        return dMillis;
    }


    public static double getDayPosition(double lat, double lon, TimeZone timeZone, Calendar now, long nowMillis, Time nowTime) {
        double dcycle;  // double value of daycycle

        long sunriseMillis = getSunriseMillis(lat, lon, timeZone, now);
        long sunsetMillis = getSunsetMillis(lat, lon, timeZone, now);
        long dayTimeMillis = getDayTimeMillis(sunriseMillis, sunsetMillis);
        // A missing sunrise or sunset is reported as 0, which can make the span zero or negative;
        // that case is handled as polar day or night.
        if (dayTimeMillis > 0) {
            // Outside daylight the result is 0.0. For example, sunrise 06:00, sunset 18:00 and now
            // 12:00 give 1 - 6h/12h = 0.5.
            if (nowMillis > sunriseMillis && nowMillis < sunsetMillis) {
                long daytimeLeftMillis = sunsetMillis - nowMillis;
                dcycle = (double) daytimeLeftMillis / dayTimeMillis;
                dcycle = 1.0 - dcycle;  // invert value: figure how much of day time has passed
            } else {
                dcycle = 0.0;
            }
        } else {
            // is polar
            dcycle = nowTime.hour * 60.0 + nowTime.minute + 1.0;  // get total minutes since beginning of the day
            if (dcycle > 1440.0) dcycle = 1440.0;

            // Without real sunrise or sunset, the month decides between polar day (clock-based
            // fraction) and polar night (0.0).
            if (lat > 0.0) {  // north pole
                if (nowTime.month > Calendar.APRIL && nowTime.month < Calendar.NOVEMBER) {  // MAY:4 ... OCTOBER:9
                    dcycle = dcycle / 1440.0;  // day cycle 0.0..1.0
                } else {
                    dcycle = 0.0;
                }
            } else {  // south pole
                // Southern polar day is November through April, the opposite of the north.
                if (nowTime.month > Calendar.OCTOBER || nowTime.month < Calendar.MAY) {
                    dcycle = dcycle / 1440.0;  // note: daycycle 0.0..1.0=0-24h
                } else {
                    dcycle = 0.0;
                }
            }
        }

        return dcycle;
    }


    // get sunrise time in millis (0 if there is none):
    public static long getSunriseMillis(double lat, double lon, TimeZone timeZone, Calendar now) {
        Calendar tCalSunrise;
        long tmp;
        // This is the sun elevation in degrees passed to the library. Changing it shifts the
        // sunrise time and therefore the day position.
        double sunriseDegrees = -2.5;

        tCalSunrise = SunriseSunsetCalculator.getSunrise(lat, lon, timeZone, now, sunriseDegrees);

        if (tCalSunrise != null) {
            tmp = tCalSunrise.getTimeInMillis();
        } else {
            tmp = 0L;
        }

        return tmp;
    }

    // get sunset time in millis (0 if there is none):
    public static long getSunsetMillis(double lat, double lon, TimeZone timeZone, Calendar now) {
        Calendar tCalSunset;
        long tmp;
        // The same elevation as for sunrise, so the day span lies evenly around noon.
        double sunsetDegrees = -2.5;
        tCalSunset = SunriseSunsetCalculator.getSunset(lat, lon, timeZone, now, sunsetDegrees);

        if (tCalSunset != null) {
            tmp = tCalSunset.getTimeInMillis();
        } else {
            tmp = 0L;
        }

        return tmp;
    }


}
