/*
 * Validates and formats bank card numbers. checkBankCard splits off the last character, has
 * getBankCardCheckCode compute the Luhn check digit of the rest, and accepts the card only when
 * the two match. The other methods build display strings: groups of four, a masked form, or a
 * fixed-length tail. All methods are static and share no state.
 */
package net.dalsalor.leshifu.util.validator;

import net.dalsalor.leshifu.util.StringUtil;

public class BankCardUtil {

    public static boolean checkBankCard(String cardId) {
        boolean result = false;
        // Null, blank or shorter-than-10 input is rejected before any digit is read.
        if (!StringUtil.isBlank(cardId) && cardId.length() >= 10) {
            char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
            // 'N' means the body held a non-digit, so the card fails without comparing characters.
            if (bit != 'N') {
                if (cardId.charAt(cardId.length() - 1) == bit) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            //如果传的不是数据返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // Luhn: double every second digit starting from the rightmost one
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                // A doubled digit above 9 is replaced by its digit sum, e.g. 7 becomes 14, then 1
                // + 4 = 5.
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // For body 7992739871 the weighted sum is 67; 67 % 10 = 7 and 10 - 7 = 3, so the check
        // digit is '3'. A sum ending in 0 gives '0' rather than the char for 10.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }

    public static String formatBankCard(String cardNumber) {
        String newNumber = "";
        int n = cardNumber.length();
        // Cuts the number into groups of four, the last group possibly shorter, and appends a
        // space after each group, so "1234567890" becomes "1234 5678 90 " with a trailing space.
        for (int i = 0, len; i < n; i = i + len) {
            len = Math.min(4, n - i);
            newNumber += cardNumber.substring(i, i + len);
            newNumber += " ";
        }
        return newNumber;
    }

    public static String maskBankCard(String cardNumber) {
        String newNumber = "";
        // Keeps the first six and last four characters around six asterisks. A number of 10 or
        // fewer characters yields an empty string.
        if (cardNumber.length() > 10) {
            newNumber = cardNumber.substring(0, 6) + "******" + cardNumber.substring(cardNumber.length() - 4);
        }
        return newNumber;
    }

    public static String getLast4Show(String cardNumber, int many) {
        String newNumber = cardNumber;
        // Null or blank input is returned unchanged. Otherwise the trimmed number is cut to its
        // last many characters, or handed to StringUtil.alignRight with "0" when its length is
        // many or less.
        if (StringUtil.isNotBlank(cardNumber)) {
            cardNumber = cardNumber.trim();
            if (cardNumber.length() > many) {
                newNumber = cardNumber.substring(cardNumber.length() - many);
            } else {
                newNumber = StringUtil.alignRight(cardNumber, many, "0");
            }
        }
        return newNumber;
    }


}
