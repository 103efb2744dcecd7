/*
 * Shows a two-button warning dialog built from the title and notice extras. It hands back the name
 * and code extras it was started with, plus a flag that records the choice. OK sends flag "1";
 * Cancel and the Back key both send "0". Every path reports RESULT_OK, so callers must read the
 * flag rather than the result code. onCreate loads the views before the extras and fills in the
 * text before wiring the listeners, since each step relies on the one before.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

public class WarningDialogActivity extends BasicActivity{

	private String title;
	private String notice;
	private TextView titleTv;
	private TextView noticeTv;
	private Button btnCancel;
	private Button btnOk;
	private String name;
	private String code;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.vip_dialog_input_tip);	
		
		findViewById();
		getData();
		initData();
		setListener();
	}

	private void findViewById() {
		titleTv = (TextView) findViewById(R.id.viptitle);
		noticeTv = (TextView) findViewById(R.id.vipnotice);
		btnCancel = (Button) findViewById(R.id.vipbtnCancel);
		btnOk = (Button) findViewById(R.id.vipbtnOk);
	}

	private void getData() {
		title = getIntent().getStringExtra("title");
		notice = getIntent().getStringExtra("notice");
		name = getIntent().getStringExtra("name");
		code = getIntent().getStringExtra("code");
	}
	
	private void setListener(){
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Cancel still sends the name and code back, so the caller knows which stock the
			    // declined warning was about.
			    Intent data = new Intent();
			    data.putExtra("name", name);
			    data.putExtra("code", code);
			    data.putExtra("flag", "0");
				setResult(RESULT_OK,data);
				finish();
			}
		});	
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("name", name);
				data.putExtra("code", code);
				data.putExtra("flag", "1");
				setResult(RESULT_OK,data);
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled exactly like Cancel. Repeat events from a held key are skipped, so the
		// result is set and finish is called only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent data = new Intent();
		    data.putExtra("name", name);
		    data.putExtra("code", code);
		    data.putExtra("flag", "0");
			setResult(RESULT_OK,data);
			finish();
		}
		return false;
	}

	private void initData(){
		titleTv.setText(title);
		noticeTv.setText(notice);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both analytics agents are paused and resumed together with the activity.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}
	
	
}
