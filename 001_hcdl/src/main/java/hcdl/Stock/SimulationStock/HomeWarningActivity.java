/*
 * Lists the user's stock warnings in two tabs, active ("1") and history ("2"), and lets the user
 * open, add or delete them. Three loaders fill the shared datas list. initDate runs
 * warningDataHandler through AsyncDownloadInfo, and pull-to-refresh runs its own AsyncTask; both
 * fetch page 1 and replace the list. Load-more fetches page pos+1 and appends to it. Each loader
 * then refreshes the adapter, ends the list's refresh and load-more states, and shows the loading
 * footer only when at least 20 rows are held. The select field decides which type every request
 * asks for and how clicks behave, so onCheck sets it before reloading. Adding and deleting come
 * back through onActivityResult under request codes 10 and 11.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.HomeWarningAdapter;
import hcdl.Stock.SimulationStock.buz.WarningManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.WarningInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.view.CJStockSlider;
import hcdl.Stock.SimulationStock.view.CJToolBar;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;

public class HomeWarningActivity extends TopTitleActivity implements CJToolBar.OnItemCheckedListener{
	private CJStockSlider buttonView;
	private RefreshListView homewarning_list;
	private HomeWarningAdapter homewarningAdapter;
	/**
	 * The one list the adapter shows and the click handlers index into; every loader clears or
	 * appends to it before calling refreshData.
	 */
	private ArrayList<WarningInfo>datas=new ArrayList<WarningInfo>();
	private TextView infotxt;
	/**
	 * pos is the current page number; it starts at 1 and pull-to-refresh, load-more and page-1
	 * reloads change it.
	 */
	private int pos=1;
	/**
	 * Warning type sent as the "type" parameter: "1" for tab index 0 (active) and "2" for tab
	 * index 1 (history); it also picks the click and long-click behaviour.
	 */
	private String select="1";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homewarning);
		initViews();
	}
	
	@Override
	protected void onResume()
	{
		// The shared static AccountInfo.pagecount is set to "90" on every resume, and the page-1
		// reload that follows means returning from any child screen refreshes the current tab.
		AccountInfo.pagecount="90";
		CJLog.e("===============>AccountInfo.pagecount = "+AccountInfo.pagecount);
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		initDate(select);
	}
	
	private void initViews() {
		infotxt=(TextView) findViewById(R.id.infotxt);
		// Hint line rendered from HTML: a red label, then grey text saying the page shows warning
		// settings in effect and that the warning messages themselves are in the message center.
		infotxt.setText(Html.fromHtml("<font color='red'>温馨提示：</font><font color='grey'>该页面显示已生效预警设置内容,具体预警信息内容见\"消息中心\"</font>"));
		buttonView=(CJStockSlider) findViewById(R.id.homewarning_tabbutton);
		// Index 0 is the active tab and index 1 the history tab; onCheck maps these indices to
		// select.
		buttonView.setBtnNames(new String[]{"预警中","历史预警"});
		buttonView.setChecked(0);
		buttonView.setOnItemCheckedListener(this);
		
		homewarning_list=(RefreshListView) findViewById(R.id.homewarning_list);
		homewarningAdapter=new HomeWarningAdapter(this, datas);
		homewarning_list.setAdapter(homewarningAdapter);
		homewarning_list.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
			@Override
			public void OnRefresh() {
				// Pull-to-refresh always asks for page 1 of the current select and replaces the
				// list, resetting pos to 1 only when the request succeeds.
				new AsyncTask<Void, Void, ARResponse>(){

					@Override
					protected ARResponse doInBackground(Void... params) {
						ARResponse response=new ARResponse();
						ARRequest arRequest =new ARRequest();
						arRequest.setParam("userid", AccountInfo.userId);
						arRequest.setParam("type", select);
						arRequest.setParam("page", 1);
						arRequest.setParam("count",20);
						response=WarningManager.getWarningList(HomeWarningActivity.this, arRequest);
						return response;
					}

					@Override
					protected void onPostExecute(ARResponse result) {
						if(result.getErroNo()==0){
							datas.clear();
							pos=1;
							while (result.next()) {
								String title=result.getValue("title");
								String content=result.getValue("content");
								String ctime=result.getValue("ctime");
								WarningInfo r=new WarningInfo(title, content, ctime);
								datas.add(r);
							}
							if (homewarningAdapter!=null) {
								homewarningAdapter.refreshData(datas);
							}
							homewarning_list.onRefreshComplete();
							homewarning_list.onLoadMoreComplete(false);
						}else {
							homewarning_list.onRefreshComplete();
							homewarning_list.onLoadMoreComplete(false);
							Toast.makeText(HomeWarningActivity.this,result.getErrorMsg(), 0).show();
						}
						if(homewarningAdapter!=null){
							// With 20 rows requested per page, fewer than 20 held rows means the
							// first page was not full, so the footer is hidden; e.g. 12 rows hide
							// it and 20 rows show it.
							if(datas.size()<20){
								homewarning_list.SetLoadingView(false);
							}else {
								homewarning_list.SetLoadingView(true);
							}
						}
					}
				}.execute();
			}
		});
		
		
		homewarning_list.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
			@Override
			public void OnLoadMore() {
				new AsyncTask<Void, Void, ARResponse>(){

					@Override
					protected ARResponse doInBackground(Void... params) {
						// pos is advanced before the request, so after page 1 the next call asks
						// for page 2; the empty and error branches below step it back so the same
						// page is asked for again next time.
						pos++;
						ARResponse response=new ARResponse();
						ARRequest arRequest =new ARRequest();
						arRequest.setParam("userid", AccountInfo.userId);
						arRequest.setParam("type", select);
						arRequest.setParam("page", pos);
						arRequest.setParam("count",20);
						response=WarningManager.getWarningList(HomeWarningActivity.this, arRequest);
						return response;
					}

					@Override
					protected void onPostExecute(ARResponse result) {
						if(result.getErroNo()==0){
							// A successful reply with zero rows marks the end: pos is restored, a
							// "no more data" toast is shown and onLoadMoreComplete gets true
							// instead of false.
							if(result.getRowNum()!=0){
								while (result.next()) {
									String title=result.getValue("title");
									String content=result.getValue("content");
									String ctime=result.getValue("ctime");
									WarningInfo r=new WarningInfo(title, content, ctime);
									datas.add(r);
								}
								if (homewarningAdapter!=null) {
									homewarningAdapter.refreshData(datas);
								}
								homewarning_list.onLoadMoreComplete(false);
							}else {
								pos--;
								Toast.makeText(HomeWarningActivity.this,"无更多数据！",0).show();
								homewarning_list.onLoadMoreComplete(true);
							}
						}else {
							pos--;
							homewarning_list.onLoadMoreComplete(false);
							Toast.makeText(HomeWarningActivity.this,result.getErrorMsg(), 0).show();
						}
						if(homewarningAdapter!=null){
							// This counts every row loaded so far, not just the new page; e.g. a
							// full first page plus 5 more gives 25, which is not below 20, so the
							// footer stays shown.
							if(datas.size()<20){
								homewarning_list.SetLoadingView(false);
							}else {
								homewarning_list.SetLoadingView(true);
							}
						}
					}
				}.execute();
			}
		});
		homewarning_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// arg2 is one ahead of the datas index, hence arg2 - 1. An active-tab title must
				// be a name followed by a code in parentheses, e.g. "Foo(123)" gives name "Foo"
				// and code "123". Without "(" indexOf returns -1 and substring throws
				// StringIndexOutOfBoundsException.
				if(select.equals("1")){
					String name=datas.get(arg2 - 1).title.substring(0,datas.get(arg2 - 1).title.indexOf("("));
					String code=datas.get(arg2 - 1).title.substring(datas.get(arg2 - 1).title.indexOf("(")+1,datas.get(arg2 - 1).title.indexOf(")"));
					// FLAG_ACTIVITY_CLEAR_TOP brings an existing WarningActivity in the task
					// forward by closing the activities above it, rather than stacking a second
					// copy.
					Intent intentyj = new Intent(HomeWarningActivity.this,WarningActivity.class);
					intentyj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentyj.putExtra("name", name);
					intentyj.putExtra("code", code);
					startActivity(intentyj);
				}else {
					// History rows open ContentActivity with the raw title, date and content, with
					// no name or code parsing.
					Intent intentd=new Intent();
					intentd.putExtra("name",datas.get(arg2 -1).title);
					intentd.putExtra("time",datas.get(arg2 - 1).date);
					intentd.putExtra("content",datas.get(arg2 - 1).content);
					intentd.setClass(HomeWarningActivity.this,ContentActivity.class);
					startActivity(intentd);
				}
			}
		});
		
		
		
		homewarning_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Only active warnings offer deletion; the confirm dialog gets the same name and
				// code parsing as a click and answers under request code 11.
				if(select.equals("1")){
					String name=datas.get(arg2 - 1).title.substring(0,datas.get(arg2 - 1).title.indexOf("("));
					String code=datas.get(arg2 - 1).title.substring(datas.get(arg2 - 1).title.indexOf("(")+1,datas.get(arg2 - 1).title.indexOf(")"));
						Intent intent = new Intent(HomeWarningActivity.this,WarningDialogActivity.class);
						Bundle bundlecl =new Bundle();
						bundlecl.putString("title", "删除预警确认");
						bundlecl.putString("notice", "您是否删除"+datas.get(arg2 - 1).title+"的所有预警?");
						bundlecl.putString("name", name);
						bundlecl.putString("code", code);
						intent.putExtras(bundlecl);
						startActivityForResult(intent, 11);
					}
				// On the "1" tab the long press is consumed so the item click does not also fire;
				// elsewhere it is left unconsumed.
				return select.equals("1");
			}
		});
	}
	
	private void initDate(String flag) {
		// Loads page 1 of the given type through warningDataHandler, with setShow(false) and
		// cancellation allowed.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this,"正在加载，请稍后...", warningDataHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(flag);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
	
	
	
	/**
	 * doInBackground builds and sends the page-1 request, and handlerResult applies the reply with
	 * the same replace-on-success logic as pull-to-refresh.
	 */
	private DownloadHandler<ayncTaskModel> warningDataHandler = new DownloadHandler<ayncTaskModel>() {
		@Override
		public void handlerResult(ayncTaskModel result) {
				// On success the list is replaced and pos reset to 1, so a following load-more
				// asks for page 2 of the newly chosen type.
				if (result.getResponse().getErroNo()==0) {
					datas.clear();
					pos=1;
					while (result.getResponse().next()) {
						String title=result.getResponse().getValue("title");
						String content=result.getResponse().getValue("content");
						String ctime=result.getResponse().getValue("ctime");
						WarningInfo r=new WarningInfo(title, content, ctime);
						datas.add(r);
					}
					if (homewarningAdapter!=null) {
						homewarningAdapter.refreshData(datas);
					}
					homewarning_list.onRefreshComplete();
					homewarning_list.onLoadMoreComplete(false);
				}
				else {
					homewarning_list.onRefreshComplete();
					homewarning_list.onLoadMoreComplete(false);
					Toast.makeText(HomeWarningActivity.this,result.getResponse().getErrorMsg(), 0).show();
				}
				if(homewarningAdapter!=null){
					if(datas.size()<20){
						homewarning_list.SetLoadingView(false);
					}else {
						homewarning_list.SetLoadingView(true);
					}
				}
		}
		@Override
		public ayncTaskModel doInBackground(String... params) {
			String flag=params[0];
			ARResponse response=new ARResponse();
			ARRequest arRequest =new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("type", flag);
			arRequest.setParam("page", 1);
			arRequest.setParam("count",20);
			response=WarningManager.getWarningList(HomeWarningActivity.this, arRequest);
			// The type flag is carried back alongside the response inside ayncTaskModel.
			ayncTaskModel aynctaskmodel=new ayncTaskModel(response,flag,"","");
			return aynctaskmodel;
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save://添加预警
			// Opens stock search in warning mode under request code 10.
			Intent intentq = new Intent(HomeWarningActivity.this,QueryStock.class);
			intentq.putExtra("flag", "warning");
			startActivityForResult(intentq,10);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			// The reload runs for every result code, including when the user leaves the search
			// without adding anything.
			initDate(select);
			break;
		case 11://长按删除
			// the dialog may be closed without returning a result
			if (data == null) {
				break;
			}
			String code=data.getStringExtra("code");
			// Deletion runs only when the dialog returns flag "1"; any other value leaves the list
			// untouched.
			if ("1".equals(data.getStringExtra("flag"))) {
				DeleteWarning(code);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The dialog asks to delete all warnings for the stock, and the delete request carries only
	 * userid and code.
	 */
	private void DeleteWarning(String code){
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this,"正在加载，请稍后...", warningDelHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(code);
	}
	
	//删除预警
	private DownloadHandler<ARResponse> warningDelHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			// After a successful delete the current tab reloads from page 1 so the removed entry
			// disappears.
			if(result.getErroNo()==0){
				creatToast("成功删除预警！");
				initDate(select);
			}else {
				Toast.makeText(HomeWarningActivity.this,result.getErrorMsg(), 0).show();
			}
		}
		@Override
		public ARResponse doInBackground(String... params) {
			String code=params[0];
			ARResponse response=new ARResponse();
			ARRequest arRequest =new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("code", code);
			response=WarningManager.DelWarning(HomeWarningActivity.this, arRequest);
			return response;
		}
	};

	@Override
	protected void initialTopViews() {
		// The top bar keeps only its title. The code, refresh, search and add-stock views are
		// removed from layout, while btnSave and btnYujing are made INVISIBLE and so keep their
		// space.
		tvCode.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnAddStock.setVisibility(View.GONE);
		btnYujing.setVisibility(View.INVISIBLE);
		tvTitle.setText("预警信息    ");
		btnSave.setText("添加预警");
	}





	@Override
	public boolean onCheck(View view, int checkIndex) {
				// The list's own state is reset before switching, then page 1 of the new type is
				// loaded; an index other than 0 or 1 still resets the list but leaves select and
				// the data unchanged.
				homewarning_list.initDate();
				homewarning_list.hidetv();
				switch (checkIndex) {
				case 0://预警中
					select="1";
					initDate(select);
					break;
				case 1://历史预警
					select="2";
					initDate(select);
					break;

				default:
					break;
				}
		return false;
	}
}
