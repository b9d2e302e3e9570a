package com.calvaza.www.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateConverterTest {

    /**
     * The expected strings carry no leading zeros, so they match only while the getters give
     * unpadded numbers, such as 1 rather than 01.
     */
    private static String persian(int year, int month, int day) {
        DateConverter converter = new DateConverter();
        converter.gregorianToPersian(year, month, day);
        return converter.getYear() + "/" + converter.getMonth() + "/" + converter.getDay();
    }

    /**
     * Reference dates: Nowruz 1400 fell on 21 March 2021 and Nowruz 1404 on 21 March 2025 (the
     * official Iranian calendar), so 1399 and 1403 are leap years ending on 30 Esfand. 1 Mehr 1402
     * is 186 days (six 31-day months) after Nowruz 1402 (21 March 2023), i.e. 23 September 2023.
     * 1 January 2000 was 11 Dey 1378.
     */
    @Test
    public void convertsAroundNowruzAndLeapYears() {
        assertEquals("1400/1/1", persian(2021, 3, 21));
        assertEquals("1399/12/30", persian(2021, 3, 20));
        assertEquals("1403/12/30", persian(2025, 3, 20));
        assertEquals("1404/1/1", persian(2025, 3, 21));
        assertEquals("1402/7/1", persian(2023, 9, 23));
        assertEquals("1378/10/11", persian(2000, 1, 1));
    }
}
