/*
 * Shows a small untitled confirmation dialog whose title and message come from the launching
 * Intent, and reports the user's choice back as the activity result. onCreate finds the views,
 * reads the extras, fills in the text and then wires the buttons, in that order because each step
 * uses what the previous one set. OK hands back the pId and pPrice extras it was started with,
 * while Cancel returns no data. A static method lets other code restyle the OK button of the
 * latest dialog.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

public class VipDialogActivity extends BasicActivity{

	private String title;
	private String notice;
	private TextView titleTv;
	private TextView noticeTv;
	private Button btnCancel;
	private static Button btnOk;
	private String pId;
	private String pName;
	private String pPrice;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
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
		pId = getIntent().getStringExtra("pId");
		pPrice = getIntent().getStringExtra("pPrice");
	}
	
	private void setListener(){
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel also reports RESULT_OK but attaches no Intent, so the caller tells the
				// two choices apart only by whether the returned data is null.
				setResult(RESULT_OK);
				finish();
			}
		});	
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobileAgent.onEvent(VipDialogActivity.this, "mmdg", "mmdg_ok");//统计点击确定的次数
				
				Intent data = new Intent();
				data.putExtra("pId", pId);
				data.putExtra("pPrice", pPrice);
				setResult(RESULT_OK,data);
				finish();
			}
		});
	}

	private void initData(){
		titleTv.setText(title);
		noticeTv.setText(notice);
	}
	
	/**
	 * Writes to the button saved by the most recently created dialog, so an instance must already
	 * have run findViewById; before that btnOk is still null.
	 */
	public static void setBackage(int resid,String content){
		btnOk.setBackgroundResource(resid);
		btnOk.setText(content);
	}


	@Override
	public void onPause() {
		super.onPause();
		// Both analytics agents are paused and resumed in step with the activity lifecycle.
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
