/*
 * Screen that asks the server to open the current match for the logged-in user, running
 * MatchingManager.openMatching off the UI thread through AsyncDownloadInfo with matchHandler.
 * matchHandler both builds the request and handles the reply, setting the global
 * AccountInfo.ismatch flag. When the screen was started with the "loding" extra, every exit path
 * first starts NewHostActivity with FLAG_ACTIVITY_CLEAR_TOP before finishing. Those exit paths are
 * the close button, the back key and a successful or already-open reply.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.MatchingManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;

public class MatchActivity extends BasicActivity {
	private Button match_go;
	private Button match_close;
	/**
	 * Intent extra read once in onCreate; only the exact value "loding" makes closing reopen
	 * NewHostActivity, and null or any other value just finishes.
	 */
	private String flag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchinfo);
		// onResume runs right after onCreate and overwrites this global with "88", so this value
		// holds only until then.
		AccountInfo.pagecount = "27";
		flag = getIntent().getStringExtra("flag");
		
		match_go = (Button) findViewById(R.id.match_go);
		match_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap starts a new cancelable request; matchHandler supplies both the
				// background work and the result handling.
				AsyncDownloadInfo sdif = new AsyncDownloadInfo(
						MatchActivity.this, "正在请求，请稍后...", matchHandler);
				sdif.setShow(true);
				sdif.setCancelable(true);
				sdif.execute();

			}
		});

		match_close = (Button) findViewById(R.id.match_close);
		match_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag != null && flag.equals("loding")) {
					Intent intent = new Intent();
					// CLEAR_TOP removes the activities stacked above an existing NewHostActivity
					// instance, so the user lands back on that screen instead of on a new copy
					// above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(MatchActivity.this, NewHostActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		AccountInfo.pagecount = "88";
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press, not to the auto-repeat of a held
		// key; the activity finishes before the method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (flag != null && flag.equals("loding")) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, NewHostActivity.class);
				startActivity(intent);
			}
			finish();
			return false;
		}
		return false;
	}
	
	private DownloadHandler<ARResponse> matchHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			// Error number 0 counts as success: the match is marked open ("1") and the screen
			// closes.
			if (result.getErroNo() == 0) {
				AccountInfo.ismatch = "1";
				if (flag != null && flag.equals("loding")) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(MatchActivity.this, NewHostActivity.class);
					startActivity(intent);
				}
				finish();
			} else {
				// A failure whose trimmed message is this exact server text is handled like
				// success. Any other failure sets ismatch to "0" and keeps the screen open. In
				// both cases the message is toasted.
				if (result.getErrorMsg().trim().equals("该用户已经开通了当前赛事")) {
					AccountInfo.ismatch = "1";
					if (flag != null && flag.equals("loding")) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(MatchActivity.this,
								NewHostActivity.class);
						startActivity(intent);
					}
					finish();
				} else {
					AccountInfo.ismatch = "0";
				}
				Toast.makeText(MatchActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// Only the user id is sent, taken from the global AccountInfo rather than from the
			// intent.
			arRequest.setParam("userid", AccountInfo.userId);
			result = MatchingManager.openMatching(MatchActivity.this, arRequest);
			return result;
		}
	};
}
