/*
 * Checks an ID number in stages: the digit layout, then the two-digit region prefix against AREA,
 * then a strict birth date between 1900-01-01 and now, then, for 18 digits, the weighted checksum.
 * The first failure returns 0.
 */
package hcdl.Stock.SimulationStock.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验(GB 11643)：省份代码、出生日期，18位的还校验末位校验码。
 */
public class IDCardValidate {

	/** 省、自治区、直辖市及港澳台的代码(号码前两位)。 */
	private static final String[] AREA = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32",
			"33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
			"54", "61", "62", "63", "64", "65", "71", "81", "82", "91" };
	/** 前17位的加权因子。 */
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以11的余数对应的校验码。 */
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 合法返回1，不合法返回0。15位号码的出生年份为19yy，18位号码末位可为x或X。
	 */
	public static int IDCardValidate(String idCard) {
		if (idCard == null)
			return 0;
		String id = idCard.trim().toUpperCase();
		String birth;
		if (id.matches("\\d{15}")) {
			// Fifteen-digit numbers store a two-digit year at positions 6 to 11, so "850314"
			// becomes "19850314".
			birth = "19" + id.substring(6, 12);
		} else if (id.matches("\\d{17}[\\dX]")) {
			birth = id.substring(6, 14);
		} else {
			return 0;
		}
		boolean area = false;
		for (String a : AREA) {
			if (id.startsWith(a)) {
				area = true;
				break;
			}
		}
		if (!area)
			return 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sdf.setLenient(false);
		try {
			Date d = sdf.parse(birth);
			if (d.after(new Date()) || d.before(sdf.parse("19000101")))
				return 0;
		} catch (ParseException e) {
			return 0;
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHT[i];
			}
			// Digits 0 to 16 times WEIGHT are summed, and the remainder picks the expected last
			// character; for example, sum 123 gives 123 % 11 = 2, so the number must end in X.
			if (CHECK[sum % 11] != id.charAt(17))
				return 0;
		}
		return 1;
	}
}
