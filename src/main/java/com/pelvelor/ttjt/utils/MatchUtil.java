/*
 * Checks text formats with regular expressions; a null phone is rejected instead of throwing.
 */
package com.pelvelor.ttjt.utils;

public class MatchUtil {

    /**
     * A mainland mobile number: 11 digits starting 13-19.
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
