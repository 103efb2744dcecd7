/*
 * Lets the user pick one invitation text for the stock contest and send it through the channel
 * named by the launching intent's "flag" extra. onCreate binds the list to RecommendAdapter and
 * fills datas with two fixed texts and a final editable row. The adapter's checkbox listeners keep
 * one MottoInfo flagged "1", and a text watcher writes typed text back into the last entry. The
 * send button copies the flagged entry into content and hands it to SMS, WeChat, the Weibo screen
 * or QZone. It then starts an AsyncDownloadInfo whose handler waits two seconds and closes the
 * activity.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.MottoInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReCommendContentActivity extends TopTitleActivity {
	private RecommendAdapter recommendadapter;
	private ListView recommendlist;
	/**
	 * Default text for the send button, built once when the activity is created with the current
	 * AccountInfo.userId. onClick overwrites it with the selected entry's text, so it is sent
	 * as-is only if no entry is flagged "1".
	 */
	private String content ="甲通信公司、乙投资公司、丙科技公司共同主办，丁传媒、戊传媒协办的湖北首届“甲通信4G创富杯”手机仿真炒股大赛开始了，年度冠军奖励是宝马5系使用权，每周每月都有现金和话费奖励！"
			+ "并提供赛事高手实时买卖跟踪等多种资讯共同探讨炒股和理财的密码！点击下载安装即可参与http://www.stockgame.example/phoneDown.jsp?id="+AccountInfo.userId+"";
	/**
	 * Channel key from the intent extra "flag". onClick compares it against "sms", "wx", "wb" and
	 * "qzone".
	 */
	private String flag;
	private Button true_btn;
	private final String APP_ID = "YOUR_WX_APP_ID";
	private final String QQAPP_ID = "YOUR_QQ_APP_ID";
	private IWXAPI api;
	private Tencent tencent;
	/**
	 * Backing list for the adapter. The last element is always the user-editable row, and an entry
	 * whose flag is "1" is the current selection.
	 */
	private ArrayList <MottoInfo> datas =new ArrayList<MottoInfo>();
	/**
	 * Passed as "req_type" in the QZone share bundle. It stays 0 because nothing here changes it.
	 */
	private int shareType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_content);
		flag = getIntent().getStringExtra("flag");
		// The order matters: views must be found before setListener attaches the adapter, and the
		// adapter must exist before initData calls refreshData.
		findView();
		setListener();
		initData();
		// Both share clients are created before any click can reach onClick, which uses them for
		// the "qzone" and "wx" channels.
		tencent = Tencent.createInstance(QQAPP_ID,this);
		api = WXAPIFactory.createWXAPI(getApplicationContext(), APP_ID, true);
		api.registerApp(APP_ID);
	}

	private void findView() {
		recommendlist=(ListView)findViewById(R.id.recommendlist);
		true_btn = (Button)findViewById(R.id.recommend_btn);
	}

	private void setListener() {
		true_btn.setOnClickListener(this);
		recommendadapter=new RecommendAdapter();
		recommendlist.setAdapter(recommendadapter);
	}
	
	/**
	 * Builds three entries: the first is preselected with flag "1", the second is unselected, and
	 * the third is the custom row, which starts empty and unselected.
	 */
	private void initData() {
		MottoInfo firstMotto=new MottoInfo("甲通信公司、乙投资公司、丙科技公司共同主办，丁传媒、戊传媒协办的湖北首届“甲通信4G创富杯”手机仿真炒股大赛开始了，年度冠军奖励是宝马5系使用权，每周每月都有现金和话费奖励！"
				+ "并提供赛事高手实时买卖跟踪等多种资讯共同探讨炒股和理财的密码！点击下载安装即可参与http://www.stockgame.example/phoneDown.jsp?id="+AccountInfo.userId+"","1");
		datas.add(firstMotto);
		MottoInfo secondMotto=new MottoInfo("我参加了湖北首届“甲通信4G创富杯”手机仿真炒股大赛，凭成绩赢取年度大奖宝马5系使用权，每周每月现金和话费奖励！"
				+ "更有赛事高手实时买卖跟踪、牛人牛股、股票买入卖出预警等多种资讯平台！总体感觉不错！你也来用一下,点击下载安装即可参加http://www.stockgame.example/phoneDown.jsp?id="+AccountInfo.userId+"","0");
		datas.add(secondMotto);
		MottoInfo thirdMotto=new MottoInfo("","0");
		datas.add(thirdMotto);
		// setListener has already run in onCreate, so the adapter is non-null here. refreshData
		// receives the same list, so it only triggers a redraw.
		if(recommendadapter!=null){
			recommendadapter.refreshData(datas);	
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		AccountInfo.pagecount = "88";
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.recommend_btn:
			// The first entry flagged "1" wins. If none is flagged, content keeps its previous
			// value.
			for (MottoInfo m : datas) {
				if (m.flag.equals("1")) {
					content = m.content;
					break;
				}
			}
			// This catches a selected custom row whose text is still empty, for example before its
			// watcher has written anything back.
			if (content.equals("")) {
				creatToast("您还没有选择推荐内容！");
				return;
			}
			// A flag outside the four known keys sends nothing, but execution still falls through
			// to the delayed close below.
			if (flag.equals("sms")) {
				Intent intentss = new Intent(Intent.ACTION_VIEW);
				intentss.setType("vnd.android-dir/mms-sms");
				intentss.putExtra("sms_body", content);
				startActivity(intentss);
			} else if (flag.equals("wx")) {
				WXTextObject textObj = new WXTextObject();
				textObj.text = content;
				WXMediaMessage msg = new WXMediaMessage(textObj);
				msg.mediaObject = textObj;
				msg.description = content;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Gives each request a unique transaction id: the type "text" followed by the
				// current time in milliseconds, so "text" at 123456 ms becomes "text123456".
				req.transaction = buildTransaction("text");
				req.message = msg;
				// 1: share to Moments (timeline)
				req.scene = 1;
				if (api.sendReq(req)) {
					CJLog.e("微信发送成功");
				} else {
					CJLog.e("微信发送失败");
				}
			} else if (flag.equals("wb")) {
				Intent intent = new Intent(this, WeiboSendActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("content", content);
				startActivity(intent);
			} else if (flag.equals("qzone")) {
				final Bundle params = new Bundle();
				params.putInt("req_type", shareType);
				params.putString("title", "强烈推荐股海争霸");
				params.putString("summary",
						content.toString());
				params.putString("targetUrl",
						"http://www.stockgame.example");
				ArrayList<String> imageUrls = new ArrayList<String>();
				// The image list is sent empty, so the QZone share carries only the title, summary
				// and target link.
				params.putStringArrayList("imageUrl",
						imageUrls);

				doShareToQzone(params);
			}
			// This runs after every channel branch. backHandler's doInBackground sleeps two
			// seconds, and its handlerResult then finishes this activity. The dialog is shown and
			// cannot be cancelled.
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(
					ReCommendContentActivity.this, "正在加载,请稍候...",
					backHandler);
			sdif.setShow(true);
			sdif.setCancelable(false);
			sdif.execute();
			break;

		default:
			break;
		}
	}
	/**
	 * Calls shareToQzone on a newly started thread rather than the calling thread. The listener
	 * shows a toast on completion or error and ignores cancel.
	 */
	private void doShareToQzone(final Bundle params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				tencent.shareToQzone(ReCommendContentActivity.this, params,
						new IUiListener() {

							@Override
							public void onCancel() {
							}

							@Override
							public void onComplete(JSONObject response) {
								Toast.makeText(ReCommendContentActivity.this,
										"分享推荐信息成功！ ", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(UiError e) {
								Toast.makeText(ReCommendContentActivity.this,
										"分享推荐信息出错，请重试！", Toast.LENGTH_SHORT)
										.show();
								CJLog.e("========>qzone: " + e.errorMessage);

							}
						});
			}
		}).start();
	}

	private DownloadHandler<ayncTaskModel> backHandler = new DownloadHandler<ayncTaskModel>() {

		@Override
		public void handlerResult(ayncTaskModel result) {
			finish();

		}

		@Override
		public ayncTaskModel doInBackground(String... params) {
			try {

				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
	};

	/**
	 * A null type yields only the millisecond timestamp as a string.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Renders datas as checkbox rows. Every position except the last uses motto_item with a
	 * read-only TextView, and the last position uses recommendmy_item with an EditText.
	 */
	class RecommendAdapter extends BaseAdapter{
		LayoutInflater inflater;
         public RecommendAdapter(){
        	 inflater= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         }
         
         /**
          * Replaces the activity's datas reference itself, so onClick and getCount immediately see
          * the new list.
          */
         public void refreshData(ArrayList<MottoInfo> data){
        	 ReCommendContentActivity.this.datas =data;
 			 notifyDataSetChanged();
         }
         
		@Override
		public int getCount() {
			return datas.size();
		}
		
		/**
		 * Ignores a null observer instead of passing it to the base class.
		 */
		public void unregisterDataSetObserver(DataSetObserver observer){
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index rather than the MottoInfo. Callers must read datas
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder=null;
			myViewHolder myViewHolder=null;
			// The two row layouts are told apart by their tag type. A recycled view whose tag does
			// not match the row being drawn is discarded and a fresh layout is inflated.
			if(convertView==null){
				if(position==datas.size()-1){
					convertView = inflater.inflate(R.layout.recommendmy_item, null);
					myViewHolder=new myViewHolder();
					myViewHolder.pi_mymotto=(EditText)convertView.findViewById(R.id.pimy_myrecommend);
					myViewHolder.mottomy_sel=(ImageView)convertView.findViewById(R.id.recommendmy_checkbox);
				    convertView.setTag(myViewHolder);
				    
				}else{
					convertView = inflater.inflate(R.layout.motto_item, null);
					mViewHolder = new ViewHolder();
					mViewHolder.motto_sel=(ImageView)convertView.findViewById(R.id.motto_sel);
					mViewHolder.motto_content=(TextView)convertView.findViewById(R.id.motto_content);
					convertView.setTag(mViewHolder);
				}
			}else{
				if(position==datas.size()-1){
					if(convertView.getTag() instanceof myViewHolder){
						myViewHolder=(myViewHolder) convertView.getTag();
					}else{
						convertView = inflater.inflate(R.layout.recommendmy_item, null);
						myViewHolder=new myViewHolder();
						myViewHolder.pi_mymotto=(EditText)convertView.findViewById(R.id.pimy_myrecommend);
						myViewHolder.mottomy_sel=(ImageView)convertView.findViewById(R.id.recommendmy_checkbox);
					    convertView.setTag(myViewHolder);
					}
				    
				}else{
					 if(convertView.getTag() instanceof ViewHolder){
						mViewHolder=(ViewHolder) convertView.getTag();
					 }else{
						convertView = inflater.inflate(R.layout.motto_item, null);
						mViewHolder = new ViewHolder();
						mViewHolder.motto_sel=(ImageView)convertView.findViewById(R.id.motto_sel);
						mViewHolder.motto_content=(TextView)convertView.findViewById(R.id.motto_content);
						convertView.setTag(mViewHolder);
					 }
				}
			}
			// From here, only the holder matching the row type is non-null: myViewHolder for the
			// last position and mViewHolder for all others.
			final MottoInfo motto = datas.get(position);
			if(position==datas.size()-1){
			   if(motto.flag.equals("1")){
				   myViewHolder.mottomy_sel.setBackgroundResource(R.drawable.checkbox_sel);
			   }else{
				   myViewHolder.mottomy_sel.setBackgroundResource(R.drawable.checkbox_nor);
			   }
			   // An empty custom entry shows a default invitation text with the user's download
			   // link. Only the displayed text changes here; the stored content stays as it is.
			   myViewHolder.pi_mymotto.setText(motto.content.equals("") ? "点击http://www.stockgame.example/phoneDown.jsp?id="+AccountInfo.userId+",下载安装即可参加" : motto.content);
			  final int currentPosition=position;
			   // Works like a radio button: it clears every "1" flag, marks this row, and redraws,
			   // so exactly one entry stays selected.
			   myViewHolder.mottomy_sel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						for (MottoInfo m : datas) {
							if(m.flag.equals("1")){
								m.flag="0";
							}
						}
						datas.get(currentPosition).flag="1";
						notifyDataSetChanged();
					}
				});
			   if(myViewHolder!=null){
				   if(currentPosition==datas.size()-1){
					   // Copies each edit into the last entry's content, which onClick then reads.
					   // A watcher is added on every bind of this row, and the row's view is
					   // reused.
					   myViewHolder.pi_mymotto.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before,
									int count) {
								datas.get(currentPosition).content=s.toString();
								
							}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,
									int after) {

							}
							
							@Override
							public void afterTextChanged(Editable s) {

							}
						});
				   }
			   }
			}else{
				mViewHolder.motto_content.setText(motto.content);
				 if(motto.flag.equals("1")){
					 mViewHolder.motto_sel.setBackgroundResource(R.drawable.checkbox_sel);
				 }else{
					 mViewHolder.motto_sel.setBackgroundResource(R.drawable.checkbox_nor);
				 }
				 final int currentPosition=position;
				 // Applies the same single-selection rule as the custom row's checkbox, using this
				 // row's position.
				 mViewHolder.motto_sel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							for (MottoInfo m : datas) {
								if(m.flag.equals("1")){
									m.flag="0";
								}
							}
							datas.get(currentPosition).flag="1";
							notifyDataSetChanged();
						}
					});
			}
			 return convertView;
		}
		
		class ViewHolder{
			TextView motto_content;
			ImageView motto_sel;
		}
		
		class myViewHolder{
			EditText pi_mymotto;
			ImageView mottomy_sel;
		}
	}

	/**
	 * Sets up the shared title bar. Save is made INVISIBLE rather than GONE so it keeps its layout
	 * space, while refresh, search and the code label are removed entirely.
	 */
	@Override
	protected void initialTopViews() {

		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 返回");
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("请选择推荐内容");
	}

}
