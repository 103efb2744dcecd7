/*
 * Shows the account's capital summary and its list of held stock positions, inside a host
 * activity. onCreate builds a pull-to-refresh list backed by datas, then starts two background
 * requests: captialHandler fills the four summary text views and positionHandler replaces datas
 * with the first pos*20 rows. Pulling the list fetches the next 20-row page and appends it,
 * keeping pos moved forward only when rows arrive, while isloading blocks row taps. Tapping a row
 * opens TransactionsHostActivity for that stock, and invisibleOnScreen and invisibleOnScreen2
 * rerun both requests.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.BuyingSZListAdapter;
import hcdl.Stock.SimulationStock.buz.TransactionsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.CapitalInfo;
import hcdl.Stock.SimulationStock.model.positionInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.OnRefreshListener;
import hcdl.Stock.SimulationStock.view.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PositionsActivity extends BasicActivity {
	private BuyingSZListAdapter buyingSZListAdapter;
	private CListView szlist;

	private TextView v_zzc, v_zsz, v_zyk,v_ky;
	/**
	 * Rows shown by the list; the adapter is built on this same list object, so every change to it
	 * is followed by notifyDataSetChanged. positionHandler clears and refills it, and paging
	 * appends to it.
	 */
	private List<positionInfo> datas = new ArrayList<positionInfo>();

	private PullToRefreshListView szlistpull;
/**
 * True while a paging request runs; set in refresh and cleared in onPostExecute, it keeps row taps
 * from opening a stock in the meantime.
 */
private boolean isloading =false;
/**
 * Number of 20-row pages loaded so far, starting at 1. Paging increments it and steps it back when
 * the page is empty or fails, so positionHandler can reload everything shown with count pos*20.
 */
private  int pos=1;
/**
 * Header view that CListView places above the list; the footer below is only attached briefly
 * during setup.
 */
private  View title;
private  View footer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.positions);
		findView();
		// findView must come first, because initView hands the list to szlist and the handlers
		// started by initData write into the summary text views.
		initView();

		initData();
	}

	private void findView() {
		szlist = (CListView) findViewById(R.id.szlist);

	v_zzc=(TextView) findViewById(R.id.v_zzc);
	v_zsz=(TextView) findViewById(R.id.v_zsz);
	v_zyk=(TextView) findViewById(R.id.v_zyk);
	v_ky =(TextView) findViewById(R.id.v_ky);
	
	}

	private void initView() {
		
		// The pull-to-refresh list is built in code rather than from the layout and is handed to
		// szlist at the end of this method.
		szlistpull = new PullToRefreshListView(this);
		Drawable dr=getResources().getDrawable(R.drawable.list_divider);
		szlistpull.setDivider(dr);
		szlistpull.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs=getResources().getDrawable(R.drawable.none);
		szlistpull.setSelector(drs);
		szlistpull.setCacheColorHint(0);
		szlistpull.setVerticalScrollBarEnabled(false);
		title = LayoutInflater.from(this).inflate(R.layout.buyingheard, null);
		footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		// The footer is attached before setAdapter and detached right after, so the list is set up
		// with footer support while showing no footer.
		szlistpull.addFooterView(footer);
		buyingSZListAdapter = new BuyingSZListAdapter(this, datas);
		szlistpull.setAdapter(buyingSZListAdapter);
		szlistpull.removeFooterView(footer);
		szlistpull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isloading) {
					Intent intent = new Intent(PositionsActivity.this,
							TransactionsHostActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// position indexes datas directly; the stock's name and code reach the trade
					// screen as the extras "name" and "code".
					intent.putExtra("name", datas.get(position).stockname);
					intent.putExtra("code", datas.get(position).stockcode);
					startActivity(intent);
				}
			}
		});
		
		szlistpull.setOnRefreshListener(new OnRefreshListener() {
			
			public void refresh() {
				
				
				// Paging starts only once at least one full page (20 rows) is shown; with fewer
				// rows the else branch just ends the pull animation.
				if (datas.size()>19) {
					isloading=true;
				new AsyncTask<Void, Void, ARResponse>() {

					@Override
					protected ARResponse doInBackground(Void... params) {

						// pos is advanced before the request, so the first pull asks for page 2
						// with 20 rows.
						pos++;
						ARResponse response = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", AccountInfo.userId);
						arRequest.setParam("fuserid", AccountInfo.userId);
						arRequest.setParam("count", 20);
						arRequest.setParam("page", pos);

						response = TransactionsManager.listPosition(
								PositionsActivity.this, arRequest);

						return response;
					}

					@Override
					protected void onPostExecute(ARResponse result) {
						if (result.getErroNo() == 0) {


							// A successful response with no rows means there is nothing more: pos
							// is stepped back so the next pull asks for the same page again, and a
							// short toast is shown.
							if (result.getRowNum()!=0) {
								while (result.next()) {
									String stock_code = result.getValue("stock_code");
									String stock_name = result.getValue("stock_name");
									String chage = result.getValue("chage");
									String change_percent="";
									// An empty or "null" percentage shows as "0.0%"; otherwise it
									// gets two decimals and a percent sign, e.g. "1.5" becomes
									// "1.50%".
									if (result.getValue("change_percent").equals("")||result.getValue("change_percent").equals("null")) {
										change_percent = "0.0%";
									}else{
										change_percent = df.format(Double
												.valueOf(result
														.getValue("change_percent")))
												+ "%";
									}
									
									String stock_share = result.getValue("stock_share");
									String available_share = result.getValue("available_share");
									String cost =result.getValue("cost");
									String hqzjcj =  result.getValue("hqzjcj");
									positionInfo r=new positionInfo( stock_name,  stock_code,  chage,  change_percent,  stock_share,  available_share,  cost,  hqzjcj);
									datas.add(r);
								}
							
								buyingSZListAdapter.notifyDataSetChanged();
							}else{
								
								pos--;
								
								Toast.makeText(getBaseContext(),
										"无更多数据", Toast.LENGTH_SHORT)
										.show();
								
							}

						} else {
							// On a server error pos is also stepped back and the server's message
							// is shown.
							pos--;
							creatToast(result.getErrorMsg());
						}
						// Success and failure alike end the pull animation and clear isloading.
						szlistpull.refreshCompleted();
						isloading = false;
						

					}

				}.execute();
				}else {
					szlistpull.refreshCompleted();
				}
			}
		});
		szlist.removeAllViews();
		szlist.setTitle(title);
		szlist.setListView(szlistpull);
	}

	private void creatToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts the capital request and the position request independently; each handler updates only
	 * its own views, so they may finish in either order. The host activity from getParent() is
	 * given as the context.
	 */
	private void initData() {

		AsyncDownloadInfo zcif = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", captialHandler);
		zcif.setShow(false);
		zcif.setCancelable(true);
		zcif.execute();
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", positionHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		
	}

	
	
	
	/**
	 * Loads the positions shown so far in one request and replaces datas with them.
	 */
	private DownloadHandler<ARResponse> positionHandler = new DownloadHandler<ARResponse>() {



		public void handlerResult(ARResponse result) {

			if (result.getErroNo() == 0) {
				// Rows are cleared only on success, so after an error the list keeps its previous
				// rows.
				datas.clear();

				while (result.next()) {
					String stock_code = result.getValue("stock_code");
					String stock_name = result.getValue("stock_name");
					String chage = result.getValue("chage");
					String change_percent="";
					if (result.getValue("change_percent").equals("")||result.getValue("change_percent").equals("null")) {
						change_percent = "0.0%";
					}else{
						change_percent = df.format(Double
								.valueOf(result
										.getValue("change_percent")))
								+ "%";
					}
					
					String stock_share = result.getValue("stock_share");
					String available_share = result.getValue("available_share");
					String cost =result.getValue("cost");
					String hqzjcj =  result.getValue("hqzjcj");
					positionInfo r=new positionInfo( stock_name,  stock_code,  chage,  change_percent,  stock_share,  available_share,  cost,  hqzjcj);
					datas.add(r);
				}
				
				
				buyingSZListAdapter.notifyDataSetChanged();

			} else {

				creatToast(result.getErrorMsg());
			}
			// Ends any running pull animation, also after an error.
			szlistpull.refreshCompleted();
			
		}




		public ARResponse doInBackground(String... arg0) {

			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("fuserid", AccountInfo.userId);
			// A single first page sized to cover all pages loaded so far: with pos = 3 this asks
			// for count 60 on page 1.
			arRequest.setParam("count", pos*20);
			arRequest.setParam("page", 1);

			return TransactionsManager.listPosition(
					PositionsActivity.this, arRequest);

		}

	};

    /**
     * Two-decimal format shared by both handlers and the paging task, e.g. 1234.5 becomes
     * "1234.50".
     */
    private  DecimalFormat df = new DecimalFormat("0.00");
    private DownloadHandler<ARResponse> captialHandler = new DownloadHandler<ARResponse>() {

        // Reads only the first row of the capital response; with no rows the text views keep their
        // old values.
        public void handlerResult(ARResponse result) {

            if (result.getErroNo() == 0) {

                if (result.next()) {
                    // Each value stays "0" when its field is empty or "null", and otherwise is
                    // reformatted with df.
                    String zzc="0";
                    String zyk="0";
                    String kyje="0";
                    String zsz="0";
                    if (!result.getValue("zzc").equals("")&&!result.getValue("zzc").equals("null")) {
                        zzc = df.format(Double
                                .valueOf(result
                                        .getValue("zzc")));
                    }
                    if (!result.getValue("zyk").equals("")&&!result.getValue("zyk").equals("null")) {
                        zyk = df.format(Double
                                .valueOf(result
                                        .getValue("zyk")));
                    }
                    if (!result.getValue("kyje").equals("")&&!result.getValue("kyje").equals("null")) {
                        kyje = df.format(Double
                                .valueOf(result
                                        .getValue("kyje")));
                    }
                    if (!result.getValue("zsz").equals("")&&!result.getValue("zsz").equals("null")) {
                        zsz = df.format(Double
                                .valueOf(result
                                        .getValue("zsz")));
                    }
                    CapitalInfo r=new CapitalInfo(zzc,zyk,kyje,zsz);


                    v_zzc.setText(r.zzc);
                    v_zsz.setText(r.zsz);
                    // The profit value is shown green when it starts with "-" and has more than
                    // one character, gray only when it is exactly the default "0", and red
                    // otherwise, e.g. "-12.50" is green and "12.50" is red.
                    if (r.zyk.length()>1 && r.zyk.substring(0, 1).equals("-")) {
                        v_zyk.setTextColor(Color.rgb(38, 115, 8));
                    }else if (r.zyk.equals("0")){
                        v_zyk.setTextColor(Color.GRAY);
                    }else{
                        v_zyk.setTextColor(Color.rgb(226, 90, 103));
                    }
                    v_zyk.setText(r.zyk);
                    v_ky.setText(r.kyje);

                }

            } else {

                creatToast(result.getErrorMsg());
            }

        }



        public ARResponse doInBackground(String... arg0) {

            ARResponse response = new ARResponse();
            ARRequest arRequest = new ARRequest();

            arRequest.setParam("userid", AccountInfo.userId);
            return TransactionsManager.getCaptial(
                    PositionsActivity.this, arRequest);

        }

    };

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Both analytics agents are paused and resumed together with this activity's lifecycle.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);

	}

	/**
	 * Reruns both requests as initData does; pos is not reset, so the position reload still covers
	 * every page loaded so far.
	 */
	public void invisibleOnScreen() {
		CJLog.e("positionhost", "positionhost - invisibleOnScreen");
				AsyncDownloadInfo zcif = new AsyncDownloadInfo(getParent(),
						"正在加载，请稍后...", captialHandler);
				zcif.setShow(false);
				zcif.setCancelable(true);
				zcif.execute();
		
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", positionHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}
	
	
	
	
	
	/**
	 * Same two requests as invisibleOnScreen.
	 */
	public void invisibleOnScreen2() {
		CJLog.e("positionhost", "positionhost - invisibleOnScreen");
		AsyncDownloadInfo zcif = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", captialHandler);
		zcif.setShow(false);
		zcif.setCancelable(true);
		zcif.execute();
		
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", positionHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}
	
	/**
	 * Only logs; nothing is stopped or cleared when the screen is hidden.
	 */
	public void goneOnScreen() {
		CJLog.e("positionhost", "positionhost - goneOnScreen");
	}
}
