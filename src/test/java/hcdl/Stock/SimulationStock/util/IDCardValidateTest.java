/*
 * IDCardValidate returns 1 for valid and 0 for invalid numbers, in both 18- and 15-digit forms,
 * and RegexUtil checks only the format.
 */
package hcdl.Stock.SimulationStock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 资料页的身份证校验：0 为不合法。 */
public class IDCardValidateTest {

	@Test
	public void checksDigitDateAndArea() {
		assertEquals(1, IDCardValidate.IDCardValidate("11010519491231002X"));
		// The 15-digit form is accepted.
		assertEquals(1, IDCardValidate.IDCardValidate("110105491231002"));
		assertEquals(0, IDCardValidate.IDCardValidate("110105194912310021")); // 校验码错
		assertEquals(0, IDCardValidate.IDCardValidate("110105194902310026")); // 2月31日
		assertEquals(0, IDCardValidate.IDCardValidate("99010519491231002X")); // 无此省份
		// Ten digits fit neither length.
		assertEquals(0, IDCardValidate.IDCardValidate("1101051949"));
	}

	@Test
	public void formatCheckOfAddInfo() {
		assertTrue(RegexUtil.personIdValidation("11010519491231002X"));
		// Month 13 fails the format check.
		assertFalse(RegexUtil.personIdValidation("11010519491331002X"));
	}
}
