/*
 * Binds a list of CCstockingInfo records to ccstock_item rows. It colours each row's text from the
 * record's stockasc and stockyk fields. Tapping a row opens TransactionsHostActivity with that
 * record's name and code. refreshData swaps in a new list and triggers a redraw, and rows are
 * recycled through a ViewHolder kept in each view's tag.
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
import hcdl.Stock.SimulationStock.model.CCstockingInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StockAdapter extends BaseAdapter {
  
	List<CCstockingInfo> sdatas;
	/**
	 * Held weakly so the adapter does not keep the context alive; it is dereferenced in the
	 * constructor to get the inflater and again on each row click.
	 */
	WeakReference<Context> context;
	LayoutInflater inflater;
	public StockAdapter(Context context,List<CCstockingInfo> data){
	 this.context = new WeakReference<Context>(context);
	  sdatas = data;
	  inflater = (LayoutInflater) this.context.get().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return sdatas.size();
	}

	/**
	 * Replaces the list reference without copying it, then notifies the list view so getCount and
	 * getView read the new data.
	 */
	public void refreshData(ArrayList<CCstockingInfo> data) {
		sdatas = data;
		this.notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;

		// A new row is inflated and its child views are looked up once, then cached in the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.ccstock_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.ccstocklayout = (LinearLayout) convertView
					.findViewById(R.id.ccstocklayout);
			mViewHolder.pi_name = (TextView) convertView
					.findViewById(R.id.pi_name);
			mViewHolder.pi_price = (TextView) convertView
					.findViewById(R.id.pi_price);
			mViewHolder.pi_nowprice = (TextView) convertView
					.findViewById(R.id.pi_nowprice);
			mViewHolder.pi_liang = (TextView) convertView
					.findViewById(R.id.pi_liang);
			mViewHolder.pi_code = (TextView) convertView
					.findViewById(R.id.pi_code);
			
			mViewHolder.pi_yk = (TextView) convertView
					.findViewById(R.id.pi_yk);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// "desc" paints the name, price, nowprice and liang text green and "asc" paints it red;
		// pi_code and pi_yk are not touched here.
		if (sdatas.get(position).stockasc.equals("desc")) {
			
			mViewHolder.pi_name.setTextColor(Color.rgb(38, 115, 8));
			mViewHolder.pi_price.setTextColor(Color.rgb(38, 115, 8));
			mViewHolder.pi_nowprice.setTextColor(Color.rgb(38, 115, 8));
			mViewHolder.pi_liang.setTextColor(Color.rgb(38, 115, 8));
		} else if (sdatas.get(position).stockasc.equals("asc")) {
			
			mViewHolder.pi_name.setTextColor(Color.rgb(186, 62, 39));
			mViewHolder.pi_price.setTextColor(Color.rgb(186, 62, 39));
			mViewHolder.pi_nowprice.setTextColor(Color.rgb(186, 62, 39));
			mViewHolder.pi_liang.setTextColor(Color.rgb(186, 62, 39));
		}
		
		mViewHolder.pi_code.setText(sdatas.get(position).stockcode);		
		mViewHolder.pi_name.setText(sdatas.get(position).stockname);
		mViewHolder.pi_price.setText(sdatas.get(position).stockprice);
		mViewHolder.pi_nowprice.setText(sdatas.get(position).stocknowprice);
		mViewHolder.pi_liang.setText(sdatas.get(position).stockliang);
		//盈亏
		if(sdatas.get(position).stockyk.length() > 1){
			if (sdatas.get(position).stockyk.substring(0, 1).equals("-")) {
				mViewHolder.pi_yk.setTextColor(Color.rgb(38, 115, 8));
			}else if(sdatas.get(position).stockyk.equals("0")){
				mViewHolder.pi_yk.setTextColor(Color.GRAY);
			} else {
				mViewHolder.pi_yk.setTextColor(Color.rgb(186, 62, 39));
			}	
			
		}else{
			if (sdatas.get(position).stockyk.equals("0")) {
				mViewHolder.pi_yk.setTextColor(Color.GRAY);
			}else {
				mViewHolder.pi_yk.setTextColor(Color.rgb(186, 62, 39));
			}			
		}
		
		// The percent sign is appended here, so stockyk must hold the bare number.
		mViewHolder.pi_yk.setText(sdatas.get(position).stockyk + "%");
	
		

		mViewHolder.ccstocklayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures position, so the record is read from sdatas at click time.
				// CLEAR_TOP closes any activities above an existing TransactionsHostActivity in
				// the task.
				Intent intent = new Intent(context.get(), TransactionsHostActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name", sdatas.get(position).stockname);
				intent.putExtra("code", sdatas.get(position).stockcode);
				context.get().startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView pi_name, pi_price, pi_nowprice, pi_liang, pi_code,
				pi_yk;
		LinearLayout ccstocklayout;
	}

}
