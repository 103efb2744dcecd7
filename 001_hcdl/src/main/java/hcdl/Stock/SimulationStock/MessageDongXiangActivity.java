/*
 * Shows a paged list of type-"2" messages for the current user in a pull-to-refresh list, and
 * opens a detail screen or a combined "read all" screen when a row is tapped. On create, a
 * background step sets up the connection; its handler then loads page 1 through
 * messageListHandler. Pull-to-refresh repeats the page-1 load, and load-more appends later pages.
 * All three paths write to the shared datas list, the pos page counter and the readAll, musers and
 * mstocks strings. Page-1 loads also insert "new" and "old" marker rows, which the adapter draws
 * as section buttons.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.MessageManager;
import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.MessageInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;

public class MessageDongXiangActivity extends BasicActivity  {
	private RefreshListView messageList;
	/**
	 * Backing list for the adapter, filled by all three loaders; getView reads it by position, so
	 * it must be refreshed through refreshData for the list to redraw.
	 */
	private ArrayList<MessageInfo> datas = new ArrayList<MessageInfo>();
	private MessageAdapter messageadapter;
	/**
	 * Last page number loaded. Full reloads reset it to 1. Load-more raises it before the request
	 * and lowers it again when the request fails or returns no rows, so after two successful
	 * load-mores it is 3.
	 */
	private int pos = 1;
	/**
	 * Text built by addToReadAll from the messages on the last full reload whose converted ctime
	 * equals today's value; the "new" button sends it, with musers and mstocks, to
	 * MessageReadAllDXActivity.
	 */
	private String readAll = "";
	private String musers = "";
	private String mstocks = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagemodel);
		initViews();
		// The list request is only sent from initHandler's result, so iniConnection has finished
		// before the first page is asked for; progress display is off for this step.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "", initHandler);
		sdif.setShow(false);
		sdif.execute();
	}
	/**
	 * Reloads page 1 with the progress display off, going through the same handler as the first
	 * load.
	 */
	public void infoRefreshInfo() { 
		initData(false);
	}
	private DownloadHandler<String[]> initHandler = new DownloadHandler<String[]>() {
		@Override
		public String[] doInBackground(String... param) {
			ARCorrespond.iniConnection();
			return null;
		}  
		@Override
		public void handlerResult(String[] result) {
			// Resets the list view's state before the first page-1 load.
			messageList.initDate();
			initData(false);
		}
	};
	private void initViews(){ 
		messageList = (RefreshListView) findViewById(R.id.message_list);
		messageadapter = new MessageAdapter();
		messageList.setAdapter(messageadapter);
		// Pull-to-refresh sends the same page-1 request as messageListHandler and rebuilds datas
		// the same way, but in a plain AsyncTask.
		messageList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
			@Override
			public void OnRefresh() {
				new AsyncTask<Void, Void, ARResponse>() {
					@Override
					protected ARResponse doInBackground(Void... params) {
						ARResponse response =  new ARResponse();
						ARRequest arRequest = new ARRequest();
						//设置参数
						arRequest.setParam("count", 20);
						arRequest.setParam("page", 1);
						arRequest.setParam("msgtype", "2");
						arRequest.setParam("userid", AccountInfo.userId);		
						response = MessageManager.getMyMessageList(MessageDongXiangActivity.this, arRequest);
						return response;
					}
					@Override
					protected void onPostExecute(ARResponse result) {	 
						if(result.getErroNo() == 0) { 
							// These flags allow at most one "new" and one "old" marker per
							// rebuild. Example: rows with if_today 1, 1, 0 give new, m1, m2, old,
							// m3.
							boolean isfirst = true;
							boolean isfirstb = true;
							// The list, the page counter and the read-all strings are rebuilt from
							// scratch, so nothing from an earlier load or from load-more pages
							// survives a refresh.
							datas.clear();
							pos = 1;
							readAll = "";
							mstocks = "";
							musers = "";
							String msgcontent = "";
							String title = "";
							String msgtime = "";
							String stocks = "";
							String if_today = "";
							String users = "";
							// Fetched once per rebuild and compared against each row's converted
							// ctime.
							String timein = DateUtil.returnSystemTime2();
							while(result.next()) { 
								msgcontent = result.getValue("msg");
								stocks = result.getValue("secu_msg");
								users = result.getValue("user_msg");
								title = result.getValue("title");
								msgtime = result.getValue("ctime");
								if_today = result.getValue("if_today");
						 		if(DateUtil.StrToString4(msgtime).equals(timein)) {
						 			addToReadAll(title, msgtime, msgcontent, users, stocks);
						 		}
						 		// Normal rows pass "false" where the marker rows below pass "new"
						 		// or "old"; the adapter branches on that field.
						 		MessageInfo msg = new MessageInfo(title,if_today,msgtime,msgcontent,"false","",stocks,users,"","");
						 		if(msg != null) {
						 			if(isfirstb && if_today.equals("1")) {
						 				isfirstb = false;
						 				MessageInfo msgb = new MessageInfo("","","","","new","","","","","");
						 				datas.add(msgb);
						 			}
						 			if(isfirst && if_today.equals("0")) {
						 				isfirst = false;
						 				MessageInfo msgb = new MessageInfo("","","","","old","","","","","");
						 				datas.add(msgb);
						 			}
						 			datas.add(msg);
						 		}
						 	} 
							if(messageadapter!=null) {
								messageadapter.refreshData(datas); 
							}
							// Passing false keeps load-more available; only the empty-page case of
							// load-more passes true.
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
						} else {
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
							Toast.makeText(MessageDongXiangActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
						if(messageadapter!=null){
							// Runs after success and after error. A full page of 20 plus one
							// marker reaches 21 and shows the load-more footer. Example: 15
							// messages plus one marker give 16 entries, so the footer is hidden.
							if(datas.size() < 21)
							    messageList.SetLoadingView(false);//不显示加载更多数据
							else
								messageList.SetLoadingView(true);//显示加载更多数据
						}
					}
				}.execute();
			}
		});
		// Load-more appends the next page as plain rows, without markers and without touching
		// readAll, musers or mstocks.
		messageList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
			@Override
			public void OnLoadMore() {
				new AsyncTask<Void, Void, ARResponse>() {
					@Override
					protected ARResponse doInBackground(Void... params) {
						// The page counter moves before the request, so the request asks for the
						// page after the last one loaded.
						pos = pos +1;
						ARResponse response =  new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("count", 20);
						arRequest.setParam("page", pos);
						arRequest.setParam("msgtype", "2");
						arRequest.setParam("userid", AccountInfo.userId);		
						response = MessageManager.getMyMessageList(MessageDongXiangActivity.this, arRequest);
						return response;
					}
					@Override
					protected void onPostExecute(ARResponse result) {	 
						if(result.getErroNo() == 0) {  
							// A successful reply with zero rows means there is nothing past the
							// current page.
							if(result.getRowNum()!=0) {
								String msgcontent = "";
								String title = "";
								String msgtime = "";
								String stocks = "";
								String users = "";
								String if_today = "";
								while(result.next()) { 
									msgcontent = result.getValue("msg");
									stocks = result.getValue("secu_msg");
									users = result.getValue("user_msg");
									title = result.getValue("title");
									msgtime = result.getValue("ctime");
									if_today = result.getValue("if_today");
							 		
							 		MessageInfo msg = new MessageInfo(title,if_today,msgtime,msgcontent,"false","",stocks,users,"","");
							 		if(msg != null) {
							 			datas.add(msg);
							 		}
							 	} 
								if(messageadapter!=null){
									messageadapter.refreshData(datas); 
								}
								messageList.onRefreshComplete();
								messageList.onLoadMoreComplete(false);
							} else { 
								// Undoes the increment so a later load-more asks for the same page
								// again; true tells the list view that loading has ended.
								pos = pos -1;
								Toast.makeText(MessageDongXiangActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
								messageList.onLoadMoreComplete(true);
							}
						} else {
							// A failed request also gives its page number back.
							pos = pos-1;
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
							Toast.makeText(MessageDongXiangActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
						if(messageadapter!=null){
							if(datas.size() < 21)
							    messageList.SetLoadingView(false);//不显示加载更多数据
							else
								messageList.SetLoadingView(true);//显示加载更多数据
						}
					}
				}.execute();
			}
		});
	}
	/**
	 * isshow decides whether the loading message is shown; the task can be cancelled by the user.
	 */
	private void initData(final boolean isshow){ 
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", messageListHandler); 
		sdif.setShow(isshow);
		sdif.setCancelable(true);
		sdif.execute();
	}
	private DownloadHandler<ARResponse> messageListHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... param) {
			ARResponse response =  new ARResponse();
			ARRequest arRequest = new ARRequest();
			//设置参数
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			arRequest.setParam("msgtype", "2");
			arRequest.setParam("userid", AccountInfo.userId);		
			response = MessageManager.getMyMessageList(MessageDongXiangActivity.this, arRequest);
			return response;
		}   
		@Override
		public void handlerResult(ARResponse result) {
			// This handler and pull-to-refresh both rebuild readAll, musers and mstocks.
			if(result.getErroNo() == 0) { 
				boolean isfirst = true;
				boolean isfirstb = true;
				datas.clear();
				pos = 1;
				readAll = "";
				mstocks = "";
				musers = "";
				String msgcontent = "";
				String title = "";
				String msgtime = "";
				String stocks = "";
				String users = "";
				String if_today = "";
				String timein = "";
				timein = DateUtil.returnSystemTime2();
				while(result.next()) { 
					msgcontent = result.getValue("msg");
					stocks = result.getValue("secu_msg");
					users = result.getValue("user_msg");
					title = result.getValue("title");
					msgtime = result.getValue("ctime");
					if_today = result.getValue("if_today");
					// Messages whose converted time equals timein are added to the read-all text
					// before the row itself is built.
					String time = DateUtil.StrToString4(msgtime);
			 		if(time.equals(timein)) {
			 			addToReadAll(title, msgtime, msgcontent, users, stocks);
			 		}
			 		MessageInfo msg = new MessageInfo(title,if_today,msgtime,msgcontent,"false","",stocks,users,"","");
			 		if(msg != null) {
			 			if(isfirstb && if_today.equals("1")) {
			 				isfirstb = false;
			 				MessageInfo msgb = new MessageInfo("","","","","new","","","","","");
			 				datas.add(msgb);
			 			}
			 			if(isfirst && if_today.equals("0")) {
			 				isfirst = false;
			 				MessageInfo msgb = new MessageInfo("","","","","old","","","","","");
			 				datas.add(msgb);
			 			}
			 			datas.add(msg);
			 		}
			 	} 
				if(messageadapter != null) {
					messageadapter.refreshData(datas); 
				}
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
			} else {
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
				Toast.makeText(MessageDongXiangActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			if(messageadapter != null){
				if(datas.size() < 21)
				    messageList.SetLoadingView(false);//不显示加载更多数据
				else
					messageList.SetLoadingView(true);//显示加载更多数据
			}
			
		}
	};
	/**
	 * Draws three kinds of row from datas: the "new" marker as the followed-companies button, the
	 * "old" marker as the other-companies button, and normal messages as a title, date and dot.
	 */
	class MessageAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) MessageDongXiangActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		public MessageAdapter() {
			super();
		}
		public void refreshData(ArrayList<MessageInfo> data) { 
			// Reassigns the outer datas field; every caller passes datas itself, so the list stays
			// the same object.
			datas = data;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return datas.size();
		}
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
		@Override
		public Object getItem(int position) {
			// Returns the index itself, not the MessageInfo, so a caller of getItem gets an
			// Integer.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Holder pattern: child views are looked up once when a row is inflated and cached in
			// the view's tag for reuse.
			ViewHolder mViewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.messagenew_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.msguplayout = (RelativeLayout) convertView.findViewById(R.id.msguplayout);
				mViewHolder.msg_icon = (ImageView) convertView.findViewById(R.id.msg_icon);
				mViewHolder.msg_title = (TextView) convertView.findViewById(R.id.msg_title);
				mViewHolder.msg_date = (TextView) convertView.findViewById(R.id.msg_date);
				mViewHolder.nowlayout = (Button) convertView.findViewById(R.id.nowlayout);
				mViewHolder.oldlayout = (Button) convertView.findViewById(R.id.oldlayout);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			MessageInfo message = datas.get(position);
			// The followed-companies button shows only for a "new" marker at position 0 whose next
			// row is not the "old" marker.
			if(message.msgopenmore.equals("new")&&position == 0&&!datas.get(1).msgopenmore.equals("old")) {
				mViewHolder.nowlayout.setVisibility(View.VISIBLE);
				mViewHolder.msguplayout.setVisibility(View.GONE);
				mViewHolder.oldlayout.setVisibility(View.GONE);
				mViewHolder.nowlayout.setText("  关注公司");
			} else if(message.msgopenmore.equals("old")) {
				mViewHolder.nowlayout.setVisibility(View.GONE);
				mViewHolder.msguplayout.setVisibility(View.GONE);
				mViewHolder.oldlayout.setVisibility(View.VISIBLE);
				mViewHolder.oldlayout.setText("  其他公司");
			} 
			else if(!message.msgopenmore.equals("new")&&!message.msgopenmore.equals("old")) {
				mViewHolder.nowlayout.setVisibility(View.GONE);
				mViewHolder.msguplayout.setVisibility(View.VISIBLE);
				mViewHolder.oldlayout.setVisibility(View.GONE);
				mViewHolder.msg_title.setText(message.msgtitle);
				mViewHolder.msg_date.setText(message.msgdate);
				if(!message.msgdate.equals("")&&!message.msgdate.equals("null")) { 
					// Type "1" rows dated today per DateUtil get a red dot; every other dated row
					// gets a grey one.
					if(message.msgtype.equals("1")) {
			 			String time = DateUtil.StrToString4(message.msgdate);
			 			String timein = "";
			 			timein = DateUtil.returnSystemTime2();
			 			if(time.equals(timein))
				     		mViewHolder.msg_icon.setBackgroundResource(R.drawable.dot_red);
				 		else
				 			mViewHolder.msg_icon.setBackgroundResource(R.drawable.dot_grey);
				 	} else {
						mViewHolder.msg_icon.setBackgroundResource(R.drawable.dot_grey);
				 	}
				}
			}
			// Listeners are set again on every bind, so a recycled view always opens the row now
			// at this position.
			final int arg = position;
			mViewHolder.msguplayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					Intent intentd = new Intent();
					// Sends the tapped row's title, date, body, stock text and user text to the
					// detail screen.
					intentd.putExtra("name", datas.get(arg).msgtitle);
					intentd.putExtra("time", datas.get(arg).msgdate);
					intentd.putExtra("content", datas.get(arg).msgcontent);
					intentd.putExtra("stocks", datas.get(arg).msgstockname);
					intentd.putExtra("users", datas.get(arg).msguserid);
					intentd.setClass(MessageDongXiangActivity.this, MessageContentDXActivity.class);
					MessageDongXiangActivity.this.startActivity(intentd);
				}
	    	});
			mViewHolder.nowlayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					Intent intentd = new Intent();
					// Sends the combined text and comma lists from the last full reload, not data
					// from this row.
					intentd.putExtra("content", readAll);
					intentd.putExtra("stocks", mstocks);
					intentd.putExtra("users", musers);
					intentd.setClass(MessageDongXiangActivity.this, MessageReadAllDXActivity.class);
					MessageDongXiangActivity.this.startActivity(intentd);
				}
	    	});
			return convertView;
		}
		class ViewHolder {
			TextView msg_title,msg_date; 
			ImageView msg_icon;
			RelativeLayout msguplayout;
			Button nowlayout,oldlayout;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts session tracking in both analytics libraries; onPause ends it.
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Adds a message to the read-all text, an H5 title, its time and its body, separated by CRLF.
	 * The server may send the literal text "null" for users or stocks. Such values and empty ones
	 * are skipped. Each kept value is followed by a comma, so the lists end with a trailing comma.
	 */
	private void addToReadAll(String title, String msgtime, String msgcontent, String users,
			String stocks) {
		// Example: title "A", time "t" and body "b" append
		// "<H5><strong>A</strong></H5>\r\nt\r\nb\r\n".
		readAll += "<H5><strong>" + title + "</strong></H5>\r\n" + msgtime + "\r\n" + msgcontent + "\r\n";
		if (!users.equals("null") && !users.equals("")) {
			// Example: two messages with users "u1" and then "null" leave musers as "u1,".
			musers += users + ",";
		}
		if (!stocks.equals("null") && !stocks.equals("")) {
			mstocks += stocks + ",";
		}
	}

}
