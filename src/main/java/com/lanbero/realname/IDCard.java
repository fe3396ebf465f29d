/*
 * Checks an ID string step by step: format, area prefix, birth date, then checksum. It returns
 * false at the first failing step, and also for null.
 */
package com.lanbero.realname;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 身份证号码校验: 18位(17位数字加校验位0-9/X), 省级地区码, 出生日期, 校验位(ISO 7064 MOD 11-2).
 */
public class IDCard {
    private static final List<String> PROVINCES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean IDCardValidate(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        if (!PROVINCES.contains(id.substring(0, 2))) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as 20230230 instead of rolling them
        // over into March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(id.substring(6, 14));
            // A birth date later than now fails; a date of today passes.
            if (birthday.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // 'X' never reaches this loop, because the regex allows it only at index 17.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a sum of 288 gives 288 % 11 = 2, and CHECK_CODES.charAt(2) is 'X', so the last
        // character must be X or x.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
