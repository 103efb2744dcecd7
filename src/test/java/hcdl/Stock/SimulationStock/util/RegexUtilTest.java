/*
 * Tests the regex checks, each accepting or rejecting a sample string.
 */
package hcdl.Stock.SimulationStock.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 找回密码的手机号与买卖单的价格、数量校验。 */
public class RegexUtilTest {

	@Test
	public void phone() {
		assertTrue(RegexUtil.isPhone("13812345678"));
		assertTrue(RegexUtil.isPhone("14712345678"));
		// Prefix 154 is rejected while 147 is accepted.
		assertFalse(RegexUtil.isPhone("15412345678"));
		assertFalse(RegexUtil.isPhone("1381234567"));
		// A second digit of 2 is rejected.
		assertFalse(RegexUtil.isPhone("12812345678"));
	}

	@Test
	public void priceAndCount() {
		// 价格：两位以内小数或整数；数量：整数
		assertTrue(RegexUtil.checkFloat2("12.34"));
		assertTrue(RegexUtil.checkFloat2("12.5"));
		assertFalse(RegexUtil.checkFloat2("12.345"));
		// A trailing point with no decimals is rejected.
		assertFalse(RegexUtil.checkFloat2("12."));
		assertTrue(RegexUtil.checkIsDigital("12"));
		assertFalse(RegexUtil.checkIsDigital("1a0"));
		// The minus sign is rejected.
		assertFalse(RegexUtil.checkIsDigital("-100"));
	}
}
