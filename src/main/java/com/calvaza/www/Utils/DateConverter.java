package com.calvaza.www.Utils;

/**
 * Converts a Gregorian date to the Persian (Jalali, solar hijri) calendar. Call
 * gregorianToPersian, then read the result from getYear, getMonth and getDay; month and day are
 * 1-based in both calendars.
 */
public class DateConverter {

    // days before each Gregorian month in a common year
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    private int year;
    private int month;
    private int day;

    /**
     * Counts the days from a fixed epoch (leap years from the Gregorian rule), then splits them
     * into 33-year Jalali cycles of 12053 days, 4-year groups of 1461 days and single years. The
     * first six Jalali months have 31 days, the next five 30 and the last 29 or 30.
     */
    public void gregorianToPersian(int gregorianYear, int gregorianMonth, int gregorianDay) {
        // A leap day counts for the current year only from March on. Dates in January and February
        // use the previous year's leap count.
        int gy2 = (gregorianMonth > 2) ? (gregorianYear + 1) : gregorianYear;
        long days = 355666 + (365L * gregorianYear) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100)
                + ((gy2 + 399) / 400) + gregorianDay + DAYS_BEFORE_MONTH[gregorianMonth - 1];
        long jy = -1595 + (33 * (days / 12053));
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        // The first year of a 4-year group has 366 days. Past it, that extra day is taken off
        // before splitting into 365-day years.
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        year = (int) jy;
        // 186 = 6 * 31 days of the first six months. Example: days 200 gives 14 days past 186, so
        // month 7, day 15.
        if (days < 186) {
            month = 1 + (int) (days / 31);
            day = 1 + (int) (days % 31);
        } else {
            month = 7 + (int) ((days - 186) / 30);
            day = 1 + (int) ((days - 186) % 30);
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
