/*
 * Runs a help-center chat screen: the user types a question or taps a suggested title, it shows at
 * once as a local row, and the server's answers are appended below it. All server calls go through
 * HelpManager, wrapped in AsyncDownloadInfo handlers or AsyncTask, and each result is parsed into
 * HelpInfo entries in the shared datas list that MessageAdapter draws. Page 1 is loaded on start
 * and again when the refresh broadcast arrives; pulling the list header loads older pages, tracked
 * by pos, and puts them in front. The title bar's save button fetches a set of default common
 * questions.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.buz.HelpManager;
import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.HelpInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.view.HelpTagView;
import hcdl.Stock.SimulationStock.view.OnRefreshListener;
import hcdl.Stock.SimulationStock.view.UpToRefreshListView;

import java.util.ArrayList;

/**
 * 帮助中心页面
 */
public class HelpCenterActivity extends TopTitleActivity{
	/**
	 * Rows drawn by MessageAdapter, oldest first; every loader either appends to, prepends to or
	 * clears and refills this list, then notifies the adapter.
	 */
	private ArrayList<HelpInfo> datas = new ArrayList<HelpInfo>();
	private SharedPreferences sharedPreferences;
	private UpToRefreshListView messageList;
	private EditText helpedit;
	private Button helpsend;
	private MessageAdapter messageadapter;
	/**
	 * Last page number fetched, with page 1 as the initial load. It goes up before each older-page
	 * request and back down when that page is empty or fails, e.g. 1 → 2 → 1 on an empty page 2.
	 */
	private int pos=1;
	private View footer;
	/**
	 * Extra "flag" from the launching intent; only the value "help" makes onCreate open the
	 * connection before the first load.
	 */
	private String flag ;
	private MyReceiver mReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpmessage);
		SimulationAplication app = (SimulationAplication) this.getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName, app.sharedPrefMode);
		flag = this.getIntent().getStringExtra("flag");
		  // The receiver is registered before the first load starts, so a refresh broadcast may
		  // arrive while that load is still running; onDestroy unregisters it.
		  final IntentFilter mFilter = new IntentFilter();
	        mFilter.addAction("hcdl.stock.refreshhelpmessage");//帮助消息
	        mReceiver = new MyReceiver();
	        this.registerReceiver(mReceiver, mFilter);
		initViews();
		// flag is null-checked first, so an intent without the extra goes straight to initData.
		if (flag!=null && flag.equals("help")) {
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "", initHandler);
			sdif.setShow(false);
			sdif.execute();
		}else{
			
			initData();
		}
	}
	private void initViews(){
		helpedit = (EditText) findViewById(R.id.helpedit);
		helpsend = (Button) findViewById(R.id.helpsend);
		helpsend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content = helpedit.getText().toString();
				// Whitespace-only input is rejected with a toast; otherwise the untrimmed text is
				// both shown and sent.
				if(TextUtils.isEmpty(content.trim())){
					Toast.makeText(HelpCenterActivity.this, "帮助内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					// The local echo uses msgtype "0", so the adapter draws it with the user's
					// photo, and msgflag "2" for plain text, stamped with the device time.
					HelpInfo msg4 = new HelpInfo("","","0",DateUtil.returnSystemTime(),helpedit.getText().toString(),"","2");
					datas.add(msg4);
					messageadapter.notifyDataSetChanged();
					// Because the footer layout sits as a list header, entries occupy positions
					// 1..n; with 3 entries setSelection(3) lands on the last one.
					messageList.setSelection(datas.size());
					helpedit.setText("");
					SendHelp(content,"true");
				}
			}
		});
		messageList = (UpToRefreshListView) findViewById(R.id.helpmessage_list);
		footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		// The footer is added as a header view, which shifts every list position by one relative
		// to datas indexes.
		messageList.addHeaderView(footer);
		messageadapter = new MessageAdapter();
		messageList.setAdapter(messageadapter);
		messageList.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void refresh() {
				new AsyncTask<Void, Void, ARResponse>() {
						@Override
						protected ARResponse doInBackground(Void... arg0) {
							// pos is advanced before the request, so the first pull asks for page
							// 2, with 20 rows per page like the initial load.
							pos++;
							ARResponse responseList = new ARResponse();
							ARRequest arRequest = new ARRequest();
							arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
							arRequest.setParam("page", pos);
							arRequest.setParam("count", 20);
							responseList = HelpManager.getAllHelp(HelpCenterActivity.this, arRequest);
							return responseList;
						}
						@Override
						protected void onPostExecute(ARResponse result) {
							if (result.getErroNo() == 0) {
								if(result.getRowNum()!=0){
									String ques_txt, ctime, answ_type;
									// no counts the rows inserted so far, keeping the page in
									// server order ahead of the rows already shown: rows A, B, C
									// go to indexes 0, 1, 2.
									int no = 0;
									HelpInfo msg;
									while (result.next()) {
										ques_txt = result.getValue("ques_txt");
										ctime = result.getValue("ctime");
										answ_type = result.getValue("answ_type");
										// if_parse "1" builds a tag entry (msgflag "1") whose text
										// the adapter splits into tappable titles; any other value
										// builds a plain text entry (msgflag "2").
										if(result.getValue("if_parse").equals("1")) {
											msg= new HelpInfo("",ques_txt,answ_type,ctime,"","","1");
										}else {
											msg= new HelpInfo("","",answ_type,ctime,ques_txt,"","2");
										}
										if (msg != null) {
											datas.add(no, msg);
										}
										no++;
									}
									if (messageadapter != null) {
										messageadapter.notifyDataSetChanged();
										messageList.refreshCompleted();
									}
								}else {
									// An empty page undoes the increment so the next pull asks for
									// the same page number again.
									pos--;
									Toast.makeText(HelpCenterActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
									messageList.refreshCompleted();
								}
							} else {
								// A failed request also undoes the increment, and the server's
								// error message is shown.
								pos--;
								Toast.makeText(HelpCenterActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
								messageList.refreshCompleted();
							}
						}
					}.execute();
			}
		});
	}
	
	/**
	 * Loads page 1 without showing a progress dialog; messageListHandler replaces the list with
	 * the result.
	 */
	private void initData() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", messageListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}
	
	/**
	 * Called by the send button with isinput "true" and by a tapped suggested title with "false";
	 * sendHelpHandler reads only the content.
	 */
	private void SendHelp(String content,String isinput) {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", sendHelpHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(content,isinput);
	}
	/**
	 * Opens the connection in the background, returns nothing, and then chains into initData, so
	 * the first page load starts only after iniConnection has returned.
	 */
	private DownloadHandler<String[]> initHandler = new DownloadHandler<String[]>() {
		@Override
		public void handlerResult(String[] result) {
			initData();
		}
		@Override
		public String[] doInBackground(String... params) {
			ARCorrespond.iniConnection();
			return null;
		}
	};
	
	/**
	 * Loads page 1 with 20 rows, replaces the whole list and scrolls to the bottom; on failure the
	 * list is left as it was and the server message is toasted.
	 */
	private DownloadHandler<ARResponse> messageListHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse responseList) {
			if (responseList.getErroNo() == 0) {
				datas.clear();
				String ques_txt, ctime, answ_type;
				HelpInfo msg;
				while (responseList.next()) {
					ques_txt = responseList.getValue("ques_txt");
					ctime = responseList.getValue("ctime");
					answ_type = responseList.getValue("answ_type");
					if(responseList.getValue("if_parse").equals("1")) {
						 msg= new HelpInfo("",ques_txt, answ_type,ctime,"","","1");
					}else {
						 msg= new HelpInfo("","",answ_type,ctime,ques_txt,"","2");
					}
					if (msg != null) {
						datas.add(msg);
					}
				}
				if (messageadapter != null) {
					messageadapter.notifyDataSetChanged();
					messageList.setSelection(datas.size());
				}
			} else {
				Toast.makeText(HelpCenterActivity.this, responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responseList = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
			arRequest.setParam("page", 1);
			arRequest.setParam("count", 20);
			responseList = HelpManager.getAllHelp(HelpCenterActivity.this, arRequest);
			return responseList;
		}
	};
	
	/**
	 * Sends one question or title to getInputHelp and appends each answer row as a reply with
	 * msgtype "1", stamped with the device time.
	 */
	private DownloadHandler<ARResponse> sendHelpHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse responseList) {
			if (responseList.getErroNo() == 0) {
				String answer = "";
				HelpInfo msg;
				while (responseList.next()) {
					answer = responseList.getValue("answer");
					if (responseList.getValue("if_parse").equals("1")) {
						 msg= new HelpInfo("",answer, "1", DateUtil.returnSystemTime(),"","","1");
					}else{
						 msg= new HelpInfo("","",  "1", DateUtil.returnSystemTime(),answer,"","2");
					}
					if (msg != null) {
						datas.add(msg);
					}
					// The adapter is notified and scrolled inside the loop, once per answer row.
					messageadapter.notifyDataSetChanged();
					messageList.setSelection(datas.size());
				}
			} else {
					Toast.makeText(HelpCenterActivity.this, responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public ARResponse doInBackground(String... values) {
			// values[0]:content values[1]:是否是输入内容
			String content = values[0];
			ARResponse arresponselist = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
			arRequest.setParam("content", content);
			arresponselist = HelpManager.getInputHelp(HelpCenterActivity.this, arRequest);
			return arresponselist;
		}

	};
	
	/**
	 * Fetches the default common questions for the user; only the first row of the response is
	 * used, since it is read with if rather than while.
	 */
	private DownloadHandler<ARResponse> getDefaultHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse responseList) {
			if (responseList.getErroNo() == 0) {
				String ques_txt = "";
				HelpInfo msg;
				if (responseList.next()) {
					ques_txt = responseList.getValue("ques_txt");
					if (responseList.getValue("if_parse").equals("1")) {
						 msg= new HelpInfo("",ques_txt, "1", DateUtil.returnSystemTime(),"","","1");
					}else {
						 msg= new HelpInfo("","",  "1", DateUtil.returnSystemTime(),ques_txt,"","2");
					}
					if (msg != null) {
						datas.add(msg);
					}
				}
				// The list is refreshed and scrolled even when the response had no row.
				messageadapter.notifyDataSetChanged();
				messageList.setSelection(datas.size());
			} else {
					Toast.makeText(HelpCenterActivity.this, responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responseList = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
			responseList = HelpManager.getDefaultHelp(HelpCenterActivity.this, arRequest);
			return responseList;
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Marks in shared AccountInfo state that the help screen is open; onDestroy sets
		// helpisopen back to false.
		AccountInfo.helpisopen=true;
		AccountInfo.pagecount ="88";
	}
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
        MobileAgent.onPause(this);
	}
	//释放广播
    @Override
    protected void onDestroy(){
    	// The receiver registered in onCreate is removed before the activity is torn down.
    	this.unregisterReceiver(mReceiver);
        super.onDestroy();
        AccountInfo.helpisopen=false;
    }
	  @Override
	  public void onClick(View v) {	
			// btn_save is relabelled in initialTopViews as the common-questions button, so tapping
			// it loads the default help.
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_save:
				getDefaultHelp();
				break;
			}
	  }
	private void getDefaultHelp() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", getDefaultHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		
	}
	
	//帮助中心 消息列表Adapter
	class MessageAdapter extends BaseAdapter {
		LayoutInflater mInflater = (LayoutInflater) HelpCenterActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@Override
		public int getCount() {
			// The row count follows datas directly; the header view is counted by the list, not
			// here.
			return datas.size();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are ignored instead of being passed on to BaseAdapter.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position number itself, not the HelpInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// convertView is never reused: a new row is inflated on each call, list_item2 for
			// replies (msgtype "1") and list_item1 for all other rows.
			if(datas.get(position).msgtype.equals("1")) {
				convertView = mInflater.inflate(R.layout.list_item2, null);
			}else {
				convertView = mInflater.inflate(R.layout.list_item1, null);
			}
			ViewHolder holder = new ViewHolder();
			holder.rlmian = (LinearLayout)convertView.findViewById(R.id.rlmian);
			holder.ivnm = (ImageView) convertView.findViewById(R.id.ivnm);
			holder.text1 = (TextView)convertView.findViewById(R.id.tv);
			holder.text2 = (TextView)convertView.findViewById(R.id.tv2);
			holder.helptagview = (HelpTagView) convertView.findViewById(R.id.helptagview);
			// Only the user's own rows (msgtype "0") show the profile photo; the view is tagged
			// with the photo path and shows icon_default until AsyncImageLoader loads it.
			if (datas.get(position).msgtype.equals("0")) {
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(HelpCenterActivity.this);
				holder.ivnm.setTag(AccountInfo.photoPath);
				holder.ivnm.setImageResource(R.drawable.icon_default);
				asyncImageLoader.loadImage(AccountInfo.photoPath, holder.ivnm,"1");
			}
			if (datas.get(position).msgflag.equals("2")) {
				holder.helptagview.setVisibility(View.GONE);
				holder.text1.setVisibility(View.VISIBLE);
				holder.text1.setText(datas.get(position).msgcontent);
			}else {
				holder.helptagview.setVisibility(View.VISIBLE);
				holder.text1.setVisibility(View.GONE);
				// Tag entries hold their titles in one slash-separated string, e.g. "A/B" becomes
				// the two titles "A" and "B".
				holder.helptagview.setAllView(datas.get(position).msgtitle.split("/"));
			}
			// The date line is hidden when the value is empty or the literal text "null".
			if (datas.get(position).msgdate.equals("") || datas.get(position).msgdate.equals("null")) {
				holder.text2.setVisibility(View.GONE);
			} else {
				holder.text2.setVisibility(View.VISIBLE);
				holder.text2.setText(datas.get(position).msgdate);
			}
			// A tapped title is sent as a new question with isinput "false"; the listener is set
			// on every row, including plain rows where the tag view is hidden.
			holder.helptagview.setHelpTitleClickListener(new HelpTagView.HelpTitleClickListener() {
				@Override
				public void onTitleClick(String title) {
					SendHelp(title,"false");
				}
			});
			return convertView;
		}

			/**
			 * Holds this row's views for the current getView call only; it is not stored on the
			 * row view.
			 */
			class ViewHolder {
				HelpTagView helptagview;
				ImageView ivnm;
				LinearLayout rlmian;
				TextView text1,text2;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press of the back key closes the screen; repeats from a held key are ignored,
		// and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	
	@Override
	protected void initialTopViews() {
		// Hides the refresh, search and code views of the title bar and turns the save button into
		// the common-questions button handled in onClick.
		btnRefresh.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("常见问题");
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText(" 帮助中心 ");
	}
	//广播
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// A broadcast reloads page 1 and replaces the list. pos is reset to 1, so the next pull
			// asks for page 2 again.
			if ("hcdl.stock.refreshhelpmessage".equals(arg1.getAction())) {
				// Fetches page 1 with 20 rows, the same request as initData.
				new AsyncTask<Void, Void, ARResponse>() {
					@Override
					protected ARResponse doInBackground(Void... arg0) {
						ARResponse responseList = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
						arRequest.setParam("page", 1);
						arRequest.setParam("count", 20);
						responseList = HelpManager.getAllHelp(HelpCenterActivity.this, arRequest);
						return responseList;
					}
					@Override
					protected void onPostExecute(ARResponse responseList) {
						// On failure the current list and pos are kept and only the server's
						// message is toasted.
						if (responseList.getErroNo() == 0) {
							datas.clear();
							pos = 1;
							String ques_txt, ctime, answ_type;
							HelpInfo msg;
							while (responseList.next()) {
								ques_txt = responseList.getValue("ques_txt");
								ctime = responseList.getValue("ctime");
								answ_type = responseList.getValue("answ_type");
								if(responseList.getValue("if_parse").equals("1")) {
									 msg= new HelpInfo("",ques_txt, answ_type,ctime,"","","1");
								}else {
									 msg= new HelpInfo("","",answ_type,ctime,ques_txt,"","2");
								}
								if (msg != null) {
									datas.add(msg);
								}
							}
							if (messageadapter != null) {
								messageadapter.notifyDataSetChanged();
								messageList.setSelection(datas.size());
							}
						} else {
							Toast.makeText(HelpCenterActivity.this, responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
		}
	}
}
