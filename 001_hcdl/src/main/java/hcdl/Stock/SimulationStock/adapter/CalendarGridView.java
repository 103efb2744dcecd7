/*
 * Sets up a GridView in code as a month grid: seven columns, full width with wrapped height, a
 * transparent selector so taps leave no highlight, and 1 px spacing over a left_right background
 * that shows between cells as grid lines.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;

import hcdl.Stock.SimulationStock.R;

public class CalendarGridView extends GridView{

    private Context mContext;
    
    public CalendarGridView(Context context) {
        super(context);
        mContext = context;
        setGirdView();
    }

    private void setGirdView() {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        setSelector(getResources().getDrawable(android.R.color.transparent));
        setLayoutParams(params);
        setNumColumns(7);
        setGravity(Gravity.CENTER_VERTICAL);
        setVerticalSpacing(1);
        setHorizontalSpacing(1);
        setBackgroundColor(getResources().getColor(R.color.left_right));
        
    }
}
