/*
 * Runs a sell-order screen inside a host activity: it lists the user's stock positions, lets the
 * user pick one by tapping the list or filtering a search list, and validates price and quantity
 * before opening a confirmation dialog. Data arrives through DownloadHandler callbacks run by
 * AsyncDownloadInfo, each filling shared fields (datas, oldresponse, tmpstocks, the limit and
 * available-quantity labels) that the click, scroll and text listeners then read. A stock is
 * selected by setting Stockcode and Stockname, after which initPrice loads its price limits and
 * available quantity. A confirmed order comes back through onActivityResult, which reloads
 * positions and price data.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.zalvodex.sumulate.chart.OnItemClickListener;
import com.zalvodex.sumulate.chart.OnLoadFinished;
import com.zalvodex.sumulate.chart.WdView;

import hcdl.Stock.SimulationStock.adapter.BuyingSZListAdapter;
import hcdl.Stock.SimulationStock.adapter.SearchStockListAdapter;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.buz.TransactionsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.StockInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.model.positionInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.ActivityUtil;
import hcdl.Stock.SimulationStock.util.RegexUtil;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.InputEditTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SellActivity extends BasicActivity
  implements View.OnClickListener
{
  private Button btnSel;
  private BuyingSZListAdapter buyingSZListAdapter;
  /**
   * Stock code from the launching intent; the depth chart is pointed at it in invisibleOnScreen2.
   */
  private String code;
  private InputEditTextView code_editsell;
  private InputEditTextView count_editsell;
  private TextView dt_value;
  /**
   * Host selector from the intent: "jy" means the grandparent is a NewHostActivity, otherwise the
   * parent is a TransactionsHostActivity (see findView).
   */
  private String flag;
  private View footer;
  private TextView kmltxt;
  private WdView mWdView;
  private InputEditTextView price_editsell;
  private SearchStockListAdapter searchStockListAdapter;
  private ListView searchlist;
  private TextView searchlistinfo;
  private RelativeLayout sellinglayout;
  private SharedPreferences sharedPreferences;
  private CListView szlist;
  private ListView szlistpull;
  private View title;
  private TextView zt_value;

  /**
   * Code and name of the currently selected stock, set only when a row is picked from the search
   * list or the position list; the sell button checks Stockcode, not the text typed in the code
   * field.
   */
  private String Stockname = "";
  private String Stockcode = "";
  /**
   * Rows shown by buyingSZListAdapter; the adapter holds this same list, so the code mutates it in
   * place and then calls notifyDataSetChanged rather than replacing it.
   */
  private List<positionInfo> datas = new ArrayList();
  private List<StockInfo> stocks = new ArrayList();
  /**
   * Scratch result of getNewData; handlers assign it to stocks, so both fields then name the same
   * list, which the next getNewData call clears and refills.
   */
  private List<StockInfo> tmpstocks = new ArrayList();
  /**
   * Cached full position response that the code field's text watcher filters; it starts with no
   * rows, which makes the first keystroke trigger a full fetch.
   */
  private ARResponse oldresponse = new ARResponse();
  /**
   * Formats change percentages to two decimals, e.g. 1.234 becomes "1.23".
   */
  private DecimalFormat df = new DecimalFormat("0.00");
  /**
   * True while a next-page request is in flight; it blocks further paging and row clicks, and
   * refreshCompleted resets it.
   */
  private boolean isLoading = false;
  /**
   * Number of 20-row pages loaded so far; starts at 1 for the first page.
   */
  private int pos = 1;
  /**
   * Reloads every position page fetched so far in a single request (count = pos * 20, page 1),
   * replacing datas entirely.
   */
  private DownloadHandler<ARResponse> positionHandler = new DownloadHandler<ARResponse>()
  {
    public ARResponse doInBackground(String[] params) {
      ARResponse response = new ARResponse();
      ARRequest arRequest = new ARRequest();
      arRequest.setParam("userid", SellActivity.this.sharedPreferences.getString("userid", AccountInfo.userId));
      arRequest.setParam("fuserid", SellActivity.this.sharedPreferences.getString("userid", AccountInfo.userId));
      // Example: after two extra pages pos is 3, so one request asks for 60 rows from page 1
      // instead of three separate pages.
      arRequest.setParam("count", Integer.valueOf(SellActivity.this.pos * 20));
      arRequest.setParam("page", Integer.valueOf(1));
      return TransactionsManager.listPosition(SellActivity.this,arRequest);
    }
    public void handlerResult(ARResponse responseList) {
      // On success the list is cleared before refilling, so a reload never duplicates rows; on
      // error the old rows stay and a toast shows the message.
      if (responseList.getErroNo() == 0) {
        SellActivity.this.datas.clear();
        while (responseList.next()) {
          String stock_code = responseList.getValue("stock_code");
          String stock_name = responseList.getValue("stock_name");
          String chage = responseList.getValue("chage");
          // An empty or literal "null" change_percent falls back to "0.0%"; otherwise the value is
          // parsed as a double and formatted, e.g. "2.5" becomes "2.50%".
          String change_percent = "0.0%";
          if ((!responseList.getValue("change_percent").equals("")) && (!responseList.getValue("change_percent").equals("null")))
            change_percent = SellActivity.this.df.format(Double.valueOf(responseList.getValue("change_percent"))) + "%";
          String stock_share = responseList.getValue("stock_share");
          String available_share = responseList.getValue("available_share");
          String cost = responseList.getValue("cost");
          String hqzjcj = responseList.getValue("hqzjcj");
          positionInfo r = new positionInfo(stock_name, stock_code, chage, change_percent, stock_share, available_share, cost, hqzjcj);
          SellActivity.this.datas.add(r);
        }

        SellActivity.this.buyingSZListAdapter.notifyDataSetChanged();
      } else {
        SellActivity.this.creatToast(responseList.getErrorMsg());
      }
      // Runs on both success and error so the loading footer is removed and paging is unlocked
      // either way.
      SellActivity.this.refreshCompleted();
    }
  };

  /**
   * Fetches up to 5000 positions in one request to feed the stock search list; the response is
   * cached in oldresponse for later filtering by the text watcher.
   */
  private DownloadHandler<ARResponse> positionallHandler = new DownloadHandler<ARResponse>()
  {
    public ARResponse doInBackground(String[] params) {
      ARResponse response = new ARResponse();
      ARRequest arRequest = new ARRequest();
      arRequest.setParam("userid", SellActivity.this.sharedPreferences.getString("userid", AccountInfo.userId));
      arRequest.setParam("fuserid", SellActivity.this.sharedPreferences.getString("userid", AccountInfo.userId));
      arRequest.setParam("count", Integer.valueOf(5000));
      arRequest.setParam("page", Integer.valueOf(1));
      return TransactionsManager.listPosition(SellActivity.this,arRequest);
    }
    public void handlerResult(ARResponse responseall) {
      if (responseall.getErroNo() == 0) {
        SellActivity.this.oldresponse = responseall;
        // An empty filter copies every row into tmpstocks, so the search list shows all held
        // stocks.
        SellActivity.this.getNewData(SellActivity.this.oldresponse, "");
        if (SellActivity.this.tmpstocks.size() > 0) {
          // The adapter gets an empty highlight string because no text has been typed yet.
          SellActivity.this.stocks = SellActivity.this.tmpstocks;
          SellActivity.this.searchStockListAdapter = new SearchStockListAdapter(SellActivity.this, SellActivity.this.stocks, SellActivity.this.mHandler, "");
          SellActivity.this.searchlist.setAdapter(SellActivity.this.searchStockListAdapter);
          SellActivity.this.searchlist.setVisibility(0);
          SellActivity.this.searchlistinfo.setVisibility(8);
        } else {
          SellActivity.this.searchlistinfo.setVisibility(0);
          SellActivity.this.searchlistinfo.setText("您没有可卖出股票，无法交易！");
          SellActivity.this.searchlist.setVisibility(8);
        }
      } else {
        SellActivity.this.searchlistinfo.setVisibility(0);
        SellActivity.this.searchlistinfo.setText("您没有可卖出股票，无法交易！");
        SellActivity.this.searchlist.setVisibility(8);
        SellActivity.this.creatToast(responseall.getErrorMsg());
      }
    }
  };

  /**
   * Loads limit-up price, limit-down price, current price and available quantity for one stock;
   * params must be {code, isp}, where isp controls whether the price field is overwritten.
   */
  private DownloadHandler<ayncTaskModel> priceHandler = new DownloadHandler<ayncTaskModel>()
  {
    public ayncTaskModel doInBackground(String[] params) {
      String code = params[0];
      String isp = params[1];

      ARResponse response = new ARResponse();
      ARRequest arRequest = new ARRequest();
      arRequest.setParam("userid", SellActivity.this.sharedPreferences.getString("userid", AccountInfo.userId));
      arRequest.setParam("code", code);
      arRequest.setParam("direction", Integer.valueOf(2));
      ARResponse responseprice = TransactionsManager.getStockPrice(SellActivity.this,arRequest);
      // isp is passed through the model so handlerResult can read it back as getPamar01.
      ayncTaskModel aynctaskmodel = new ayncTaskModel(responseprice, isp, "", "");
      return aynctaskmodel;
    }
    public void handlerResult(ayncTaskModel result) {
      if (result.getResponse().getErroNo() == 0) {
        // Only the first row is read; an empty success response leaves the labels unchanged.
        if (result.getResponse().next()) {
          String zt_price = result.getResponse().getValue("zt_price");
          String dt_price = result.getResponse().getValue("dt_price");
          String cur_price = result.getResponse().getValue("cur_price");
          String stock_share = result.getResponse().getValue("stock_share");
          // kmltxt holds the available quantity; the sell button rejects any quantity above it,
          // and tapping it copies it into the count field.
          SellActivity.this.kmltxt.setText(stock_share);
          SellActivity.this.zt_value.setText(zt_price);
          SellActivity.this.dt_value.setText(dt_price);

          // "0" is used when a stock is newly selected, so the price field starts at the current
          // price; "1" is used on refreshes so a price the user typed is kept.
          if (result.getPamar01().equals("0"))
            SellActivity.this.price_editsell.setText(cur_price);
        }
      }
      else {
        SellActivity.this.creatToast(result.getResponse().getErrorMsg());
      }
    }
  };

  /**
   * Receives picks from the search list: SearchStockListAdapter is given this handler, and a
   * message with what 0 carries the chosen StockInfo in obj.
   */
  private Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 0:
        StockInfo s = (StockInfo)msg.obj;
        // The code field shows "code(name)", e.g. "600000(name)"; the bare code is kept in
        // Stockcode for validation.
        SellActivity.this.code_editsell.setText(s.stock_code + "(" + s.stock_name + ")");
        SellActivity.this.mWdView.setCodes(s.stock_code);
        SellActivity.this.mWdView.setName(s.stock_name);
        SellActivity.this.mWdView.loadFsData(false);
        SellActivity.this.Stockname = s.stock_name;
        SellActivity.this.Stockcode = s.stock_code;
        // Hiding the search list and message comes after setText so they end hidden whatever the
        // text watcher did with the new "code(name)" text.
        SellActivity.this.searchlist.setVisibility(8);
        SellActivity.this.searchlistinfo.setVisibility(8);
        SellActivity.this.code_editsell.setVisibale(false);

        // Loads limits and available quantity for the chosen stock and fills the price field with
        // the current price.
        SellActivity.this.initPrice(s.stock_code, false, "0");
      }
    }
  };
  private DownloadHandler<ARResponse> allStockHandler = new DownloadHandler<ARResponse>()
  {
		public ARResponse doInBackground(String[] params) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("time", "20130605");
			return MyStockManager.getAllStock(SellActivity.this,arRequest);
		}

		public void handlerResult(ARResponse responseAllStock) {
			if (responseAllStock.getErroNo() == 0) {
				if (responseAllStock.getRowNum() > 0) {
					SellActivity.this.oldresponse = responseAllStock;
					SimulationAplication appState = (SimulationAplication)getApplicationContext();
					appState.setResponse(oldresponse);
				}
				try {
					SellActivity.this.getNewData(SellActivity.this.oldresponse, SellActivity.this.code_editsell.getText().toString());
					if (SellActivity.this.tmpstocks.size() > 0) {
						SellActivity.this.stocks = SellActivity.this.tmpstocks;
						SellActivity.this.searchStockListAdapter = new SearchStockListAdapter(SellActivity.this, SellActivity.this.stocks, SellActivity.this.mHandler,  SellActivity.this.code_editsell.getText().toString());
						SellActivity.this.searchlist.setAdapter(SellActivity.this.searchStockListAdapter);
						SellActivity.this.searchlist.setVisibility(0);
						SellActivity.this.searchlistinfo.setVisibility(8);
					}
					else {
						SellActivity.this.searchlistinfo.setVisibility(0);
						SellActivity.this.searchlistinfo.setText("您没有可卖出股票，无法交易卖出！");
						SellActivity.this.searchlist.setVisibility(8);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				Toast.makeText(SellActivity.this, responseAllStock.getErrorMsg(), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

  /**
   * Setup order matters: the intent extras are read before findView, because findView dereferences
   * flag, so a missing "flag" extra would throw there.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sell);
    Intent intent = getIntent();
    this.code = intent.getStringExtra("code");
    this.flag = intent.getStringExtra("flag");

    SimulationAplication app = (SimulationAplication)getApplication();
    // Preferences supply the user id for every request; AccountInfo.userId is the fallback when
    // none is stored.
    this.sharedPreferences = getSharedPreferences(app.sharedPrefName, app.sharedPrefMode);

    findView();
    // initEvents needs the views that findView has just looked up, so these two calls cannot be
    // swapped.
    initEvents();
    // The position list is built in code and then handed to szlist, which also shows the
    // buyingheard title view above it.
    this.szlistpull = new ListView(this);

    Drawable dr = getResources().getDrawable(R.drawable.list_divider);
    this.szlistpull.setDivider(dr);
    this.szlistpull.setBackgroundResource(R.drawable.defaultbgd);

    Drawable drs = getResources().getDrawable(R.drawable.none);
    this.szlistpull.setSelector(drs);
    this.szlistpull.setCacheColorHint(0);
    this.szlistpull.setVerticalScrollBarEnabled(false);
    this.title = LayoutInflater.from(this).inflate(R.layout.buyingheard, null);
    this.footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
    // The footer is added before setAdapter and removed right after, so the list wraps its adapter
    // in a footer-capable one; older Android versions do not support addFooterView after
    // setAdapter, and the paging code adds this footer later.
    this.szlistpull.addFooterView(this.footer);
    this.buyingSZListAdapter = new BuyingSZListAdapter(this,this.datas);
    this.szlistpull.setAdapter(this.buyingSZListAdapter);
    this.szlistpull.removeFooterView(this.footer);

    this.szlistpull.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
          // Taps are ignored while a page is loading, since datas is being appended to and
          // positions may shift.
          if (SellActivity.this.isLoading == false) {
            SellActivity.this.code_editsell.setText(((positionInfo)SellActivity.this.datas.get(position)).stockcode + "(" + ((positionInfo)SellActivity.this.datas.get(position)).stockname + ")");
            // The price and quantity come from the row (stockprice and stocksharea); the initPrice
            // call below passes "0", so the price field is then replaced by the current price once
            // that request returns.
            SellActivity.this.price_editsell.setText(((positionInfo)SellActivity.this.datas.get(position)).stockprice);
            SellActivity.this.count_editsell.setText(((positionInfo)SellActivity.this.datas.get(position)).stocksharea);
            SellActivity.this.mWdView.setCodes(((positionInfo)SellActivity.this.datas.get(position)).stockcode);
            SellActivity.this.mWdView.loadFsData(false);

            SellActivity.this.Stockname = ((positionInfo)SellActivity.this.datas.get(position)).stockname;
            SellActivity.this.Stockcode = ((positionInfo)SellActivity.this.datas.get(position)).stockcode;
            SellActivity.this.searchlist.setVisibility(8);
            SellActivity.this.searchlistinfo.setVisibility(8);
            SellActivity.this.code_editsell.setVisibale(false);

            // Clicks in the header or footer area can give a position outside datas; the
            // surrounding catch discards that exception.
            SellActivity.this.initPrice(((positionInfo)SellActivity.this.datas.get(position)).stockcode, false, "0");
            // Visibility 8 is View.GONE and 0 is View.VISIBLE; the order form slides back in if
            // scrolling had hidden it.
            if (SellActivity.this.sellinglayout.getVisibility() == 8) {
              SellActivity.this.sellinglayout.setVisibility(0);
              SellActivity.this.sellinglayout.setAnimation(AnimationUtils.loadAnimation(SellActivity.this, R.anim.push_up_in2));
            }

            // Scrolling to the top keeps the form visible, since the idle-scroll rule below hides
            // it whenever the first visible row is not row 0.
            SellActivity.this.szlistpull.setSelection(0);
          }
        }
        catch (Exception e)
        {
        }
      }
    });
    // Only two scroll states are handled: idle (0) toggles the order form, and fling (2) triggers
    // loading the next page.
    this.szlistpull.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case 0:
          // At the top of the list the form is shown; anywhere else it is hidden, which gives the
          // position list the whole screen.
          if (SellActivity.this.szlistpull.getFirstVisiblePosition() == 0) {
            if (SellActivity.this.sellinglayout.getVisibility() == 8) {
              SellActivity.this.sellinglayout.setVisibility(0);
              SellActivity.this.sellinglayout.setAnimation(AnimationUtils.loadAnimation(SellActivity.this, R.anim.push_up_in2));
            }
          }
          else if (SellActivity.this.sellinglayout.getVisibility() == 0) {
            SellActivity.this.sellinglayout.setAnimation(AnimationUtils.loadAnimation(SellActivity.this, R.anim.push_up_out2));
            SellActivity.this.sellinglayout.setVisibility(8);
          }

          break;
        case 2:
          // 19 or fewer rows means the first 20-row page was not full, so there is nothing more to
          // page in; refreshCompleted only clears the footer and flag.
          if (SellActivity.this.datas.size() <= 19) {
            SellActivity.this.refreshCompleted();
            break;
          } else if ((SellActivity.this.isLoading) || (SellActivity.this.szlistpull.getLastVisiblePosition() != SellActivity.this.szlistpull.getCount() - 1)) break;

          // Paging starts only when no load is running and the last item is visible; getCount
          // includes header and footer rows.
          SellActivity.this.isLoading = true;
          new AsyncTask<Void, Void, ARResponse>()
          {
            protected ARResponse doInBackground(Void[] params)
            {
              // pos is incremented before the request, so it asks for the next page; e.g. with pos
              // 1 and 20 rows, page 2 is requested and pos becomes 2.
              SellActivity.this.pos += 1;
              ARResponse response = new ARResponse();
              ARRequest arRequest = new ARRequest();
              arRequest.setParam("userid", SellActivity.this.sharedPreferences.getString("userid", AccountInfo.userId));
              arRequest.setParam("fuserid", SellActivity.this.sharedPreferences.getString("userid", AccountInfo.userId));
              // Each page is 20 rows, matching the pos * 20 reload size used by positionHandler.
              arRequest.setParam("count", Integer.valueOf(20));
              arRequest.setParam("page", Integer.valueOf(SellActivity.this.pos));
              return TransactionsManager.listPosition(SellActivity.this,arRequest);
            }

            protected void onPostExecute(ARResponse responseList) {
              if (responseList.getErroNo() == 0) {
                String stock_code;
                // New rows are appended, not replacing datas, unlike the full reload in
                // positionHandler.
                if (responseList.getRowNum() != 0) {
                  while (responseList.next()) {
                    stock_code = responseList.getValue("stock_code");
                    String stock_name = responseList.getValue("stock_name");
                    String chage = responseList.getValue("chage");
                    String change_percent = "0.0%";
                    if ((!responseList.getValue("change_percent").equals("")) && (!responseList.getValue("change_percent").equals("null")))
                      change_percent = SellActivity.this.df.format(Double.valueOf(responseList.getValue("change_percent"))) + "%";
                    String stock_share = responseList.getValue("stock_share");
                    String available_share = responseList.getValue("available_share");
                    String cost = responseList.getValue("cost");
                    String hqzjcj = responseList.getValue("hqzjcj");
                    positionInfo r = new positionInfo(stock_name, stock_code, chage, change_percent, stock_share, available_share, cost, hqzjcj);
                    SellActivity.this.datas.add(r);
                  }
                  SellActivity.this.buyingSZListAdapter.notifyDataSetChanged();
                } else {
                  // An empty page or an error rolls pos back, so the next fling asks for the same
                  // page again and full reloads do not over-count.
                  SellActivity.this.pos -= 1;
                  Toast.makeText(SellActivity.this.getBaseContext(), "无更多数据", Toast.LENGTH_SHORT).show();
                }
              } else {
                SellActivity.this.pos -= 1;
                SellActivity.this.creatToast(responseList.getErrorMsg());
              }
              // Removes the footer and clears isLoading once the page is handled, whether it
              // succeeded or not.
              SellActivity.this.refreshCompleted();
            }
          }
          .execute(new Void[0]);
          // The loading footer is shown while the request runs; when it is added off the top, the
          // list jumps to the end so the footer is on screen.
          if (SellActivity.this.szlistpull.getFooterViewsCount() != 0) break;
          SellActivity.this.szlistpull.addFooterView(SellActivity.this.footer);
          if (SellActivity.this.szlistpull.getFirstVisiblePosition() != 0)
            SellActivity.this.szlistpull.setSelection(view.getCount());

          break;
        default:
          break;
        }
      }

      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
      }
    });
    // szlist is cleared and then given the title view and the position list it should display.
    this.szlist.removeAllViews();
    this.szlist.setTitle(this.title);
    this.szlist.setListView(this.szlistpull);

    if ((this.code == null) || ("" == this.code)) {
      this.code_editsell.setEnabled(true);
      this.price_editsell.setEnabled(true);
    }
    else {
      this.code_editsell.setEnabled(true);
      this.price_editsell.setEnabled(true);
    }

    // The order form always starts visible; the scroll listener hides it later.
    this.sellinglayout.setVisibility(0);
    initData();
  }

  /**
   * Only the extras are updated here; the host views chosen in findView from the earlier flag stay
   * in place.
   */
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    this.code = intent.getStringExtra("code");
    this.flag = intent.getStringExtra("flag");
  }

  private void creatToast(String v) {
      Toast.makeText(this, v, Toast.LENGTH_SHORT).show();
  }

  /**
   * Ends a load cycle: drops the loading footer if present and allows paging and row clicks again.
   */
  public void refreshCompleted()
  {
    if (this.szlistpull.getFooterViewsCount() > 0)
      this.szlistpull.removeFooterView(this.footer);
    this.isLoading = false;
  }

  /**
   * Starts the paged position load for the list and the full position load for the search list;
   * both run asynchronously and finish in either order.
   */
  private void initData() {
    // The parent activity is passed as the context because this activity is embedded in a host.
    AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", this.positionHandler);
    sdif.setShow(false);
    sdif.setCancelable(true);
    sdif.execute(new String[0]);
    allStockPosition();
  }

  private void allStockPosition()
  {
    AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", this.positionallHandler);
    sdif.setShow(false);
    sdif.setCancelable(true);
    sdif.execute(new String[0]);
  }

  /**
   * Starts priceHandler for one code; flag sets whether AsyncDownloadInfo shows its progress
   * display and isp is forwarded as the second parameter (see priceHandler).
   */
  private void initPrice(String code, boolean flag, String isp)
  {
    AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", this.priceHandler);
    sdif.setShow(flag);
    sdif.setCancelable(true);
    sdif.execute(new String[] { code, isp });
  }

  private void findView()
  {
    this.sellinglayout = ((RelativeLayout)findViewById(R.id.sellinglayout));
    this.mWdView = ((WdView)findViewById(R.id.wd_View));
    // A tap on the depth chart copies the tapped price (arg0) into the price field; "--" in either
    // value marks an empty level and is ignored.
    this.mWdView.setOnItemClickListener(new OnItemClickListener()
    {
      public void onItemClick(String arg0, String arg1) {
        if ((arg0.equals("--")) || (arg1.equals("--"))) return;
        SellActivity.this.price_editsell.setText(arg0);
      }
    });
    this.mWdView.setOnLoadFinished(new OnLoadFinished()
    {
      public void onLoadFinished(String arg0, String arg1) {
      }
    });
    this.kmltxt = ((TextView)findViewById(R.id.kml_sell));
    this.zt_value = ((TextView)findViewById(R.id.zt_valuesell));
    this.dt_value = ((TextView)findViewById(R.id.dt_valuesell));
    this.kmltxt.setOnClickListener(this);
    this.zt_value.setOnClickListener(this);
    this.dt_value.setOnClickListener(this);

    this.szlist = ((CListView)findViewById(R.id.szlist));
    this.code_editsell = ((InputEditTextView)findViewById(R.id.code_editsell));
    // Each input field is attached to the host's input layout; with flag "jy" that host is two
    // levels up, otherwise it is the direct parent.
    if (this.flag.equals("jy"))
      this.code_editsell.setParentView(((NewHostActivity)getParent().getParent()).getInputlayout());
    else
      this.code_editsell.setParentView(((TransactionsHostActivity)getParent()).getInputlayout());
    this.code_editsell.setHintString("请输入股票代码");
    this.price_editsell = ((InputEditTextView)findViewById(R.id.price_editsell));
    if (this.flag.equals("jy"))
      this.price_editsell.setParentView(((NewHostActivity)getParent().getParent()).getInputlayout());
    else
      this.price_editsell.setParentView(((TransactionsHostActivity)getParent()).getInputlayout());
    this.price_editsell.setHintString("请输入价格");
    this.count_editsell = ((InputEditTextView)findViewById(R.id.count_editsell));
    if (this.flag.equals("jy"))
      this.count_editsell.setParentView(((NewHostActivity)getParent().getParent()).getInputlayout());
    else
      this.count_editsell.setParentView(((TransactionsHostActivity)getParent()).getInputlayout());
    this.count_editsell.setHintString("卖出量");

    this.btnSel = ((Button)findViewById(R.id.btnSel));
    this.searchlist = ((ListView)findViewById(R.id.searchlist));
    this.searchlistinfo = ((TextView)findViewById(R.id.searchlistinfo));

    this.searchlistinfo.setOnClickListener(null);
  }

  /**
   * Wires the sell button's validation and the code field's live filtering.
   */
  private void initEvents() {
    // The checks run in order and stop at the first failure. The order is: code, price present,
    // price format, price above 0, price within the dt/zt bounds, quantity present, Stockcode being six digits,
    // quantity digits only, quantity shorter than 10 characters, quantity not above kmltxt, price
    // format.
    this.btnSel.setOnClickListener(new View.OnClickListener()
    {
      // Prices are parsed with Double.valueOf only after the format checks pass, so those parses
      // see numeric text; the limit-price comparison is skipped while either limit label still
      // shows "--".
      public void onClick(View v) {
        if (TextUtils.isEmpty(SellActivity.this.code_editsell.getText().toString()))
          SellActivity.this.creatToast("股票代码不能为空!");
        else if (TextUtils.isEmpty(SellActivity.this.price_editsell.getText().toString()))
          SellActivity.this.creatToast("股票价格不能为空!");
        else if ((!RegexUtil.checkFloat2(SellActivity.this.price_editsell.getText().toString())) && (!RegexUtil.checkIsDigital(SellActivity.this.price_editsell.getText().toString())))
          SellActivity.this.creatToast("股票价格错误!");
        else if (Double.valueOf(SellActivity.this.price_editsell.getText().toString()).doubleValue() <= 0.0D)
          SellActivity.this.creatToast("卖出价格必须大于0!");
        else if ((!SellActivity.this.zt_value.getText().toString().equals("--")) && (!SellActivity.this.dt_value.getText().toString().equals("--")) && ((Double.valueOf(SellActivity.this.price_editsell.getText().toString()).doubleValue() > Double.valueOf(SellActivity.this.zt_value.getText().toString()).doubleValue()) || (Double.valueOf(SellActivity.this.price_editsell.getText().toString()).doubleValue() < Double.valueOf(SellActivity.this.dt_value.getText().toString()).doubleValue())))
          SellActivity.this.creatToast("卖出价格只能在" + SellActivity.this.dt_value.getText().toString() + "与" + SellActivity.this.zt_value.getText().toString() + "之间,请重新输入!");
        else if (TextUtils.isEmpty(SellActivity.this.count_editsell.getText().toString()))
          SellActivity.this.creatToast("股票数量不能为空!");
        else if ((SellActivity.this.Stockcode.length() == 6) && (RegexUtil.checkIsDigital(SellActivity.this.Stockcode)))
        {
          // Example of the limit check: with dt 9.00 and zt 11.00 a price of 11.50 is rejected
          // above; a quantity of 10 or more digits is rejected here, so Long.valueOf only sees at
          // most nine digits (999999999).
          if (!RegexUtil.checkIsDigital(SellActivity.this.count_editsell.getText().toString()))
            SellActivity.this.creatToast("卖出量输入错误!");
          else if (SellActivity.this.count_editsell.getText().toString().length() < 10)
          {
            // The available-quantity check is skipped while kmltxt is empty or "--", i.e. before
            // priceHandler has filled it.
            if ((!SellActivity.this.kmltxt.getText().toString().equals("")) && (!SellActivity.this.kmltxt.getText().toString().equals("--")) && (Long.valueOf(SellActivity.this.count_editsell.getText().toString()).longValue() > Long.valueOf(SellActivity.this.kmltxt.getText().toString()).longValue()))
            {
              SellActivity.this.creatToast("卖出量超出范围!");
            }
            else if ((RegexUtil.checkFloat2(SellActivity.this.price_editsell.getText().toString())) || (RegexUtil.checkIsDigital(SellActivity.this.price_editsell.getText().toString())))
            {
              // The confirmation dialog receives the order as separate extras (code, price, count)
              // plus a readable five-line summary built from the account nick, code, name, price
              // and quantity.
              String stockno = SellActivity.this.Stockcode;
              Bundle bundle = new Bundle();
              bundle.putString("where", "conditionList");
              String value = "1.账户：" + AccountInfo.nick + "\n" + "2.代码：" + stockno + "\n" + "3.名称：" + SellActivity.this.Stockname + "\n" + "4.价格：" + SellActivity.this.price_editsell.getText().toString() + "\n" + "5.数量：" + SellActivity.this.count_editsell.getText().toString();
              bundle.putInt("which", 1);
              bundle.putString("wcode", stockno);
              bundle.putString("wtnum", "1");
              bundle.putString("wtprice", SellActivity.this.price_editsell.getText().toString());
              bundle.putString("wtcount", SellActivity.this.count_editsell.getText().toString());
              bundle.putString("title", "委托卖出确认");
              bundle.putString("content", value);
              bundle.putString("notice", "您是否确认以上委托?");
              bundle.putString("type", "2");
              // Request code 10 is what onActivityResult matches to detect a confirmed sell.
              ActivityUtil.startActivityForResult(SellActivity.this, "hcdl.Stock.SimulationStock.view.CJDialogActivity", false, bundle, 10);
            } else {
              SellActivity.this.creatToast("股票价格错误!");
            }
          }
          else
          {
            SellActivity.this.creatToast("卖出量超出范围!");
          }
        }
        else SellActivity.this.creatToast("股票代码错误!");
      }
    });
    // Every edit re-filters the cached positions so the search list shows matching held stocks as
    // the user types.
    this.code_editsell.addTextChangedListener(new TextWatcher()
    {
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without cached rows the full position list is fetched first, with a progress display;
        // the typed text is not filtered in that case, since positionallHandler always uses an
        // empty filter.
        if ((SellActivity.this.oldresponse == null) || (SellActivity.this.oldresponse.getRowNum() == 0)) {
          AsyncDownloadInfo sdif = new AsyncDownloadInfo(SellActivity.this.getParent(), "", SellActivity.this.positionallHandler);
          sdif.setShow(true);
          sdif.setCancelable(true);
          sdif.execute(new String[0]);
        }
        else {
          try {
            // The adapter is rebuilt with the typed text each time so it can reflect the current
            // query.
            SellActivity.this.getNewData(SellActivity.this.oldresponse, s.toString());
            if (SellActivity.this.tmpstocks.size() > 0) {
              SellActivity.this.stocks = SellActivity.this.tmpstocks;
              SellActivity.this.searchStockListAdapter = new SearchStockListAdapter(SellActivity.this, SellActivity.this.stocks, SellActivity.this.mHandler,  s.toString());
              SellActivity.this.searchlist.setAdapter(SellActivity.this.searchStockListAdapter);
              SellActivity.this.searchlist.setVisibility(0);
              SellActivity.this.searchlistinfo.setVisibility(8);
            }
            else {
              SellActivity.this.searchlistinfo.setVisibility(0);
              SellActivity.this.searchlistinfo.setText("您无法交易卖出该股票！");
              SellActivity.this.searchlist.setVisibility(8);
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void afterTextChanged(Editable s)
      {
      }
    });
  }

  /**
   * Only RESULT_OK (-1) from request 10 with status "0" counts as a placed order; super is called
   * only for RESULT_OK results.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (resultCode == -1) {
      if (requestCode == 10) {
        // After a sale the positions are reloaded and the quantity cleared; initPrice gets "1" so
        // the user's price stays while the available quantity is refreshed.
        if ((data != null) && (data.getStringExtra("status").equals("0"))) {
          AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", this.positionHandler);
          sdif.setShow(false);
          sdif.setCancelable(true);
          sdif.execute(new String[0]);

          this.count_editsell.setText("");
          initPrice(this.Stockcode, false, "1");
        }
      }
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Same refresh as after a confirmed order, but the price request is skipped when no stock has
   * been selected yet.
   */
  public void sellrefresh()
  {
    AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", this.positionHandler);
    sdif.setShow(false);
    sdif.setCancelable(true);
    sdif.execute(new String[0]);
    this.count_editsell.setText("");
    if (!TextUtils.isEmpty(this.Stockcode))
      initPrice(this.Stockcode, false, "1");
  }

  /**
   * Rebuilds tmpstocks from every row of response, keeping a row when its code contains inputInfo
   * or its trimmed name does; an empty inputInfo keeps every row.
   */
  public void getNewData(ARResponse response, String inputInfo)
  {
    this.tmpstocks.clear();
    int count = response.getRowNum();
    for (int i = 0; i < count; i++) {
      // step(i) positions the response on row i so getValue reads that row; this moves the
      // response's cursor, which is shared through oldresponse.
      response.step(i);
      String stock_code = response.getValue("stock_code");
      String stock_name = response.getValue("stock_name");
      String market = "";
      String pinyin = "";
      String isfoucs = "0";
      StockInfo s = new StockInfo(stock_code, stock_name, market, pinyin, isfoucs);

      // Example: input "600" keeps codes such as "600000" and also any name containing "600"; each
      // row is added at most once.
      if (!inputInfo.equals("")) {
        if (s.stock_code.contains(inputInfo))
          this.tmpstocks.add(s);
        else if (s.stock_name.trim().contains(inputInfo))
          this.tmpstocks.add(s);
      }
      else
        this.tmpstocks.add(s);
    }
  }

  /**
   * Taps on the info labels fill the form: available quantity goes into the count field, and the
   * limit-up or limit-down price goes into the price field; "--" placeholders are ignored.
   */
  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.kml_sell:
        if (!this.kmltxt.getText().toString().equals("--"))
            this.count_editsell.setText(this.kmltxt.getText().toString());
      break;
    case R.id.zt_valuesell:
        if (!this.zt_value.getText().toString().equals("--"))
            this.price_editsell.setText(this.zt_value.getText().toString());
      break;
    case R.id.dt_valuesell:
        if (!this.dt_value.getText().toString().equals("--"))
            this.price_editsell.setText(this.dt_value.getText().toString());
      return;
    default:
      break;
    }
  }

  /**
   * Resume and pause are reported to both analytics agents so their session tracking matches the
   * screen's lifecycle.
   */
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    MobileAgent.onResume(this);
  }
  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
    MobileAgent.onPause(this);
  }

  /**
   * Refreshes both the paged position list and the cached full position list for the search
   * filter.
   */
  public void invisibleOnScreen()
  {
    CJLog.e("sellhost", "sellhost - invisibleOnScreen");
    AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", this.positionHandler);
    sdif.setShow(false);
    sdif.setCancelable(true);
    sdif.execute(new String[0]);

    allStockPosition();
  }

  /**
   * Points the chart at the intent's code, reloads positions, and refreshes limits only when a
   * stock is both typed and selected, keeping the user's price ("1").
   */
  public void invisibleOnScreen2() {
    this.mWdView.setCodes(this.code);
    this.mWdView.loadFsData(false);
    AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", this.positionHandler);
    sdif.setShow(false);
    sdif.setCancelable(true);
    sdif.execute(new String[0]);
    if ((!TextUtils.isEmpty(this.code_editsell.getText().toString())) && (!this.Stockcode.equals("")))
      initPrice(this.Stockcode, false, "1");
  }

  public void goneOnScreen() {
    CJLog.e("sellhost", "sellhost - goneOnScreen");
  }

  /**
   * True when any of the three input fields reports getVisibale as true; the back key uses this to
   * decide whether to close an input or the screen.
   */
  public boolean getInputStatus() {
    if ((this.code_editsell.getVisibale()) || (this.price_editsell.getVisibale()) || (this.count_editsell.getVisibale())) return true;
    return false;
  }

  /**
   * Hides just one field per call, checking code, then price, then count, so each back press
   * closes one.
   */
  public void setInputStatus() {
    if (this.code_editsell.getVisibale()) this.code_editsell.setVisibale(false);
    else if (this.price_editsell.getVisibale()) this.price_editsell.setVisibale(false);
    else if (this.count_editsell.getVisibale()) this.count_editsell.setVisibale(false);
  }

  /**
   * Back first closes an open input; only when none is open does it finish the activity, returning
   * false so the key is not reported as consumed.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode != KeyEvent.KEYCODE_BACK)
      return super.onKeyDown(keyCode, event);
    boolean returnvalue;
    if (getInputStatus()) {
        setInputStatus();
        returnvalue = true;
    } else {
        finish();
        returnvalue = false;
    }
    return returnvalue;
  }

  /**
   * Child activities managed by the local activity manager are destroyed first, told whether this
   * one is finishing, before the base class tears down.
   */
  protected void onDestroy() {
    getLocalActivityManager().dispatchDestroy(isFinishing());
    super.onDestroy();
    CJLog.e("SellActivity", "==================>SellActivity  onDestroy");
  }
}
