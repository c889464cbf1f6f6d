/*
 * Adds app-specific format checks on top of GenericValidator for bank cards, email, phone, money
 * amounts, card expiry, CVV2 and real names. Most checks reject blank input first and then apply a
 * regular expression. isExpireDate is the only check that uses outside state: it compares against
 * the time from the application's data cache getRealTime. isBankCard, isBlank and isNotBlank
 * delegate to BankCardUtil and StringUtil.
 */
package net.dalsalor.leshifu.util;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.util.validator.BankCardUtil;
import net.dalsalor.leshifu.util.validator.GenericValidator;

public class MyValidator extends GenericValidator {

	public static boolean isBankCard(String cardId) {
		return BankCardUtil.checkBankCard(cardId);
	}

	public static boolean isEmail(String email) {
		if (StringUtil.isBlank(email))
			return false;
		String patten = "\\w+(\\.\\w+)*@\\w+(\\.\\w+)+";
		return email.matches(patten);
	}

	public static boolean isMobile(String phone) {
		if (StringUtil.isBlank(phone))
			return false;
		// Accepts any run of 11 to 15 digits, which is looser than FormatUtil.isMobile.
		Pattern p = Pattern.compile("\\d{11,15}");
		Matcher mm = p.matcher(phone);
		return mm.matches();
	}

	public static boolean isAmount(String amount) {// 金额
		if (StringUtil.isBlank(amount))
			return false;
		// Requires a whole number without a leading zero, or a single 0, with an optional one or
		// two decimals: "0.5" and "12.34" pass, while "012", "1." and "1.234" fail.
		Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,2})?$");
		Matcher matcher = pattern.matcher(amount);
		return matcher.matches();
	}

	public static boolean isExpireDate(String expireDate) {// 4位过期时间格式(mmYY)
		if (StringUtil.isBlank(expireDate) || !isInt(expireDate) || expireDate.length() != 4)
			return false;
		// The input is read as MMYY. The month must be 1 to 12.
		String month = "" + expireDate.charAt(0) + expireDate.charAt(1);
		String year = "" + expireDate.charAt(2) + expireDate.charAt(3);
		int iMonth = Integer.parseInt(month);
		int iYear = Integer.parseInt(year);
		if (iMonth < 1 || iMonth > 12)
			return false;
		Calendar calendar = Calendar.getInstance();
        MyApplication.getApplication();
        calendar.setTimeInMillis(MyApplication.getDataCache().getRealTime());
		int cYear = calendar.get(Calendar.YEAR);
		int cMonth = calendar.get(Calendar.MONTH) + 1;
		// The two-digit year plus 2000 must be at least the current year. In the current year the
		// month must be at or after the current month, so a card expiring this month still passes.
		return iYear + 2000 >= cYear && (!(iYear + 2000 == cYear) || iMonth >= cMonth);
	}

	public static boolean isCvv2(String cvv2) {
		return !(StringUtil.isBlank(cvv2) || !isInt(cvv2) || cvv2.length() != 3);
	}


	public static boolean isTrueName(String trueName) {
		// The lookahead rejects a first character that is an underscore, dot, full-width dot or
		// digit. The last character may be none of the three punctuation marks. The whole name is
		// 2 to 10 characters, so a single-character name fails, and a null trueName throws.
		Pattern pattern = Pattern.compile("(?![_.．0-9]+)[\u4e00-\u9fa5_a-z.A-Z．0-9_]{1,9}([^_.．]$)");
		Matcher matcher = pattern.matcher(trueName);
		return matcher.matches();
	}

	public static boolean isBlank(String str) {
		return StringUtil.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return StringUtil.isNotBlank(str);
	}

}
