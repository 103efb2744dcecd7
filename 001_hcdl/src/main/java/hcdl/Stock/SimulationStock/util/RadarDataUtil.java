/*
 * Turns an indicator-curve response into parallel lists, one per field, where the same index in
 * every list belongs to the same trading day. The constructor consumes the whole response through
 * readly, so the lists are complete as soon as the object exists. The read flag makes any later
 * readly call return at once, and the response cursor is never rewound. Getters hand out the
 * internal lists themselves, so changes made by one caller are seen by every other holder of this
 * object.
 */
package hcdl.Stock.SimulationStock.util;

import hcdl.Stock.SimulationStock.conn.ARResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 570093 指标曲线应答的解析：每行一个交易日，按日期先后排列。字段：rq(日期)，
 * macd_dif、macd_dea、macd_m(柱)、macd_rank，kdj_1、kdj_2、kdj_3、kdj_rank，obv、obv_rank，
 * rsi_1、rsi_2、rsi_3、rsi_rank，bol_1、bol_2、bol_3、bol_rank，bias_1、bias_2、bias_3、bias_rank。
 * 曲线的空值记为 Float.MAX_VALUE(图上不画)；*_rank 为箭头：2 买入、-2 卖出、其他不画。
 */
public class RadarDataUtil {

	private ARResponse response;
	/**
	 * Set before the loop starts, so a second call does not read again, even one made after a
	 * failure partway through.
	 */
	private boolean read = false;

	private List<String> ls_rq = new ArrayList<String>();
	private List<Float> lsmacd_dif = new ArrayList<Float>(), lsmacd_dea = new ArrayList<Float>(),
			lsmacd_m = new ArrayList<Float>(), lsmacd_rank = new ArrayList<Float>();
	private List<Float> lskdj_1 = new ArrayList<Float>(), lskdj_2 = new ArrayList<Float>(),
			lskdj_3 = new ArrayList<Float>(), lskdj_rank = new ArrayList<Float>();
	private List<Float> lsobv = new ArrayList<Float>(), lsobv_rank = new ArrayList<Float>();
	private List<Float> lsrsi_1 = new ArrayList<Float>(), lsrsi_2 = new ArrayList<Float>(),
			lsrsi_3 = new ArrayList<Float>(), lsrsi_rank = new ArrayList<Float>();
	private List<Float> lsbol_1 = new ArrayList<Float>(), lsbol_2 = new ArrayList<Float>(),
			lsbol_3 = new ArrayList<Float>(), lsbol_rank = new ArrayList<Float>();
	private List<Float> lsbias_1 = new ArrayList<Float>(), lsbias_2 = new ArrayList<Float>(),
			lsbias_3 = new ArrayList<Float>(), lsbias_rank = new ArrayList<Float>();

	/** 建好即可取数：雷达拿到新对象就画 MACD，不等 readly。 */
	public RadarDataUtil(ARResponse response) {
		this.response = response;
		readly();
	}

	/**
	 * 读出全部行，只在第一次调用时读。
	 */
	public synchronized void readly() {
		if (read)
			return;
		read = true;
		while (response.next()) {
			// Each row appends exactly one entry to each of the 23 lists, keeping them the same
			// length; a missing date becomes an empty string.
			ls_rq.add(get("rq") == null ? "" : get("rq"));
			lsmacd_dif.add(value("macd_dif"));
			lsmacd_dea.add(value("macd_dea"));
			lsmacd_m.add(value("macd_m"));
			lsmacd_rank.add(rank("macd_rank"));
			lskdj_1.add(value("kdj_1"));
			lskdj_2.add(value("kdj_2"));
			lskdj_3.add(value("kdj_3"));
			lskdj_rank.add(rank("kdj_rank"));
			lsobv.add(value("obv"));
			lsobv_rank.add(rank("obv_rank"));
			lsrsi_1.add(value("rsi_1"));
			lsrsi_2.add(value("rsi_2"));
			lsrsi_3.add(value("rsi_3"));
			lsrsi_rank.add(rank("rsi_rank"));
			lsbol_1.add(value("bol_1"));
			lsbol_2.add(value("bol_2"));
			lsbol_3.add(value("bol_3"));
			lsbol_rank.add(rank("bol_rank"));
			lsbias_1.add(value("bias_1"));
			lsbias_2.add(value("bias_2"));
			lsbias_3.add(value("bias_3"));
			lsbias_rank.add(rank("bias_rank"));
		}
	}

	/** 没有该字段时为 null(getValue 对未知字段名会读第一列)。 */
	private String get(String field) {
		return response.hasFieldName(field) ? response.getValue(field) : null;
	}

	private Float value(String field) {
		String v = get(field);
		// Missing, blank, literal "null" and unparseable text all become Float.MAX_VALUE, so a gap
		// stays at its own day's index instead of shifting later values.
		if (v == null || v.trim().equals("") || v.equals("null"))
			return Float.MAX_VALUE;
		try {
			return Float.valueOf(v.trim());
		} catch (NumberFormatException e) {
			return Float.MAX_VALUE;
		}
	}

	private Float rank(String field) {
		// StringUtil.parseInt gives 0 for a missing or non-numeric rank and truncates decimals, so
		// "2.7" becomes 2.0 and "-2" stays -2.0.
		return (float) StringUtil.parseInt(get(field));
	}

	public List<String> getLs_rq() { return ls_rq; }
	public List<Float> getLsmacd_dif() { return lsmacd_dif; }
	public List<Float> getLsmacd_dea() { return lsmacd_dea; }
	public List<Float> getLsmacd_m() { return lsmacd_m; }
	public List<Float> getLsmacd_rank() { return lsmacd_rank; }
	public List<Float> getLskdj_1() { return lskdj_1; }
	public List<Float> getLskdj_2() { return lskdj_2; }
	public List<Float> getLskdj_3() { return lskdj_3; }
	public List<Float> getLskdj_rank() { return lskdj_rank; }
	public List<Float> getLsobv() { return lsobv; }
	public List<Float> getLsobv_rank() { return lsobv_rank; }
	public List<Float> getLsrsi_1() { return lsrsi_1; }
	public List<Float> getLsrsi_2() { return lsrsi_2; }
	public List<Float> getLsrsi_3() { return lsrsi_3; }
	public List<Float> getLsrsi_rank() { return lsrsi_rank; }
	public List<Float> getLsbol_1() { return lsbol_1; }
	public List<Float> getLsbol_2() { return lsbol_2; }
	public List<Float> getLsbol_3() { return lsbol_3; }
	public List<Float> getLsbol_rank() { return lsbol_rank; }
	public List<Float> getLsbias_1() { return lsbias_1; }
	public List<Float> getLsbias_2() { return lsbias_2; }
	public List<Float> getLsbias_3() { return lsbias_3; }
	public List<Float> getLsbias_rank() { return lsbias_rank; }
}
