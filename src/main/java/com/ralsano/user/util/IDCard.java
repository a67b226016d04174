/*
 * Validates an ID number in three steps. First it checks the digit pattern. Then the birth date
 * must parse strictly and fall between 19000101 and today. For 18 characters, a weighted check
 * character is also tested.
 */
package com.ralsano.user.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Mainland resident ID numbers: 15 digits, or 17 digits and a check character, with a real birth date. */
public class IDCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";

    public static boolean IDCardValidate(String id) {
        if (id == null || !id.matches("\\d{15}|\\d{17}[\\dXx]")) return false;
        // The 15-digit form holds a six-digit birth date at offsets 6 to 11, prefixed here with
        // "19", e.g. "800101" becomes "19800101".
        String birth = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates such as 19800230 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            if (date.after(new Date()) || birth.compareTo("19000101") < 0) return false;
        } catch (ParseException e) {
            return false;
        }
        if (id.length() == 15) return true;
        int sum = 0;
        // Each of the first 17 digits is multiplied by its weight and summed; sum % 11 indexes
        // CHECKS, e.g. a remainder of 2 requires 'X', and a lowercase x is accepted through
        // toUpperCase.
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
        return CHECKS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
