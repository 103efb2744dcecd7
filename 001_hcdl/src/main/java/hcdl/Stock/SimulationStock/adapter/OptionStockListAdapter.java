/*
 * Lists the user's chosen stocks with a two-step delete. Tapping a row's round button selects that
 * row, which hides its price and shows a confirm button. Tapping the confirm button posts a
 * message carrying the row position to the caller's Handler. Only one row can be selected at a
 * time; it is kept in checkIndex, and each getView call redraws against it, so
 * notifyDataSetChanged is what moves the selection on screen. The backing list is the caller's own
 * list, which remove and insert change in place.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.MyStockInfo;
import hcdl.Stock.SimulationStock.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @label 自选股票管理适配器
 */
public class OptionStockListAdapter extends BaseAdapter {
	/**
	 * Value sent in Message.what when a row's delete is confirmed; arg1 carries the row position.
	 */
	public static final int stock_MESSAGE = 0x00;
	
	private List<MyStockInfo> list = new ArrayList<MyStockInfo>();
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Position of the row now showing its confirm button, or -1 when no row is selected.
	 */
	private int checkIndex = -1;
	private Handler handle;
	
	public OptionStockListAdapter(Context context, List<MyStockInfo> data, Handler handle) {
		this.list = data;
		this.mContext = context;
		this.handle = handle;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.option_stock_item, null);
			// Converts a fixed 50dp row height to pixels and sets it here, because inflating with
			// a null parent gives the row no layout params from its root.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SystemUtil.dip2px(mContext, 50)));
			
			holder = new ViewHolder();
			holder.mText = (TextView) convertView.findViewById(R.id.mText);
			holder.mTextValue = (TextView) convertView.findViewById(R.id.mTextValue);
			holder.mTextprice = (TextView) convertView.findViewById(R.id.mTextprice);
			holder.sel_del = (Button) convertView.findViewById(R.id.sel_del);
			holder.mDel = (Button) convertView.findViewById(R.id.mDel);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mText.setText(list.get(position).stockname);
		holder.mTextValue.setText(list.get(position).stockcode);
		holder.mTextprice.setText(list.get(position).stockprice);
		// Both buttons carry the current position in their tags for the click listeners, and the
		// tags are reset on every bind because a recycled view still holds the tag of the row it
		// last showed.
		holder.sel_del.setTag(position);
		holder.mDel.setTag(position);
		
		// Each branch sets all three views, so a recycled row never keeps the selected look of an
		// earlier position.
		if(checkIndex != position){
			holder.mTextprice.setVisibility(View.VISIBLE);
			holder.mDel.setVisibility(View.GONE);
			holder.sel_del.setBackgroundResource(R.drawable.delete_round_btn);
		}else{
			holder.mTextprice.setVisibility(View.GONE);
			holder.mDel.setVisibility(View.VISIBLE);
			holder.sel_del.setBackgroundResource(R.drawable.delete_round_hover_btn);
		}
		// Rows with these fixed codes get an invisible toggle, which still takes its space, so
		// they can't be selected for deletion. Code 000001 is spared only when the name also
		// matches, so another entry with that code stays removable.
		if(list.get(position).stockcode.equals("399001") || list.get(position).stockcode.equals("399300")||(list.get(position).stockcode.equals("000001") && list.get(position).stockname.equals("上证指数"))){
			holder.sel_del.setVisibility(View.INVISIBLE);
		}else{
			holder.sel_del.setVisibility(View.VISIBLE);
		}
		
		holder.sel_del.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Tapping the selected row again clears the selection (checkIndex 3, tap row 3,
				// becomes -1); tapping another row moves the selection there.
				int checkidx = Integer.valueOf(v.getTag().toString());
				
				if(checkIndex == checkidx){
					checkIndex = -1;
				}else{
					checkIndex = checkidx;
				}
				
				notifyDataSetChanged(); 
			}
		});
		
		holder.mDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener only reports the position and resets checkIndex; removing the row
				// and redrawing are left to whoever handles the message.
				Message msg = new Message();
				msg.what = stock_MESSAGE;
				msg.arg1 = Integer.valueOf(v.getTag().toString());
				
				handle.sendMessage(msg);
				
				checkIndex = -1;
			}
		});
		
		return convertView;
	}
	
	/**
	 * remove and insert edit the list without notifying, so the caller must call
	 * notifyDataSetChanged afterwards for the screen to follow.
	 */
	public void remove(Object object) {
		list.remove(object);
	}
	
	public void insert(MyStockInfo map, int to) {
		list.add(to, map);
	}
	
	public void clearCheck(){
		checkIndex = -1;
	}
	
	class ViewHolder{
		private TextView mText;
		private TextView mTextValue; 
		private TextView mTextprice;
		private Button sel_del;
		private Button mDel;
	}

}
