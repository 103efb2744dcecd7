/*
 * Plain holder that pairs an OHLCEntity reference with three floats, ohlcg, ohlcw and ohlcr, each
 * with a getter and setter and no logic linking them.
 */
package cn.garnobex.androidcharts.entity;

public class kdjEntity {
	private OHLCEntity ohlc;
	private float ohlcg;
	public OHLCEntity getOhlc() {
		return ohlc;
	}
	public void setOhlc(OHLCEntity ohlc) {
		this.ohlc = ohlc;
	}
	public float getOhlcw() {
		return ohlcw;
	}
	public void setOhlcw(float ohlcw) {
		this.ohlcw = ohlcw;
	}
	private float ohlcw;
	public float getOhlcr() {
		return ohlcr;
	}
	public void setOhlcr(float ohlcr) {
		this.ohlcr = ohlcr;
	}
	public float getOhlcg() {
		return ohlcg;
	}
	public void setOhlcg(float ohlcg) {
		this.ohlcg = ohlcg;
	}
	private float ohlcr;
}
