/*
 * Wraps regular-expression checks for form input; each check returns false for null, and each
 * regex check requires the whole string to match.
 */
package hcdl.Stock.SimulationStock.util;

import java.util.regex.Pattern;

/**
 * 表单输入的正则校验。
 */
public class RegexUtil {

	/** 手机号：13x、14x、15x(154除外)、18x 开头的11位数字，与注册页相同。 */
	private static final String PHONE = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9]))\\d{8}$";
	/** 18位身份证(末位可为X)或15位老身份证，出生月、日在合法范围内。 */
	private static final String PERSON_ID = "^([1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]"
			+ "|[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3})$";

	public static boolean checkByRegexString(String str, String regex) {
		// matches() tests the whole string, and the pattern is compiled anew on every call.
		return str != null && Pattern.compile(regex).matcher(str).matches();
	}

	/** 不为空(去掉首尾空白后)。 */
	public static boolean checkNotNull(String str) {
		return str != null && str.trim().length() > 0;
	}

	/** 只由数字组成，如数量、股票代码。 */
	public static boolean checkIsDigital(String str) {
		return checkByRegexString(str, "^\\d+$");
	}

	/** 带小数点的数，可带正负号，如收益率 "-3.5"。 */
	public static boolean checkFloat(String str) {
		// A decimal point with digits on both sides is required: "-3.5" passes, while "3" and ".5"
		// fail.
		return checkByRegexString(str, "^[-+]?\\d+\\.\\d+$");
	}

	/** 价格：最多两位小数的小数，如 "12.5"、"12.50"；整数价格由 checkIsDigital 判断。 */
	public static boolean checkFloat2(String str) {
		// No sign is allowed and at most two decimals: "12.50" passes, while "12.505" and "-1.5"
		// fail.
		return checkByRegexString(str, "^\\d+\\.\\d{1,2}$");
	}

	/** 全为汉字。 */
	public static boolean checkChs(String str) {
		return checkByRegexString(str, "^[\u4e00-\u9fa5]+$");
	}

	public static boolean isPhone(String str) {
		return checkByRegexString(str, PHONE);
	}

	/** 身份证号码的格式校验(不算校验码，校验码由 IDCardValidate 判断)。 */
	public static boolean personIdValidation(String str) {
		return checkByRegexString(str, PERSON_ID);
	}
}
