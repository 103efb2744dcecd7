/*
 * Wheel adapter listing PayBean price options: each item reads as price, interval in trading days
 * and per-day unit, with the parenthesised part sized by a 16-pixel AbsoluteSizeSpan. Entries
 * flagged -1 show 无数据 in the wheel, and getBean returns null for them. A caller reading the
 * selection therefore gets either a PayBean with a usable flag or null.
 */
package hcdl.Stock.SimulationStock.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import hcdl.Stock.SimulationStock.model.PayBean;

import java.util.List;

/**
 * 纯文本显示的滚动轮的适配器
 */
public class NumericWheelCCQX3Adapter extends NumericWheelAdapter{

	private List<PayBean> datas;

	public NumericWheelCCQX3Adapter( List<PayBean> datas) {
		this.datas = datas;
	}

	@Override
	public CharSequence getItem(int index) {
		return datas != null && datas.size() > 0 ? getTitle(index) : null;
	}

	@Override
	public int getItemsCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public int getMaximumLength() {
		return datas != null && datas.size() != 0 ? (getTitle(datas.size()-1).length() * 2) : 0;
	}

	@Override
	public int getDeviation() {
		return 0;
	}
	private CharSequence getTitle(int index) {
		// 5.215元  10个交易日(0.521元/交易日)
		CharSequence title = "";
		if (datas != null && datas.size() != 0) {
			PayBean spw = datas.get(index);
			//去除已过期的点位，通过flag控制
		    if (spw.getFlag() == -1) {
		    	title = "无数据";
		    } else {
		    	String value = String.format("%s元  %s个交易日(%s元/交易日)", spw.getPrice(), spw.getInterval(), spw.getUnit());
		    	SpannableString sp = new SpannableString(value);
		    	AbsoluteSizeSpan bss = new AbsoluteSizeSpan(16);
		    	// The span runs from '(' through ')', so ri+1 is the exclusive end; if either
		    	// bracket is missing, no span is set and the plain text is shown.
		    	int le = value.indexOf('(');
		    	int ri = value.indexOf(')');
		    	if (le != -1 && ri != -1) {
		    		sp.setSpan(bss, le, ri+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		    	}
				title = sp;
			}
		}
		return title;
	}
	/**
	 * 得到当前Bean
	 */
	public PayBean getBean(int index){
		PayBean pb = null;
		if (datas != null && datas.size() != 0) {
			pb = datas.get(index);
			if (pb.getFlag() == -1) {//被标识为过期点位
				pb = null;
			}
		}
		return pb;
	}
}
