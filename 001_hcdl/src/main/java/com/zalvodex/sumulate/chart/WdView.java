/*
 * A vertical layout that builds a ten-row order book, five sell levels above five buy levels split
 * by a divider, and fills it from a network response. sendWdRequest builds a query from the
 * current code and sends it with a WdDataParser bound to this view. showWdData writes the cells
 * from a result array and reports the zt and dt values to the load listener. Each row carries its
 * index as its tag and all rows share one click listener.
 */
package com.zalvodex.sumulate.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.chart.Utils;
import com.talvirex.net.face.NET_AsyncTask;
import com.talvirex.utils.TCRS;

public class WdView extends LinearLayout {

	public static final String tag = "WdView";

	/**
	 * Field ids joined by "|" and sent only with a market-code quote query.
	 */
	public static final String FIELD = "1|24|25|11|202|7|3|16|50|51|52|53|54|55|56|57|58|59|70|71|72|73|74|75|76|77|78|79";

	/**
	 * Empty by default; sendWdRequest skips only a null code, so an empty code is still sent.
	 */
	String codes = "";
	String stockName;

	/**
	 * Slot i belongs to row i: firstValueViews[i] is tagged sjTags[i] and secondValueViews[i] is
	 * tagged slTags[i].
	 */
	TextView[] firstValueViews = new TextView[10];
	TextView[] secondValueViews = new TextView[10];

	/**
	 * Top-to-bottom row order is sell 5 down to sell 1, then buy 1 to buy 5; the divider follows
	 * index 4.
	 */
	private String[] sideLabels = { "卖⑤", "卖④", "卖③", "卖②", "卖①", "买①", "买②", "买③", "买④", "买⑤" };

	/**
	 * These run parallel to sideLabels, so index 0 is the fifth sell level and index 5 is the
	 * first buy level.
	 */
	private String[] sjTags = { "sj5", "sj4", "sj3", "sj2", "sj1", "bj1", "bj2", "bj3", "bj4", "bj5" };
	private String[] slTags = { "sl5", "sl4", "sl3", "sl2", "sl1", "bl1", "bl2", "bl3", "bl4", "bl5" };

	/**
	 * One shared instance is attached to every row; each row also carries its index as its tag.
	 */
	private OnClickListener rowClickListener = new WdItemClickListener(this);

	OnLoadFinished loadFinishedListener;
	OnItemClickListener itemClickListener;

	Handler handler = new WdMessageHandler(this);

	public TCRS[] tcrs;
	private Context context;

	public WdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		this.context = context;
	}

	// Fills the order book cells from the result set and passes the zt/dt values to the listener
	void showWdData(TCRS[] tcrss)
	{
		try
		{
			// The first result set is rewound before every cell, so each formatWdData call starts
			// from the first record.
			for (TextView valueView : firstValueViews)
			{
				tcrss[0].moveFirst();
				ChartUtil.formatWdData(tcrss[0], valueView);
			}
			for (TextView valueView : secondValueViews)
			{
				tcrss[0].moveFirst();
				ChartUtil.formatWdData(tcrss[0], valueView);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (loadFinishedListener != null)
		{
			// This is outside the try, so a null or empty array that failed above throws here; it
			// is skipped only when no listener is set.
			String zt = tcrss[0].toString("zt");
			String dt = tcrss[0].toString("dt");
			if (ChartSystem.debug)
			{
				Logger.d(tag, "zt:" + zt + " dt:" + dt);
			}
			loadFinishedListener.onLoadFinished(zt, dt);
		}
	}

	public String getCodes()
	{
		return codes;
	}

	/**
	 * Same as sendWdRequest; the flag decides whether the async task shows a progress dialog.
	 */
	public void loadFsData(boolean showProgressDialog)
	{
		sendWdRequest(showProgressDialog);
	}

	@Override
	public void onFinishInflate()
	{
		// Zero height with weight 1 gives each of the ten rows an equal share of the height left
		// after the 1 dp divider.
		LayoutParams rowLP = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		rowLP.gravity = Gravity.CENTER;

		LayoutParams labelLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		// Both value columns get zero width and weight 1, so they split evenly the width left
		// after the label.
		LayoutParams firstLP = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		firstLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		LayoutParams secondLP = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		secondLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		int updownColor = getResources().getColor(android.R.color.white);
		ChartUtil.dip2px(context, 2f);
		getResources().getColor(android.R.color.transparent);
		getResources().getColor(android.R.color.black);
		int subTextColor = Color.parseColor("#A1A1A1");
		int leftPadding = ChartUtil.dip2px(context, 3f);
		int rightPadding1 = ChartUtil.dip2px(context, 3f);
		int rightPadding2 = ChartUtil.dip2px(context, 3f);

		for (int i = 0; i < 10; i++)
		{
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// A pressed row shows a light background. The empty state set matches any state, so it
			// is added after the pressed entry and acts only as the fallback.
			StateListDrawable stateList = new StateListDrawable();
			ColorDrawable transColor = new ColorDrawable(0);

			ColorDrawable pressedColor = new ColorDrawable(Color.parseColor("#e3e0db"));
			stateList.addState(new int[] { android.R.attr.state_pressed }, pressedColor);
			stateList.addState(new int[] {}, transColor);
			row.setBackgroundDrawable(stateList);

			row.setPadding(0, 0, 0, 0);
			// The row tag runs from 0 for the top row to 9 for the bottom row.
			row.setTag(i);
			row.setOnClickListener(rowClickListener);

			TextView label1 = new TextView(context);
			label1.setText(sideLabels[i]);
			label1.setTextColor(subTextColor);
			label1.setTextSize(15);
			label1.setPadding(leftPadding, 0, 0, 0);
			row.addView(label1, labelLP);

			firstValueViews[i] = new TextView(context);
			firstValueViews[i].setTag(sjTags[i]);
			firstValueViews[i].setTextColor(updownColor);
			firstValueViews[i].setTextSize(15);
			firstValueViews[i].setPadding(0, 0, rightPadding1, 0);
			firstValueViews[i].setGravity(Gravity.RIGHT);
			row.addView(firstValueViews[i], firstLP);

			secondValueViews[i] = new TextView(context);
			secondValueViews[i].setTag(slTags[i]);
			secondValueViews[i].setTextColor(updownColor);
			secondValueViews[i].setTextSize(15);
			secondValueViews[i].setPadding(0, 0, rightPadding2, 0);
			secondValueViews[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			row.addView(secondValueViews[i], secondLP);

			addView(row, rowLP);

			// After the fifth row a 1 dp divider separates the sell block from the buy block,
			// which leaves the layout with eleven children.
			if (i == 4)
			{
				View hrView = new View(context);
				hrView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ChartUtil.dip2px(context, 1f)));
				hrView.setBackgroundColor(Color.parseColor("#ebe9e5"));
				addView(hrView);
			}
		}
	}

	/**
	 * Each call creates a new parser bound to this view and sends request code 1 with the string
	 * from wdURL.
	 */
	public void sendWdRequest(boolean showProgressDialog)
	{
		if (codes != null)
		{
			WdDataParser parser = new WdDataParser(this, (byte) 0);
			NET_AsyncTask asyncTask = NET_AsyncTask.getNET_AsyncTask(context, ChartSystem.getInstance(context).createCommServ());
			asyncTask.setShowProgressDialog(showProgressDialog);
			asyncTask.sendRequest(1, wdURL(), parser);
		}
	}

	public void setCodes(String codes)
	{
		this.codes = codes;
	}

	public void setName(String name)
	{
		this.stockName = name;
	}

	public void setOnItemClickListener(OnItemClickListener cl)
	{
		this.itemClickListener = cl;
	}

	public void setOnLoadFinished(OnLoadFinished listener)
	{
		this.loadFinishedListener = listener;
	}

	/**
	 * A code that Utils.isMaketCode rejects is upper-cased, stored back into codes and sent as a
	 * pattern search for up to 10 matches from offset 0. A market code is sent with FIELD and
	 * delay=0. For example, if 600248 is not a market code, the result is
	 * TC_MFUNCNO=31000&TC_SFUNCNO=10&pattern=600248&type=1&offset=0&count=10.
	 */
	public String wdURL()
	{
		StringBuffer buf = new StringBuffer();

		if (!Utils.isMaketCode(codes))
		{
			buf.append("TC_MFUNCNO=31000&");
			// Side effect: the stored codes value itself is replaced by its upper-case form.
			codes = codes.toUpperCase();
			buf.append("TC_SFUNCNO=10&");
			buf.append("pattern=" + codes + "&");
			buf.append("type=1&offset=0&count=10");
		}else{
			buf.append("tc_mfuncno=31000&tc_sfuncno=4&");
			buf.append("code=" + codes + "&");
			buf.append("field=" + FIELD + "&");
			buf.append("delay=0");
		}

		return buf.toString();
	}

}
