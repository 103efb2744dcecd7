/*
 * Shows a portfolio's trade records, coloured and labelled by trade direction, each with a button
 * that fetches that trade's detail text and opens it in ContentActivity. A tap starts an
 * AsyncDownloadInfo task with the row's stockid. clickHandler's doInBackground queries
 * PortfolioManager.dateczbj with that id and the adapter's portfolioid, then stores the reply in
 * the response field. handlerResult reads that field to build the Intent or show the error.
 * Because the result travels through the field rather than the return value, the two handler
 * methods rely on running in that order for the same request.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import hcdl.Stock.SimulationStock.ContentActivity;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.buz.PortfolioManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.PortfolioInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.DateUtil;

import java.util.List;

public class Portfolio2ListAdapter extends BaseAdapter{

	List<PortfolioInfo> liststr;
	
	private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
	private Context mContext;
	/**
	 * Sent with every detail request, alongside the id of the tapped row.
	 */
	private String portfolioid;
	/**
	 * Passed to ContentActivity as "name" for every detail page opened from this list.
	 */
	String name;
	/**
	 * Written by doInBackground and read by handlerResult. All rows share it, so it holds the
	 * reply to the most recent request.
	 */
	private ARResponse response;
	
	public Portfolio2ListAdapter(Context context, List<PortfolioInfo> list, String feename, String portfolioid_) {
         //=LayoutInflater.from(context)获得LayoutInflater引用，准备inflate布局
         this.inflater = LayoutInflater.from(context);
         this.liststr = list;
         mContext = context;
         this.name = feename;
         this.portfolioid = portfolioid_;

	}

	private DownloadHandler<String> clickHandler = new DownloadHandler<String>() {

		@Override
		public String doInBackground(String... params) {
			
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("id", params[0]);
			arRequest.setParam("portfolioid", portfolioid);
			
			response = PortfolioManager.dateczbj(mContext, arRequest);
			
			CJLog.e("ccqx", "params[0]" + params[0] + "portfolioid" + portfolioid);
			CJLog.e("ccqx", response.toString());
			
			// Returns null on purpose; the reply is handed over through response instead.
			return null;
		}

		@Override
		public void handlerResult(String jsonResponse) {
			if(response.getErroNo() == 0){
				Intent intent = new Intent(mContext,ContentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name", name);
				// If the reply has a first record, its mdate and in_content fill the page;
				// otherwise the current date and a "no data yet" text are shown.
				if(response.next()){
					intent.putExtra("time", response.getValue("mdate"));
					intent.putExtra("content", response.getValue("in_content"));
				}else{
					intent.putExtra("time", DateUtil.resultCurrentData());
					intent.putExtra("content","暂无数据");
				}
				mContext.startActivity(intent);
			}else{
				Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public int getCount() {
        return liststr.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
         if(convertView == null)
         {
                   holder=new ViewHolder();
         //用portfolio2item.xml为Item布局
                   convertView = inflater.inflate(R.layout.portfolio2item, null);
                   holder.one=(TextView) convertView.findViewById(R.id.one);
                   holder.two=(TextView) convertView.findViewById(R.id.two);
                   holder.three=(TextView) convertView.findViewById(R.id.three);
                   holder.four=(TextView) convertView.findViewById(R.id.four);
                   holder.five=(TextView) convertView.findViewById(R.id.five);
                   holder.six=(TextView) convertView.findViewById(R.id.six);
                   holder.seven=(TextView) convertView.findViewById(R.id.seven);
                   holder.eight=(Button) convertView.findViewById(R.id.eight);
                   convertView.setTag(holder);
         }else
         {
                   holder=(ViewHolder) convertView.getTag();
         }
         
         // Any direction other than "1" is treated as a sell, with green text and the sell label;
         // "1" gives red text and the buy label. Both branches set every colour, so a recycled row
         // never keeps the previous row's colour.
         if(!liststr.get(position).stockdirection.equals("1")){
        	   holder.one.setTextColor(Color.rgb(99, 200, 80));
        	   holder.two.setTextColor(Color.rgb(99, 200, 80));
        	   holder.three.setTextColor(Color.rgb(99, 200, 80));
        	   holder.four.setTextColor(Color.rgb(99, 200, 80));
        	   holder.five.setTextColor(Color.rgb(99, 200, 80));
        	   holder.six.setTextColor(Color.rgb(99, 200, 80));
        	   holder.seven.setTextColor(Color.rgb(99, 200, 80));
        	   holder.three.setText("卖出");
         }else {
        	   holder.one.setTextColor(Color.rgb(226, 90, 103));
        	   holder.two.setTextColor(Color.rgb(226, 90, 103));
        	   holder.three.setTextColor(Color.rgb(226, 90, 103));
        	   holder.four.setTextColor(Color.rgb(226, 90, 103));
        	   holder.five.setTextColor(Color.rgb(226, 90, 103));
        	   holder.six.setTextColor(Color.rgb(226, 90, 103));
        	   holder.seven.setTextColor(Color.rgb(226, 90, 103));
        	   holder.three.setText("买入");
         }
        	    
         holder.one.setText(liststr.get(position).stockname);
         holder.two.setText(liststr.get(position).stockcode);
         holder.four.setText(liststr.get(position).stockprice);
         holder.five.setText(liststr.get(position).stockcount);
         holder.six.setText(liststr.get(position).date);
         holder.seven.setText(liststr.get(position).time);
         // The button's tag is the trade's stockid, not the position; the click sends it to the
         // task as params[0].
         holder.eight.setTag(liststr.get(position).stockid);
         
         holder.eight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    AsyncDownloadInfo zcif = new AsyncDownloadInfo(mContext,"正在加载，请稍后...",clickHandler);
				// Shows a cancellable progress dialog with the loading message while the request
				// runs.
				zcif.setShow(true);
				zcif.setCancelable(true);
				zcif.execute(v.getTag().toString());
			}
		});         

         return convertView;
	}
    public class ViewHolder
    {
       TextView one;
       TextView two;
       TextView three;
       TextView four;
       TextView five;
       TextView six;
       TextView seven;
       Button eight;
    }

}
