/*
 * Shows past trade records (CclLsczInfo) as rows with stock name, code, buy or sell direction, two
 * prices with a rise or fall marker, date, time and quantity. Tapping a row opens
 * TransactionsHostActivity with that stock's name and code. The Context is held through a
 * WeakReference and resolved both in the constructor, to get the inflater, and on each click.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.TransactionsHostActivity;
import hcdl.Stock.SimulationStock.model.CclLsczInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史持仓适配器
 */
public class LsczAdapter extends BaseAdapter{
	List<CclLsczInfo> ccldatas;
	LayoutInflater inflater;
	WeakReference<Context> context;
	public LsczAdapter(Context context,List<CclLsczInfo> data){
		this.context = new WeakReference<Context>(context);
		this.ccldatas = data;
		// The referenced Context must still be alive here, since the inflater is fetched from it
		// once and reused for every row.
		this.inflater = (LayoutInflater) this.context.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void refreshData(ArrayList<CclLsczInfo> data){
		this.ccldatas = data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		return ccldatas.size();
	}
	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the record.
		return position;
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.cclscz_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.lsczitemlayout = (LinearLayout) convertView.findViewById(R.id.lsczitemlayout);
			mViewHolder.stockname = (TextView) convertView.findViewById(R.id.ccl_name);
			mViewHolder.stockno = (TextView) convertView.findViewById(R.id.ccl_no);
			mViewHolder.stockflag = (TextView) convertView.findViewById(R.id.ccl_czfx);
			mViewHolder.stockmpice = (TextView) convertView.findViewById(R.id.ccl_mprice);
			mViewHolder.stockdprice = (TextView) convertView.findViewById(R.id.ccl_dprice);
			mViewHolder.stockdate = (TextView) convertView.findViewById(R.id.ccl_date);
			mViewHolder.stocktime = (TextView) convertView.findViewById(R.id.ccl_time);
			mViewHolder.ccl_dliang = (TextView) convertView.findViewById(R.id.ccl_dliang);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder)convertView.getTag();
		}
		mViewHolder.stockname.setText(ccldatas.get(position).stockname);
		mViewHolder.stockno.setText(ccldatas.get(position).stockno);
		// Only "1" counts as a buy, shown in red rgb(226,90,103) on both the direction and the
		// quantity; any other value is shown as a sell in green.
		if(ccldatas.get(position).stockflag.equals("1")){
			mViewHolder.stockflag.setTextColor(Color.rgb(226, 90, 103));
			mViewHolder.stockflag.setText("买入");
			mViewHolder.ccl_dliang.setTextColor(Color.rgb(226, 90, 103));
		}else {
			mViewHolder.stockflag.setTextColor(Color.rgb(99, 200, 80));
			mViewHolder.stockflag.setText("卖出");
			mViewHolder.ccl_dliang.setTextColor(Color.rgb(99, 200, 80));
		}
		// Both prices must be non-empty for the comparison; if either is empty the price view
		// shows the raw second price in grey.
		if(!ccldatas.get(position).stockmpice.equals("")&&!ccldatas.get(position).stockdprice.equals("")){
			// The two price strings are compared as doubles. For example, stockmpice "10.0" and
			// stockdprice "10.5" give "10.5↑" in red, the reverse gives "10.0↓" in green, and
			// equal prices give the price plus "-" in grey. Non-numeric text throws
			// NumberFormatException.
			if(Double.valueOf(ccldatas.get(position).stockmpice)<Double.valueOf(ccldatas.get(position).stockdprice)){
				mViewHolder.stockdprice.setTextColor(Color.rgb(226, 90, 103));
				mViewHolder.stockdprice.setText(new StringBuilder(String.valueOf(ccldatas.get(position).stockdprice)).append("↑").toString());
			}else if(Double.valueOf(ccldatas.get(position).stockmpice)>Double.valueOf(ccldatas.get(position).stockdprice)){
				mViewHolder.stockdprice.setTextColor(Color.rgb(99, 200, 80));
				mViewHolder.stockdprice.setText(new StringBuilder(String.valueOf(ccldatas.get(position).stockdprice)).append("↓").toString());
			}else {
				mViewHolder.stockdprice.setTextColor(Color.GRAY);
				mViewHolder.stockdprice.setText(new StringBuilder(String.valueOf(ccldatas.get(position).stockdprice)).append("-").toString());
			}
		}else {
			mViewHolder.stockdprice.setTextColor(Color.GRAY);
			mViewHolder.stockdprice.setText(ccldatas.get(position).stockdprice);
		}
		mViewHolder.stockmpice.setText(ccldatas.get(position).stockmpice);
		
		mViewHolder.stockdate.setText(ccldatas.get(position).stockdate);
		mViewHolder.stocktime.setText(ccldatas.get(position).stocktime);
		mViewHolder.ccl_dliang.setText(ccldatas.get(position).stockcount);
		// Only the index is captured; the click reads ccldatas when tapped, so after refreshData
		// the index refers to the new list.
		final int arg =position;
		mViewHolder.lsczitemlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context.get(),TransactionsHostActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name", ccldatas.get(arg).stockname);
				intent.putExtra("code", ccldatas.get(arg).stockno);
				context.get().startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder{
		LinearLayout lsczitemlayout;
		TextView stockname;
		TextView stockno;
		TextView stockflag;
		TextView stockmpice;
		TextView stockdprice;
		TextView stockdate;
		TextView stocktime;
		TextView ccl_dliang;
	}
}
