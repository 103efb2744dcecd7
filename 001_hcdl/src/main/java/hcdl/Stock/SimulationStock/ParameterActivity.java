/*
 * Settings screen over the app's shared preferences: it shows the stored server, sets the refresh
 * interval with a seek bar, and offers an auto-refresh switch and a switch for FxService. Every
 * change is committed at once through one Editor. The auto-refresh switch enables or disables the
 * seek bar, and the second switch starts or stops FxService as well as saving its flag.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.view.SwitchButton;
import hcdl.Stock.SimulationStock.view.SwitchButton.TabChangeListener;

/**
 * 参数设置界面
 */
public class ParameterActivity extends TopTitleActivity {
	private TextView param_ip;
	private TextView param_refreshtime;
	private SwitchButton mAutoBtn;
	private SwitchButton param_helpbtn;
	private SharedPreferences sharedPreferences;
	private Editor se;
	private SeekBar mSeekbar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paramter);
		SimulationAplication app = (SimulationAplication) getApplication();
		// The preferences file name and mode come from SimulationAplication, so this screen edits
		// the same store the rest of the app reads.
		sharedPreferences = getSharedPreferences(app.sharedPrefName, 
				app.sharedPrefMode);
		se = sharedPreferences.edit();// 保存用户参数
		param_ip = (TextView)findViewById(R.id.param_ip);
		param_ip.setText(sharedPreferences.getString("server", "unknow"));
		param_refreshtime = (TextView)findViewById(R.id.param_refreshtime);
		mSeekbar = (SeekBar) findViewById(R.id.param_seekbar);//刷新时间滚动条
		// refreshtime holds milliseconds as a string and progress is seconds minus one, so the
		// default "3000" gives progress 2 and a label of 3.
		mSeekbar.setProgress(
				Integer.valueOf(sharedPreferences.getString("refreshtime",  "3000")) / 1000 - 1);
		param_refreshtime.setText(""+ Integer.valueOf(sharedPreferences.
				getString("refreshtime", "3000"))/1000);
		mSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {// 滑动条滑动改变监听器

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {//停止拖动
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {// 开始拖动
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {// 拖动过程中
						// Saves on every progress step, not only when dragging stops: progress 4
						// stores "5000" and shows 5.
						se.putString("refreshtime",String.valueOf((progress + 1) * 1000));// 保存到应用配置文件
						se.commit();
						param_refreshtime.setText(String.valueOf(progress+1));// 显示刷新秒数
					}
				});
		
		mAutoBtn = (SwitchButton) findViewById(R.id.param_autobtn);//自动刷新开关
		mAutoBtn.setTabChangeListener(new TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				// Position 0 means on and 1 means off; the seek bar is enabled only while
				// auto-refresh is on.
				switch (position) {
				case 0:
					se.putString("autoinfo", "true");//自动刷新
					se.commit();
					mSeekbar.setEnabled(true);
					break;

				case 1:
					se.putString("autoinfo", "false");//不自动刷新
					se.commit();
					mSeekbar.setEnabled(false);
					break;
				}
			}

		});
		// Restores the switch from autoinfo, defaulting to on, and sets the seek bar state to
		// match.
		if (sharedPreferences.getString("autoinfo", "true").equals("true")) {//从配置文件中看是否自动刷新
			mAutoBtn.InitView(0, new String[] { "ON ", "OFF" });
			mSeekbar.setEnabled(true);
		} else {
			mAutoBtn.InitView(1, new String[] { "ON ", "OFF" });
			mSeekbar.setEnabled(false);
		}
		
		param_helpbtn = (SwitchButton) findViewById(R.id.param_helpbtn);//设置按钮
		param_helpbtn.setTabChangeListener(new TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				// Saving helpshow and starting or stopping FxService happen together, so the
				// stored flag follows the requested service state.
				switch (position) {
				case 0:
					se.putString("helpshow", "true");//保存配置文件，启动FxService
					se.commit();
					Intent intent = new Intent(
							ParameterActivity.this,
							FxService.class);
					startService(intent);
					break;
				case 1:
					se.putString("helpshow", "false");//保存配置文件，停止FxService
					se.commit();
					Intent intents = new Intent(
							ParameterActivity.this,
							FxService.class);
					stopService(intents);
					break;
				}
			}

		});
		// helpshow also defaults to on; this block only sets the switch position.
		if (sharedPreferences.getString("helpshow", "true").equals("true")) {
			param_helpbtn.InitView(0, new String[] { "ON ", "OFF" });
		} else {
			param_helpbtn.InitView(1, new String[] { "ON ", "OFF" });
		}
	}
	/**
	 * 初始化标题视图
	 */
	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 返回");
		tvTitle.setText(" 参数设置");//设置标题
		tvCode.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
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
		// Each resume sets the shared AccountInfo.pagecount to "88".
		AccountInfo.pagecount = "88";
	}
}
