/*
 * Backs an Android list of quote rows with a TCRS record set: each row shows five text columns and
 * takes its text color from the sign of the record's "zhd" value. Subclasses supply the request
 * string through getURL and call requestData. The network task hands raw bytes to
 * parseRequestData, which builds a TCRS, sorts it when sortOrder is not RS_SORT_NOT, and posts the
 * outcome to the adapter's handler as a message. The rs field is replaced or extended by setData,
 * mergeData and deleteAndMerge, and each of them ends in notifyDataSetChanged. getView moves the
 * shared rs cursor to a position before it reads that position's fields.
 */
package com.zalvodex.sumulate.chart;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirex.net.I_ENOBodyParser_Msg;
import com.talvirex.net.face.NET_AsyncTask;
import com.talvirex.utils.ENOUtils;
import com.talvirex.utils.TCRS;

/**
 * 行情列表适配器
 * 
 */
public class HqAdapter extends BaseAdapter implements I_ENOBodyParser_Msg {

	/**
	 * Uses the runtime class name, so subclasses log under their own name.
	 */
	protected final String logTag = this.getClass().getSimpleName();

	/**
	 * Picks which three fields getView puts in the price, change and volume columns. It is
	 * separate from the isFirst parameter of requestData and parseRequestData, which only controls
	 * the progress dialog and the extra message.
	 */
	boolean isFirst = false;
	/**
	 * Passed as the order argument to TCRS.sort. RS_SORT_NOT makes parseRequestData skip sorting
	 * altogether.
	 */
	public static final int RS_SORT_DESC = 1;
	public static final int RS_SORT_ASC = -1;
	public static final int RS_SORT_NOT = 0;
	protected String sortField = "zdf";
	protected int sortOrder = RS_SORT_NOT;

	protected TCRS rs;
	protected Context context;
	protected LayoutInflater inflater;
	protected HqAdapterHandler handler;

	protected OnHqItemClickListener itemClickListener;
	protected OnHqLoadFinished loadFinishedListener;
	protected OnHqLoadFinished nextPageFinishedListener;
	protected int itemLayoutId;
	protected int[] columnIds;

	public HqAdapter(Context context, int itemLayoutId, int[] columnIds) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemLayoutId = itemLayoutId;
		this.columnIds = columnIds;

		// getView reads exactly five view ids, in the order name, code, price, change, volume, so
		// any other length is rejected here.
		if (this.columnIds == null || this.columnIds.length != 5)
			throw new RuntimeException("the toid lenght must 5");

		// The handler is built with the context's main looper, and parseRequestData reports every
		// outcome through it.
		this.handler = new HqAdapterHandler(this, this.context.getMainLooper());
	}

	private static boolean isEmpty(TCRS rs) {
		// Treats null and a zero or negative record count alike, so every caller can test for "no
		// rows" with one check.
		return rs == null || rs.getRecords() <= 0;
	}

	private static boolean moveToRecord(TCRS rs, int recordIndex) {
		// The cursor is moved only when rows exist. False means the caller must not read fields.
		return !isEmpty(rs) && rs.moveTo(recordIndex);
	}

	private static String getFieldText(TCRS rs, String field) {
		String resValue = "";
		if (isEmpty(rs))
			return resValue;

		// Unknown field names fall through every branch and yield "".
		if ("zjcj".equals(field) || "zdf".equals(field) || "zhd".equals(field)) {
			resValue = rs.toString(field);
		} else if ("cjsl".equals(field)) {
			// "cjsl" is the only field that is formatted, using the record's "lotsize" value; all
			// the others are raw strings.
			resValue = ENOUtils.formatQuoteData(rs.getLong("cjsl"), rs.getInt("lotsize"));
		} else if ("zgcj".equals(field)) {
			resValue = rs.toString(field);
		} else if ("zdcj".equals(field)) {
			resValue = rs.toString(field);
		} else if ("name".equals(field)) {
			resValue = rs.toString(field);
		} else if ("code".equals(field)) {
			resValue = rs.toString(field);
		}

		if (TextUtils.isEmpty(resValue))
			return "";

		return resValue;
	}

	/**
	 * An empty set or a failed move leaves value as "". parseDouble then throws, so the result is
	 * 0. For example, a position beyond the records gives 0 for "zhd".
	 */
	private static double getDoubleValue(TCRS rs, int recordIndex, String field) {
		double resValue = 0;
		String value = "";
		if (moveToRecord(rs, recordIndex)) {
			value = rs.toString(field);
		}

		try {
			resValue = Double.parseDouble(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resValue;
	}

	/**
	 * Hook for subclasses that receive loaded data; the base does nothing.
	 */
	protected void onDataLoaded(int strategyId, TCRS newRs) {

	}

	protected final void setData(TCRS rs) {
		// An empty set is only logged and is still stored, so getCount then returns 0.
		if (isEmpty(rs)) {
		    Logger.e(logTag,"notifyDataSetChanged rs is empty");
		}
        
		this.rs = rs;
		notifyDataSetChanged();
	}
	
	protected final void mergeData(TCRS rs) {
		// An empty incoming set changes nothing and does not refresh the list. An empty current
		// set is simply replaced.
		if (isEmpty(rs)) {
		    Logger.e(logTag,"notifyDataSetChanged rs is empty");
		} else
			if (isEmpty(this.rs)) {
			    Logger.e(logTag,"notifyDataSetChanged pm_rs is empty");
				this.rs = rs;
				notifyDataSetChanged();
			} else {
				// New records are merged into the existing set in place, so this.rs keeps its
				// identity.
				TCRS.mergeTCRS(this.rs, rs, 0);
				notifyDataSetChanged();
			}
	}
	
	protected final void deleteAndMerge(TCRS rs) {
		if (isEmpty(rs)) {
		    Logger.e(logTag,"notifyDataSetChanged rs is empty");
		} else
			if (isEmpty(this.rs)) {
			    Logger.e(logTag,"notifyDataSetChanged pm_rs is empty");
				this.rs = rs;
				notifyDataSetChanged();
			} else {
				Logger.d(logTag,"before delete");
				Logger.printTCRS(logTag, this.rs, "", true);
				Logger.printTCRS(logTag, rs, "", true);
				
				// 从末尾删除与新数据等量的记录
				int fixedCount = rs.getRecords();
				int j = this.rs.getRecords() - 1;
				for (int i = 0; j >= 0 && i < fixedCount; j = this.rs.getRecords() - 1, i++) {
					this.rs.DeleteRecord(j);
				}

				Logger.d(logTag,"after delete");
				Logger.printTCRS(logTag, this.rs, "", true);
				
				TCRS.mergeTCRS(this.rs, rs, 0);
				
				Logger.d(logTag,"after merge");
				Logger.printTCRS(logTag, this.rs, "", true);
				
				notifyDataSetChanged();
			}
	}
	
	@Override
	public int getCount() {
		return isEmpty(rs) ? 0 : rs.getRecords();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not a record. Row data is reached only by moving the rs cursor.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected String getURL() {
		return "";
	}

	protected final void requestData(int reason, boolean isFirst) {
		// The reason is narrowed to a byte. isFirst only decides whether a progress dialog is
		// shown, and the query string comes from the subclass's getURL.
		NET_AsyncTask task = NET_AsyncTask.getNET_AsyncTask(context, ChartSystem.getInstance(context).createCommServ());
		task.setShowProgressDialog(isFirst);
		task.sendRequest((byte) reason, getURL(), this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HqViewHolder hqViewHolder = null;

		// 初次调用，创建
		if (convertView == null) {

			// New rows are built once and given a holder with the five column views. Recycled rows
			// reuse the holder stored in their tag.
			convertView = inflater.inflate(itemLayoutId, null);

			hqViewHolder = new HqViewHolder(this);
			hqViewHolder.rowView = convertView;
			hqViewHolder.nameView = (TextView) convertView.findViewById(columnIds[0]);
			hqViewHolder.codeView = (TextView) convertView.findViewById(columnIds[1]);
			hqViewHolder.priceView = (TextView) convertView.findViewById(columnIds[2]);
			hqViewHolder.changeView = (TextView) convertView.findViewById(columnIds[3]);
			hqViewHolder.volumeView = (TextView) convertView.findViewById(columnIds[4]);
			convertView.setTag(hqViewHolder);
		} else {
			hqViewHolder = (HqViewHolder) convertView.getTag();
		}
		
		// The color is chosen before checking the record. A missing record gives zhd 0 and
		// therefore gray text, matching the "--" placeholders below.
		double zhd = getDoubleValue(rs, position, "zhd");
		if (zhd < 0) {
			hqViewHolder.nameView.setTextColor(Color.rgb(99, 200, 80));
			hqViewHolder.codeView.setTextColor(Color.rgb(99, 200, 80));
			hqViewHolder.priceView.setTextColor(Color.rgb(99, 200, 80));
			hqViewHolder.changeView.setTextColor(Color.rgb(99, 200, 80));
			hqViewHolder.volumeView.setTextColor(Color.rgb(99, 200, 80));
		} else if (zhd == 0){
			hqViewHolder.nameView.setTextColor(Color.GRAY);
			hqViewHolder.codeView.setTextColor(Color.GRAY);
			hqViewHolder.priceView.setTextColor(Color.GRAY);
			hqViewHolder.changeView.setTextColor(Color.GRAY);
			hqViewHolder.volumeView.setTextColor(Color.GRAY);
		}
		else {
			hqViewHolder.nameView.setTextColor(Color.rgb(226, 90, 103));
			hqViewHolder.codeView.setTextColor(Color.rgb(226, 90, 103));
			hqViewHolder.priceView.setTextColor(Color.rgb(226, 90, 103));
			hqViewHolder.changeView.setTextColor(Color.rgb(226, 90, 103));
			hqViewHolder.volumeView.setTextColor(Color.rgb(226, 90, 103));
		}

		if (moveToRecord(rs, position)) {

			hqViewHolder.nameView.setText(getFieldText(rs, "name"));
			hqViewHolder.codeView.setText(getFieldText(rs, "code"));
			
			// When the flag is set, the price, change and volume columns show "cjsl", "zgcj" and
			// "zdcj" instead of "zjcj", "zdf" and "zhd".
			if (isFirst) {
				hqViewHolder.priceView.setText(getFieldText(rs, "cjsl"));
				hqViewHolder.changeView.setText(getFieldText(rs, "zgcj"));
				hqViewHolder.volumeView.setText(getFieldText(rs, "zdcj"));
			} else {
				hqViewHolder.priceView.setText(getFieldText(rs, "zjcj"));
				hqViewHolder.changeView.setText(getFieldText(rs, "zdf"));
				hqViewHolder.volumeView.setText(getFieldText(rs, "zhd"));
			}

			String stockCode = getFieldText(rs, "code");
			String stockName = getFieldText(rs, "name");
			// A new click listener is set on each bind, so a recycled row always carries the name
			// and code of its current record.
			hqViewHolder.rowView.setOnClickListener(new HqItemClickListener(this, stockName, stockCode));
		} else {
			hqViewHolder.nameView.setText("--");
			hqViewHolder.codeView.setText("--");
			hqViewHolder.priceView.setText("--");
			hqViewHolder.changeView.setText("--");
			hqViewHolder.volumeView.setText("--");
		}

		return convertView;
	}

	@Override
	public void notifyMsg(int type, String Msg, boolean agentFlag) {

		// Only types 3 and 2 produce a message (101 and 100); all other types are ignored.
		if (type == 3) {
			handler.sendEmptyMessage(101);
		} else if (type == 2) {
			handler.sendEmptyMessage(100);
		}

	}

	@Override
	public void parseRequestData(int reason, byte[] data, boolean isFirst) {
		TCRS[] tmpRs = null;
		if (data != null) {
			// Null data leaves tmpRs null, which ends in the -3 message below.
			tmpRs = TCRS.buildMRS(data, 0);
		}
		Message msg = Message.obtain();

		// With isFirst a separate -1 message goes out first, then the result or error.
		if (isFirst) {
			handler.sendEmptyMessage(-1);
		}
		if (tmpRs != null && tmpRs.length > 0 && tmpRs[0] != null) {

			if (tmpRs[0].IsError()) {
				msg.what = -2;
				msg.obj = tmpRs[0].toString(0);
				handler.sendMessage(msg);
			} else {

				// debug
				Logger.printTCRS(tmpRs[0], "", true);
				// Sorting uses the current sortField and sortOrder. A sort failure is swallowed,
				// and the unsorted set is still posted.
				if (sortOrder != HqAdapter.RS_SORT_NOT)
					try {
						tmpRs[0].sort(sortField, sortOrder);
					} catch (Exception e) {
						e.printStackTrace();
					}

				// 发送消息
				msg.what = 1;
				msg.obj = tmpRs[0];
				// The request reason travels with the result in arg1.
				msg.arg1 = reason;
				handler.sendMessage(msg);
			}
		} else {
			msg.what = -3;
			handler.sendMessage(msg);
		}

	}

	public void setHqItemClickListener(OnHqItemClickListener itemClicklistener) {
		itemClickListener = itemClicklistener;
	}

	/**
	 * Changing the flag only redraws; it does not request new data.
	 */
	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
		notifyDataSetChanged();
	}

	public void setOnHqLoadFinished(OnHqLoadFinished loadFinished) {
		loadFinishedListener = loadFinished;
	}

	public void setOnNextPageFinished(OnHqLoadFinished loadFinished) {
		nextPageFinishedListener = loadFinished;
	}

	public void setSort(String fieldName, int sortDirect) {
		sortField = fieldName;
		sortOrder = sortDirect;
		// Only the rows already held are re-sorted. If sort throws, the exception also skips
		// notifyDataSetChanged.
		try {
			if (!isEmpty(rs))
				rs.sort(sortField, sortOrder);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
