/*
 * Displays portfolio holdings with six text columns per row: name, code and four figure fields
 * shown as given. The text colour of the whole row follows the sign of the profit/loss string
 * stockyingkui: red when it is non-empty and doesn't start with "-", green when it is negative or
 * empty. The list is the caller's own, read again on each bind.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.PortfolioInfo;

import java.util.List;

public class PortfolioListAdapter extends BaseAdapter{

	List<PortfolioInfo> liststr;
	String time = "";
	
	private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局

	public PortfolioListAdapter(Context context, List<PortfolioInfo> list) {
         //=LayoutInflater.from(context)获得LayoutInflater引用，准备inflate布局
         this.inflater = LayoutInflater.from(context);
         this.liststr = list;
	}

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
         //用portfolioitem.xml为Item布局
                   convertView = inflater.inflate(R.layout.portfolioitem, null);
                   holder.one=(TextView) convertView.findViewById(R.id.one);
                   holder.two=(TextView) convertView.findViewById(R.id.two);
                   holder.three=(TextView) convertView.findViewById(R.id.three);
                   holder.four=(TextView) convertView.findViewById(R.id.four);
                   holder.five=(TextView) convertView.findViewById(R.id.five);
                   holder.six=(TextView) convertView.findViewById(R.id.six);
                   convertView.setTag(holder);
         }else
         {
                   holder=(ViewHolder) convertView.getTag();
         }
         
         // The sign comes from the first character only: "-12.5" is green, while "12.5" or "+3" is
         // red. The empty check comes first because substring(0, 1) would throw on an empty
         // string; empty values take the green branch.
         if(!liststr.get(position).stockyingkui.equals("")){
             if(liststr.get(position).stockyingkui.substring(0, 1).equals("-")){
            	   holder.one.setTextColor(Color.rgb(99, 200, 80));
            	   holder.two.setTextColor(Color.rgb(99, 200, 80));
            	   holder.three.setTextColor(Color.rgb(99, 200, 80));
            	   holder.four.setTextColor(Color.rgb(99, 200, 80));
            	   holder.five.setTextColor(Color.rgb(99, 200, 80));
            	   holder.six.setTextColor(Color.rgb(99, 200, 80));
             }else {
            	   holder.one.setTextColor(Color.rgb(226, 90, 103));
            	   holder.two.setTextColor(Color.rgb(226, 90, 103));
            	   holder.three.setTextColor(Color.rgb(226, 90, 103));
            	   holder.four.setTextColor(Color.rgb(226, 90, 103));
            	   holder.five.setTextColor(Color.rgb(226, 90, 103));
            	   holder.six.setTextColor(Color.rgb(226, 90, 103));
             }
         }else{
        	   // Sets all six colours in every branch, so a recycled row never keeps the colour of
        	   // the row it showed before.
        	   holder.one.setTextColor(Color.rgb(99, 200, 80));
        	   holder.two.setTextColor(Color.rgb(99, 200, 80));
        	   holder.three.setTextColor(Color.rgb(99, 200, 80));
        	   holder.four.setTextColor(Color.rgb(99, 200, 80));
        	   holder.five.setTextColor(Color.rgb(99, 200, 80));
        	   holder.six.setTextColor(Color.rgb(99, 200, 80));
         }
         
         holder.one.setText(liststr.get(position).stockname);
         
         holder.two.setText(liststr.get(position).stockcode);
         // Columns three to six show stockchengben, stockcount, stockcost and stockyingkui in that
         // order, as raw strings with no formatting.
         holder.three.setText(liststr.get(position).stockchengben);
         holder.four.setText(liststr.get(position).stockcount);
         holder.five.setText(liststr.get(position).stockcost);
         holder.six.setText(liststr.get(position).stockyingkui);

         return convertView;
	}
    /**
     * Caches the six column views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder
    {
       TextView one;
       TextView two;
       TextView three;
       TextView four;
       TextView five;
       TextView six;
    }

}
