package com.calvaza.www.Utils;

/**
 * Checks an Iranian national code: ten digits, not all the same, whose last digit is the check
 * digit of the first nine. With s = sum of digit[i] * (10 - i) for i = 0..8 and r = s mod 11, the
 * check digit is r when r < 2 and 11 - r otherwise.
 */
public class NationalCodeUtil {

    public static boolean checkNationalCode(String code) {
        if (code == null || !code.matches("[0-9]{10}")) return false;
        // 0000000000, 1111111111, ... pass the sum but are not issued
        if (code.matches("(\\d)\\1{9}")) return false;

        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (code.charAt(i) - '0') * (10 - i);
        }
        // Example: first nine digits 123456789 give s = 210 and r = 1, so the tenth digit must be
        // 1.
        int remainder = sum % 11;
        int checkDigit = code.charAt(9) - '0';
        return remainder < 2 ? checkDigit == remainder : checkDigit == 11 - remainder;
    }
}
