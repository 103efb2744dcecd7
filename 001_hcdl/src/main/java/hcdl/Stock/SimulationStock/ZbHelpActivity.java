/*
 * Shows a tab strip of six indicator names and, below it, the title and explanation of the checked
 * tab. The three arrays are parallel: a tab index picks the same position in ZB_TITLES and
 * ZB_CONTENTS, so adding an indicator means adding an entry to each array in the same place.
 * onCreate checks tab 0 and fills its text directly, and later tab changes come through onCheck.
 */
package hcdl.Stock.SimulationStock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.view.CJStockSlider;
import hcdl.Stock.SimulationStock.view.CJToolBar;

/**
 * 指标说明：每个标签一个技术指标(顺序同雷达的指标评级 MACD..BIAS)，显示名称和说明
 */
public class ZbHelpActivity extends TopTitleActivity implements CJToolBar.OnItemCheckedListener {

	/**
	 * Tab labels; their order must match ZB_TITLES and ZB_CONTENTS.
	 */
	private static final String[] ZB_NAMES = { "MACD", "KDJ", "OBV", "RSI", "BOLL", "BIAS" };
	private static final String[] ZB_TITLES = { "MACD 指数平滑异同移动平均线", "KDJ 随机指标",
			"OBV 能量潮", "RSI 相对强弱指标", "BOLL 布林线", "BIAS 乖离率" };
	private static final String[] ZB_CONTENTS = {
			"由快慢两条指数移动平均线的差值(DIF)及其平滑线(DEA)组成。DIF上穿DEA为金叉，是买入信号；DIF下穿DEA为死叉，是卖出信号。",
			"由K、D、J三条线组成，反映价格在近期波动区间中的位置。K线上穿D线为金叉，提示买入；K线下穿D线为死叉，提示卖出；数值高于80为超买，低于20为超卖。",
			"以成交量变化衡量市场人气：上涨日累加成交量，下跌日减去成交量。OBV与股价同步上升说明量价配合；股价创新高而OBV未创新高，提示上涨动力不足。",
			"以一段时间内上涨幅度与总波动幅度之比衡量买卖力量。RSI高于80为超买区，提示回落风险；低于20为超卖区，提示反弹机会。",
			"由中轨(移动平均线)和上下两条标准差轨道组成。股价触及上轨提示压力，触及下轨提示支撑；轨道收窄常预示行情即将选择方向。",
			"表示股价偏离移动平均线的程度。正乖离过大，股价有回落要求；负乖离过大，股价有反弹要求。" };

	/**
	 * Tab strip whose checked index drives the text shown below it.
	 */
	private CJStockSlider buttonView;
	private TextView zbname, zbcontent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zbhelp);
		zbname = (TextView) findViewById(R.id.zbname);
		zbcontent = (TextView) findViewById(R.id.zbcontent);
		buttonView = (CJStockSlider) findViewById(R.id.zbhelp_tabbutton);
		buttonView.setBtnNames(ZB_NAMES);
		// The listener is attached after setChecked, so the first text is filled by the explicit
		// showZb(0) call.
		buttonView.setChecked(0);
		buttonView.setOnItemCheckedListener(this);
		showZb(0);
	}

	/**
	 * index must be between 0 and 5; any other value throws ArrayIndexOutOfBoundsException.
	 */
	private void showZb(int index) {
		zbname.setText(ZB_TITLES[index]);
		zbcontent.setText(ZB_CONTENTS[index]);
	}

	@Override
	public boolean onCheck(View view, int checkIndex) {
		// The checked index goes straight into showZb.
		showZb(checkIndex);
		return false;
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnAddStock.setVisibility(View.GONE);
		btnYujing.setVisibility(View.INVISIBLE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("指标说明");
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back button is handled here.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each analytics agent's onPause is paired with its onResume below.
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
