package com.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * The device's user agent, and mainland mobile numbers.
 */
public class PhoneMaskUtil {
    private static String userAgent;

    public static void initialize(Context context) {
        userAgent = getUserAgent(context);
    }

    public static String getUserAgent(Context context) {
        // Looked up once and then reused, so initialize only fills the cache early.
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                // If the WebView lookup throws, this falls back to the JVM's http.agent property,
                // or "" when that is unset.
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isValidPhone(String phone) {
        // matches needs the whole string: "13812345678" passes, while "12812345678" fails on the
        // second digit and a 12-digit number fails on length.
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 13812345678 -> 138****5678
     */
    public static String maskPhone(String phone) {
        // Null and shorter input come back unmasked.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first 3 characters and everything from index 7, e.g. 13800000011 ->
        // 138****0011; a longer input keeps its whole tail.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
