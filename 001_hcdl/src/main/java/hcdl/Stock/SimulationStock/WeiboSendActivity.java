/*
 * Lets the user edit the text received as the "content" extra and share it, choosing the target
 * with a radio button. The Sina path builds a text-only message and sends it through the share API
 * created in onCreate. The Weibo client answers through onNewIntent, which hands the intent to
 * handleWeiboResponse and from there to onResponse. The other path only checks the stored Tencent
 * token and shows a toast in either case.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.weibo.Constants;
import hcdl.Stock.SimulationStock.weibo.TencentAccessTokenKeeper;
import hcdl.Stock.SimulationStock.weibo.TencentOauthAccessToken;

/**
 * 分享到微博：显示传入的 "content"，可修改后发送到新浪微博或腾讯微博。
 */
public class WeiboSendActivity extends TopTitleActivity implements
		IWeiboHandler.Response {
	private EditText weibo_content;
	private RadioButton sina_radio;
	/**
	 * Created once in onCreate and used by both sendSina and onNewIntent.
	 */
	private IWeiboShareAPI mWeiboShareAPI;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibosend);
		weibo_content = (EditText) findViewById(R.id.weibo_content);
		sina_radio = (RadioButton) findViewById(R.id.sina_radio);
		// If the extra is missing, the value is null and the text box shows up empty.
		weibo_content.setText(getIntent().getStringExtra("content"));
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constants.APP_KEY);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replies from the Weibo client arrive as a new intent; passing this as the handler routes
		// them to onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		// The title bar's save button is relabeled as send; its click arrives as btn_save in
		// onClick.
		btnSave.setText("发送");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 返回");
		tvTitle.setText("分享到微博");
		tvCode.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			String text = weibo_content.getText().toString();
			// Text made only of whitespace counts as empty, but any accepted text is sent
			// untrimmed.
			if (TextUtils.isEmpty(text.trim())) {
				creatToast("内容不能为空!");
			} else if (sina_radio.isChecked()) {
				sendSina(text);
			} else {
				sendTencent();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送到新浪微博，结果由 onResponse 返回
	 */
	private void sendSina(String text) {
		// A client that does not support the API gets a toast instead of a request.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			TextObject textObject = new TextObject();
			textObject.text = text;
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.textObject = textObject;
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as the transaction id of this request.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			mWeiboShareAPI.sendRequest(request);
		} else {
			Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 腾讯微博：须先授权（TencentAccessTokenKeeper 中保存的 token）；本应用没有腾讯微博的发送接口
	 */
	private void sendTencent() {
		TencentOauthAccessToken token = TencentAccessTokenKeeper
				.readAccessToken(this);
		// A token that is not synced or is empty asks the user to bind the account; otherwise the
		// share-failed toast is shown. Neither branch sends a request.
		if (!token.isTencentSync() || "".equals(token.getTencentAccessToken())) {
			creatToast("请先绑定腾讯微博");
		} else {
			creatToast(getString(R.string.weibosdk_demo_toast_share_failed));
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: 成功, 1: 取消, 2: 失败
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success,
					Toast.LENGTH_LONG).show();
			// Only success closes the screen. Cancel and failure keep the text for another try,
			// and any other code is ignored.
			finish();
			break;
		case 1:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled,
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			// On failure the SDK's errMsg is appended to the failure text.
			Toast.makeText(this,
					getString(R.string.weibosdk_demo_toast_share_failed)
							+ baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
