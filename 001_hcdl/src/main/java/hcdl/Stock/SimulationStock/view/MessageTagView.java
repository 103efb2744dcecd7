/*
 * Builds a title line followed by wrapped rows of red text items, one per stockname entry, inside
 * this vertical LinearLayout. setAllView works out how many items fit on a row from
 * ConfigData.WINDOW_WIDTH, builds each row as a horizontal LinearLayout and appends it. Each
 * item's click handler splits its entry at the brackets into two parts. It then opens
 * TransactionsHostActivity or PersonInfoActivity with them, chosen by comparing the title with a
 * fixed literal.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.PersonInfoActivity;
import hcdl.Stock.SimulationStock.TransactionsHostActivity;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.util.ConfigData;

public class MessageTagView extends LinearLayout{
	private boolean isend = false;
	private int allcount;
	private Context con;
	private int lines;
	private Boolean[] flags;
	public Boolean[] getFlags() {
		return flags;
	}

	public MessageTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		con = context;
	}

	public MessageTagView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		con = context;
	}
	
	public void setAllView(final String[] stockname , final String title){
		final TextView titletv = new TextView(con);
		titletv.setTextColor(Color.BLACK);
		titletv.setTextSize(14);
		titletv.setText(title);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.topMargin = 10;
		addView(titletv , tvParams);
		// Items per row are (width - 100) / 200, then 2 if that is below 4, else one less. A width
		// of 1080 gives 980 / 200 = 4, so 3 per row; a width of 720 gives 3, so 2 per row.
		int lineno = (ConfigData.WINDOW_WIDTH - 100) / 200;
		if(0==lineno||lineno<4){
			lineno = 2;
		}else{
			lineno = lineno-1;
		}
		// The row count is count / lineno rounded up: 7 entries at 3 per row give 3 rows, and an
		// empty array gives 0 rows, so only the title is added.
		int count = stockname.length;
		if (count % lineno == 0) {
			lines = count / lineno;	
		} else {			
			lines = count / lineno + 1;	
		}
		CJLog.e("message", "=================> lines: " + lines);
		for (int i = 0; i < lines; i++) {
			LinearLayout linearLayout = new LinearLayout(con);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The row that reaches the end of the array uses stockname.length as its limit and
			// sets isend; with 7 entries at 3 per row, row 2 holds only index 6.
			if(i * lineno + lineno >= stockname.length){			
				allcount = stockname.length;
				isend = true;

			}else{
			
				allcount = i * lineno + lineno;
			}
			for (int j = i*lineno; j < allcount; j++) {
				final TextView btn = new TextView(con);
				btn.setTextColor(Color.RED);
				// Every item except the last one of the last row gets a trailing separator.
				if(isend&&j==allcount-1){
					btn.setText(stockname[j]);
				}else{
					btn.setText(stockname[j]+"、");
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 5;
				linearLayout.addView(btn,layoutParams);
				// The click handler runs later, so it captures a copy of this item's index.
				final int n=j;
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String name =null;
						String code = null;
						// The text before the first opening bracket becomes the name, and the text
						// between it and the first closing bracket becomes the code or user id.
						if(title.equals("相关股票")){
							name =stockname[n].substring(0,stockname[n].indexOf("("));
							code = stockname[n].substring(stockname[n].indexOf("(")+1, stockname[n].indexOf(")"));
							Intent intent = new Intent(con, TransactionsHostActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("code", code);
							intent.putExtra("name", name);
							con.startActivity(intent);
						}else{
							// On this branch, clicking an entry that has no opening bracket does
							// nothing.
							if(stockname[n].indexOf("(")==-1){
								return;
							}
							name =stockname[n].substring(0,stockname[n].indexOf("("));
							String id =stockname[n].substring(stockname[n].indexOf("(")+1,stockname[n].indexOf(")"));
							Intent intent = new Intent(con,PersonInfoActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("name", name);
							intent.putExtra("userid", id);
							con.startActivity(intent);
						}
					}
				} );
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = 10;
			addView(linearLayout, layoutParams);
		}

	}
}
