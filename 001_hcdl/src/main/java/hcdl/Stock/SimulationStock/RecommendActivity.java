/*
 * Shows the invite-a-friend screen: on creation it inflates the layout, attaches one click
 * listener to every button and starts a background request whose reply fills tjhyinfo. Clicks go
 * through a single switch that opens other activities. Most targets get a "flag" extra that names
 * the channel; the Weibo button instead passes the ready-made invite text. Weibo SDK replies
 * arrive through onNewIntent and are reported in onResponse. The Weibo send helpers choose a
 * single or a multi message by the installed client's API level. Helpers for sharing to an
 * external package and for copying an asset to external storage sit beside them.
 */
package hcdl.Stock.SimulationStock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.RecommendManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BasicActivity implements
		View.OnClickListener, IWeiboHandler.Response {
	private LinearLayout tjhyimg;
	private Button sms_btn, weibo_btn, weixin_btn, qzone_btn, helpinfo_btn;
	private TextView tjhyinfo;

	/**
	 * Invite text used by the Weibo button and the share helpers. The user id is appended once,
	 * when this activity instance is constructed, so a later change to AccountInfo.userId does not
	 * reach this string.
	 */
	private String contenttext = "我参加了湖北首届“中国移动4G创富杯”手机仿真炒股大赛,凭成绩赢取年度大奖宝马5系使用权,每周每月现金话费奖励!更有赛事高手实时买卖跟踪、牛人牛股、股票买入卖出预警等多种资讯!点击下载安装即可参加http://www.stockgame.example/phoneDown.jsp?id="
			+ AccountInfo.userId;
	/**
	 * Weibo share API used by onNewIntent and the send helpers. They call it without a null check,
	 * so it has to be assigned before either path runs.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	private ImageView recommendClose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; the platform rejects the
		// request once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend);
		initViews();
		initListener();
		// Views are found before loading starts because the request's result handler writes into
		// tjhyinfo.
		initDate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the Weibo client returns here with a new intent, the SDK reads it and calls
		// onResponse on this instance.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	private void initViews() {
		tjhyimg = (LinearLayout) findViewById(R.id.tjhyimg);
		sms_btn = (Button) findViewById(R.id.sms_btn);
		weibo_btn = (Button) findViewById(R.id.weibo_btn);
		weixin_btn = (Button) findViewById(R.id.weixin_btn);
		qzone_btn = (Button) findViewById(R.id.qzone_btn);
		helpinfo_btn = (Button) findViewById(R.id.helpinfo_btn);
		tjhyinfo = (TextView) findViewById(R.id.tjhyinfo);
		recommendClose = (ImageView) findViewById(R.id.recommendClose);

		tjhyimg.setBackgroundDrawable(Util.adaptive(this,
				R.drawable.tjhybgd01));

	}

	private void initListener() {
		sms_btn.setOnClickListener(this);
		weibo_btn.setOnClickListener(this);
		weixin_btn.setOnClickListener(this);
		qzone_btn.setOnClickListener(this);
		helpinfo_btn.setOnClickListener(this);
		recommendClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all six clickable views and the view id picks the action; an unknown
		// id reaches default and does nothing.
		switch (v.getId()) {
		case R.id.recommendClose:
			this.finish();
			break;
		case R.id.helpinfo_btn:
			Intent intentc = new Intent(RecommendActivity.this,
					SpoilContentActivity.class);
			// With CLEAR_TOP, if this target is already in the task, the activities above it are
			// cleared rather than a duplicate being stacked.
			intentc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentc.putExtra("type", "tjhy");
			startActivity(intentc);

			break;
		// 短信
		case R.id.sms_btn:
			Intent intent = new Intent(RecommendActivity.this,
					ReCommendContentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// ReCommendContentActivity is shared by the sms, wx and qzone buttons; this "flag"
			// extra is the only thing that tells it which channel was chosen.
			intent.putExtra("flag", "sms");
			startActivity(intent);
			break;
		// 微博
		case R.id.weibo_btn:
			Intent intentwb = new Intent(RecommendActivity.this,
					WeiboSendActivity.class);
			intentwb.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentwb.putExtra("content",contenttext);
			// Unlike the other channels, the Weibo target receives the full invite text plus flag
			// "2".
			intentwb.putExtra("flag", "2");
			startActivity(intentwb);

			break;
		// 微信
		case R.id.weixin_btn:
			Intent intentwx = new Intent(RecommendActivity.this,
					ReCommendContentActivity.class);
			intentwx.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentwx.putExtra("flag", "wx");
			startActivity(intentwx);
			break;
		// QQ空间
		case R.id.qzone_btn:

			Intent intentq = new Intent(RecommendActivity.this,
					ReCommendContentActivity.class);
			intentq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentq.putExtra("flag", "qzone");
			startActivity(intentq);

			break;

		default:
			break;
		}

	}

	/**
	 * Uses an explicit ComponentName, so startActivity throws ActivityNotFoundException if that
	 * package or activity is absent; isAvilible can check the package first.
	 */
	private void shareToTimeLine(File f) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		startActivity(intent);

	}

	/**
	 * Targets a different activity of the same external package and sends contenttext as
	 * EXTRA_TEXT under an image MIME type.
	 */
	private void shareToFriend(File f) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, contenttext);

		startActivity(intent);

	}

	/**
	 * Scans the name of every installed package. The result is true only on an exact string match,
	 * and false when the list is null or empty.
	 */
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的packageinfo
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	/**
	 * Copies the named asset to one fixed file under external storage whatever imgname is, so each
	 * call overwrites the last copy. Without mounted storage it shows a toast and writes nothing.
	 */
	private void putImageToSDCard(String imgname) {
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "simulation" + File.separator
				+ "weixinimg.jpg");
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "没有sdcard", Toast.LENGTH_SHORT).show();
		} else {
			if (!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}

			AssetManager am = this.getResources().getAssets();
			try {
				InputStream is = am.open(imgname);
				OutputStream os = new FileOutputStream(f);
				byte[] datas = new byte[1024];
				int data = 0;
				// read returns -1 at end of stream, which ends the loop; only positive byte counts
				// are written, from the start of the buffer.
				while (data != -1) {
					data = is.read(datas);
					if (data > 0) {
						os.write(datas, 0, data);
					}
				}
				is.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Stores this screen's page code in shared static state each time the activity comes back
		// to the foreground.
		AccountInfo.pagecount = "37";
	}

	/*
	 * 获取数据
	 */

	private DownloadHandler<ARResponse> reCommendHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			// An error number of 0 means success. Only the first row's recomm_msg is shown, and a
			// success with no rows leaves the text as it was.
			if (result.getErroNo() == 0) {
				if (result.next()) {
					String info = result.getValue("recomm_msg");
					tjhyinfo.setText(info);
				}
			} else {
				Toast.makeText(RecommendActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public ARResponse doInBackground(String... params) {
			// Runs off the UI thread; the request carries only the userid parameter.
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			response = RecommendManager.getRecommendInfo(
					RecommendActivity.this, arRequest);
			return response;
		}
	};

	/*
	 * 加载推荐信息
	 */
	private void initDate() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(RecommendActivity.this,
				"正在加载，请稍后...", reCommendHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: 成功, 1: 取消, 2: 失败
		switch (baseResp.errCode) {
		// Any errCode other than 0, 1 or 2 matches no case and shows nothing.
		case 0:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success,
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled,
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(
					this,
					getString(R.string.weibosdk_demo_toast_share_failed)
							+ "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMultiMessage() {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = contenttext;
		return textObject;
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendSingleMessage() {
		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();

		weiboMessage.mediaObject = getTextObj();

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 向微博发送信息
	 */
	private void sendMessage() {

		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			// A client reporting API level 10351 or higher gets the multi-message request, and a
			// lower level gets the single message; both carry the same text object. Example: level
			// 10350 leads to sendSingleMessage.
			if (supportApi >= 10351) {
				sendMultiMessage();
			} else {
				sendSingleMessage();
			}
		} else {
			// If the installed Weibo client does not support the share API, only a hint toast is
			// shown and nothing is sent.
			Toast.makeText(RecommendActivity.this,
					R.string.weibosdk_demo_not_support_api_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

}
