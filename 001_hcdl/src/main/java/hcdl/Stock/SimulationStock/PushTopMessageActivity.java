package hcdl.Stock.SimulationStock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import hcdl.Stock.SimulationStock.view.MessageTagView;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;

public class PushTopMessageActivity extends TopTitleActivity  {

	private CJStockSlider message_tabbutton;
	private RefreshListView messageList;
	private MessageAdapter messageadapter;
	private ArrayList<MessageInfo> datas = new ArrayList<MessageInfo>();
	private SharedPreferences sharedPreferences;
	private String type;
	private SharedPreferences.Editor se;
	private String selected = "match";
	
	private int pos = 1;
	private String msgtype="1,2,";
	private String intime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName, app.sharedPrefMode);
		//系统推送对话历史消息标记时间
		se = sharedPreferences.edit();
		intime = sharedPreferences.getString("pushmsgintime", DateUtil.returnSystemTime3());
		
		//注册更新最新消息广播
    	IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(HIPPO_SERVICE_REFRESHPUSHMESSAGE);
        mReceiver = new MyReceiver();
        this.registerReceiver(mReceiver, mFilter);  
		
        type =  this.getIntent().getStringExtra("type");
        
		initViews();
		
		if(type != null && type.equals("sjb")){
			selected = "day";
			messageList.initDate();
			initData("3");
		}else {
			selected = "match";
			if(msgtype.length() > 0){
				messageList.initDate();
				AsyncDownloadInfo sdif = new AsyncDownloadInfo(PushTopMessageActivity.this,"",initHandler);
				sdif.setShow(false);
				sdif.execute();
			}else{
				messageList.SetLoadingView(false);
			}
			
		}
	}
	
	private DownloadHandler<String []> initHandler = new DownloadHandler<String []>() {
		
		@Override
		public void handlerResult(String[] result) {
			initData("1");
		}
		
		@Override
		public String[] doInBackground(String... params) {

			ARCorrespond.iniConnection();
			
			return null;
		}
	};
	
	private void initViews() {

		message_tabbutton = (CJStockSlider) findViewById(R.id.message_tabbutton);
		message_tabbutton.setVisibility(View.GONE);
		
		messageList = (RefreshListView) this.findViewById(R.id.message_list);
		
		Drawable dr = getResources().getDrawable(R.drawable.none); 
		messageList.setDivider(dr);
		
		messageadapter = new MessageAdapter();
		messageList.setAdapter(messageadapter);
		
		messageList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
            @Override
            public void OnRefresh() {
                new AsyncTask<Void, Void, ARResponse>() {
                    @Override
                    protected ARResponse doInBackground(Void... params) {
                			ARResponse responseList = new ARResponse();
                			ARRequest arRequest = new ARRequest();
                			arRequest.setParam("count", 20);//请求的数目
                			arRequest.setParam("page", "1");//请求的页码
                			arRequest.setParam("msgtype", (type != null && type.equals("sjb")) ? "3" : "1");
                			arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));  
                			return MessageManager.getMessageList(PushTopMessageActivity.this,arRequest);
                    }

                    @Override
                    protected void onPostExecute(ARResponse responseList) {
	            			if (responseList.getErroNo() == 0) {
	            				datas.clear();
	            				pos = 1;
	            				while (responseList.next()) {
	            					String msgcontent = responseList.getValue("msg");
	            					String userid = responseList.getValue("user_id");
	            					String stockcode = responseList.getValue("secu_code");
	            					String stockname = responseList.getValue("secu_name");
	            					String msgtime = responseList.getValue("create_time");
	            					String msgtype=responseList.getValue("msg_type");
	            					String msgflag=responseList.getValue("if_atten");
	            					String msgtitle =responseList.getValue("title");
	            					String stocklink = responseList.getValue("msg2");
	            					String username = responseList.getValue("username");
	            					MessageInfo msg = null;
	            					
	            					if(msgtype.equals("1") || msgtype.equals("2")){
	            						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false",stockcode,stockname,userid,username,msgflag);
	            					}else if(msgtype.equals("4")){ 
	            						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false","",stocklink,"","",msgflag);
	            					}else{
	            						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false","","","","",msgflag);
	            					}
	            					if(msg!= null){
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
	            				Toast.makeText(PushTopMessageActivity.this, responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
	            			}
            			
            			if(messageadapter != null){
            				if(datas.size() < 20){
                    			messageList.SetLoadingView(false);
                    		}else{
                    			messageList.SetLoadingView(true);
                    		}
            			}
                    	
                    }
                }.execute();
            }
        });
		
		//上拉刷新
		messageList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                new AsyncTask<Void, Void, ARResponse>() {
                    @Override
                    protected ARResponse doInBackground(Void... params) {
                    		pos++;
	            			ARResponse responseList = new ARResponse();
	            			ARRequest arRequest = new ARRequest();
	            			arRequest.setParam("count", 20);//请求的数目
	            			arRequest.setParam("page", pos);//请求的页码
	            			arRequest.setParam("msgtype", (type != null && type.equals("sjb")) ? "3" : "1");
	            			arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));  
	            			return MessageManager.getMessageList(PushTopMessageActivity.this,arRequest);
                    }

                    @Override
                    protected void onPostExecute(ARResponse responseList) {
            				if (responseList.getErroNo() == 0) {
            					if(responseList.getRowNum() != 0){
	            					while (responseList.next()) {
		            					String msgcontent = responseList.getValue("msg");
		            					String userid = responseList.getValue("user_id");
		            					String stockcode = responseList.getValue("secu_code");
		            					String stockname = responseList.getValue("secu_name");
		            					String msgtime = responseList.getValue("create_time");
		            					String msgtype=responseList.getValue("msg_type");
		            					String msgflag=responseList.getValue("if_atten");
		            					String msgtitle =responseList.getValue("title");
		            					String stocklink = responseList.getValue("msg2");
		            					String username = responseList.getValue("username");
		            					
		            					MessageInfo msg = null;
			            					
			            					if(msgtype.equals("1") || msgtype.equals("2")){
			            						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false",stockcode,stockname,userid,username,msgflag);
			            					}else if(msgtype.equals("4")){ 
			            						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false","",stocklink,"","",msgflag);
			            					}else{
			            						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false","","","","",msgflag);
			            					}
			            					
			            					if(msg!= null){
			            						datas.add(msg);
			            					}
	            				}
	            					
	            				if (messageadapter != null) {
	            					messageadapter.refreshData(datas);
	                			}
	
	            				messageList.onRefreshComplete();
	                            messageList.onLoadMoreComplete(false);
	            				
            				}else{
            					pos--;
            					Toast.makeText(PushTopMessageActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
                            	messageList.onLoadMoreComplete(true);
            				}
	            			
	            		} else {
	            			pos--;
	            			messageList.onRefreshComplete();
                            messageList.onLoadMoreComplete(false);
	            			Toast.makeText(PushTopMessageActivity.this, responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
	            		}
            		
            			if(messageadapter != null){
                			if(datas.size() < 20){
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
	
	private void initData(String type) {

		AsyncDownloadInfo sdif = new AsyncDownloadInfo(PushTopMessageActivity.this,"正在加载，请稍后...",messageListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(type);

	}
	
	private DownloadHandler<ARResponse> messageListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse responseList) {
			
			if (responseList.getErroNo() == 0) {
				datas.clear();
				pos = 1;
				while (responseList.next()) {
					String msgcontent = responseList.getValue("msg");
					String userid = responseList.getValue("user_id");
					String stockcode = responseList.getValue("secu_code");
					String stockname = responseList.getValue("secu_name");
					String msgtime = responseList.getValue("create_time");
					String msgtype=responseList.getValue("msg_type");
					String msgflag=responseList.getValue("if_atten");
					String msgtitle =responseList.getValue("title");
					String stocklink = responseList.getValue("msg2");
					String username = responseList.getValue("username");
					MessageInfo msg = null;
					
					if(msgtype.equals("1") || msgtype.equals("2")){
						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false",stockcode,stockname,userid,username,msgflag);
					}else if(msgtype.equals("4")){ 
						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false","",stocklink,"","",msgflag);
					}else{
						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false","","","","",msgflag);
					}
					if(msg!= null){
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
				Toast.makeText(PushTopMessageActivity.this, responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			
			
			if(messageadapter != null){
				if(datas.size() < 20){
        			messageList.SetLoadingView(false);
        		}else{
        			messageList.SetLoadingView(true);
        		}
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			String type = params[0];

			ARResponse responseList = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("count", 20);//请求的数目
			arRequest.setParam("page", 1);//请求的页码
			arRequest.setParam("msgtype", type);
			CJLog.print("==================>type: "+type);
			arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));  
			CJLog.print("==================>userid: "+sharedPreferences.getString("userid", AccountInfo.userId));
			return MessageManager.getMessageList(PushTopMessageActivity.this,arRequest);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}


	@Override
	protected void onDestroy() {
		
		this.unregisterReceiver(mReceiver);// 关闭广播接收器		
		se.putString("pushmsgintime", DateUtil.returnSystemTime3());
		se.commit();
		CJLog.e("pushmsgintime", DateUtil.returnSystemTime3());
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 回退键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			se.putString("pushmsgintime", DateUtil.returnSystemTime3());
			se.commit();
			CJLog.e("pushmsgintime", DateUtil.returnSystemTime3());
			setResult(RESULT_OK);
			finish();
		} 
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_back:
			se.putString("pushmsgintime", DateUtil.returnSystemTime3());
			se.commit();
			CJLog.e("pushmsgintime", DateUtil.returnSystemTime3());
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}

	}
	
	class MessageAdapter extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) PushTopMessageActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MessageAdapter() {
		}

		public void refreshData(ArrayList<MessageInfo> data) {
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
				convertView = inflater.inflate(R.layout.message_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.msguplayout = (LinearLayout)convertView.findViewById(R.id.msguplayout);
				mViewHolder.tuijian_icon = (ImageView) convertView.findViewById(R.id.tuijian_icon);
				mViewHolder.msg_icon = (ImageView) convertView.findViewById(R.id.msg_icon);
				mViewHolder.msg_title = (TextView) convertView.findViewById(R.id.msg_title);
				mViewHolder.msg_date = (TextView) convertView.findViewById(R.id.msg_date);
				mViewHolder.msg_content = (TextView) convertView.findViewById(R.id.msg_content);
				mViewHolder.msg_line = (View) convertView.findViewById(R.id.msg_line);
				mViewHolder.msgcontentmorelayout = (MessageTagView) convertView.findViewById(R.id.msgcontentmorelayout);
				mViewHolder.msgcontentmoretwolayout = (LinearLayout) convertView.findViewById(R.id.msgcontentmoretwolayout);
				mViewHolder.msgbottomlayout = (RelativeLayout) convertView.findViewById(R.id.msgbottomlayout);
				mViewHolder.msg_arrows = (ImageView) convertView.findViewById(R.id.msg_arrows);
				mViewHolder.msg_stock = (TextView) convertView.findViewById(R.id.msg_stock);
				mViewHolder.msg_star = (TextView) convertView.findViewById(R.id.msg_star);
				
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			MessageInfo message = datas.get(position);
			
			if(message.msgtype.equals("1") || message.msgtype.equals("2")){
				
				mViewHolder.msg_stock.setText(message.msgstockname+ "  (" +message.msgstockcode+")");
				mViewHolder.msg_star.setText(message.msgusername);
				mViewHolder.msg_stock.setVisibility(View.VISIBLE);
				mViewHolder.msg_star.setVisibility(View.VISIBLE);

				mViewHolder.msgbottomlayout.setVisibility(View.VISIBLE);
				
				if(message.msgopenmore.equals("false")){
					mViewHolder.msgcontentmorelayout.setVisibility(View.GONE);
					mViewHolder.msgcontentmoretwolayout.setVisibility(View.GONE);
					mViewHolder.msg_line.setVisibility(View.GONE);
					mViewHolder.msg_arrows.setBackgroundResource(R.drawable.arrow1);
				}else{
					mViewHolder.msgcontentmorelayout.setVisibility(View.GONE);
					
					mViewHolder.msgcontentmoretwolayout.setVisibility(View.VISIBLE);
					mViewHolder.msg_line.setVisibility(View.VISIBLE);
					
					mViewHolder.msg_arrows.setBackgroundResource(R.drawable.arrow2);
				}

				mViewHolder.msg_content.setMaxLines(3);
				
			}else if(message.msgtype.equals("3") || message.msgtype.equals("5") ){
				mViewHolder.msgcontentmorelayout.setVisibility(View.GONE);
				
				mViewHolder.msgcontentmoretwolayout.setVisibility(View.GONE);
				
				mViewHolder.msgbottomlayout.setVisibility(View.GONE);
				
				mViewHolder.msg_line.setVisibility(View.GONE);
				mViewHolder.msg_content.setMaxLines(8);
				
			}else if(message.msgtype.equals("4")){
				mViewHolder.msg_stock.setVisibility(View.INVISIBLE);
				mViewHolder.msg_star.setVisibility(View.INVISIBLE);
				
				mViewHolder.msgbottomlayout.setVisibility(View.VISIBLE);
				
				if(message.msgopenmore.equals("false")){
					mViewHolder.msgcontentmorelayout.setVisibility(View.GONE);
					mViewHolder.msgcontentmoretwolayout.setVisibility(View.GONE);
					mViewHolder.msg_line.setVisibility(View.GONE);
					mViewHolder.msg_arrows.setBackgroundResource(R.drawable.arrow1);
				}else{
					mViewHolder.msgcontentmorelayout.setVisibility(View.VISIBLE);
					mViewHolder.msgcontentmorelayout.removeAllViews();
					mViewHolder.msgcontentmorelayout.setAllView(message.msgstockname.split(","), "相关股票");
					
					mViewHolder.msgcontentmoretwolayout.setVisibility(View.GONE);
					
					mViewHolder.msg_line.setVisibility(View.VISIBLE);
					
					mViewHolder.msg_arrows.setBackgroundResource(R.drawable.arrow2);
				}

				mViewHolder.msg_content.setMaxLines(5);
				
			}
			
			mViewHolder.msg_title.setText(message.msgtitle);
			mViewHolder.msg_date.setText(message.msgdate);
			mViewHolder.msg_content.setText(Html.fromHtml(message.msgcontent));
			if(message.msgflag.equals("0")){
				mViewHolder.tuijian_icon.setVisibility(View.VISIBLE);;
			}else{
				mViewHolder.tuijian_icon.setVisibility(View.GONE);
			}
			
			long time = Long.valueOf(DateUtil.StrToString6(message.msgdate));
			long timein = Long.valueOf(intime);
			//显示未读标记
			if(time > timein){
				mViewHolder.msg_icon.setVisibility(View.VISIBLE);;
			}else{
				mViewHolder.msg_icon.setVisibility(View.INVISIBLE);
			}
			
			
			final int arg = position;
			
			
			mViewHolder.msgbottomlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(datas.get(arg).msgopenmore.equals("false")){
						datas.get(arg).msgopenmore = "true";
					}else{
						datas.get(arg).msgopenmore = "false";
					}
					
					notifyDataSetChanged();
				}
			});
			
			mViewHolder.msg_stock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PushTopMessageActivity.this,TransactionsHostActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("code", datas.get(arg).msgstockcode);
					intent.putExtra("name", datas.get(arg).msgstockname);
					PushTopMessageActivity.this.startActivity(intent);
				}
			});
			
			mViewHolder.msg_star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					Intent intent = new Intent(PushTopMessageActivity.this, PersonInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", "");
					intent.putExtra("userid",datas.get(arg).msguserid);
					intent.putExtra("rating", "");
					PushTopMessageActivity.this.startActivity(intent);
				}
			});
			
			mViewHolder.msg_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					Intent intentd = new Intent(PushTopMessageActivity.this, ContentActivity.class);
					intentd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentd.putExtra("name", datas.get(arg).msgtitle);
					intentd.putExtra("time", datas.get(arg).msgdate);
					intentd.putExtra("content", datas.get(arg).msgcontent);
					PushTopMessageActivity.this.startActivity(intentd);
				}
			});
			
			return convertView;
		}

		class ViewHolder{
			LinearLayout msguplayout;
			ImageView tuijian_icon;
			ImageView msg_icon;
			TextView msg_title;
			TextView msg_date;
			TextView msg_content;
			
			View msg_line;
			MessageTagView msgcontentmorelayout;
			LinearLayout msgcontentmoretwolayout;
			RelativeLayout msgbottomlayout;
			ImageView msg_arrows;
			TextView msg_stock;
			TextView msg_star;
		}
	}
	
	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("推送消息  ");
	}
	
    public static final String HIPPO_SERVICE_REFRESHPUSHMESSAGE = "hcdl.stock.refreshpushmessage";
    private MyReceiver mReceiver;
    public class MyReceiver extends BroadcastReceiver{

  	  @Override
            public void onReceive(Context context, Intent intent) {
  		  if(HIPPO_SERVICE_REFRESHPUSHMESSAGE.equals(intent.getAction())){
  			  //接受通知更新列表
		  new AsyncTask<Void, Void, ARResponse>() {
              @Override 
              protected ARResponse doInBackground(Void... params) {
          			ARResponse responseList = new ARResponse();
          			ARRequest arRequest = new ARRequest();
          			arRequest.setParam("count", pos*20);//请求的数目
          			arRequest.setParam("page", 1);//请求的页码
          			
          			String type = (PushTopMessageActivity.this.type != null && PushTopMessageActivity.this.type.equals("sjb")) ? "3" : "1";
          			arRequest.setParam("msgtype", type);
          			arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));  
          			return MessageManager.getMessageList(PushTopMessageActivity.this,arRequest);
              }

              @Override
              protected void onPostExecute(ARResponse responseList) {
      			if (responseList.getErroNo() == 0) {
      				datas.clear();
      				while (responseList.next()) {
      					String msgcontent = responseList.getValue("msg");
      					String userid = responseList.getValue("user_id");
      					String stockcode = responseList.getValue("secu_code");
      					String stockname = responseList.getValue("secu_name");
      					String msgtime = responseList.getValue("create_time");
      					String msgtype=responseList.getValue("msg_type");
      					String msgflag=responseList.getValue("if_atten");
      					String msgtitle =responseList.getValue("title");
      					String stocklink = responseList.getValue("msg2");
      					String username = responseList.getValue("username");
      					MessageInfo msg = null;
      					
      					if(msgtype.equals("1") || msgtype.equals("2")){
      						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false",stockcode,stockname,userid,username,msgflag);
      					}else if(msgtype.equals("4")){ 
      						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false","",stocklink,"","",msgflag);
      					}else{
      						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false","","","","",msgflag);
      					}
      					if(msg!= null){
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
      				Toast.makeText(PushTopMessageActivity.this, responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
      			}
      			
      			
      			if(messageadapter != null){
      				if(datas.size() < pos*20){
              			messageList.SetLoadingView(false);
              		}else{
              			messageList.SetLoadingView(true);
              		}
      			}
              }  
      }.execute();
  		  }
  	  }  
    }

}
