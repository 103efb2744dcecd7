/*
 * Shows a pull-to-refresh list of type "4" messages for the current account, twenty per page, with
 * marker rows that split today's messages from earlier ones. onCreate builds the list and adapter,
 * then runs a background task that sets up the connection; only after that does the first page-1
 * load start through messageListHandler. Pull-to-refresh repeats the page-1 load, and load-more
 * fetches the next page. All three paths share datas and the page counter pos, and only page-1
 * loads rebuild the readAll, mstocks and musers strings. Tapping a message opens its detail
 * screen, and tapping the today header opens one screen that combines page 1's today messages.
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

public class MessageKuaiBaoActivity extends BasicActivity {

	
	private String type;
	/**
	 * Rows the adapter shows: messages plus the "new" and "old" marker rows that page-1 loads
	 * insert. The loaders replace or append to this list, and getView and the click listeners read
	 * it by index.
	 */
	private ArrayList<MessageInfo> datas = new ArrayList<MessageInfo>();
	private RefreshListView messageList;
	/**
	 * Last page fetched, starting at 1. Page-1 loads reset it to 1. Load-more raises it before its
	 * request and lowers it again when the page comes back empty or fails, so the next load-more
	 * asks for the same page.
	 */
	private int pos = 1;
	private MessageAdapter messageadapter;
	/**
	 * HTML text of today's messages from the last page-1 load. musers and mstocks hold the
	 * matching comma-joined user and stock lists, and all three are sent from the today header to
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

		// Runs initHandler with no progress display. The first list load starts only in its
		// handlerResult, after the connection setup has finished on the background thread.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this.getParent(), "",
				initHandler);
		sdif.setShow(false);
		sdif.execute(new String[0]);

	}

	/**
	 * Reloads page 1 with no progress display. This drops any rows that load-more appended,
	 * because messageListHandler clears datas and resets pos.
	 */
	public void infoRefreshInfo() {
		initData(false);
	}

	/**
	 * doInBackground only sets up the connection and returns null, so handlerResult ignores its
	 * argument. It calls initDate on the list and then starts the page-1 load.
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
		messageList
				.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
					@Override
					public void OnRefresh() {
						// The request runs on a background thread, while onPostExecute parses the
						// rows on the UI thread, where datas and the adapter are changed.
						AsyncTask<Void, Void, ARResponse> task = new AsyncTask<Void, Void, ARResponse>() {

							@Override
							protected ARResponse doInBackground(Void... params) {
								ARResponse md = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("count", 20);
								arRequest.setParam("page", 1);
								arRequest.setParam("msgtype", "4");
								arRequest.setParam("userid", AccountInfo.userId);
								md = MessageManager.getMyMessageList(MessageKuaiBaoActivity.this,
										arRequest);

								return md;
							}

							@Override
							protected void onPostExecute(ARResponse result) {

								// A nonzero getErroNo marks a failed request. The else branch only
								// ends the refresh and shows the server's message, leaving the old
								// rows on screen.
								if (result.getErroNo() == 0) {
									boolean isfirst = true;
									boolean isfirstb = true;
									// A pull-to-refresh reloads page 1 like initData and
									// rebuilds readAll, mstocks and musers the same way.
									datas.clear();
									pos = 1;
									readAll = "";
									mstocks = "";
									musers = "";
									while (result.next()) {
										String msgcontent = result
												.getValue("msg");
										String stocks = result
												.getValue("secu_msg");
										String users = result
												.getValue("user_msg");
										String title = result.getValue("title");
										String msgtime = result
												.getValue("ctime");
										String if_today = result.getValue("if_today");
										if(if_today.equals("1")){
											addToReadAll(title, msgtime, msgcontent, users, stocks);
										}
										MessageInfo msg = new MessageInfo(title,
												if_today, msgtime,
												msgcontent, "false", "",stocks,users,"","");
										if (msg != null) {
											if(isfirstb&&if_today.equals("1")){
												isfirstb=false;
												MessageInfo msgb = new MessageInfo("", "", "", "","new", "", "","","","");
												datas.add(msgb);
											}
											if(isfirst&&if_today.equals("0")){
												isfirst=false;
												MessageInfo msgb = new MessageInfo("", "", "", "","old", "", "","","","");
												datas.add(msgb);
											}
											datas.add(msg);
										}
									}
									if(messageadapter!=null){
										messageadapter.refreshData(datas);
									}
									messageList.onRefreshComplete();
									messageList.onLoadMoreComplete(false);
								} else {
									// 显示数据获取错误信息
									messageList.onRefreshComplete();
									messageList.onLoadMoreComplete(false);
									Toast.makeText(
											MessageKuaiBaoActivity.this,
											result.getErrorMsg(),
											Toast.LENGTH_SHORT).show();
								}
								if (messageadapter != null) {
									int count = datas.size();
									// datas counts marker rows as well as messages, so the
									// threshold is checked against both. For example, 20 today
									// rows give 21 entries (one "new" marker) and turn the loading
									// view on, while 15 earlier rows give 16 entries and turn it
									// off.
									if (count < 21) {
										messageList
												.SetLoadingView(false);
									} else {
										messageList
												.SetLoadingView(true);
									}
								}

							}
						};
						task.execute();
					}
				});
		messageList
				.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
					@Override
					public void OnLoadMore() {
				
						AsyncTask<Void, Void, ARResponse> task = new AsyncTask<Void, Void, ARResponse>() {

							@Override
							protected ARResponse doInBackground(Void... params) {
								// pos is changed on the background thread before the request is
								// built. Starting from pos 1, this asks for page 2, and an empty
								// or failed page 2 sets pos back to 1 in onPostExecute.
								pos = pos + 1;
								ARResponse md = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("count", 20);
								arRequest.setParam("page", pos);
								arRequest.setParam("msgtype", "4");
								arRequest.setParam("userid", AccountInfo.userId);
								md = MessageManager.getMyMessageList(MessageKuaiBaoActivity.this,
										arRequest);

								return md;
							}

							@Override
							protected void onPostExecute(ARResponse result) {

								if (result.getErroNo() == 0) {
									// Rows from later pages are appended without marker rows and
									// are never passed to addToReadAll, so the combined today text
									// covers page 1 only.
									if (result.getRowNum() != 0) {// 有更多数据
										while (result.next()) {
											String msgcontent = result
													.getValue("msg");
											String stocks = result
													.getValue("secu_msg");
													String users = result
													.getValue("user_msg");
											String title = result
													.getValue("title");
											String msgtime = result
													.getValue("ctime");
											String if_today = result.getValue("if_today");
											MessageInfo msg = new MessageInfo(title,
													if_today, msgtime,
													msgcontent, "false", "",stocks,users,"","");
											if (msg != null) {
												datas.add(msg);
											}
										}
										if (messageadapter != null) {
												messageadapter.refreshData(datas);
										}
										messageList
												.onRefreshComplete();
										messageList
												.onLoadMoreComplete(false);
									} else {
										pos = pos - 1;
										Toast.makeText(MessageKuaiBaoActivity.this,
												"无更多数据！",
												Toast.LENGTH_SHORT).show();
										// true is passed only here, for an empty page; every other
										// completion path passes false.
										messageList
												.onLoadMoreComplete(true);
									}
								} else {
									pos = pos - 1;
									// 显示数据获取错误信息
									messageList
											.onRefreshComplete();
									messageList
											.onLoadMoreComplete(false);
									Toast.makeText(
											MessageKuaiBaoActivity.this,
											result.getErrorMsg(),
											Toast.LENGTH_SHORT).show();
								}
								if (messageadapter != null) {
									int count = datas.size();
									// Appended rows only make datas longer, so once it holds 21 or
									// more entries, every later load-more keeps the loading view
									// on.
									if (count < 21) {
										messageList
												.SetLoadingView(false);
									} else {
										messageList
												.SetLoadingView(true);
									}
								}
							}
						};
						task.execute();
					}
				});
	}

	/**
	 * isshow decides whether the progress dialog with the loading text appears, and the task is
	 * marked cancelable. The response is handled in messageListHandler.handlerResult.
	 */
	private void initData(boolean isshow) {

		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this.getParent(),
				"正在加载，请稍后...", messageListHandler);
		sdif.setShow(isshow);
		sdif.setCancelable(true);
		sdif.execute(new String[] { type });
	}

	private DownloadHandler<ARResponse> messageListHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			// Same success test as pull-to-refresh: on failure the current rows stay and only the
			// error message is shown.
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
					// Only today's messages feed the combined "read all" text and the comma-joined
					// stock and user lists.
					if(if_today.equals("1")){
						addToReadAll(title, msgtime, msgcontent, users, stocks);
					}
					MessageInfo msg = new MessageInfo(title,
							if_today, msgtime,
							msgcontent, "false","", stocks,users,"","");
					if (msg != null) {
						// isfirstb and isfirst allow at most one "new" marker, before the first
						// today row, and one "old" marker, before the first earlier row. For
						// example, rows A today, B today, C earlier become new, A, B, old, C.
						if(isfirstb&&if_today.equals("1")){
							isfirstb=false;
							MessageInfo msgb = new MessageInfo("", "", "", "","new","", "","","","");
							datas.add(msgb);
						}
						if(isfirst&&if_today.equals("0")){
							isfirst=false;
							MessageInfo msgb = new MessageInfo("", "", "", "","old", "", "","","","");
							datas.add(msgb);
						}
						datas.add(msg);
					}
				}
				if(messageadapter!=null){
					messageadapter.refreshData(datas);	
				}
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
			} else {
				// 显示数据获取错误信息
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
				Toast.makeText(MessageKuaiBaoActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			if (messageadapter != null) {
				int count = datas.size();
				// Same threshold as pull-to-refresh, counting marker rows: 21 entries or more
				// turns the loading view on.
				if (count < 21) {
					messageList.SetLoadingView(false);
				} else {
					messageList.SetLoadingView(true);
				}
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {

			ARResponse md = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			arRequest.setParam("msgtype", "4");
			arRequest.setParam("userid", AccountInfo.userId);
			md = MessageManager.getMyMessageList(MessageKuaiBaoActivity.this,
					arRequest);

			return md;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen's resume to both analytics agents; onPause sends the matching pause
		// calls.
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
	 * Renders the activity's datas field directly rather than a copy; refreshData points that
	 * field at the given list and notifies the list view.
	 */
	class MessageAdapter extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MessageAdapter() {

		}

		/**
		 * Every shown caller passes datas itself, so the assignment keeps the same list and the
		 * notify call triggers the redraw.
		 */
		public void refreshData(ArrayList<MessageInfo> data1) {
			datas = data1;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Skips a null observer instead of handing it to BaseAdapter, whose observable throws
			// on null.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the MessageInfo; the code here reads datas by index
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// Each row is inflated once and its child views are cached in a ViewHolder tag.
			// Recycled rows reuse them, which is why the branches below set the visibility of the
			// three sections each time.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.messagenew_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.msguplayout = (RelativeLayout) convertView
						.findViewById(R.id.msguplayout);
				mViewHolder.msg_icon = (ImageView) convertView
						.findViewById(R.id.msg_icon);
				mViewHolder.msg_title = (TextView) convertView
						.findViewById(R.id.msg_title);
				mViewHolder.msg_date = (TextView) convertView
						.findViewById(R.id.msg_date);
				mViewHolder.nowlayout = (Button) convertView
						.findViewById(R.id.nowlayout);
				mViewHolder.oldlayout = (Button) convertView
						.findViewById(R.id.oldlayout);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			MessageInfo message = datas.get(position);
			// A "new" marker at position 0 becomes the today header unless the next row is an
			// "old" marker. Page-1 loads always add a message right after each marker, so
			// datas.get(1) exists whenever position 0 is a marker.
			if(message.msgopenmore.equals("new")&&position==0&&!datas.get(1).msgopenmore.equals("old")){
				mViewHolder.nowlayout.setVisibility(View.VISIBLE);
				mViewHolder.msguplayout.setVisibility(View.GONE);
				mViewHolder.oldlayout.setVisibility(View.GONE);
				mViewHolder.nowlayout.setText("  今日");
			}else if (message.msgopenmore.equals("old")) {
				mViewHolder.nowlayout.setVisibility(View.GONE);
				mViewHolder.msguplayout.setVisibility(View.GONE);
				mViewHolder.oldlayout.setVisibility(View.VISIBLE);
				mViewHolder.oldlayout.setText("  以前");
			} else if (message.msgopenmore.equals("new")) {
				
			}else{
			mViewHolder.nowlayout.setVisibility(View.GONE);
			mViewHolder.msguplayout.setVisibility(View.VISIBLE);
			mViewHolder.oldlayout.setVisibility(View.GONE);
			mViewHolder.msg_title.setText(message.msgtitle);
			mViewHolder.msg_date.setText(message.msgdate);
			// The dot icon is set only when the date is neither empty nor "null": red when msgtype
			// is "1", grey otherwise.
			if (!message.msgdate.equals("")
					&& !message.msgdate.equals("null")) {
				if (message.msgtype.equals("1")) {
					mViewHolder.msg_icon
							.setBackgroundResource(R.drawable.dot_red);
				} else {
					mViewHolder.msg_icon
							.setBackgroundResource(R.drawable.dot_grey);
				}
			}
		}
			// Listeners are set again on every bind, so a recycled view's listeners use its
			// current position. The extras are read from datas at click time.
			final int index = position;
			mViewHolder.msguplayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentd = new Intent();
					intentd.putExtra("name", datas.get(index).msgtitle);
					intentd.putExtra("time", datas.get(index).msgdate);
					intentd.putExtra("content", datas.get(index).msgcontent);
					intentd.putExtra("stocks", datas.get(index).msgstockname);
					intentd.putExtra("users", datas.get(index).msguserid);
					intentd.setClass(MessageKuaiBaoActivity.this, MessageContentDXActivity.class);
					startActivity(intentd);
				}		
			});
			
			
			// Only the today header branch makes this button visible, so this listener opens the
			// combined today screen.
			mViewHolder.nowlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentd = new Intent();
					// These fields are rebuilt by every page-1 load, both the initial or explicit
					// load (messageListHandler) and a pull-to-refresh.
					intentd.putExtra("content", readAll);
					intentd.putExtra("stocks", mstocks);
					intentd.putExtra("users", musers);
					intentd.setClass(MessageKuaiBaoActivity.this, MessageReadAllDXActivity.class);
					startActivity(intentd);
				}		
			});
			
			return convertView;
		}

		class ViewHolder {
			TextView msg_title, msg_date;
			RelativeLayout msguplayout;
			Button nowlayout;
			Button oldlayout;
			ImageView msg_icon;
		}
	}
	/**
	 * Adds a message to the combined "read all" text and its stock and user to the
	 * comma-joined lists; "null" and empty values are skipped. Each entry keeps its trailing comma,
	 * so two stock strings become "a,b,".
	 */
	private void addToReadAll(String title, String msgtime, String msgcontent, String users,
			String stocks) {
		// Each message adds a bold H5 title, then its time and content, each ending in CRLF. For
		// example, title T, time 10:00 and content C append
		// "<H5><strong>T</strong></H5>\r\n10:00\r\nC\r\n".
		readAll += "<H5><strong>" + title + "</strong></H5>\r\n" + msgtime + "\r\n" + msgcontent + "\r\n";
		if (!users.equals("null") && !users.equals("")) {
			musers += users + ",";
		}
		if (!stocks.equals("null") && !stocks.equals("")) {
			mstocks += stocks + ",";
		}
	}

}
