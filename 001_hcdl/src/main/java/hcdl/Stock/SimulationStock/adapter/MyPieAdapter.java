package hcdl.Stock.SimulationStock.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import cn.garnobex.androidcharts.entity.MyPieChartInfo;

import hcdl.Stock.SimulationStock.log.CJLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyPieAdapter {
	List<Double> lsValue;
	List<String> lsStr;
	List<Integer> lsColor;
	List<MyPieChartInfo> lsItem;
	private final DataSetObservable mDataSetObservable = new DataSetObservable();
	int flag;
	/**
	 * Percentages for every item but the last are computed; the last is 100 minus their sum, so
	 * the slices always add up to 100. Example: 33.33 and 33.33 make the last 33.34.
	 */
	public MyPieAdapter(List<MyPieChartInfo> lsItem){
		this.lsItem=lsItem;
		reset();
		long sum = total();
		DecimalFormat f=new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
		
		for (MyPieChartInfo myBarChartBean : lsItem) {
			// lastIndexOf finds the last equal element, so a duplicate of the final item met
			// earlier is treated as the last one too.
			if(lsItem.lastIndexOf(myBarChartBean)==(lsItem.size()-1)){
				//最后一个
				System.out.println("------最后一个");
				// Kept as a float, so the remainder can carry float rounding before it is
				// formatted.
				float temp_sum=100;
				for(double value:lsValue){
					temp_sum-=value;
				}
				 lsValue.add(Double.valueOf(f.format(temp_sum)));
				 lsStr.add(myBarChartBean.getStr());
				 lsColor.add(myBarChartBean.getColor());
			}else{
				// Flag 1 items become a share of the total; other items are taken as percentages
				// already.
				if(myBarChartBean.getFlag()==1){
					//数据结尾只保留两位小数
					lsValue.add(Double.valueOf(f.format(myBarChartBean.getItem()*100/Double.valueOf(sum))));
				}else{
					lsValue.add(myBarChartBean.getItem());
				}
				lsStr.add(myBarChartBean.getStr());
				lsColor.add(myBarChartBean.getColor());
			}
			
		}
	}
	public MyPieAdapter(List<Double> lsValue, List<String> lsStr,List<Integer> lsColor) {
		this.lsValue = lsValue;
		this.lsStr = lsStr;
		this.lsColor = lsColor;
	}
	/**
	 * With flag 1, the values are turned in place into whole percentages of their total; the
	 * caller's list is changed.
	 */
	public MyPieAdapter(List<Double> lsValue, List<String> lsStr,List<Integer> lsColor,int flag) {
		this.lsValue = lsValue;
		this.lsStr = lsStr;
		this.lsColor = lsColor;
		this.flag=flag;
		if(flag==1){
			//转换率的计算
			long sum=0;
			for(double value:lsValue){
				// The sum is a long, so each fractional value is truncated as it is added; a total
				// of 0 gives infinite or NaN shares.
				sum +=value;
			}
			CJLog.e("ccqx", "sum"+sum);
			for(int i=0;i<lsValue.size();i++){
				CJLog.e("ccqx", "~~~~~~~~~~~~~~~~~~~~~~");
				CJLog.e("ccqx", "num"+String.valueOf(lsValue.get(i)));
				lsValue.set(i, Double.valueOf(Math.round(lsValue.get(i)*100/Double.valueOf(sum))));
				System.out.println("baifen"+String.valueOf(lsValue.get(i)));
			}
		}
	}
	/**
	 * Flag 0 items are fixed percentages taken off 100, and the rest is scaled to match. Example:
	 * one flag 0 item of 20 and flag 1 items summing to 40 give 40*100/80 = 50, so each flag 1
	 * item gets item*100/50 percent.
	 */
	private long total(){
		long	 longTotal=0;
		  double total=100;
			for (MyPieChartInfo myBarChartBean : lsItem) {
				if(myBarChartBean.getFlag()==0){
					//-号
					total-=myBarChartBean.getItem();
				}else{
					longTotal +=myBarChartBean.getItem();
				}
			}
		// When the fixed parts reach exactly 100, the unscaled sum is returned instead, to avoid
		// dividing by zero.
		if(total!=0){
			longTotal=(long) ((100*longTotal)/Double.valueOf(total));
		}
		return longTotal;
	}
	/**
	 * Get the value list
	 * 
	 * @return
	 */
	public List<Double> getValueList() {
		return lsValue;
	}
	/**
	 * Get the label list
	 * 
	 * @return
	 */
	public List<String> getStrList() {
		return lsStr;
	}
	
	/**
	 * Get the color list
	 * 
	 * @return
	 */
	public List<Integer> getColorList() {
		return lsColor;
	}
	/**
	 * Get the item count at the current data set
	 * 
	 * @return
	 */
	public int getCount() {
		// Reports the longer of the value and label lists, so a mismatch is not hidden.
		int a=0,b=0;
		if(lsValue!=null){
			a=lsValue.size();
		}
		if(lsStr!=null){
			b=lsStr.size();
		}
		if(a>b){
			
			return a;
		}else{
			
			return b;
		}
	}
	
	/**
	 * Reset the entity after a data change
	 */
	void reset() {
		if(lsValue!=null){
			lsValue.clear();
		}else{
			lsValue=new ArrayList<Double>();
		}
		
		if(lsStr!=null){
			lsStr.clear();
		}else{
			lsStr=new ArrayList<String>();
		}
		
		if(lsColor!=null){
			lsColor.clear();
		}else{
			lsColor=new ArrayList<Integer>();
		}
	}
	

	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	/**
	 * Notifies the attached observers that the underlying data has been changed
	 * and any View reflecting the data set should refresh itself.
	 */
	public void notifyDataSetChanged() {
		mDataSetObservable.notifyChanged();
	}

	/**
	 * Notifies the attached observers that the underlying data is no longer
	 * valid or available. Once invoked this adapter is no longer valid and
	 * should not report further data set changes.
	 */
	public void notifyDataSetInvalidated() {
		mDataSetObservable.notifyInvalidated();
	}
}
