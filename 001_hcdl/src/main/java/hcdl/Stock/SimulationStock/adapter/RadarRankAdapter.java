/*
 * Binds NewStockInfo rows for a radar ranking list. Each row gets a badge chosen from stockflag,
 * plus the name, the code and the stockdprice, stockzf and stockmpice values. The three numeric
 * fields are colored by the sign of stockzf. The list can be swapped through refreshData. Both the
 * row's button and the row body open TransactionsHostActivity for that stock, the button also
 * passing flag "vipradar", and both recover the row index from the tag set on the button during
 * binding.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.TransactionsHostActivity;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.NewStockInfo;
import hcdl.Stock.SimulationStock.util.StringUtil;

import java.util.List;

public class RadarRankAdapter extends BaseAdapter{
	LayoutInflater inflater;
	Context context;
	List<NewStockInfo> rdatas;
	
	public RadarRankAdapter(Context context,List<NewStockInfo> data){
		this.context=context;
		this.rdatas=data;
		inflater = (LayoutInflater) this.context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Null-safe, so refreshData(null) shows an empty list; getView only runs for positions
		// below this count.
		return rdatas==null?0:rdatas.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	/**
	 * Stores the given list reference as is, without copying, and redraws, so later changes to
	 * that list appear on the next redraw.
	 */
	public void refreshData(List<NewStockInfo> data){
		this.rdatas=data;
		notifyDataSetChanged();
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if(observer!=null){
			super.unregisterDataSetObserver(observer);
		}		
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.newstock_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.citemlayout=(LinearLayout) convertView.findViewById(R.id.citemlayout);
			mViewHolder.stockview = (TextView) convertView.findViewById(R.id.newstock_view);
			mViewHolder.stockname = (TextView) convertView.findViewById(R.id.newstock_name);
			mViewHolder.stockcode = (TextView) convertView.findViewById(R.id.newstock_code);
			mViewHolder.stockzf = (TextView) convertView.findViewById(R.id.newstock_czfx);
			mViewHolder.stockprice = (TextView) convertView.findViewById(R.id.newstock_price);
			mViewHolder.stockmprice = (TextView) convertView.findViewById(R.id.newstock_mprice);
			mViewHolder.stocklast = (Button) convertView.findViewById(R.id.newstock_last);
			mViewHolder.newstock_last_tv = (TextView) convertView.findViewById(R.id.newstock_last_tv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// A stockflag of null, "" or the literal text "null" skips straight to the neutral badge
		// in the outer else.
		String score="";
		if(rdatas.get(position).stockflag != null && !rdatas.get(position).stockflag.equals("") && !rdatas.get(position).stockflag.equals("null")){
			score=rdatas.get(position).stockflag;
			CJLog.e("====================>flag: "+rdatas.get(position).stockflag);
			// Five exact texts map to badges: "2" and "1" use newstock_sjt with newstock_zhang or
			// newstock_lg, "0" uses newstock_zjt with newstock_zx, and "-1" and "-2" use
			// newstock_xjt with newstock_js or newstock_die. Matching is by exact string, so "+1"
			// or " 2" falls to the neutral default below.
			if(score.equals("2")){
				mViewHolder.stockview.setText("看涨");
				mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_sjt), null, null);
				mViewHolder.stockview.setBackgroundResource(R.drawable.newstock_zhang);
			}else if(score.equals("1")){
				mViewHolder.stockview.setText("乐观");
				mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_sjt), null, null);
				mViewHolder.stockview.setBackgroundResource(R.drawable.newstock_lg);
			}else if(score.equals("0")){
				mViewHolder.stockview.setText("中性");
				mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_zjt), null, null);
				mViewHolder.stockview.setBackgroundResource(R.drawable.newstock_zx);
			}else if(score.equals("-1")){
				mViewHolder.stockview.setText("谨慎");
				mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_xjt), null, null);
				mViewHolder.stockview.setBackgroundResource(R.drawable.newstock_js);
			}else if(score.equals("-2")){
				mViewHolder.stockview.setText("看跌");
				mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.newstock_xjt), null, null);
				mViewHolder.stockview.setBackgroundResource(R.drawable.newstock_die);
			}else{
				mViewHolder.stockview.setText("中性");
				mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_zjt), null, null);
				mViewHolder.stockview.setBackgroundResource(R.drawable.newstock_zx);
			}
		}else{
			mViewHolder.stockview.setText("中性");
			mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_zjt), null, null);
			mViewHolder.stockview.setBackgroundResource(R.drawable.newstock_zx);
		}
		
		mViewHolder.stockname.setText(rdatas.get(position).stockname);
		mViewHolder.stockcode.setText(rdatas.get(position).stockno);
		mViewHolder.stockprice.setText(rdatas.get(position).stockdprice);
		mViewHolder.stockzf.setText(rdatas.get(position).stockzf);
		// Like stockflag, a null, "" or "null" stockmpice shows a dash instead.
		if(rdatas.get(position).stockmpice != null && !rdatas.get(position).stockmpice.equals("") && !rdatas.get(position).stockmpice.equals("null"))
		{
			mViewHolder.stockmprice.setText(rdatas.get(position).stockmpice);
		}else{
			mViewHolder.stockmprice.setText("-  ");
		}
		// The sign of stockzf picks one color for all three numeric fields: for example, "1.25"
		// gives 1.25 > 0 and rgb(226, 90, 103), "-0.8" gives rgb(38, 115, 8), and zero gives the
		// gray resource.
		float zf=StringUtil.parseFloat(rdatas.get(position).stockzf);
		if(zf>0)
		{
			mViewHolder.stockzf.setTextColor(Color.rgb(226, 90, 103));
			mViewHolder.stockmprice.setTextColor(Color.rgb(226, 90, 103));
			mViewHolder.stockprice.setTextColor(Color.rgb(226, 90, 103));
		}else if(zf<0){
			mViewHolder.stockzf.setTextColor(Color.rgb(38, 115, 8));
			mViewHolder.stockmprice.setTextColor(Color.rgb(38, 115, 8));
			mViewHolder.stockprice.setTextColor(Color.rgb(38, 115, 8));
		}else{
			mViewHolder.stockzf.setTextColor(context.getResources().getColor(R.color.gray));
			mViewHolder.stockmprice.setTextColor(context.getResources().getColor(R.color.gray));
			mViewHolder.stockprice.setTextColor(context.getResources().getColor(R.color.gray));
		}
		// Visibility and label are reset on every bind because convertView may have been built for
		// another row; the button always shows "查看" and newstock_last_tv stays hidden.
		mViewHolder.stockzf.setVisibility(View.VISIBLE);
		mViewHolder.stocklast.setVisibility(View.VISIBLE);
		mViewHolder.newstock_last_tv.setVisibility(View.GONE);
		mViewHolder.stocklast.setText("查看");
		// The tag is rewritten on each bind so a recycled button reports its current row, not the
		// row it was first built for.
		mViewHolder.stocklast.setTag(position);
		mViewHolder.stocklast.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds an Integer, so toString followed by parseInt restores the index.
				int cpost=Integer.parseInt(v.getTag().toString());
				Intent intent = new Intent(context,
						TransactionsHostActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name", rdatas.get(cpost).getStockname());
				intent.putExtra("code", rdatas.get(cpost).getStockno());
				// Only the button adds this extra; a tap on the row body opens the same activity
				// without it.
				intent.putExtra("flag", "vipradar");
				context.startActivity(intent);
			}
		});
		mViewHolder.citemlayout.setOnClickListener(new View.OnClickListener() {
		
		// v is citemlayout, so findViewById reaches the button only while newstock_last sits
		// inside that layout.
		@Override
		public void onClick(View v) {
			// the row position is kept as the tag of its "view" button
			int cpost=Integer.parseInt(v.findViewById(R.id.newstock_last).getTag().toString());
			Intent intent = new Intent(context,
					TransactionsHostActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("name", rdatas.get(cpost).getStockname());
			intent.putExtra("code", rdatas.get(cpost).getStockno());
			context.startActivity(intent);
		}
	});
		return convertView;
	}

	/**
	 * Caches the row's child views in the convertView tag so recycled rows skip the findViewById
	 * calls.
	 */
	class ViewHolder {
		TextView stockview;
		LinearLayout citemlayout;
		TextView stockname;
		TextView stockcode;
		TextView stockzf;
		TextView stockmprice;
		TextView stockprice;
		Button stocklast;
		TextView newstock_last_tv;
	}
}
