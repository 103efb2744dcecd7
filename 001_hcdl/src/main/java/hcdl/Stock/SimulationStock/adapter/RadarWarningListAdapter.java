/*
 * Binds StockInfo search results to 50dp rows showing the code, name and pinyin, with the code
 * passed to ActivityTools.onChageTextColor along with the typed input. Tapping a row hands its
 * code and name to a RadarWarningListener registered through setListener; the adapter itself
 * starts no activity.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.StockInfo;
import hcdl.Stock.SimulationStock.util.ActivityTools;
import hcdl.Stock.SimulationStock.util.SystemUtil;

import java.util.List;

public class RadarWarningListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<StockInfo> stocks;
	private Context mContext;
	/**
	 * Stays "" when the two-argument constructor is used.
	 */
	private String inputVlue = "";
    private RadarWarningListener listener;

	public RadarWarningListAdapter(Context context, List<StockInfo> response) {
		super();
		this.mContext = context;
		this.stocks = response;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	public RadarWarningListAdapter(Context context, List<StockInfo> response,
			String inputValue) {
		super();
		this.mContext = context;
		this.stocks = response;
		this.inputVlue = inputValue;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// The list must be non-null; both constructors store it without checks.
		return stocks.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vipradar_stock_item,
					null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					SystemUtil.dip2px(mContext, 50)));
			holder = new ViewHolder();
			holder.vipradarlayout = (RelativeLayout) convertView
					.findViewById(R.id.vipradarlayout);
			holder.one = (TextView) convertView.findViewById(R.id.one);
			holder.two = (TextView) convertView.findViewById(R.id.two);
			holder.three = (TextView) convertView.findViewById(R.id.three);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.two.setText(stocks.get(position).stock_name);
		holder.three.setText(stocks.get(position).pinyin);
		ActivityTools.onChageTextColor(holder.one,
				stocks.get(position).stock_code, inputVlue);
        // Captured so the click reports the row this view was last bound to.
        final int arg=position;
        holder.vipradarlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so setListener may be called after rows are
                // bound, and taps made before any listener is set are ignored.
                if(listener != null)
                {
                    listener.onClick(stocks.get(arg).stock_code,stocks.get(arg).stock_name);
                }
            }
        });
		return convertView;
	}

	class ViewHolder {
		private TextView one;
		private TextView two;
		private TextView three;
		private RelativeLayout vipradarlayout;
	}
	
	/**
	 * Receives the stock code first, then the name.
	 */
	public interface RadarWarningListener{
        void onClick(String code,String name);
	}
	
	public void setListener(RadarWarningListener listener)
	{
		this.listener=listener;
	}
}
