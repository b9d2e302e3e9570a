package com.calvaza.www.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NationalCodeUtilTest {

    /**
     * Check digits worked out by hand, s = sum of digit[i] * (10 - i) over the first nine:
     * 001354241: s = 8+21+30+20+8+12+2 = 101, r = 2, check 11 - 2 = 9.
     * 101000002: s = 10+8+4 = 22, r = 0, check 0.   100000001: s = 10+2 = 12, r = 1, check 1.
     */
    @Test
    public void acceptsOnlyCodesWithTheRightCheckDigit() {
        assertTrue(NationalCodeUtil.checkNationalCode("0013542419"));
        assertTrue(NationalCodeUtil.checkNationalCode("1010000020"));
        assertTrue(NationalCodeUtil.checkNationalCode("1000000011"));

        assertFalse(NationalCodeUtil.checkNationalCode("0013542418"));
        // This has the same first nine digits as 1000000011, whose check digit is 1, so a last
        // digit of 0 fails.
        assertFalse(NationalCodeUtil.checkNationalCode("1000000010"));
        // passes the sum (s = 54, r = 10, check 1) but all digits are the same
        assertFalse(NationalCodeUtil.checkNationalCode("1111111111"));
        // Nine digits here and eleven on the next line fail on length alone.
        assertFalse(NationalCodeUtil.checkNationalCode("001354241"));
        assertFalse(NationalCodeUtil.checkNationalCode("00135424190"));
    }
}
