/*
 * Shows a four-tab message list. Each tab maps to a msgtype code, which is sent with the user id
 * to MessageManager.getMyMessageList, and the returned rows fill the shared datas list that
 * MessageAdapter draws. onCreate first runs ARCorrespond.iniConnection through initHandler, and
 * its result starts the first page-1 load. Tab changes, pull-to-refresh and the refresh broadcast
 * rebuild the whole list, while load-more appends the next page. Full reloads insert a today
 * header and an earlier header, and collect today's messages into readAll, musers and mstocks for
 * the read-all screen.
 */
package hcdl.Stock.SimulationStock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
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
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.MessageInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.view.CJStockSlider;
import hcdl.Stock.SimulationStock.view.CJToolBar;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;

/**
 * 消息中心
 */
public class MessageNewActivity extends BasicActivity implements
		CJToolBar.OnItemCheckedListener {
	/**
	 * Rows drawn by MessageAdapter, header placeholders included; full reloads clear this list in
	 * place and load-more appends to it.
	 */
	private ArrayList<MessageInfo> datas =new ArrayList<MessageInfo>();
	private String type;
	private RefreshListView messageList;
	private MessageAdapter messageadapter;
	private CJStockSlider buttonView;
	/**
	 * Current tab key; it starts at "redian" to match slider index 0 and decides the msgtype each
	 * request sends.
	 */
	private String selected = "redian";
	/**
	 * Last loaded page, 1-based. Every full reload resets it to the pages it fetched.
	 */
	private int pos=1;
	private MyReceiver mReceiver;
	/**
	 * Broadcast action that MyReceiver listens for; a matching broadcast reloads every page
	 * already shown.
	 */
	public static final String HIPPO_SERVICE_REFRESHMESSAGE = "hcdl.stock.refreshmessage";
	/**
	 * Read-all text plus comma-terminated user and stock lists, built by addToReadAll during full
	 * reloads and handed to the read-all screen when the today header is clicked.
	 */
	private String readAll="";
	private String musers="";
	private String mstocks="";
	/**
	 * Preferences file named by the application; onKeyDown writes the exit time through se.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor se;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagenew);
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName,app.sharedPrefMode);
		se = sharedPreferences.edit();
		// Registered here and unregistered in onDestroy, so broadcasts refresh the list only while
		// the activity exists.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(HIPPO_SERVICE_REFRESHMESSAGE);
		mReceiver = new MyReceiver();
		this.registerReceiver(mReceiver, mFilter);
		type = getIntent().getStringExtra("type");
		initViews();
		
		// Runs the connection setup without a progress dialog; initHandler starts the first list
		// load only after it finishes, so no list request goes out before iniConnection.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this.getParent(), "",
				initHandler);
		sdif.setShow(false);
		sdif.execute();
	}

	private void initViews() {
		buttonView = (CJStockSlider) findViewById(R.id.message_tabbutton);

		// The four names line up with onCheck's indices 0 to 3 and the tab keys redian, kuaibao,
		// yanpan and dongxiang.
		buttonView.setBtnNames(new String[] { "热点 ","赛事快报", "大盘研判", "公司动向"});
		buttonView.setChecked(0);
		buttonView.setOnItemCheckedListener(this);

		messageList = (RefreshListView) findViewById(R.id.message_list);
		messageadapter = new MessageAdapter();
		messageList.setAdapter(messageadapter);
		messageList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
			@Override
			public void OnRefresh() {
				// Pull-to-refresh reloads page 1 of the current tab and rebuilds the list and
				// read-all data the same way messageListHandler does.
				new AsyncTask<Void, Void, ARResponse>() {
					// Tab at the moment of the pull; onPostExecute compares it with selected and
					// discards the result if the user switched tabs meanwhile.
					private final String tab = selected;

					@Override
					protected ARResponse doInBackground(Void... params) {
						ARResponse result = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("count", 20);
						arRequest.setParam("page", 1);
						String type="";
						// Tab key to msgtype: redian 3, kuaibao 4, yanpan 5, dongxiang 2, anything
						// else 9.
						if(selected.equals("redian"))
							type="3";
						else if(selected.equals("kuaibao"))
							type="4";
						else if(selected.equals("yanpan"))
							type="5";
						else if(selected.equals("dongxiang"))
							type="2";
						else 
							type="9";
						
						arRequest.setParam("msgtype", type);
						arRequest.setParam("userid", AccountInfo.userId);
						result= MessageManager.getMyMessageList(MessageNewActivity.this,arRequest);
						return result;
					}

					@SuppressWarnings("deprecation")
					@Override
					protected void onPostExecute(ARResponse result) {
						if (!tab.equals(selected))
							return;
						if (result.getErroNo() == 0) {
							boolean isfirst=true;
							boolean isfirstb=true;
							// Replaces the list and resets pos to 1 because only the first page
							// was fetched; the read-all data restarts so it matches the new rows.
							datas.clear();
							pos=1;
							readAll="";
							mstocks="";
							musers="";
							// Today's date in DateUtil's format, used by addToReadAll to filter
							// dongxiang rows.
							String timein=DateUtil.returnSystemTime2();
							while (result.next()) {
								String msgcontent = result.getValue("msg");
								String stocks = result.getValue("secu_msg");
								String users = result.getValue("user_msg");
								String title = result.getValue("title");
								String msgtime = result.getValue("ctime");
								String if_today = result.getValue("if_today");
								addToReadAll(if_today, title, msgtime, msgcontent, users, stocks, timein);
								MessageInfo msg = new MessageInfo(title, if_today, msgtime,
										msgcontent, "false", "", stocks, users, "", "");
								if (msg != null) {
									// A "new" header goes before the first today row and an "old"
									// header before the first earlier row, at most one of each.
									// For example, rows with if_today 1, 1, 0 give new, r1, r2,
									// old, r3.
									if(isfirstb && if_today.equals("1")){
										isfirstb=false;
										MessageInfo msgb = new MessageInfo("", "", "", "", "new", "", "", "","", "");
										datas.add(msgb);
									}
									if(isfirst && if_today.equals("0")){
										isfirst=false;
										MessageInfo msgb = new MessageInfo("", "", "", "", "old", "", "", "","", "");
										datas.add(msgb);
									}
									datas.add(msg);
								}
							}

							if (messageadapter != null)
								messageadapter.refreshData(datas);
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
						} else {
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
							Toast.makeText(MessageNewActivity.this, result.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
						}
						if (messageadapter != null) {
							// Twenty rows plus at least one header make 21 items, so a full page
							// keeps load-more enabled. For example, 19 rows all from today give 20
							// items and turn it off.
							if (datas.size() < 21)
								messageList.SetLoadingView(false);
							else
								messageList.SetLoadingView(true);
						}
					}
				}.execute();
			}
		});
		messageList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
			@Override
			public void OnLoadMore() {
				// Load-more fetches the page after pos for the current tab and appends it; a
				// result that arrives after a tab switch is dropped, as with refresh.
				new AsyncTask<Void, Void, ARResponse>() {
					private final String tab = selected;

					@Override
					protected ARResponse doInBackground(Void... params) {
						// pos moves to the page being requested, and onPostExecute steps it back
						// on an empty or failed page so the next attempt asks for the same page.
						// For example, pos 1 becomes 2 and page 2 is requested.
						pos++;
						ARResponse result = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("count", 20);
						arRequest.setParam("page", pos);
						String type="";
						if(selected.equals("redian"))
							type="3";
						else if(selected.equals("kuaibao"))
							type="4";
						else if(selected.equals("yanpan"))
							type="5";
						else if(selected.equals("dongxiang"))
							type="2";
						else 
							type="9";
						
						arRequest.setParam("msgtype", type);
						arRequest.setParam("userid", AccountInfo.userId);
						result= MessageManager.getMyMessageList(MessageNewActivity.this,arRequest);
						return result;
					}

					@SuppressWarnings("deprecation")
					@Override
					protected void onPostExecute(ARResponse result) {
						if (!tab.equals(selected))
							return;
						if (result.getErroNo() == 0) {
							// Appended rows get no header rows and do not feed readAll, so the
							// read-all data covers only the last full reload.
							if(result.getRowNum()!=0){
								while (result.next()) {
									String msgcontent = result.getValue("msg");
									String stocks = result.getValue("secu_msg");
									String users = result.getValue("user_msg");
									String title = result.getValue("title");
									String msgtime = result.getValue("ctime");
									String if_today = result.getValue("if_today");
									MessageInfo msg = new MessageInfo(title, if_today, msgtime,
											msgcontent, "false", "", stocks, users, "", "");
									if (msg != null) {
										datas.add(msg);
									}
								}

								if (messageadapter != null)
									messageadapter.refreshData(datas);
								messageList.onRefreshComplete();
								messageList.onLoadMoreComplete(false);
							}else{
								pos--;
								Toast.makeText(MessageNewActivity.this, "无更多数据！",Toast.LENGTH_SHORT).show();
								// The empty page is reported by a toast and passed to
								// onLoadMoreComplete as true; every other path passes false.
								messageList.onLoadMoreComplete(true);
							}
						} else {
							pos--;
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
							Toast.makeText(MessageNewActivity.this, result.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
						}
						if (messageadapter != null) {
							if (datas.size() < 21)
								messageList.SetLoadingView(false);
							else
							messageList.SetLoadingView(true);
						}
					}
				}.execute();
			}
		});

	}

	private void initData(boolean isshow) {
		// Reloads page 1 of the selected tab through messageListHandler; isshow controls the
		// progress dialog, and that dialog can be cancelled.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this.getParent(), "正在加载，请稍后...",
				messageListHandler);
		sdif.setShow(isshow);
		sdif.setCancelable(true);
		sdif.execute(type);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the calls in onPause so both analytics agents see when the screen is
		// visible.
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
		// Matches the registerReceiver call in onCreate.
		this.unregisterReceiver(mReceiver);
		super.onDestroy();
		AccountInfo.pagecount="88";
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first event of a held back key acts: it saves the exit time under
			// msgintime, returns -1 (RESULT_OK) to the caller and closes the screen.
			if (event.getRepeatCount() == 0) {
				se.putString("msgintime", DateUtil.returnSystemTime3());
				se.commit();
				CJLog.e("msgintime", DateUtil.returnSystemTime3());
				this.setResult(-1);
				finish();
			}
			return false;
		}
		return false;
	}
	@Override
	public boolean onCheck(View view, int checkIndex) {
		// Each tab change resets the list view, stores the tab key and reloads page 1 without a
		// dialog; an index outside 0 to 3 leaves selected unchanged and loads nothing.
		messageList.initDate();
		switch (checkIndex) {
		case 0:
			selected="redian";//热点
			initData(false);
			break;
		case 1:
			selected="kuaibao";//赛事快报
			initData(false);
			break;
		case 2:
			selected="yanpan";//大盘研判
			initData(false);
			break;
		case 3:
			selected="dongxiang";//公司动向
			initData(false);
		default:
			break;
		}
		return false;
	}

	    /**
	     * Holds a row's child views so that recycled convert views skip the findViewById lookups.
	     */
	    class ViewHolder{
	    	TextView msg_title;
	    	TextView msg_date;
	    	ImageView msg_icon;
	    	RelativeLayout msguplayout;
	    	Button nowlayout;
	    	Button oldlayout;
	    }
	    /**
	     * Draws datas as three kinds of row, a today header, an earlier header or a message row,
	     * chosen by msgopenmore.
	     */
	    class MessageAdapter extends BaseAdapter {
			LayoutInflater inflater;

			public MessageAdapter() {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			public void refreshData( ArrayList<MessageInfo> data) {
				// Points datas at the given list; every caller passes datas itself, so the same
				// list object stays in use.
				datas=data;
				this.notifyDataSetChanged();
			}

			@Override
			public int getCount() {
				return datas.size();
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				// A null observer is ignored instead of being passed to the base class.
				if (observer != null) {
					super.unregisterDataSetObserver(observer);
				}
			}

			@Override
			public Object getItem(int position) {
				// Returns the position rather than the MessageInfo; rows are read from datas
				// directly.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder mViewHolder;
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
				// The today header shows only at position 0 and only when the next row is not the
				// earlier header; on dongxiang it reads as followed companies, elsewhere as today.
				if(message.msgopenmore.equals("new")&&position==0 && !datas.get(1).msgopenmore.equals("old")){
					mViewHolder.nowlayout.setVisibility(View.VISIBLE);
					mViewHolder.msguplayout.setVisibility(View.GONE);
					mViewHolder.oldlayout.setVisibility(View.GONE);
					if(selected.equals("dongxiang"))
					mViewHolder.nowlayout.setText("  关注公司");
					else
					mViewHolder.nowlayout.setText("  今日");
				} else if(message.msgopenmore.equals("old")){
					mViewHolder.nowlayout.setVisibility(View.GONE);
					mViewHolder.msguplayout.setVisibility(View.GONE);
					mViewHolder.oldlayout.setVisibility(View.VISIBLE);
				
					if(selected.equals("dongxiang"))
					mViewHolder.oldlayout.setText("  其他公司");
					else
					mViewHolder.oldlayout.setText("  以前");
				}else if(message.msgopenmore.equals("new") || message.msgopenmore.equals("old")){
					 
				}else{
					mViewHolder.nowlayout.setVisibility(View.GONE);
					mViewHolder.msguplayout.setVisibility(View.VISIBLE);
					mViewHolder.oldlayout.setVisibility(View.GONE);
					mViewHolder.msg_title.setText(message.msgtitle);
					mViewHolder.msg_date.setText(message.msgdate);
					// Dates that are empty or the literal "null" skip the icon. A msgtype of "1"
					// gives a red dot, except on dongxiang, where the date's day must also equal
					// today; anything else gets a grey dot.
					if(!message.msgdate.equals("") && !message.msgdate.equals("null")){
						if(message.msgtype.equals("1")){
							if(selected.equals("dongxiang")){
								String time=DateUtil.StrToString4(message.msgdate);
								String timein=DateUtil.returnSystemTime2();
								if(time.equals(timein))
									mViewHolder.msg_icon.setBackgroundResource(R.drawable.dot_red);
								else
									mViewHolder.msg_icon.setBackgroundResource(R.drawable.dot_grey);
							}else
								mViewHolder.msg_icon.setBackgroundResource(R.drawable.dot_red);
						}else
							mViewHolder.msg_icon.setBackgroundResource(R.drawable.dot_grey);
					}
				}
				
				// Final copy of position for the listeners, which look the row up in datas when
				// clicked.
				final int arg=position;
				mViewHolder.msguplayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intentd=new Intent();	
						intentd.putExtra("name", datas.get(arg).msgtitle);
						intentd.putExtra("time", datas.get(arg).msgdate);
						intentd.putExtra("content", datas.get(arg).msgcontent);
						intentd.putExtra("stocks", datas.get(arg).msgstockname);
						intentd.putExtra("users", datas.get(arg).msguserid);
						// dongxiang rows open the DX detail screen; every other tab uses the
						// general one.
						if(selected.equals("dongxiang"))
							intentd.setClass(MessageNewActivity.this, MessageContentDXActivity.class);
						else
							intentd.setClass(MessageNewActivity.this, MessageContentActivity.class);
						startActivity(intentd);
					}
				});
				mViewHolder.nowlayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intentd=new Intent();	
						// The header opens the read-all screen with the text and lists collected
						// by the last full reload.
						intentd.putExtra("content", readAll);
						intentd.putExtra("stocks", mstocks);
						intentd.putExtra("users", musers);
						if(selected.equals("dongxiang"))
							intentd.setClass(MessageNewActivity.this, MessageReadAllDXActivity.class);
						else
							intentd.setClass(MessageNewActivity.this, MessageReadAllActivity.class);
						startActivity(intentd);
					}
				});
				
				return convertView;
			}

		}

		/**
		 * First step of the startup chain: it sets up the connection in the background, then
		 * resets the list and loads page 1 on the UI side. It returns null because only its
		 * completion matters.
		 */
		private DownloadHandler<String[]> initHandler = new DownloadHandler<String[]>() {
			@Override
			public void handlerResult(String[] result) {
				messageList.initDate();
				initData(false);
			}

			@Override
			public String[] doInBackground(String... urls) {
				ARCorrespond.iniConnection();
				return null;
			}
		};
		/**
		 * Loader used at startup and on every tab change; its result handling matches
		 * pull-to-refresh.
		 */
		private DownloadHandler<ARResponse> messageListHandler = new DownloadHandler<ARResponse>() {
			@Override
			public void handlerResult(ARResponse result) {
				if (result.getErroNo() == 0) {
					boolean isfirst=true;
					boolean isfirstb=true;
					datas.clear();
					pos=1;
					// readAll, mstocks and musers are rebuilt by this handler, by pull-to-refresh
					// and by the broadcast, so the today header opens the rows now listed.
					readAll="";
					mstocks="";
					musers="";
					String timein=DateUtil.returnSystemTime2();
					while (result.next()) {
						String msgcontent = result.getValue("msg");
						String stocks = result.getValue("secu_msg");
						String users = result.getValue("user_msg");
						String title = result.getValue("title");
						String msgtime = result.getValue("ctime");
						String if_today = result.getValue("if_today");
						addToReadAll(if_today, title, msgtime, msgcontent, users, stocks, timein);
						MessageInfo msg = new MessageInfo(title, if_today, msgtime,
								msgcontent, "false", "", stocks, users, "", "");
						if (msg != null) {
							if(isfirstb && if_today.equals("1")){
								isfirstb=false;
								MessageInfo msgb = new MessageInfo("", "", "", "", "new", "", "", "","", "");
								datas.add(msgb);
							}
							if(isfirst && if_today.equals("0")){
								isfirst=false;
								MessageInfo msgb = new MessageInfo("", "", "", "", "old", "", "", "","", "");
								datas.add(msgb);
							}
							datas.add(msg);
						}
					}

					if (messageadapter != null)
						messageadapter.refreshData(datas);
					messageList.onRefreshComplete();
					messageList.onLoadMoreComplete(false);
				} else {
					messageList.onRefreshComplete();
					messageList.onLoadMoreComplete(false);
					Toast.makeText(MessageNewActivity.this, result.getErrorMsg(),
							Toast.LENGTH_SHORT).show();
				}
				if (messageadapter != null){
					if (datas.size() < 21)
						messageList.SetLoadingView(false);
					else
						messageList.SetLoadingView(true);
				}
			}

			// Asks for page 1 with 20 rows of the tab currently in selected.
			@Override
			public ARResponse doInBackground(String... urls) {
				ARResponse result = new ARResponse();
				ARRequest arRequest = new ARRequest();
				arRequest.setParam("count", 20);
				arRequest.setParam("page", 1);
				String type="";
				if(selected.equals("redian"))
					type="3";
				else if(selected.equals("kuaibao"))
					type="4";
				else if(selected.equals("yanpan"))
					type="5";
				else if(selected.equals("dongxiang"))
					type="2";
				else 
					type="9";
				
				arRequest.setParam("msgtype", type);
				arRequest.setParam("userid", AccountInfo.userId);
				result= MessageManager.getMyMessageList(MessageNewActivity.this,arRequest);
				return result;
			}
		};
		
		/**
		 * Rebuilds the list in place when the refresh broadcast arrives, keeping as many rows as
		 * the user has loaded.
		 */
		public class MyReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (HIPPO_SERVICE_REFRESHMESSAGE.equals(intent.getAction())) {
					new AsyncTask<Void, Void, ARResponse>() {
						// Pages loaded so far; a single request for pages*20 rows from page 1
						// replaces reloading each page. For example, pos 3 asks for count 60.
						private final int pages = pos;
						private final String tab = selected;

						@Override
						protected ARResponse doInBackground(Void... params) {
							ARResponse result = new ARResponse();
							ARRequest arRequest = new ARRequest();
							arRequest.setParam("count", pages*20);
							arRequest.setParam("page", 1);
							String type="";
							if(selected.equals("redian"))
								type="3";
							else if(selected.equals("kuaibao"))
								type="4";
							else if(selected.equals("yanpan"))
								type="5";
							else if(selected.equals("dongxiang"))
								type="2";
							else 
								type="9";
							
							arRequest.setParam("msgtype", type);
							arRequest.setParam("userid", AccountInfo.userId);
							result= MessageManager.getMyMessageList(MessageNewActivity.this,arRequest);
							return result;
						}

						@SuppressWarnings("deprecation")
						@Override
						protected void onPostExecute(ARResponse result) {
							if (!tab.equals(selected))
								return;
							if (result.getErroNo() == 0) {
								boolean isfirst=true;
								boolean isfirstb=true;
								datas.clear();
								// Keeps pos at the captured page count rather than 1, so a later
								// load-more asks for the page after those already shown.
								pos=pages;
								readAll="";
								mstocks="";
								musers="";
								String timein=DateUtil.returnSystemTime2();
								while (result.next()) {
									String msgcontent = result.getValue("msg");
									String stocks = result.getValue("secu_msg");
									String users = result.getValue("user_msg");
									String title = result.getValue("title");
									String msgtime = result.getValue("ctime");
									String if_today = result.getValue("if_today");
									addToReadAll(if_today, title, msgtime, msgcontent, users, stocks, timein);
									MessageInfo msg = new MessageInfo(title, if_today, msgtime,
											msgcontent, "false", "", stocks, users, "", "");
									if (msg != null) {
										if(isfirstb && if_today.equals("1")){
											isfirstb=false;
											MessageInfo msgb = new MessageInfo("", "", "", "", "new", "", "", "","", "");
											datas.add(msgb);
										}
										if(isfirst && if_today.equals("0")){
											isfirst=false;
											MessageInfo msgb = new MessageInfo("", "", "", "", "old", "", "", "", "","");
											datas.add(msgb);
										}
										datas.add(msg);
									}
									
								}

								if (messageadapter != null)
									messageadapter.refreshData(datas);
								messageList.onRefreshComplete();
								messageList.onLoadMoreComplete(false);
							} else {
								messageList.onRefreshComplete();
								messageList.onLoadMoreComplete(false);
								Toast.makeText(MessageNewActivity.this, result.getErrorMsg(),
										Toast.LENGTH_SHORT).show();
							}
							if (messageadapter != null) {
								// pos has already been set to the pages requested on success, so
								// the threshold is one more than all rows asked for.
								if (datas.size() < pos*20+1)
									messageList.SetLoadingView(false);
								else
									messageList.SetLoadingView(true);
							}
						}
					}.execute();
				}
			}

		}
	/**
	 * Only today rows feed the read-all text. On the dongxiang tab a row must also have a ctime
	 * whose day equals timein, the current day as formatted by DateUtil. Each message adds an H5
	 * title followed by its time and body, separated by CRLF. User and stock values are appended
	 * comma-terminated, skipping empty values and the literal "null". For example, "a" then "b"
	 * gives "a,b,".
	 */
	private void addToReadAll(String if_today, String title, String msgtime, String msgcontent,
			String users, String stocks, String timein) {
		if(if_today.equals("1")){
			if(selected.equals("dongxiang")){
				String time=DateUtil.StrToString4(msgtime);
				// timein is computed once per reload, so every row in one pass is compared against
				// the same day.
				if(!time.equals(timein)){
					return;
				}
			}
			readAll+="<H5><strong>"+title+"</strong></H5>\r\n"+msgtime+"\r\n"+msgcontent+"\r\n";
			if(!users.equals("null") && !users.equals(""))
				musers+=(users+",");
			if(!stocks.equals("null") && !stocks.equals(""))
				mstocks+=(stocks+",");
		}
	}

}
