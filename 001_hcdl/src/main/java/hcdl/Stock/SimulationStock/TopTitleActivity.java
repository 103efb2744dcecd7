/*
 * Base for screens that share a top title bar. A subclass passes its layout id to setContentView,
 * which loads the bar's shell and inserts the subclass layout into it. It then finds the bar's
 * buttons and texts, routes their clicks to the subclass's onClick, and calls initialTopViews so
 * the subclass can hide, show and label them. Subclasses must use the layout-id form, since the
 * two View forms are empty and show nothing.
 */
package hcdl.Stock.SimulationStock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hcdl.Stock.SimulationStock.log.CJLog;

public abstract class TopTitleActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Runs at the end of setContentView(int), after every title-bar field has been found and
     * wired.
     */
    protected abstract void initialTopViews();

    protected Button btnBack;

    protected Button btnRefresh, btnSearch, btnAddStock, btnYujing, btnSave;

    protected LinearLayout llTitleArea;

    protected TextView tvTitle, tvCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    private void findViews() {
	// Every id looked up here must exist in the topheader layout, since initialEvents calls
	// methods on these views directly.
	btnBack = (Button) findViewById(R.id.btn_back);
	btnRefresh = (Button) findViewById(R.id.btn_refresh);
	btnSearch = (Button) findViewById(R.id.btn_search);
	btnAddStock = (Button) findViewById(R.id.btn_addstock);
	btnYujing = (Button) findViewById(R.id.btn_yujing);
	btnSave = (Button) findViewById(R.id.btn_save);
	tvTitle = (TextView) findViewById(R.id.tv_title);
	tvCode = (TextView) findViewById(R.id.tv_code);
	llTitleArea = (LinearLayout) findViewById(R.id.ll_title_area);
    }

    private void initialEvents() {
	btnBack.setOnClickListener(this);
	btnRefresh.setOnClickListener(this);
	btnYujing.setOnClickListener(this);
	btnAddStock.setOnClickListener(this);
	btnSearch.setOnClickListener(this);
	btnSave.setOnClickListener(this);
	
	// The title text is also clickable and reaches the same onClick.
	tvTitle.setOnClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
	super.setContentView(R.layout.topheader);
	LinearLayout topTitleContentLayout = (LinearLayout) findViewById(R.id.topbarTitleContent);

	// The subclass layout is inflated without a parent and sized to fill the content area of the
	// shell.
	View contentView = getLayoutInflater().inflate(layoutResID, null);
	contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		ViewGroup.LayoutParams.FILL_PARENT));
	topTitleContentLayout.addView(contentView);
	// Order matters: views must be found before listeners are set, and both before initialTopViews
	// uses the fields.
	findViews();
	initialEvents();
	initialTopViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    @Override
    public void setContentView(View view) {

    }


    public void creatToast(String text) {
	Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	CJLog.e(TopTitleActivity.class.getSimpleName(), "==================>TopTitleActivity  onDestroy");
	
    }
}
