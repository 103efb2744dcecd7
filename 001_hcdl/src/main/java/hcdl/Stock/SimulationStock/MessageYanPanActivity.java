/*
 * Lists message type "5" messages for the current account in a pull-to-refresh list, and lets the
 * user open one message or read all of today's messages together. onCreate first runs a background
 * connection setup, and its handler then starts the first page load. Three paths fetch page 1 with
 * the same request: the initial load, infoRefreshInfo and pull-to-refresh. Each of them rebuilds
 * datas, pos and the read-all aggregates, while load-more appends later pages. Section headers are
 * placeholder MessageInfo rows that the adapter draws differently.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MessageYanPanActivity extends BasicActivity {

	private RefreshListView messageList;
	private MessageAdapter messageadapter;
	private String type;
	/**
	 * This list is shared by the loaders and the adapter. It holds real messages plus header rows
	 * whose msgopenmore is "new" or "old".
	 */
	private ArrayList<MessageInfo> datas = new ArrayList<MessageInfo>();
	/**
	 * Holds the last page loaded. First-page loads reset it to 1, load-more raises it, and it is
	 * rolled back when a page comes back empty or fails.
	 */
	private int pos = 1;
	/**
	 * Holds the combined text of today's messages, filled by addToReadAll and handed to the
	 * read-all screen by the today header.
	 */
	private String readAll = "";
	private String musers = "";
	private String mstocks = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.messagemodel);

		initViews();

		// The background step only calls ARCorrespond.iniConnection and shows no dialog. Its
		// handler ignores the null result and then loads the list.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "", initHandler);
		sdif.setShow(false);
		sdif.execute();
	}

	/**
	 * 刷新消息列表
	 */
	public void infoRefreshInfo() {
		// Passing false runs the reload without a visible progress dialog.
		initData(false);
	}

	/**
	 * 启动异步util的方法，进行实际工作，主要是建立连接
	 */
	private DownloadHandler<String[]> initHandler = new DownloadHandler<String[]>() {

		@Override
		public void handlerResult(String[] result) {
			messageList.initDate();
			initData(false);
		}

		@Override
		public String[] doInBackground(String... params) {
			ARCorrespond.iniConnection();
			return null;
		}
	};

	private void initViews() {
		messageList = (RefreshListView) findViewById(R.id.message_list);
		messageadapter = new MessageAdapter();
		messageList.setAdapter(messageadapter);

		messageList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {

			@Override
			public void OnRefresh() {
				new AsyncTask<Void, Void, ARResponse>() {
					@Override
					protected ARResponse doInBackground(Void... params) {
						// The pull-to-refresh path rebuilds the list and, like
						// messageListHandler, also rebuilds readAll, mstocks and musers.
						ARResponse resp = new ARResponse();
						ARRequest arRequest = new ARRequest();
						// The page is fixed at 1 because a refresh replaces the whole list rather
						// than appending to it.
						arRequest.setParam("count", 20);
						arRequest.setParam("page", 1);
						arRequest.setParam("msgtype", "5");
						arRequest.setParam("userid", AccountInfo.userId);
						resp = MessageManager.getMyMessageList(MessageYanPanActivity.this, arRequest);
						return resp;
					}

					protected void onPostExecute(ARResponse result) {
						if (result.getErroNo() == 0) {
							boolean isfirst = true;
							boolean isfirstb = true;
							// All shared state is reset before parsing. Setting pos back to 1
							// makes the next load-more ask for page 2.
							datas.clear();
							pos = 1;
							readAll = "";
							mstocks = "";
							musers = "";
							while (result.next()) {
								String msgcontent = result.getValue("msg");
								String stocks = result.getValue("secu_msg");
								String users = result.getValue("user_msg");
								String title = result.getValue("title");
								String msgtime = result.getValue("ctime");
								String if_today = result.getValue("if_today");

								// Only rows whose if_today is "1" feed the read-all text and the
								// tag lists.
								if (if_today.equals("1")) {
									addToReadAll(title, msgtime, msgcontent, users, stocks);
								}
								MessageInfo msg = new MessageInfo(title, if_today, msgtime, msgcontent, "false", "",
										stocks, users, "", "");
								if (msg != null) {
									// Each header is added once, before the first row of its
									// group. Rows flagged 1,1,0 as A,B,C give new,A,B,old,C. The
									// two flags are independent, so the header order follows the
									// server's row order.
									if (isfirstb && if_today.equals("1")) {
										isfirstb = false;
										MessageInfo msgb = new MessageInfo("", "", "", "", "new", "", "", "", "", "");
										datas.add(msgb);
									}
									if (isfirst && if_today.equals("0")) {
										isfirst = false;
										MessageInfo msgb = new MessageInfo("", "", "", "", "old", "", "", "", "", "");
										datas.add(msgb);
									}
									datas.add(msg);
								}
							}
							if (messageadapter != null) {
								messageadapter.refreshData(datas);
							}
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
						} else {
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
							Toast.makeText(MessageYanPanActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						if (messageadapter != null) {
							// The size includes header rows. A full page of 20 messages plus one
							// header reaches 21 and turns the loading view on; a shorter list
							// turns it off.
							if (datas.size() < 21) {
								messageList.SetLoadingView(false);
							} else {
								messageList.SetLoadingView(true);
							}
						}
					};
				}.execute();
			}
		});
		messageList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {

			@Override
			public void OnLoadMore() {
				new AsyncTask<Void, Void, ARResponse>() {
					@Override
					protected ARResponse doInBackground(Void... params) {
						// pos is raised before the request so that it names the next page. Both
						// failure paths below lower it again, so a retry asks for the same page.
						pos = pos + 1;
						ARResponse resp = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("count", 20);
						arRequest.setParam("page", pos);
						arRequest.setParam("msgtype", "5");
						arRequest.setParam("userid", AccountInfo.userId);
						resp = MessageManager.getMyMessageList(MessageYanPanActivity.this, arRequest);
						return resp;
					}

					protected void onPostExecute(ARResponse result) {
						if (result.getErroNo() == 0) {
							// A successful but empty page ends paging. pos is rolled back and true
							// is passed to onLoadMoreComplete, unlike the other paths.
							if (result.getRowNum() != 0) {
								while (result.next()) {
									String msgcontent = result.getValue("msg");
									String stocks = result.getValue("secu_msg");
									String users = result.getValue("user_msg");
									String title = result.getValue("title");
									String msgtime = result.getValue("ctime");
									String if_today = result.getValue("if_today");
									// Appended rows get no section headers, and they leave
									// readAll, mstocks and musers untouched. As a result, the
									// read-all screen reflects page 1 only.
									MessageInfo msg = new MessageInfo(title, if_today, msgtime, msgcontent, "false",
											"", stocks, users, "", "");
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
								pos = pos - 1;
								Toast.makeText(MessageYanPanActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
								messageList.onLoadMoreComplete(true);
							}
						} else {
							pos = pos - 1;
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
							Toast.makeText(MessageYanPanActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						if (messageadapter != null) {
							if (datas.size() < 21) {
								messageList.SetLoadingView(false);
							} else {
								messageList.SetLoadingView(true);
							}
						}
					}
				}.execute();
			}
		});
	}

	private void initData(boolean isshow) {
		// The parent activity is the context here. The progress dialog is cancelable and is shown
		// only when isshow is true.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", messageListHandler);
		sdif.setShow(isshow);
		sdif.setCancelable(true);
		sdif.execute(type);
	}

	private DownloadHandler<ARResponse> messageListHandler = new DownloadHandler<ARResponse>() {
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				boolean isfirst = true;
				boolean isfirstb = true;
				datas.clear();
				pos = 1;
				readAll = "";
				mstocks = "";
				musers = "";
				DateUtil.returnSystemTime2();
				while (result.next()) {
					String msgcontent = result.getValue("msg");
					String stocks = result.getValue("secu_msg");
					String users = result.getValue("user_msg");
					String title = result.getValue("title");
					String msgtime = result.getValue("ctime");
					String if_today = result.getValue("if_today");

					if (if_today.equals("1")) {
						addToReadAll(title, msgtime, msgcontent, users, stocks);
					}
					MessageInfo msg = new MessageInfo(title, if_today, msgtime, msgcontent, "false", "", stocks, users,
							"", "");
					if (msg != null) {
						if (isfirstb && if_today.equals("1")) {
							isfirstb = false;
							MessageInfo msgb = new MessageInfo("", "", "", "", "new", "", "", "", "", "");
							datas.add(msgb);
						}
						if (isfirst && if_today.equals("0")) {
							isfirst = false;
							MessageInfo msgb = new MessageInfo("", "", "", "", "old", "", "", "", "", "");
							datas.add(msgb);
						}
						datas.add(msg);
					}
				}
				if (messageadapter != null) {
					messageadapter.refreshData(datas);
				}
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
			} else {
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
				Toast.makeText(MessageYanPanActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			if (messageadapter != null) {
				if (datas.size() < 21) {
					messageList.SetLoadingView(false);
				} else {
					messageList.SetLoadingView(true);
				}
			}
		}

		// The param passed in from initData is ignored, and the request always asks for page 1
		// with 20 rows.
		public ARResponse doInBackground(String... param) {
			ARResponse resp = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			arRequest.setParam("msgtype", "5");
			arRequest.setParam("userid", AccountInfo.userId);
			resp = MessageManager.getMyMessageList(MessageYanPanActivity.this, arRequest);
			return resp;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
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

	class MessageAdapter extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) MessageYanPanActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MessageAdapter() {
		}

		public void refreshData(ArrayList<MessageInfo> data) {
			// Swaps the activity's datas reference for the given list before notifying the list
			// view. Every caller in this class passes datas itself.
			datas = data;
			notifyDataSetChanged();
		}

		class ViewHolder {
			RelativeLayout msguplayout;
			ImageView msg_icon;
			TextView msg_title;
			TextView msg_date;
			Button oldlayout;
			Button nowlayout;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are skipped, so the superclass never receives one.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the message; getView reads datas directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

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
			// There are three cases. A "new" header at position 0 shows the today button. An "old"
			// header shows the earlier button. Any other row shows the message title and date.
			if (message.msgopenmore.equals("new") && position == 0 && !datas.get(1).msgopenmore.equals("old")) {
				mViewHolder.nowlayout.setVisibility(View.VISIBLE);
				mViewHolder.msguplayout.setVisibility(View.GONE);
				mViewHolder.oldlayout.setVisibility(View.GONE);
				mViewHolder.nowlayout.setText("  今日");
			} else if (message.msgopenmore.equals("old")) {
				mViewHolder.nowlayout.setVisibility(View.GONE);
				mViewHolder.msguplayout.setVisibility(View.GONE);
				mViewHolder.oldlayout.setVisibility(View.VISIBLE);
				mViewHolder.oldlayout.setText("  以前");
			} else if (!message.msgopenmore.equals("new") && !message.msgopenmore.equals("old")) {
				mViewHolder.nowlayout.setVisibility(View.GONE);
				mViewHolder.msguplayout.setVisibility(View.VISIBLE);
				mViewHolder.oldlayout.setVisibility(View.GONE);
				mViewHolder.msg_title.setText(message.msgtitle);
				mViewHolder.msg_date.setText(message.msgdate);
				// The dot icon is set only when msgdate is neither empty nor "null". It is red
				// when msgtype is "1" and grey otherwise.
				if (!message.msgdate.equals("") && !message.msgdate.equals("null")) {
					if (message.msgtype.equals("1")) {
						mViewHolder.msg_icon.setBackgroundResource(R.drawable.dot_red);
					} else {
						mViewHolder.msg_icon.setBackgroundResource(R.drawable.dot_grey);
					}
				}
			}

			// The click handlers look up datas at click time, so after a refresh they read
			// whatever row now sits at this index.
			final int index = position;
			// Listeners are attached again on every bind because recycled views move between
			// positions.
			mViewHolder.msguplayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentd = new Intent();
					intentd.putExtra("name", datas.get(index).msgtitle);
					intentd.putExtra("time", datas.get(index).msgdate);
					intentd.putExtra("content", datas.get(index).msgcontent);
					intentd.putExtra("stocks", datas.get(index).msgstockname);
					intentd.putExtra("users", datas.get(index).msguserid);
					intentd.setClass(MessageYanPanActivity.this, MessageContentActivity.class);
					startActivity(intentd);
				}
			});
			mViewHolder.nowlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentd = new Intent();
					// Sends the aggregated text and the comma-joined stock and user lists as they
					// stand at the moment of the tap.
					intentd.putExtra("content", readAll);
					intentd.putExtra("stocks", mstocks);
					intentd.putExtra("users", musers);
					intentd.setClass(MessageYanPanActivity.this, MessageReadAllActivity.class);
					startActivity(intentd);
				}
			});
			return convertView;

		}
	}
	/**
	 * Each today message becomes an H5 bold title, then time, then body, joined with CRLF.
	 * Html.fromHtml in the reader treats the CRLFs as whitespace. Users and stocks are appended
	 * with a trailing comma each, skipping "null" and empty values. For example, "A" and "B" give
	 * "A,B,", which split turns into two entries.
	 */
	private void addToReadAll(String title, String msgtime, String msgcontent, String users,
			String stocks) {
		readAll += "<H5><strong>" + title + "</strong></H5>\r\n" + msgtime + "\r\n" + msgcontent + "\r\n";
		if (!users.equals("null") && !users.equals("")) {
			musers += users + ",";
		}
		if (!stocks.equals("null") && !stocks.equals("")) {
			mstocks += stocks + ",";
		}
	}

}
