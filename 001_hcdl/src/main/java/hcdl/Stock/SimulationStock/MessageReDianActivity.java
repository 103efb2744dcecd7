/*
 * Shows a paged list of type "3" messages for the current user, split into a today section and an
 * earlier section. On creation a background task opens the connection, and its handler then loads
 * page 1 through messageListHandler. Pull-to-refresh rebuilds page 1 the same way, and load-more
 * appends the next page. All three paths share datas, pos and the today summary fields, and each
 * ends by telling the list whether more pages may exist. Tapping a message opens its detail
 * screen, while the today header opens a combined summary of today's rows.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class MessageReDianActivity extends BasicActivity  {

	private RefreshListView messageList;
	private MessageAdapter messageadapter;
	
	/**
	 * Holds header marker entries as well as message rows, so a list position does not match the
	 * index of a server row.
	 */
	private ArrayList<MessageInfo> datas = new ArrayList<MessageInfo>();

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor se;
	
	/**
	 * Last page number loaded. A full reload resets it to 1, and each load-more raises it before
	 * the request. It is lowered again when that load-more gets no rows or an error.
	 */
	private int pos=1;
	/**
	 * These three fields are rebuilt by the initial load handler and by pull-to-refresh, from rows
	 * where if_today is "1", so the "today" header opens the summary of the rows now listed.
	 */
	private String readAll="";
	private String musers="";
	private String mstocks="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.messagemodel);
		
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences=this.getSharedPreferences(app.sharedPrefName,app.sharedPrefMode);
		se = sharedPreferences.edit();
		
		initViews();
		// The connection is opened in initHandler's background step, and the first message request
		// is made only from its handlerResult, so loading waits for the connection.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this.getParent(),"",initHandler);
		sdif.setShow(false);
		sdif.execute();
	}
	
	/**
	 * Reloads page 1 through messageListHandler, passing false to setShow.
	 */
	public void infoRefreshInfo(){
		initData(false);
	}

	private void initViews() {
		messageList=(RefreshListView)findViewById(R.id.message_list);
		messageadapter=new MessageAdapter();
		messageList.setAdapter(messageadapter);


		messageList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
			@Override
			public void OnRefresh() {
				// Sends the same request as messageListHandler: page 1, 20 rows, message type "3",
				// current user id.
				new AsyncTask<Void, Void, ARResponse>() {
					 
			        @Override
			        protected ARResponse doInBackground(Void... params) {
			        	 ARResponse result = new ARResponse();
							ARRequest arRequest = new ARRequest();
							arRequest.setParam("count", 20);
							arRequest.setParam("page", 1);
							arRequest.setParam("msgtype", "3");
			        		arRequest.setParam("userid", AccountInfo.userId); 
			            return MessageManager.getMyMessageList(MessageReDianActivity.this, arRequest);
			        }
			        @Override
			        protected void onPostExecute(ARResponse result) {


						// The list is rebuilt only when the error number is 0. Otherwise the
						// current rows stay and the server's error text is toasted.
						if (result.getErroNo()==0) {
							// These flags insert a "new" marker before the first today row and an
							// "old" marker before the first earlier row, each at most once. For
							// example, rows with if_today 1, 1, 0 become [new, r1, r2, old, r3].
							boolean isfirst=true;
							boolean isfirstb=true;
							datas.clear();
							 pos=1;
							 readAll="";
							 mstocks="";
							 musers="";
							 while (result.next()) {
								 String msgcontent=result.getValue("msg");
								 String stocks=result.getValue("secu_msg");
								 String users=result.getValue("user_msg");
								 String title=result.getValue("title");
								 String msgtime=result.getValue("ctime");
								 String if_today=result.getValue("if_today");
								 // Only today's rows feed the summary opened from the today
								 // header.
								 if(if_today.equals("1")){
									 addToReadAll(title, msgtime, msgcontent, users, stocks);
								 }
									
									// The fifth argument, "false" for real rows, is where header
									// entries carry their "new" or "old" marker.
									MessageInfo msg=new MessageInfo(title,if_today,msgtime,msgcontent,false+"","",stocks,users,"","");
									if(msg!=null){
										if(isfirstb && if_today.equals("1")){
											isfirstb=false;
											MessageInfo msgb=new MessageInfo("","","","","new","","","","","");
											datas.add(msgb);
										}
										if(isfirst && if_today.equals("0")){
											isfirst=false;
											MessageInfo msgb=new MessageInfo("","","","","old","","","","","");
											datas.add(msgb);
										}
										datas.add(msg);
									}
							}
							 
							 if(messageadapter!=null){
								 messageadapter.refreshData(datas);
								}
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false) ;
						} else {
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
							Toast.makeText(MessageReDianActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
						
						if(messageadapter!=null){
							 // The count includes the marker entries. For example, 20 today rows
							 // plus the "new" marker make 21 entries and show the loading view,
							 // while 19 rows plus one marker make 20 and hide it.
							 if(datas.size()<21){
									messageList.SetLoadingView(false);
								}else{
									messageList.SetLoadingView(true);
								}
							}
			        }
			    }.execute();
	        }
		});
		
		messageList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
			 @Override  
		        public void OnLoadMore() {  
	            new AsyncTask<Void, Void, ARResponse>() {  
                   
                    @Override  
                    protected ARResponse doInBackground(Void... params) {
                    	// The page is raised on the worker thread before the request, and
                    	// onPostExecute rolls it back if nothing usable arrives.
                    	pos=pos+1;
                    	ARResponse result = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("count", 20);
						arRequest.setParam("page", pos);
						arRequest.setParam("msgtype", "3");
                		arRequest.setParam("userid", AccountInfo.userId); 
                		return MessageManager.getMyMessageList(MessageReDianActivity.this, arRequest);
                    }  
                   
                    @Override  
                    protected void onPostExecute(ARResponse result) {
                    	
						if (result.getErroNo()==0) {
							// Zero rows means there are no further pages. The page is rolled back
							// so a later load-more asks for the same page again, and true is
							// passed to onLoadMoreComplete, which no other path does.
							if(result.getRowNum()!=0){
							while (result.next()) {
								 String msgcontent=result.getValue("msg");
								 String stocks=result.getValue("secu_msg");
								 String users=result.getValue("user_msg");
								 String title=result.getValue("title");
								 String msgtime=result.getValue("ctime");
								 String if_today=result.getValue("if_today");
								 
									// Appended rows get no marker entries and are not added to the
									// today summary, so that summary covers only the first page.
									MessageInfo msg=new MessageInfo(title,if_today,msgtime,msgcontent,false+"","",stocks,users,"","");
									if(msg!=null){
										datas.add(msg);
									}
							}
							if(messageadapter!=null){
								messageadapter.refreshData(datas);
							}
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false) ;
							}else{
								pos=pos-1;
								Toast.makeText(MessageReDianActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
								messageList.onLoadMoreComplete(true) ;
							}
						} else {
							// On an error the page is rolled back, so the next load-more retries
							// the same page.
							pos=pos-1;
							messageList.onRefreshComplete();
							messageList.onLoadMoreComplete(false);
							Toast.makeText(MessageReDianActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
						
						
						if(messageadapter!=null){
							 // Uses the same 21-entry threshold as a full reload, counting marker
							 // entries as well as rows.
							 if(datas.size()<21){
									messageList.SetLoadingView(false);
								}else{
									messageList.SetLoadingView(true);
								}
							}
                    }  
                }.execute();  
            }  
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume (this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause (this);
	}


	class MessageAdapter extends BaseAdapter{
		
		LayoutInflater inflater;

	    public MessageAdapter(){
	        super();
	        inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    
	    
	    public void refreshData(ArrayList<MessageInfo> data){
	        // Every caller passes datas itself, so this keeps the same list and only triggers a
	        // redraw.
	        datas=data;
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
			// Returns the position, not the MessageInfo. Click handlers read datas directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// A new row view is inflated only when there is none to recycle. Its child views are
			// cached in a ViewHolder tag so later binds skip the lookups.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.messagenew_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.msguplayout = (RelativeLayout)convertView.findViewById(R.id.msguplayout);
				mViewHolder.msg_icon = (ImageView)convertView.findViewById(R.id.msg_icon);
				mViewHolder.msg_title = (TextView)convertView.findViewById(R.id.msg_title);
				mViewHolder.msg_date = (TextView)convertView.findViewById(R.id.msg_date);
				mViewHolder.nowlayout = (Button)convertView.findViewById(R.id.nowlayout);
				mViewHolder.oldlayout = (Button)convertView.findViewById(R.id.oldlayout);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			MessageInfo message=datas.get(position);
			
			// "new" and "old" entries are section headers for today's and earlier messages
			if(message.msgopenmore.equals("new") && position==0 && !datas.get(1).msgopenmore.equals("old")){
				mViewHolder.nowlayout.setVisibility(View.VISIBLE);
				mViewHolder.msguplayout.setVisibility(View.GONE);
				mViewHolder.oldlayout.setVisibility(View.GONE);
				mViewHolder.nowlayout.setText("  今日");
			}else if(message.msgopenmore.equals("old")){
				mViewHolder.nowlayout.setVisibility(View.GONE);
				mViewHolder.msguplayout.setVisibility(View.GONE);
				mViewHolder.oldlayout.setVisibility(View.VISIBLE);
				mViewHolder.oldlayout.setText("  以前");
			}else if(!message.msgopenmore.equals("new") && !message.msgopenmore.equals("old")){
				mViewHolder.nowlayout.setVisibility(View.GONE);
				mViewHolder.msguplayout.setVisibility(View.VISIBLE);
				mViewHolder.oldlayout.setVisibility(View.GONE);
				mViewHolder.msg_title.setText(message.msgtitle);
				mViewHolder.msg_date.setText(message.msgdate);
				// The dot is set only when the date is neither empty nor the literal "null". It is
				// red when msgtype is "1" and grey otherwise.
				if(!message.msgdate.equals("") && !message.msgdate.equals("null")){
					if(message.msgtype.equals("1")){
						mViewHolder.msg_icon.setBackgroundResource(R.drawable.dot_red);
					}else{
						mViewHolder.msg_icon.setBackgroundResource(R.drawable.dot_grey);
					}
				}
			}

				// Listeners are set again on every bind, replacing the old ones, so a recycled
				// view opens the entry at its current position. The fields are read from datas
				// when the click happens.
				final int itemPosition=position;
				mViewHolder.msguplayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentd=new Intent();
						intentd.putExtra("name", datas.get(itemPosition).msgtitle);
						intentd.putExtra("time",  datas.get(itemPosition).msgdate);
						intentd.putExtra("content",  datas.get(itemPosition).msgcontent);
						intentd.putExtra("stocks",  datas.get(itemPosition).msgstockname);
						intentd.putExtra("users",  datas.get(itemPosition).msguserid);
						intentd.setClass(MessageReDianActivity.this, MessageContentActivity.class);
						startActivity(intentd);
					}
				});
				// Passes the summary fields as they are at click time, that is, from the last full
				// reload.
				mViewHolder.nowlayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentd=new Intent();
						intentd.putExtra("content", readAll);
						intentd.putExtra("stocks", mstocks);
						intentd.putExtra("users", musers);
						intentd.setClass(MessageReDianActivity.this, MessageReadAllActivity.class);
						startActivity(intentd);
					}
				});

		return convertView;

			
		}
		class ViewHolder {
			  RelativeLayout msguplayout;
			  ImageView msg_icon;
		      TextView msg_title;
		      TextView msg_date;
		      Button nowlayout;
		      Button oldlayout;
		  }
	}

	private void initData(boolean isshow){
		// The loading text is shown only when isshow is true, and the task can be cancelled.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this.getParent(),"正在加载，请稍后...",messageListHandler);
		sdif.setShow(isshow);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * Opens the connection off the main thread, then resets the list with initDate and loads page
	 * 1 without a visible progress message.
	 */
	private DownloadHandler<String[]> initHandler = new DownloadHandler<String[]>() {
        @Override
        public String[] doInBackground(String... params) {
			ARCorrespond.iniConnection();
            return null;
        }

        @Override
        public void handlerResult(String[] result) {
			messageList.initDate();
			initData(false);
        }
    };

	
	/**
	 * Loads page 1 for the first load and for infoRefreshInfo. Its result handling matches the
	 * pull-to-refresh path: it clears and rebuilds datas, resets pos and the summary fields, and
	 * sets the loading view from the entry count.
	 */
	private DownloadHandler<ARResponse> messageListHandler = new DownloadHandler<ARResponse>() {
		 @Override
		 public ARResponse doInBackground(String... params) {
			 ARResponse result = new ARResponse();
			 ARRequest arRequest = new ARRequest();
			 arRequest.setParam("count", 20);
            arRequest.setParam("page", 1); 
            arRequest.setParam("msgtype", "3");
    		arRequest.setParam("userid", AccountInfo.userId); 
            return MessageManager.getMyMessageList(MessageReDianActivity.this, arRequest);
		 }

		 @Override
		 public void handlerResult(ARResponse result) {
				if (result.getErroNo()==0) {
					 boolean isfirst=true;
					 boolean isfirstb=true;
					 datas.clear();
					 pos=1;
					 readAll="";
					 mstocks="";
					 musers="";
					 String dateto=DateUtil.returnSystemTime2();
					 while (result.next()) {
						 String msgcontent=result.getValue("msg");
						 String stocks=result.getValue("secu_msg");
						 String users=result.getValue("user_msg");
						 String title=result.getValue("title");
						 String msgtime=result.getValue("ctime");
						 String if_today=result.getValue("if_today");
						 if(if_today.equals("1")){
							 addToReadAll(title, msgtime, msgcontent, users, stocks);
						 }
							MessageInfo msg=new MessageInfo(title,if_today,msgtime,msgcontent,false+"","",stocks,users,"","");
							if(msg!=null){
								if(isfirstb && if_today.equals("1")){
									isfirstb=false;
									MessageInfo msgb=new MessageInfo("","","","","new","","","","","");
									datas.add(msgb);
								}
								if(isfirst && if_today.equals("0")){
									isfirst=false;
									MessageInfo msgb=new MessageInfo("","","","","old","","","","","");
									datas.add(msgb);
								}
								
								datas.add(msg);
							}
					}
					if(messageadapter!=null){
						 messageadapter.refreshData(datas);
						}
					messageList.onRefreshComplete();
					messageList.onLoadMoreComplete(false) ;
				} else {
					messageList.onRefreshComplete();
					messageList.onLoadMoreComplete(false);
					Toast.makeText(MessageReDianActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
				
				if(messageadapter!=null){
					 if(datas.size()<21){
							messageList.SetLoadingView(false);
						}else{
							messageList.SetLoadingView(true);
						}
					}
		 }
	 };


	 @Override
 	protected void onDestroy() {
 		super.onDestroy();
 	}
	/**
	 * Each today message adds an HTML title heading, its time and its body, separated by CRLF.
	 * For example, title "A" with time "10:00" and body "x" adds
	 * "<H5><strong>A</strong></H5>\r\n10:00\r\nx\r\n". The server may send the literal text "null", so
	 * it is skipped like an empty string. Each user or stock value is followed by a comma, which
	 * leaves a trailing comma at the end.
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
