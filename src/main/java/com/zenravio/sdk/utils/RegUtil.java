/*
 * Input checks for the login screens.
 */
package com.zenravio.sdk.utils;

public class RegUtil {
    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean pattern_mobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
