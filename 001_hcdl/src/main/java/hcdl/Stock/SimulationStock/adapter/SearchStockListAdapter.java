/*
 * Lists stock search results as search_stock_item rows of name, code and pinyin, with child views
 * cached in a ViewHolder on the row's tag. The code view is filled by
 * ActivityTools.onChageTextColor from the stock code and the typed input, which stays an empty
 * string under the three-argument constructor. A row tap does nothing by itself: it posts a
 * Message with what 0 and the chosen StockInfo to the caller's Handler, and the caller decides
 * what the selection means.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.StockInfo;
import hcdl.Stock.SimulationStock.util.ActivityTools;
import hcdl.Stock.SimulationStock.util.SystemUtil;

import java.util.List;

public class SearchStockListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<StockInfo> stocks;
    private Handler handle;
    private String inputVlue = "";

    public SearchStockListAdapter(Context mContext, List<StockInfo> response, Handler handle) {
        this.mContext = mContext;
        this.stocks = response;
        this.handle = handle;
        mInflater = LayoutInflater.from(mContext);
    }

    public SearchStockListAdapter(Context mContext, List<StockInfo> response, Handler handle, String inputValue) {
        this.mContext = mContext;
        this.stocks = response;
        this.handle = handle;
        inputVlue = inputValue;
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return stocks.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private LinearLayout searchlayout;
        private TextView searchname;
        private TextView searchcode;
        private TextView searchpy;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_stock_item, null);
            // Inflating with a null parent drops the root's layout parameters, so each new row is
            // given full width and the height from SystemUtil.dip2px(mContext, 50.0F) here.
            // Recycled rows keep the parameters they already have.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SystemUtil.dip2px(mContext, 50.0F)));
            holder = new ViewHolder();
            holder.searchlayout = (LinearLayout) convertView.findViewById(R.id.searchlayout);
            holder.searchname = (TextView) convertView.findViewById(R.id.searchname);
            holder.searchcode = (TextView) convertView.findViewById(R.id.searchcode);
            holder.searchpy = (TextView) convertView.findViewById(R.id.searchpy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.searchname.setText(stocks.get(position).stock_name);
        // Unlike the other two fields, the code is not set with setText here;
        // ActivityTools.onChageTextColor receives the view, the code and inputVlue.
        ActivityTools.onChageTextColor(holder.searchcode, stocks.get(position).stock_code, inputVlue);
        holder.searchpy.setText(stocks.get(position).pinyin);
        holder.searchlayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The size check skips sending when the list is empty at click time. The position
                // used is the one captured when the row was bound.
                if (stocks.size() > 0) {
                    Message msg = new Message();
                    // 0 is the only what value this adapter sends, and obj carries the StockInfo
                    // itself, not its index.
                    msg.what = 0;
                    msg.obj = stocks.get(position);
                    handle.sendMessage(msg);
                }
            }
        });

        return convertView;
    }

}
