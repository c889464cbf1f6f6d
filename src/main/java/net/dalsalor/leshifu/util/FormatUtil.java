/*
 * Turns raw values into display strings and checks input formats. It strips HTML tags, formats
 * dates, formats money to two decimals, masks accounts, names, emails, phone numbers and ID
 * numbers with asterisks, and tests strings against fixed regular expressions. getAccountShow
 * picks the phone or email masker by calling isMobile and isEmail first. The String amount
 * overloads parse into BigDecimal and fall back to "0" on blank or unparsable input, while the
 * BigDecimal overloads need a non-null value. Every method is static and keeps no state, so calls
 * need no order.
 */
package net.dalsalor.leshifu.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtil {

    private final static String regxpForHtml = "<([^>]*)>";

    /**
     * 过滤掉HTML标签
     *
     * @param str
     * @return
     */
    public static String filterHtml(String str) {
        // Each tag, from "<" to the next ">", is replaced with nothing, so "<b>Hi</b>!" becomes
        // "Hi!". A "<" with no closing ">" is kept, and a null str throws from matcher.
        Pattern pattern = Pattern.compile(regxpForHtml);
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        boolean result1 = matcher.find();
        while (result1) {
            matcher.appendReplacement(sb, "");
            result1 = matcher.find();
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 格式化日期为spec-format格式。
     *
     * @param date
     * @return
     */
    public static String formatDate(Date date) {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe. It
        // formats in the default time zone, and a null date throws.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result = dateFormat.format(date);
        return result;
    }

    public static String formatAmount(String amount) {
        String s = "0";
        // Blank or unparsable input such as "12a" yields a bare "0" with no decimals. Valid input
        // goes through the BigDecimal overload, so the string "0" becomes "0.00".
        if (StringUtil.isNotBlank(amount)) {
            try {
                BigDecimal bigamount = new BigDecimal(amount);
                s = formatAmount(bigamount);
            } catch (Exception e) {
                s = "0";
            }
        } else {
            s = "0";
        }
        return s;
    }

    public static String formatAmount(BigDecimal amount) {
        // HALF_UP rounds ties away from zero: "1.005" gives "1.01", "-1.005" gives "-1.01", and
        // "2" gives "2.00".
        String s = amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        return s;
    }

    /**
     * 金额字符串格式化处理，并带增加符号+
     *
     * @param amount
     * @return
     */
    public static String formatAmountWithSign(String amount) {
        String s = "0";
        try {
            if (StringUtil.isNotBlank(amount)) {
                BigDecimal bigamount = new BigDecimal(amount);
                // Negative values already carry "-" and zero gets no sign, so only positive values
                // get "+": "3.5" gives "+3.50", "0" gives "0.00", and "-3.5" gives "-3.50".
                if (bigamount.signum() == -1) {
                    s = formatAmount(bigamount);
                } else if (bigamount.signum() == 0) {
                    s = formatAmount(bigamount);
                } else {
                    s = "+" + formatAmount(bigamount);
                }
            } else {
                s = "0";
            }
        } catch (Exception e) {
            s = "0";
        }
        return s;
    }

    /**
     * 金额字符串格式化处理，并带增加符号+
     *
     * @param amount
     * @return
     */
    public static String formatAmountWithSign(BigDecimal amount) {
        String s = "0";
        // Unlike the String overload, zero falls into the else branch here, so 0 gives "+0.00".
        if (amount.signum() == -1) {
            s = formatAmount(amount);
        } else {
            s = "+" + formatAmount(amount);
        }
        return s;
    }

    /**
     * 加密字符串，只保留前3位，后面用*补足到指定长度
     *
     * @param account 字符串
     * @param length  补*后的最小长度
     * @return
     */
    public static String encodeAccount(String account, int length) {
        String s = account;
        if (StringUtil.isNotBlank(account)) {
            // A string shorter than 4 characters is kept whole; a longer one keeps its first 3.
            // Stars then pad the result up to length: "abcdef" with 6 gives "abc***", and "ab"
            // with 4 gives "ab**". Blank input is returned unchanged.
            if (account.length() < 4) {
                s = account;
            } else {
                s = account.substring(0, 3);
            }
            while (s.length() < length) {
                s += "*";
            }
        }
        return s;
    }

    /**
     * 加密姓名，只保留第1位，后面用*补足到指定长度
     *
     * @param account 字符串
     * @param length  补*后的最小长度
     * @return
     */
    public static String encodeName(String account, int length) {
        String s = account;
        if (StringUtil.isNotBlank(account)) {
            // Works like encodeAccount but keeps only the first character, so "Alice" with 5 gives
            // "A****".
            if (account.length() < 2) {
                s = account;
            } else {
                s = account.substring(0, 1);
            }
            while (s.length() < length) {
                s += "*";
            }
        }
        return s;
    }

    public static String getAccountShow(String account) {
        if (StringUtil.isBlank(account)) {
            account = "";
        }
        // Blank input becomes "", so isMobile never receives null. The "" matches neither pattern
        // and is returned as "". Any other non-matching string comes back unchanged.
        if (FormatUtil.isMobile(account)) {
            account = encodePhoneNumber(account);
        } else if (FormatUtil.isEmail(account)) {
            account = encodeEmail(account);
        }
        return account;
    }

    /**
     * 把身份证号码的中间部分加密
     *
     * @param str
     * @return
     */
    public static String processIdCard(String str) {
        if (str != null) {
            // An 18-character value keeps indices 3 to 7 and 14 to 17, and stars replace indices 0
            // to 2 and 8 to 13. A 15-character value keeps 3 to 5 and 12 to 14. Either way the
            // length is preserved. Null and all other lengths are returned unchanged.
            if (str.length() == 18) {
                str = "***" + str.substring(3, 8) + "******" + str.substring(14, 18);
            } else if (str.length() == 15) {
                str = "***" + str.substring(3, 6) + "******" + str.substring(12, 15);
            }
        }

        return str;
    }

    public static String encodeNormalString(String str) {
        String str_encode = null;
        // A null str throws. A string of length 0 or 1 becomes "******". Otherwise the first
        // character plus "*" is kept when StringUtil.isContainsChinese accepts that pair, and the
        // first two characters are kept when it does not. Four stars are appended in every case.
        if (str.length() <= 1) {
            str_encode = "**";
        } else {
            str_encode = str.substring(0, 1) + "*";
            if (!StringUtil.isContainsChinese(str_encode)) {
                str_encode = str.substring(0, 2);
            }
        }
        str_encode += "****";
        return str_encode;
    }

    /**
     * 格式化个人实名认证
     *
     * @return
     */
    public static String formatRealName(String str) {
        if (StringUtil.isEmpty(str)) {
            return "未实名认证";
        } else {
            String str_encode = encodeNormalString(str);
            return str_encode;
        }
    }

    /**
     * 邮箱处理
     */
    public static String encodeEmail(String email) {
        String s = email;
        if (FormatUtil.isEmail(email)) {
            String[] email_array = email.split("@");
            String username = FormatUtil.encodeName(email_array[0], 5);
            String domain = email_array[1];
            s = username + "@" + domain;
        }
        return s;
    }

    /**
     * 手机号加密处理
     */
    public static String encodePhoneNumber(String phoneNumber) {
        String phone_code = phoneNumber;
        // The value needs more than 8 characters and a byte count equal to its character count in
        // the default charset, which under UTF-8 means ASCII only. The first 3 characters and
        // everything from index 8 are kept: "13812345678" gives "138*****678".
        if (StringUtil.isNotBlank(phoneNumber) && phoneNumber.length() > 8
                && phoneNumber.getBytes().length == phoneNumber.length()) {
            String pre = phoneNumber.substring(0, 3);
            String end = phoneNumber.substring(8);
            phone_code = pre + "*****" + end;
        }
        return phone_code;
    }

    public static boolean isEmail(String email) {
        if (StringUtil.isBlank(email))
            return false;
        // String.matches must cover the whole string. \w also admits digits and underscore, and
        // the domain needs at least one dot.
        String patten = "\\w+(\\.\\w+)*@\\w+(\\.\\w+)+";
        return email.matches(patten);
    }

    public static boolean isLoginPwdFormat(String pwd) {
        if (StringUtil.isBlank(pwd))
            return false;
        return pwd.matches("^[a-zA-Z0-9]{6,10}$");// 最小6位，最大10
    }

    public static boolean isPayPwdFormat(String pwd) {
        if (StringUtil.isBlank(pwd))
            return false;
        return pwd.matches("^.{6,20}$");// 最小6位，最大20
    }

    /**
     * 验证码格式
     *
     * @param verfiyCode
     * @return
     */
    public static boolean isVerifyCodeFormat(String verfiyCode) {
        if (StringUtil.isBlank(verfiyCode))
            return false;
        return verfiyCode.matches("^\\d{6}$");// 6位
    }

    public static boolean isMobile(String phone) {
        // There is no null check. The whole string must be exactly 11 digits, starting with 1,
        // with a second digit from 1 to 9.
        Pattern p = Pattern.compile("1[1-9]{1}[0-9]{9}");
        Matcher mm = p.matcher(phone);
        return mm.matches();
    }

    public static String getPurePhoneNum(String phoneNum) {
        // Removes every space, every "+86" and every hyphen, then drops a leading five-digit 17951
        // or 17911 prefix: "+86 138-1234-5678" gives "13812345678". A null phoneNum throws.
        String purePhoneNum = phoneNum.replaceAll(" ", "").replace("+86", "")
                .replaceAll("-", "");
        if (purePhoneNum.startsWith("17951")
                || purePhoneNum.startsWith("17911")) {
            purePhoneNum = purePhoneNum.substring(5);
        }
        return purePhoneNum;
    }

    /**
     * 转换一个double为speci 精确度的String（多余位数直接舍去）
     */
    public static String fromatDouble(double DDouble, int speci) {
        // BigDecimal.valueOf uses the shortest decimal form of the double. ROUND_DOWN then cuts toward zero:
        // 2.999 with speci 2 gives "2.99", and -1.239 gives "-1.23".
        BigDecimal bigdec = BigDecimal.valueOf(DDouble);
        bigdec = bigdec.setScale(speci, BigDecimal.ROUND_DOWN);
        return bigdec.toString();
    }


    /**
     * Values of 10000 or more are divided by 10000, and values of 100000000 or more by 100000000,
     * each cut to two decimals: 123456 gives "余额: 12.34万元". Negative balances take the first
     * branch.
     */
    public static String formatAccountBalance(double balance) {
        StringBuilder builder = new StringBuilder("余额: ");
        if (balance < 10000) {
            builder.append(FormatUtil.fromatDouble(balance, 2)).append("元");
        } else if (balance < 100000000) {
            builder.append(FormatUtil.fromatDouble(balance / 10000, 2))
                    .append("万元");

        } else {
            builder.append(FormatUtil.fromatDouble(balance / 100000000, 2))
                    .append("亿元");
        }
        return builder.toString();
    }

}
