package com.galsatec.comm.utils;

import java.util.regex.Pattern;

/**
 * Input checks by pattern.
 */
public class RegexUtil {
    /** A mainland mobile number: 11 digits starting with 1 and a network digit 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean checkMobile(String mobile) {
        // Spaces around the number are trimmed before matching; null never matches.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }
}
