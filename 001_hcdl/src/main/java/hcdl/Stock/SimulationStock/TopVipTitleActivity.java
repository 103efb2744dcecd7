/*
 * Wraps every subclass screen in a shared top-bar layout. setContentView(int) inflates
 * R.layout.topvip, puts the subclass layout into its topbarTitleContent container at full size,
 * binds the back button and date label, and sets this activity as their click listener. It then
 * calls initialTopViews so the subclass can do its own setup. The class does not define onClick,
 * so each concrete subclass must.
 */
package hcdl.Stock.SimulationStock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hcdl.Stock.SimulationStock.util.DateUtil;

public abstract class TopVipTitleActivity extends BasicActivity implements
		View.OnClickListener {

	protected TextView tvTitle = null;
	protected TextView tv_date = null;
	protected Button btnSave = null;
	protected Button btnRefresh = null;
	protected Button btnSearch = null;
	protected Button btnBack = null;
	protected LinearLayout llTitleArea = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The lookups search the topvip layout, so this only works after that layout has been set. The
	 * date label is filled once here with DateUtil's current-date string.
	 */
	private void findViews() {
		btnBack = (Button) findViewById(R.id.btn_back);
		tv_date = (TextView) findViewById(R.id.tv_date);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		llTitleArea = (LinearLayout) findViewById(R.id.ll_title_area);

		tv_date.setText(DateUtil.returnCurrentDate());
	}

	/**
	 * Clicks on the back button and date label both go to this activity's onClick, which the
	 * subclass supplies.
	 */
	private void initialEvents() {
		btnBack.setOnClickListener(this);
		tv_date.setOnClickListener(this);
	}

	/** 当用户指定特定的显示界面时调用，由子类实现 */
	protected abstract void initialTopViews();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.topvip);
		LinearLayout topTitleContentLayout = (LinearLayout) findViewById(R.id.topbarTitleContent);
		// 将User自定义的界面填充到父界面中
		View v = getLayoutInflater().inflate(layoutResID, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		topTitleContentLayout.addView(v);
		// Views are bound before listeners are attached, and initialTopViews runs last, so a
		// subclass sees the layout and fields already set up.
		findViews();
		initialEvents();
		initialTopViews();
	}

	public void creatToast(String text) {

		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * This overload and the one below ignore their view, so only the resource-id overload puts
	 * content on screen.
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

	}

	@Override
	public void setContentView(View view) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
