/*
 * Validates Chinese ID-card numbers in three steps: a regex shape check, a strict birth-date parse
 * and the weighted check character.
 */
package com.galdedex.wzh_lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WzhCheckUtil {

    /**
     * Weight for each of the first 17 digits; CHECK_CHARS maps sum % 11 to the last character that
     * is expected.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Chinese ID-card number: 18 characters (17 digits, a valid yyyyMMdd birth date at 7-14, and the
     * ISO 7064 mod 11-2 check character, X in either case), or an old 15-digit number.
     */
    public static boolean isIdentity(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim();
        // A 15-digit number is only checked to be all digits, with no date or check character
        // test.
        if (id.length() == 15) {
            return id.matches("\\d{15}");
        }
        if (id.length() != 18 || !id.matches("\\d{17}[0-9xX]")) {
            return false;
        }
        if (!isBirthDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // For example, a weighted sum of 24 gives 24 % 11 = 2, so the last character must be X or
        // x.
        return Character.toUpperCase(id.charAt(17)) == CHECK_CHARS[sum % 11];
    }

    private static boolean isBirthDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates: 20000229 parses, but 19000229 fails because
        // 1900 was not a leap year.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
            // Years before 1900 and dates later than now are rejected.
            return year >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
