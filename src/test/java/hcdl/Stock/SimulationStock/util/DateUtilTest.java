/*
 * Chains DateUtil and StringUtil conversions in the order the screens use them, feeding each
 * output to the next step, so changing any single format breaks the round trip.
 */
package hcdl.Stock.SimulationStock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;

/** 日期在后台、界面与请求之间的转换，按调用方的用法。 */
public class DateUtilTest {

	@Test
	public void calendarDateShownThenSentBack() throws Exception {
		// 日历点击 yyyyMMdd → 日期框 yyyy-MM-dd → 打开日历时解析、请求参数 yyyyMMdd(HotStock、Search、Portfolio)
		String shown = DateUtil.StrToString("20130514");
		assertEquals("2013-05-14", shown);
		// Parsing the shown text and formatting it again must give the same date.
		assertEquals("2013-05-14", new SimpleDateFormat("yyyy-MM-dd").format(DateUtil.convertDate(shown, "yyyy-MM-dd")));
		assertEquals("20130514", DateUtil.StrToString3(shown));
		// The hour has no leading zero in the five-digit time, yet 93005 becomes 09:30:05.
		assertEquals("09:30:05", DateUtil.StrToString2("93005"));
	}

	@Test
	public void messageTimesCompareWithSavedVisit() {
		// 消息时间转数字串与保存的 pushmsgintime 比大小；请求时把保存值转回消息时间格式
		assertEquals("20130105093000", DateUtil.StrToString6("2013-01-05 09:30:00"));
		// Fourteen digits, the same shape as StrToString6 output, so the two compare as strings.
		assertTrue(DateUtil.returnSystemTime3().matches("\\d{14}"));
		assertEquals("2013-01-04 18:00:00", DateUtil.StrToString7("20130104180000"));
		// 当天的消息：消息日期与 returnSystemTime2 相等
		assertEquals(DateUtil.returnSystemTime2(), DateUtil.StrToString4(DateUtil.returnSystemTime()));
	}

	@Test
	public void squareTimeFromDateAndTimeFields() throws Exception {
		// SquareAdapter 按 "yyyy-MM-dd HH:mm" 的位置截取
		String t = StringUtil.parDate("20130514") + " " + StringUtil.parTime("93000");
		assertEquals("2013-05-14 09:30:00", t);
	}
}
