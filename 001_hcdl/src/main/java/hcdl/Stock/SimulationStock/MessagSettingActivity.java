/*
 * Shows a fixed three-row list of message settings, each row pairing a label with a SwitchButton
 * that mirrors a boolean in the app's SharedPreferences. onCreate opens the preferences named by
 * the SimulationAplication instance and creates one editor. The inner adapter reads each row's
 * starting state from those preferences and writes every flip back through that editor. Back, by
 * button or key, closes the screen with RESULT_OK.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.view.SwitchButton;

// 信息设置
public class MessagSettingActivity extends TopTitleActivity {
	private ListView mListView;
	private ListAdapter listAdapter;
	/**
	 * The preferences file name and mode come from the application object; se is the single editor
	 * through which every switch listener commits.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor se;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msgsetting);

		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName,
				app.sharedPrefMode);
		se = sharedPreferences.edit();
		mListView=(ListView)findViewById(R.id.corner_listview_msgset);
		
		listAdapter=new ListAdapter();
		mListView.setAdapter(listAdapter);

	}

	/**
	 * Row labels; their order must match the position checks in getView, where rows 0, 1 and 2 map
	 * to the keys "basemsg", "buymsg" and "warnmsg".
	 */
	private String[] getDatas() {
		String[] datas = { "基础服务", "订购消息", "预警消息" };
		return datas;
	}

	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 返回");
		tvTitle.setText("消息设置");
		tvCode.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return false;
		}
		return false;
	}
	
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Writes a fixed value into the static AccountInfo.pagecount on every resume, so code
		// reading that field afterwards sees it.
		AccountInfo.pagecount="86";
	}
	
	class ListAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
			return getDatas().length;
		}

		/**
		 * Each call inflates a fresh row and reads its switch state from preferences, a missing
		 * key counting as enabled; tab 0 ("ON") stands for true and tab 1 for false.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.msgetting_item, null);
			SwitchButton sbtn=(SwitchButton)view.findViewById(R.id.msgset_switchbtn);
			TextView textView=(TextView)view.findViewById(R.id.msgset_tv);
			textView.setTextColor(Color.GRAY);
			textView.setText(getDatas()[position]);
			
			if(position==0){
				if (sharedPreferences.getBoolean("basemsg", true)) {
					sbtn.InitView(0, new String[]{"ON","OFF"});
				}else{
					sbtn.InitView(1, new String[]{"ON","OFF"});
				}
			}else if(position==1){
				if (sharedPreferences.getBoolean("buymsg", true)) {
					sbtn.InitView(0, new String[]{"ON","OFF"});
				}else{
					sbtn.InitView(1, new String[]{"ON","OFF"});
				}
			}else if(position==2){
				if (sharedPreferences.getBoolean("warnmsg", true)) {
					sbtn.InitView(0, new String[]{"ON","OFF"});
				}else{
					sbtn.InitView(1, new String[]{"ON","OFF"});
				}
			}
			// The row index is copied to a final local so the listener can pick the preference
			// key, while the listener's own argument is the chosen tab; flipping row 2 to tab 1,
			// for example, stores warnmsg=false and commits at once.
			final int arg=position;
			sbtn.setTabChangeListener(new SwitchButton.TabChangeListener() {
				@Override
				public void onTabChange(int position) {
					switch (arg) {
					case 0:
						if (position == 0) {
							se.putBoolean("basemsg", true);
							se.commit();
						} else if (position == 1) {
							se.putBoolean("basemsg", false);
							se.commit();
						}
						break;
					case 1:
						if (position == 0) {
							se.putBoolean("buymsg", true);
							se.commit();
						} else if (position == 1) {
							se.putBoolean("buymsg", false);
							se.commit();
						}
						break;
					case 2:
						if (position == 0) {
							se.putBoolean("warnmsg", true);
							se.commit();
						} else if (position == 1) {
							se.putBoolean("warnmsg", false);
							se.commit();
						}
						break;
					}
				}
			});
			
			return view;
		}

	}
}
