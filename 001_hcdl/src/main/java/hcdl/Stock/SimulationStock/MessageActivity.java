/*
 * Shows the user's system messages in a pull-to-refresh list, filtered by category and paged ten
 * rows at a time. Each load builds an ARRequest with count, page, msgtype and userid, fetches it
 * through MessageManager.getSysMsgList off the main thread, turns every row into a MessageInfo and
 * hands the shared datas list to MessageAdapter. The initial load, the header dropdown,
 * pull-to-refresh, load-more, the refresh broadcast and the settings result all read the shared
 * fields selected, msgtype and pos to decide which types and pages to request. Leaving the screen
 * stores the current time, and the next visit marks newer messages with an icon.
 */
package hcdl.Stock.SimulationStock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;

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
import hcdl.Stock.SimulationStock.view.MyMessageTagView;
import hcdl.Stock.SimulationStock.view.RefreshListView;
import hcdl.Stock.SimulationStock.view.RefreshListView.IOnLoadMoreListener;
import hcdl.Stock.SimulationStock.view.RefreshListView.IOnRefreshListener;

import java.util.ArrayList;

public class MessageActivity extends TopTitleActivity {
	
	/**
	 * Broadcast action that makes MyReceiver reload every page already shown. The receiver is
	 * registered in onCreate and unregistered in onDestroy.
	 */
	public static final String HIPPO_SERVICE_REFRESHWARNMESSAGE="hcdl.stock.refreshwarnmessage";

	// 数据源
	private ArrayList<MessageInfo> datas = new ArrayList<MessageInfo>();

	/**
	 * Supplies the pull-to-refresh and load-more callbacks and the footer loading view that
	 * SetLoadingView switches on only when at least ten rows are held.
	 */
	private RefreshListView messageList;
	// 定义适配器
	private MessageAdapter messageadapter;

	/**
	 * Category dropdown anchored under the title. initHeadMenu rebuilds it from the current
	 * preference switches.
	 */
	private PopupWindow pwHeadMenu;
	private LinearLayout headMenu;
	/**
	 * Number of ten-row pages loaded so far. Refresh and a fresh category load reset it to 1,
	 * load-more raises it before its request and lowers it again when that request fails or
	 * returns no rows.
	 */
	private int pos = 1;

	/**
	 * Current category, one of "all", "base", "buy" or "warn". Every request maps it to a msgtype
	 * value: 1, 2 or 3 for a single category, or the joined enabled list for "all".
	 */
	private String selected = "all";

	private SharedPreferences sharedPreferences;
	private Editor se;

	/**
	 * Time of the previous exit from this screen, read from "sysmsgintime" and defaulting to now.
	 * getView compares each message date against it.
	 */
	private String intime;

	private TextView infotxt;

	/**
	 * Intent extra chosen by the caller: "warn" opens on warning messages, "spoil" on base-service
	 * messages, and anything else or null on all messages.
	 */
	private String flag;

	/**
	 * Comma-terminated list of the enabled message types built by sarchMsgType, such as "1,3,".
	 * Callers strip the last character before sending it, and an empty value means every type is
	 * switched off.
	 */
	private String msgtype = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences are loaded before initViews and sarchMsgType run, because both read
		// them.
		setContentView(R.layout.mymessage);

		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName,
				app.sharedPrefMode);
		se = sharedPreferences.edit();

		// Must be read before any row is rendered, because getView parses it with Long.valueOf on
		// every bind.
		intime = sharedPreferences.getString("sysmsgintime",
				DateUtil.returnSystemTime3());
		Intent it = getIntent();
		flag = it.getStringExtra("flag");

		CJLog.e("==============>MessageActivity flag: " + flag);
		
        // Registered before the first load so a refresh broadcast that arrives during it is still
        // handled. onDestroy unregisters the receiver.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(HIPPO_SERVICE_REFRESHWARNMESSAGE);
        mReceiver = new MyReceiver();
        registerReceiver(mReceiver, mFilter);
		
		initViews();

		// sarchMsgType must run before the default branch below, which tests msgtype.length().
		sarchMsgType();

		initHeadMenu();

		// For the "warn" and "spoil" entries, an AsyncDownloadInfo first runs
		// ARCorrespond.iniConnection in the background. Its handler then calls initData with type
		// "3" or "1" once the connection step returns.
		if (flag != null && flag.equals("warn")) {
			selected = "warn";
			tvTitle.setText("预警消息 ");
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "",
					initHandler);
			sdif.setShow(false);
			sdif.execute();
		} else if (flag != null && flag.equals("spoil")) {
			selected = "base";
			tvTitle.setText("基础服务消息 ");
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "", initsHandler);
			sdif.setShow(false);
			sdif.execute();
		} else {
			selected = "all";
			tvTitle.setText("全部消息 ");

			if (msgtype.length() > 0) {
				// Drops the trailing comma: "1,2,3," becomes "1,2,3".
				initData(msgtype.substring(0, msgtype.length() - 1));
			}
			else {
				// When no type is enabled nothing is requested, and only the load-more footer is
				// turned off.
				messageList.SetLoadingView(false);
			}
		}
	}
	
	/**
	 * Reloads the current category after a refresh broadcast, repeating the row parsing used by
	 * the other loaders. It leaves pos unchanged, so the list keeps the same number of pages.
	 */
	public class MyReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if(HIPPO_SERVICE_REFRESHWARNMESSAGE.equals(intent.getAction())){
				new AsyncTask<Void, Void, ARResponse>() {
					@Override
					protected ARResponse doInBackground(Void... params) {
						ARResponse response = new ARResponse();
						ARRequest arRequest = new ARRequest();
						// Requests 10 rows per loaded page, so a refresh triggered by the
						// broadcast covers the same pages already shown.
						arRequest.setParam("count", 10*pos);
						arRequest.setParam("page", 1);
						String type="";
						// If selected is "all" but msgtype is empty, none of the branches match
						// and the request is sent with type "9".
						if (selected.equals("all")&&msgtype.length()>0) {
							type=msgtype.substring(0, msgtype.length()-1);
						}
						else if (selected.equals("base")) {
							type="1";
						}
						else if (selected.equals("buy")) {
							type="2";
						}
						else if (selected.equals("warn")) {
							type="3";
						}
						else {
							type="9";
						}
						
						arRequest.setParam("msgtype", type);
						arRequest.setParam("userid", sharedPreferences.getString(
								"userid", AccountInfo.userId));
						response = MessageManager.getSysMsgList(MessageActivity.this,
								arRequest);
						return response;
					}

					@Override
					protected void onPostExecute(ARResponse responseList) {
						
						if (responseList.getErroNo() == 0) {
							// The request fetched every shown page as page 1, so the old rows are
							// replaced rather than appended.
							datas.clear();
							while (responseList.next()) {
								String msgcontent = responseList.getValue("msg");
								String time = responseList.getValue("ctime");
								String name = responseList.getValue("secu_name");
								String code = responseList.getValue("secu_code");
								String msgtitle = "";
								String msgtype = responseList.getValue("msg_type");
								// Maps the row's type to a display title. An unknown type keeps an
								// empty title.
								if (msgtype.equals("1")) {
									msgtitle = "基础服务消息";
								}
								else if (msgtype.equals("2")) {
									msgtitle = "订购消息";
								}
								else if (msgtype.equals("3")) {
									msgtitle = "预警消息";
								}
								MessageInfo msg;
								// Only warning rows (type 3) keep the security code and name,
								// which the adapter shows in the stock link and passes on when it
								// is tapped. Every row starts collapsed with msgopenmore "false".
								if (msgtype.equals("3")) {
									msg = new MessageInfo(msgtitle, msgtype, time,
											msgcontent, "false",code,name,"","","");
								}
								else {
									msg = new MessageInfo(msgtitle, msgtype, time,
											msgcontent, "false","","","","","");
								}
								
								if (msg != null) {
									datas.add(msg);
								}
							}
							if(messageadapter!=null){
								messageadapter.refreshData(datas);
							}
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
						} else {
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
							Toast.makeText(MessageActivity.this, responseList.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
						}
						if (messageadapter != null) {
							// Fewer than ten rows means the server has no further page, so the
							// load-more footer is hidden. Example: 7 rows hide it and 10 rows show
							// it.
							if (datas.size() < 10)
								messageList.SetLoadingView(false);
							else
								messageList.SetLoadingView(true);
						}
					}
				}.execute();
			}
		}
	}
	private MyReceiver mReceiver;

	/**
	 * Rebuilds msgtype from the three preference switches, each defaulting to on. Example: basemsg
	 * on, buymsg off and warnmsg on give "1,3,".
	 */
	private void sarchMsgType() {
		msgtype = "";
		if (sharedPreferences.getBoolean("basemsg", true)) {
			msgtype += "1,";
		}
		
		if (sharedPreferences.getBoolean("buymsg", true)) {
			msgtype += "2,";
		}
		
		if (sharedPreferences.getBoolean("warnmsg", true)) {
			msgtype += "3,";
		}
	}

	/**
	 * Wires the list to MessageAdapter and attaches the refresh and load-more loaders, which share
	 * datas, pos, selected and msgtype with the rest of the class.
	 */
	private void initViews() {
		infotxt = (TextView) findViewById(R.id.infotxt);
		infotxt
				.setText(Html
						.fromHtml("<font color='red'>投资提示：</font><font color='grey'>本次大赛提供的所有信息仅供参考,并不构成投资建议.如会员据此进行实盘操作的,风险自担,大赛组委会不负任何责任.</font>"));

		messageList = (RefreshListView) findViewById(R.id.message_list);
		messageadapter = new MessageAdapter();
		messageList.setAdapter(messageadapter);
		
		messageList.setOnRefreshListener(new IOnRefreshListener() {
			@Override
			public void OnRefresh() {
				new AsyncTask<Void, Void, ARResponse>() {
					@Override
					protected ARResponse doInBackground(Void... params) {
						ARResponse response = new ARResponse();
						ARRequest arRequest = new ARRequest();
						// Refresh always asks for the first ten rows, and on success it resets pos
						// to 1, dropping any extra pages loaded before.
						arRequest.setParam("count", 10);
						arRequest.setParam("page", 1);
						String type="";
						if (selected.equals("all")&&msgtype.length()>0) {
							type=msgtype.substring(0, msgtype.length()-1);
						}
						else if (selected.equals("base")) {
							type="1";
						}
						else if (selected.equals("buy")) {
							type="2";
						}
						else if (selected.equals("warn")) {
							type="3";
						}
						else {
							type="9";
						}
						
						arRequest.setParam("msgtype", type);
						arRequest.setParam("userid", sharedPreferences.getString(
								"userid", AccountInfo.userId));
						response = MessageManager.getSysMsgList(MessageActivity.this,
								arRequest);
						return response;
					}

					@Override
					protected void onPostExecute(ARResponse responseList) {

						if (responseList.getErroNo() == 0) {
							datas.clear();
							pos = 1;
							while (responseList.next()) {
								String msgcontent = responseList.getValue("msg");
								String time = responseList.getValue("ctime");
								String name = responseList.getValue("secu_name");
								String code = responseList.getValue("secu_code");
								String msgtitle = "";
								String msgtype = responseList.getValue("msg_type");
								if (msgtype.equals("1")) {
									msgtitle = "基础服务消息";
								}
								else if (msgtype.equals("2")) {
									msgtitle = "订购消息";
								}
								else if (msgtype.equals("3")) {
									msgtitle = "预警消息";
								}
								MessageInfo msg;
								if (msgtype.equals("3")) {
									msg = new MessageInfo(msgtitle, msgtype, time,
											msgcontent, "false",code,name,"","","");
								}
								else {
									msg = new MessageInfo(msgtitle, msgtype, time,
											msgcontent, "false","","","","","");
								}
								
								if (msg != null) {
									datas.add(msg);
								}
							}
							if(messageadapter!=null){
								messageadapter.refreshData(datas);
							}
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
						} else {
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
							Toast.makeText(MessageActivity.this, responseList.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
						}
						if (messageadapter != null) {
							if (datas.size() < 10)
								messageList.SetLoadingView(false);
							else
								messageList.SetLoadingView(true);
						}
					}
				}.execute();
			}
		});

		messageList.setOnLoadMoreListener(new IOnLoadMoreListener() {
			@Override
			public void OnLoadMore() {
				new AsyncTask<Void, Void, ARResponse>() {
					@Override
					protected ARResponse doInBackground(Void... params) {
						// pos is raised inside doInBackground, before the request is built.
						// Example: with one page shown, this asks for page 2 of size 10.
						pos++;
						ARResponse response = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("count", 10);
						arRequest.setParam("page", pos);
						String type = "";
						if (selected.equals("all") && msgtype.length() > 0) {
							type = msgtype.substring(0, msgtype.length() - 1);
						} else if (selected.equals("base")) {
							type = "1";
						} else if (selected.equals("buy")) {
							type = "2";
						} else if (selected.equals("warn")) {
							type = "3";
						} else {
							type = "9";
						}

						arRequest.setParam("msgtype", type);
						arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
						response = MessageManager.getSysMsgList(MessageActivity.this,arRequest);
						return response;
					}

					@Override
					protected void onPostExecute(ARResponse responseList) {
						if (responseList.getErroNo() == 0) {
							// Rows from a successful page are appended to datas, unlike refresh
							// and the initial load, which clear the list first.
							if (responseList.getRowNum() != 0) {
								while (responseList.next()) {
									String msgcontent = responseList.getValue("msg");
									String time = responseList.getValue("ctime");
									String name = responseList.getValue("secu_name");
									String code = responseList.getValue("secu_code");
									String msgtitle = "";
									String msgtype = responseList.getValue("msg_type");
									if (msgtype.equals("1")) {
										msgtitle = "基础服务消息";
									} else if (msgtype.equals("2")) {
										msgtitle = "订购消息";
									} else if (msgtype.equals("3")) {
										msgtitle = "预警消息";
									}
									MessageInfo msg;
									if (msgtype.equals("3")) {
										msg = new MessageInfo(msgtitle, msgtype,
												time, msgcontent, "false", code,
												name, "", "", "");
									} else {
										msg = new MessageInfo(msgtitle, msgtype,
												time, msgcontent, "false", "", "",
												"", "", "");
									}

									if (msg != null) {
										datas.add(msg);
									}
								}
								if (messageadapter != null) {
									messageadapter.refreshData(datas);
								}
								messageList.onRefreshComplete();
								messageList.onLoadMoreComplete(false);
							} else {
								// The empty page was not kept, so pos goes back to the last page
								// that held rows. onLoadMoreComplete(true) is used only on this
								// path.
								pos--;
								Toast.makeText(MessageActivity.this, "无更多数据！",
										Toast.LENGTH_SHORT).show();
								messageList.onLoadMoreComplete(true);
							}
						} else {
							// A failed request also undoes the increment, so the next load-more
							// asks for the same page again.
							pos--;
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
							Toast.makeText(MessageActivity.this,
									responseList.getErrorMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						if (messageadapter != null) {
							if (datas.size() < 10)
								messageList.SetLoadingView(false);
							else
								messageList.SetLoadingView(true);
						}
					}
				}.execute();
			}
		});
	}

	/**
	 * Runs messageListHandler through AsyncDownloadInfo with the given msgtype as its only
	 * parameter. Callers pass either a single type or the joined list without its trailing comma.
	 */
	private void initData(String type) {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				messageListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(new String[] { type });
	}

	/**
	 * Umeng and MobileAgent analytics sessions are opened here and closed in onPause. Both calls
	 * must stay paired.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		AccountInfo.pagecount = "86";
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Storing the exit time as "sysmsgintime" makes the next visit treat only messages
			// newer than this moment as unread. onKeyDown repeats the same steps for the hardware
			// back key.
			se.putString("sysmsgintime", DateUtil.returnSystemTime3());
			se.commit();
			Log.e("sysmsgintime", DateUtil.returnSystemTime3());
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.tv_title:
			// The dropdown is shown only when at least one type is enabled. This also keeps the
			// "all" item's substring call away from an empty msgtype.
			if (!msgtype.equals("")) {
				pwHeadMenu.showAsDropDown(tvTitle, -40, 0);
			}
			else {
				creatToast("无选定的消息类型");
			}
			break;
		case R.id.btn_save:
			Intent intent = new Intent();
			intent.setClass(this, MessagSettingActivity.class);
			// Request code 11 is the settings result that onActivityResult handles.
			startActivityForResult(intent, 11);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so a held key does not repeat the save. false
		// is returned in both branches.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			se.putString("sysmsgintime", DateUtil.returnSystemTime3());
			se.commit();
			Log.e("sysmsgintime", DateUtil.returnSystemTime3());
			setResult(RESULT_OK);
			finish();
			return false;
		}
		return false;
	}

	/**
	 * Binds MessageInfo rows from datas to mymessage_item views, reusing recycled rows through
	 * ViewHolder. Warning rows get an expandable bottom section and a stock link.
	 */
	class MessageAdapter extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MessageAdapter() {
		}

		/**
		 * Every caller passes the activity's own datas list, so the assignment keeps the adapter
		 * and the loaders on the same list.
		 */
		public void refreshData(ArrayList<MessageInfo> data) {
			datas = data;
			notifyDataSetChanged();
		}

		public int getCount() {
			return datas.size();
		}

		/**
		 * Null observers are skipped instead of being passed on to BaseAdapter.
		 */
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int arg = position;
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mymessage_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.msguplayout = (LinearLayout) convertView
						.findViewById(R.id.msguplayout);
				mViewHolder.msg_icon = (ImageView) convertView
						.findViewById(R.id.msg_icon);
				mViewHolder.msg_title = (TextView) convertView
						.findViewById(R.id.msg_title);
				mViewHolder.msg_date = (TextView) convertView
						.findViewById(R.id.msg_date);
				mViewHolder.msg_content = (TextView) convertView
						.findViewById(R.id.msg_content);
				mViewHolder.msg_line = (View) convertView
						.findViewById(R.id.msg_line);
				mViewHolder.msgcontentmorelayout = (MyMessageTagView) convertView
						.findViewById(R.id.msgcontentmorelayout);
				mViewHolder.msgcontentmoretwolayout = (LinearLayout) convertView
						.findViewById(R.id.msgcontentmoretwolayout);
				mViewHolder.msgbottomlayout = (RelativeLayout) convertView
						.findViewById(R.id.msgbottomlayout);
				mViewHolder.msg_arrows = (ImageView) convertView
						.findViewById(R.id.msg_arrows);
				mViewHolder.msg_stock = (TextView) convertView
						.findViewById(R.id.msg_stock);
				mViewHolder.msg_star = (TextView) convertView
						.findViewById(R.id.msg_star);
				
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			MessageInfo message = datas.get(position);
			if (message.msgtype.equals("3")) {
				mViewHolder.msgbottomlayout.setVisibility(View.VISIBLE);
				// msgopenmore works as a two-state flag: "false" shows the collapsed arrow1 state,
				// and any other value shows the second content layout, the divider and arrow2.
				if (message.msgopenmore.equals("false")) {
					mViewHolder.msgcontentmorelayout.setVisibility(View.GONE);
					mViewHolder.msgcontentmoretwolayout
							.setVisibility(View.GONE);
					mViewHolder.msg_line.setVisibility(View.GONE);
					mViewHolder.msg_star.setVisibility(View.GONE);
					mViewHolder.msg_arrows
							.setBackgroundResource(R.drawable.arrow1);
				} else {
					mViewHolder.msgcontentmorelayout.setVisibility(View.GONE);
					mViewHolder.msgcontentmoretwolayout
							.setVisibility(View.VISIBLE);
					mViewHolder.msg_line.setVisibility(View.VISIBLE);
					mViewHolder.msg_star.setVisibility(View.GONE);
					mViewHolder.msg_arrows
							.setBackgroundResource(R.drawable.arrow2);
				}
				// Warning text is limited to 3 lines and other messages to 8. Both branches set it
				// because the row view may be recycled from the other kind.
				mViewHolder.msg_content.setMaxLines(3);
				
				mViewHolder.msg_stock.setText(message.msgstockname);
			} else {
				mViewHolder.msgcontentmorelayout.setVisibility(View.GONE);
				mViewHolder.msgcontentmoretwolayout.setVisibility(View.GONE);
				mViewHolder.msgbottomlayout.setVisibility(View.GONE);
				mViewHolder.msg_line.setVisibility(View.GONE);
				mViewHolder.msg_content.setMaxLines(8);
			}
			mViewHolder.msg_title.setText(message.msgtitle);
			mViewHolder.msg_date.setText(message.msgdate);
			mViewHolder.msg_content
					.setText(Html.fromHtml(message.msgcontent));

			// An empty date counts as 0. Otherwise the date and intime are compared as numbers,
			// and only a message newer than the last exit shows the icon.
			long time = 0;
			if (!message.msgdate.equals("")) {
				time = Long.valueOf(DateUtil.StrToString6(message.msgdate));
			}
			long timein = Long.valueOf(intime);
			if (time > timein) {
				mViewHolder.msg_icon.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.msg_icon.setVisibility(View.INVISIBLE);
			}
			
			
			// Listeners are reattached on every bind so that a recycled view uses its current
			// position. Tapping the bottom bar toggles the flag and redraws the list.
			mViewHolder.msgbottomlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (datas.get(arg).msgopenmore.equals("false")) {
						datas.get(arg).msgopenmore = "true";
					} else {
						datas.get(arg).msgopenmore = "false";
					}
					notifyDataSetChanged();
				}
			});
			
			mViewHolder.msg_stock.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Opens TransactionsHostActivity with the code and name that were stored only
					// for warning rows.
					intent.putExtra("code", datas.get(arg).msgstockcode);
					intent.putExtra("name", datas.get(arg).msgstockname);
					intent.setClass(MessageActivity.this, TransactionsHostActivity.class);
					startActivity(intent);
				}
			});
			mViewHolder.msg_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentd = new Intent();
					intentd.putExtra("name", datas.get(arg).msgtitle);
					intentd.putExtra("time", datas.get(arg).msgdate);
					intentd.putExtra("content", datas.get(arg).msgcontent);
					intentd.setClass(MessageActivity.this, ContentActivity.class);
					startActivity(intentd);
				}
			});
			
			return convertView;
		}

		class ViewHolder {
			LinearLayout msguplayout;
			ImageView msg_icon;
			TextView msg_title;
			TextView msg_date;
			TextView msg_content;
			View msg_line;
			MyMessageTagView msgcontentmorelayout;
			LinearLayout msgcontentmoretwolayout;
			RelativeLayout msgbottomlayout;
			ImageView msg_arrows;
			TextView msg_stock;
			TextView msg_star;
		}
	}

	/**
	 * Inflates a new menu layout on each call, so onActivityResult can rebuild it without keeping
	 * items from the previous settings. The "all" item is always added, and each other item and
	 * its divider line only if its preference switch is on, which leaves their variables null
	 * otherwise.
	 */
	private void initHeadMenu() {
		headMenu = (LinearLayout) LayoutInflater.from(MessageActivity.this)
				.inflate(R.layout.maghead_menu, null);
		pwHeadMenu = new PopupWindow(tvTitle, 260, LayoutParams.WRAP_CONTENT,
				true);

		TextView tvHeadMenuItem1, tvHeadMenuItem2 = null, tvHeadMenuItem3 = null, tvHeadMenuItem4 = null;

		pwHeadMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_dropdownlist));
		LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 50);
		layoutp.leftMargin = 10;
		layoutp.topMargin = 10;
		layoutp.gravity = Gravity.CENTER;

		tvHeadMenuItem1 = new TextView(this);
		tvHeadMenuItem1.setText("全部消息");
		tvHeadMenuItem1.setTextSize(16);
		tvHeadMenuItem1.setTextColor(Color.BLACK);
		headMenu.addView(tvHeadMenuItem1, layoutp);

		if (sharedPreferences.getBoolean("basemsg", true)) {
			View line = new View(this);
			LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(250,1);
			line.setBackgroundColor(Color.GRAY);
			linep.leftMargin = 5;
			linep.rightMargin = 5;
			line.setLayoutParams(linep);
			headMenu.addView(line);

			tvHeadMenuItem2 = new TextView(this);
			tvHeadMenuItem2.setText("基础服务");
			tvHeadMenuItem2.setTextSize(16);
			tvHeadMenuItem2.setTextColor(Color.BLACK);
			headMenu.addView(tvHeadMenuItem2, layoutp);
		}
		
		if (sharedPreferences.getBoolean("buymsg", true)) {
			View line = new View(this);
			LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(
					250, 1);
			line.setBackgroundColor(Color.GRAY);
			linep.leftMargin = 5;
			linep.rightMargin = 5;
			line.setLayoutParams(linep);
			headMenu.addView(line);

			tvHeadMenuItem3 = new TextView(this);
			tvHeadMenuItem3.setText("订购消息");
			tvHeadMenuItem3.setTextSize(16);
			tvHeadMenuItem3.setTextColor(Color.BLACK);
			headMenu.addView(tvHeadMenuItem3, layoutp);
		}
		
		if (sharedPreferences.getBoolean("warnmsg", true)) {
			View line = new View(this);
			LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(
					250, 1);
			line.setBackgroundColor(Color.GRAY);
			linep.leftMargin = 5;
			linep.rightMargin = 5;
			line.setLayoutParams(linep);
			headMenu.addView(line);

			tvHeadMenuItem4 = new TextView(this);
			tvHeadMenuItem4.setText("预警消息");
			tvHeadMenuItem4.setTextSize(16);
			tvHeadMenuItem4.setTextColor(Color.BLACK);
			headMenu.addView(tvHeadMenuItem4, layoutp);
		}

		pwHeadMenu.setContentView(headMenu);
		pwHeadMenu.setTouchable(true);
		pwHeadMenu.setOutsideTouchable(true);

		pwHeadMenu.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
			}
		});

		if (tvHeadMenuItem1 != null) {
			tvHeadMenuItem1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					selected = "all";
					hidePopupWindow();
					tvTitle.setText("全部消息 ");
					// Each item sets selected before loading, so later refresh, load-more and
					// broadcast requests use the same category. messageList.initDate runs before
					// each new load.
					messageList.initDate();
					initData(msgtype.substring(0, msgtype.length() - 1));
				}
			});
		}

		if (tvHeadMenuItem2 != null) {
			tvHeadMenuItem2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					selected = "base";
					hidePopupWindow();
					tvTitle.setText("基础服务 ");
					messageList.initDate();
					initData("1");
				}
			});
		}

		if (tvHeadMenuItem3 != null) {
			tvHeadMenuItem3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					selected = "buy";
					hidePopupWindow();
					tvTitle.setText("订购消息 ");
					messageList.initDate();
					initData("2");
				}
			});
		}

		if (tvHeadMenuItem4 != null) {
			tvHeadMenuItem4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					selected = "warn";
					hidePopupWindow();
					tvTitle.setText("预警消息 ");
					messageList.initDate();
					initData("3");
				}
			});
		}
	}

	private void hidePopupWindow() {
		if (pwHeadMenu != null && pwHeadMenu.isShowing()) {
			pwHeadMenu.dismiss();
		}
	}

	/**
	 * Used when the screen opens with flag "warn": it initialises the connection in the
	 * background, then loads type 3 on the result callback.
	 */
	private DownloadHandler<String[]> initHandler = new DownloadHandler<String[]>() {
		public void handlerResult(String[] result) {
			initData("3");
		}

		@Override
		public String[] doInBackground(String... params) {
			ARCorrespond.iniConnection();
			return null;
		}
	};
	
	/**
	 * Same as initHandler for the "spoil" entry, but it loads base-service messages (type 1).
	 */
	private DownloadHandler<String[]> initsHandler = new DownloadHandler<String[]>() {
		public void handlerResult(String[] result) {
			initData("1");
		}

		@Override
		public String[] doInBackground(String... params) {
			ARCorrespond.iniConnection();
			return null;
		}
	};

	/**
	 * Loader shared by every category switch and the initial load. It fetches page 1 of ten rows
	 * for the type given as its first parameter, then resets pos and replaces datas.
	 */
	private DownloadHandler<ARResponse> messageListHandler = new DownloadHandler<ARResponse>() {
		public void handlerResult(ARResponse responseList) {
			if (responseList.getErroNo() == 0) {
				datas.clear();
				pos = 1;
				while (responseList.next()) {
					String msgcontent = responseList.getValue("msg");
					String time = responseList.getValue("ctime");
					String name = responseList.getValue("secu_name");
					String code = responseList.getValue("secu_code");
					String msgtitle = "";
					String msgtype = responseList.getValue("msg_type");
					if (msgtype.equals("1")) {
						msgtitle = "基础服务消息";
					}
					else if (msgtype.equals("2")) {
						msgtitle = "订购消息";
					}
					else if (msgtype.equals("3")) {
						msgtitle = "预警消息";
					}
					MessageInfo msg;
					if (msgtype.equals("3")) {
						msg = new MessageInfo(msgtitle, msgtype, time,
								msgcontent, "false",code,name,"","","");
					}
					else {
						msg = new MessageInfo(msgtitle, msgtype, time,
								msgcontent, "false","","","","","");
					}
					
					if (msg != null) {
						datas.add(msg);
					}
				}
				if(messageadapter!=null){
					messageadapter.refreshData(datas);
				}
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
			} else {
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
				Toast.makeText(MessageActivity.this, responseList.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			if (messageadapter != null) {
				if (datas.size() < 10)
					messageList.SetLoadingView(false);
				else
					messageList.SetLoadingView(true);
			}
		}

		public ARResponse doInBackground(String... params) {
			String type = params[0];
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("count", 10);
			arRequest.setParam("page", 1);
			arRequest.setParam("msgtype", type);
			arRequest.setParam("userid", sharedPreferences.getString(
					"userid", AccountInfo.userId));
			response = MessageManager.getSysMsgList(MessageActivity.this,
					arRequest);
			return response;
		}
	};

	/**
	 * 设置返回值的处理
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only results with RESULT_OK are handled, and super.onActivityResult is reached only on
		// that path.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 11:
				hidePopupWindow();
				// After the settings screen closes, the dropdown and msgtype are rebuilt before
				// deciding what to reload, because any category may have been switched on or off.
				initHeadMenu();
				sarchMsgType();
				if (msgtype.length() > 0) {
					if (selected.equals("all")) {
						messageList.initDate();
						initData(msgtype.substring(0, msgtype.length() - 1));
					}
					else if (selected.equals("base") && sharedPreferences.getBoolean("basemsg", true)) {
						messageList.initDate();
						initData("1");
					}
					else if (selected.equals("buy") && sharedPreferences.getBoolean("buymsg", true)) {
						messageList.initDate();
						initData("2");
					}
					else if (selected.equals("warn") && sharedPreferences.getBoolean("warnmsg", true)) {
						messageList.initDate();
						initData("3");
					}
					else {
						selected = "all";
						messageList.initDate();
						initData(msgtype.substring(0, msgtype.length() - 1));
						tvTitle.setText("全部消息 ");
					}
				}
				else {
					// With every type switched off, no request is sent: the list is emptied and
					// the load-more footer hidden.
					datas.clear();
					if (messageadapter != null) {
						messageadapter.refreshData(datas);
					}
					messageList.SetLoadingView(false);
				}

				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化头部按钮显示 (相关控件的属性设置等)
	 */
	protected void initialTopViews() {
		// The save button is relabelled as the settings entry handled in onClick. The title gets a
		// drop-down arrow because tapping it opens the category menu.
		btnRefresh.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("设置");
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("全部消息 ");
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.arrow_white, 0);
	}

}
