/*
 * Fills this vertical LinearLayout with rows of fixed-width buttons, one per stockname entry and
 * as many per row as ConfigData.WINDOW_WIDTH allows. Each button shows its entry as given. When
 * tapped, it splits the entry at the brackets into a name and a code and opens
 * TransactionsHostActivity with them.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.TransactionsHostActivity;
import hcdl.Stock.SimulationStock.util.ConfigData;

public class MyMessageTagView extends LinearLayout {
	private static android.widget.LinearLayout.LayoutParams FILL_FILL_LAYOUTPARAMS = new android.widget.LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
	private static android.widget.LinearLayout.LayoutParams WAP_WAP_LAYOUTPARAMS = new android.widget.LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	private static android.widget.LinearLayout.LayoutParams WAP_WAP_LAYOUTPARAMS2 = new android.widget.LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private Context con;
	private int lines;
	private int allcount;
	private Boolean[] flags;
	public Boolean[] getFlags() {
		return flags;
	}

	public MyMessageTagView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		con = context;
	}

	public MyMessageTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		con = context;
	}

	public void setAllView(final String[] stockname) {
		// Buttons are 206 px wide, so the count per row is (width - 50) / 206; a width of 1080
		// gives 1030 / 206 = 5.
		int lineno = (ConfigData.WINDOW_WIDTH-50)/206;
		int count = stockname.length;
		// The row count is rounded up: 7 entries at 5 per row give 2 rows, holding indices 0 to 4
		// and 5 to 6.
		if (count % lineno == 0) {
			lines = count / lineno;	
		} else {			
			lines = count / lineno + 1;	
		}
		Log.e("message", "=================> lines: " + lines);
		for (int i = 0; i < lines; i++) {
			LinearLayout linearLayout = new LinearLayout(con);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Only the row that would run past the end is cut short at stockname.length.
			if(i * lineno + lineno > stockname.length){			
				allcount = stockname.length;

			}else{
			
				allcount = i * lineno + lineno;
			}
			for (int j = i*lineno; j < allcount; j++) {
				Button btn = new Button(con);
				btn.setBackgroundResource(R.drawable.btn_stock_x);
				btn.setText(stockname[j]);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 2;
				// This width overrides the WRAP_CONTENT set above and fixes every button at 206
				// px, matching the per-row calculation.
				layoutParams.width = 206;
				linearLayout.addView(btn,layoutParams);
				final int n=j;
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Entries are expected as text(code): the name is everything before the
						// first opening bracket, and the code is what lies between it and the
						// first closing bracket.
						String name =stockname[n].substring(0,stockname[n].indexOf("("));
						String code = stockname[n].substring(stockname[n].indexOf("(")+1, stockname[n].indexOf(")"));
						Intent intent = new Intent(MyMessageTagView.this.con, TransactionsHostActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP: if a TransactionsHostActivity is already in the
						// task, the activities above it are removed instead of another being
						// stacked on top.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("code", code);
						intent.putExtra("name", name);
						MyMessageTagView.this.con.startActivity(intent);
					}
				} );
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = 8;
			addView(linearLayout,layoutParams);
		}

	}
}
