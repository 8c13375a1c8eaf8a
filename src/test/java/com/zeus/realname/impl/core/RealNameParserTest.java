/*
 * Builds valid ID numbers and checks RealNameParser's validation, age and gender. The static id
 * builder is public, and IndulgenceTest and RealNameRangeCheckTest also use it to make numbers for
 * a chosen birth date.
 */
package com.zeus.realname.impl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class RealNameParserTest {

    /** An ID number: area 110101, the birth date, the sequence, and its ISO 7064 MOD 11-2 check character. */
    public static String id(LocalDate birth, String sequence) {
        // BASIC_ISO_DATE gives yyyyMMdd, so 1990-03-07 becomes 19900307. With a three-digit
        // sequence, the body has the 17 digits that check() reads.
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + sequence;
        return body + check(body);
    }

    private static char check(String body) {
        // The weight of position i is 2^(17-i) mod 11, which gives 7, 9, 10, 5, 8, 4, 2, 1, 6, 3,
        // 7, 9, 10, 5, 8, 4, 2. For example, i = 0 gives 131072 mod 11 = 7.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // This maps sum mod 11 to the check value: 0 gives 1, 1 gives 0, and 2 gives 10, which is
        // written X.
        int value = (12 - sum % 11) % 11;
        return value == 10 ? 'X' : (char) ('0' + value);
    }

    @Test
    public void checkCharacterAndDate() {
        String valid = id(LocalDate.of(1990, 3, 7), "123");
        assertTrue(RealNameParser.isValidIdCard(valid));
        // Any character other than the computed one must be rejected.
        char wrong = valid.charAt(17) == '0' ? '1' : '0';
        assertFalse(RealNameParser.isValidIdCard(valid.substring(0, 17) + wrong));
        String withX = null;
        // Tries sequences from 100 upward until the check character is X, then checks that the
        // lowercase x is accepted too.
        for (int seq = 100; withX == null; seq++) {
            String candidate = id(LocalDate.of(1990, 3, 7), String.valueOf(seq));
            withX = candidate.endsWith("X") ? candidate : null;
        }
        assertTrue(RealNameParser.isValidIdCard(withX.toLowerCase()));
        // 2001-02-30 does not exist, even with the right check character.
        String body = "11010120010230123";
        // The check character is computed, so the rejection can only come from the impossible
        // date.
        assertFalse(RealNameParser.isValidIdCard(body + check(body)));
    }

    @Test
    public void ageTurnsOnTheBirthdayAndGenderFollowsThe17thDigit() {
        LocalDate today = LocalDate.now();
        // A 16th birthday today gives 16. If the birthday is tomorrow, the age is still 15.
        assertEquals(16, RealNameParser.parseAge(id(today.minusYears(16), "123")));
        assertEquals(15, RealNameParser.parseAge(id(today.minusYears(16).plusDays(1), "123")));
        // The 17th digit is the last digit of the sequence: 3 is odd and gives male, 4 is even and
        // gives female.
        assertEquals(RealNameParser.GENDER_MALE, RealNameParser.parseGender(id(today.minusYears(30), "123")));
        assertEquals(RealNameParser.GENDER_FEMALE, RealNameParser.parseGender(id(today.minusYears(30), "124")));
    }
}
