package com.zeus.realname.impl.core;

import java.util.Calendar;

/**
 * Reads an 18-character PRC resident ID number: 6-digit area, birth date yyyyMMdd, 3-digit
 * sequence (odd 17th digit = male), ISO 7064 MOD 11-2 check character.
 */
public class RealNameParser {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    /** 17 digits, a real birth date not in the future, and the right check character (x or X). */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CHARS.charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return false;
        }
        Calendar birth = Calendar.getInstance();
        birth.setLenient(false);
        birth.clear();
        birth.set(year(idCard), month(idCard) - 1, day(idCard));
        try {
            // Non-lenient: getTimeInMillis throws for a date that does not exist.
            return birth.getTimeInMillis() <= System.currentTimeMillis();
        } catch (IllegalArgumentException e) {
            // Not a real date, e.g. 0230 or 1301.
            return false;
        }
    }

    /** Whole years from the birth date to today; the age goes up on the birthday itself. */
    public static int parseAge(String idCard) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year(idCard);
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        if (today < month(idCard) * 100 + day(idCard)) {
            age--;
        }
        return age;
    }

    /** {@link #GENDER_MALE} for an odd 17th digit, else {@link #GENDER_FEMALE}. */
    public static int parseGender(String idCard) {
        return (idCard.charAt(16) - '0') % 2 == 1 ? GENDER_MALE : GENDER_FEMALE;
    }

    public static int parseAgeFromString(String age) {
        return Integer.parseInt(age.trim());
    }

    private static int year(String idCard) {
        return Integer.parseInt(idCard.substring(6, 10));
    }

    private static int month(String idCard) {
        return Integer.parseInt(idCard.substring(10, 12));
    }

    private static int day(String idCard) {
        return Integer.parseInt(idCard.substring(12, 14));
    }
}
