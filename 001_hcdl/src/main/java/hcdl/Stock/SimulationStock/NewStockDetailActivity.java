/*
 * Shows one ranked list, of stocks or of users, chosen by the "flag" intent extra, and lets the
 * user pull it to refresh. onCreate reads flag, builds a RefreshListView and starts an
 * AsyncDownloadInfo task with ccgHandler. The handler's doInBackground picks the request for that
 * flag. Its handlerResult parses the rows into sdatas, inflates a matching header, attaches
 * StockAdapter and registers a refresh listener that repeats the same fetch and parse.
 * StockAdapter renders sdatas according to flag and sends taps on to TransactionsHostActivity or
 * PersonInfoActivity. Every stage reads flag, so the extra must be present: a missing extra leaves
 * flag null and the first equals call throws.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.DynamicsManager;
import hcdl.Stock.SimulationStock.buz.MatchingManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.NewStockInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;

public class NewStockDetailActivity extends TopTitleActivity {
    /**
     * Container from the layout that receives the header and the list in handlerResult. It is made
     * visible only after the first successful load.
     */
    private CListView Tcstock_list;
    /**
     * List-type selector taken from the intent. The values "0" to "5" each choose a request, a
     * parse, a header and a row layout, and it is only assigned in onCreate. Both the request and
     * the parse have a final else branch. In that branch only "2" and "3" produce rows, and any
     * other value is sent as type "2" but parses to an empty list.
     */
    private String flag;
    private View title; // 用户自定义的标题
    /**
     * Built in code rather than inflated, and placed on screen only through
     * Tcstock_list.setListView after the first successful response.
     */
    private RefreshListView matchstock_list;
    /**
     * Row data shared by the initial loader, the refresh task and the adapter. It is cleared and
     * refilled in the main-thread callbacks handlerResult and onPostExecute, never in
     * doInBackground.
     */
    private ArrayList<NewStockInfo> sdatas = new ArrayList<NewStockInfo>();
    /**
     * Stays null until the first successful response, which is why both footer checks below test
     * it first.
     */
    private StockAdapter radapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // flag is read before setContentView and initData, because the download handler and
        // initialTopViews branch on it.
        flag = this.getIntent().getStringExtra("flag");
        CJLog.e("ccqx", "flag" + flag);
        setContentView(R.layout.matchstockdetail);
        initViews();
        initData();
    }

    /**
     * Styles the list but does not attach it. Attachment waits for the first result, so that the
     * header matching flag is set at the same time.
     */
    private void initViews() {
        Tcstock_list = (CListView) findViewById(R.id.starstock);

        matchstock_list = new RefreshListView(this);

        Drawable dr = getResources().getDrawable(R.drawable.list_divider);
        matchstock_list.setDivider(dr);

        Drawable drs = getResources().getDrawable(R.drawable.none);
        matchstock_list.setSelector(drs);
        // A cache colour hint of 0 is transparent, which avoids a solid background being drawn
        // behind rows while the list scrolls.
        matchstock_list.setCacheColorHint(0);
        matchstock_list.setVerticalScrollBarEnabled(false);
    }

    /**
     * Starts the first load with ccgHandler. The handler's doInBackground builds the request, and
     * its handlerResult receives the ARResponse. The task is marked as shown and cancelable.
     */
    private void initData() {
        AsyncDownloadInfo sdif = new AsyncDownloadInfo(NewStockDetailActivity.this, "正在加载，请稍后...", ccgHandler);
        sdif.setShow(true);
        sdif.setCancelable(true);
        sdif.execute();

    }

    /**
     * Handles the first load. doInBackground chooses the service call for flag, and handlerResult
     * turns the rows into NewStockInfo objects and builds the screen. Its request and parsing code
     * is repeated inside the refresh AsyncTask below, so any change to one must be made to the
     * other.
     */
    private DownloadHandler<ARResponse> ccgHandler = new DownloadHandler<ARResponse>() {

        @Override
        public void handlerResult(ARResponse result) {
            // An error number of 0 means success. Any other value only shows getErrorMsg in a
            // toast and leaves the list detached.
            if (result.getErroNo() == 0) {
                sdatas.clear();
                // Weekly rows. Inside the loop the local flag shadows the field, so it holds
                // end_score, not the list type. nltg and delta go through getUnitDouble, and
                // delta_pct gets a percent sign: "3.2" becomes "3.2%". The eighth argument is the
                // marker "1".
                if (flag.equals("0")) {
                    while (result.next()) {
                        String flag = result.getValue("end_score");
                        String stockname = result.getValue("stk_name");
                        String stockcode = result.getValue("stk_code");
                        String nltg = StringUtil.getUnitDouble(result.getValue("nltg"));
                        String delta = StringUtil.getUnitDouble(result.getValue("delta"));
                        String delta_pct = result.getValue("delta_pct") + "%";
                        NewStockInfo info = new NewStockInfo(flag, stockname, stockcode, nltg, delta, "", "", "1", delta_pct);
                        sdatas.add(info);
                    }
                } else if (flag.equals("1")) { // 一致预期
                    while (result.next()) {
                        String flag = result.getValue("point_view"); // 研报
                        String stockname = result.getValue("stk_name");
                        String stockcode = result.getValue("stk_code");
                        String stockprice = result.getValue("new_price");
                        String stockzf = result.getValue("up_percent");
                        String stockmprice = result.getValue("target_price");
                        NewStockInfo info = new NewStockInfo(flag, stockname, stockcode, stockprice, stockzf, stockmprice, "", "3");
                        sdatas.add(info);
                    }
                } else if (flag.equals("4")) {
                    while (result.next()) {
                        String total_ranking = result.getValue("total_ranking");
                        String user_name = result.getValue("user_name");
                        String user_id = result.getValue("user_id");
                        String choose_stk_num = result.getValue("choose_stk_num");
                        String success_num2 = result.getValue("success_num2");
                        String yield_rate_30 = result.getValue("yield_rate_30");
                        String succ_rate2 = result.getValue("succ_rate2");
                        NewStockInfo info = new NewStockInfo(total_ranking, user_name, user_id, choose_stk_num, success_num2, yield_rate_30, "", "1", succ_rate2);
                        sdatas.add(info);
                    }
                } else if (flag.equals("5")) { // 近5日赛事热股
                    while (result.next()) {
                        String stock_code = result.getValue("stock_code");// 股票代码
                        String stk_name = result.getValue("stk_name");// 股票名称
                        String point_view = result.getValue("point_view");// 点评
                        String target_price = result.getValue("target_price"); // 目标股价
                        String chg_rate5 = result.getValue("chg_rate5");// 近五日涨幅
                        String buy_num = result.getValue("buy_num");// 买入人数

                        NewStockInfo info = new NewStockInfo(point_view, stk_name, stock_code, chg_rate5, chg_rate5, target_price, buy_num, "1");
                        sdatas.add(info);
                    }
                } else {
                    while (result.next()) {
                        String iflag = result.getValue("end_score");
                        String stock_code = result.getValue("stock_code");
                        String stockname = result.getValue("hqzqjc");
                        String newprice = result.getValue("hqzjcj");
                        String target_price = result.getValue("target_price");
                        String change_rate = result.getValue("change_rate");
                        String nickname = result.getValue("nickname");
                        String userid = result.getValue("client_id");
                        // The two branches build identical rows. The difference between 2 and 3 is
                        // made only by the "type" parameter of the request.
                        if (flag.equals("2")) {
                            NewStockInfo d = new NewStockInfo(iflag, stockname, stock_code, newprice, change_rate, target_price, nickname, "2", userid);
                            sdatas.add(d);
                        } else if (flag.equals("3")) {
                            NewStockInfo d = new NewStockInfo(iflag, stockname, stock_code, newprice, change_rate, target_price, nickname, "2", userid);
                            sdatas.add(d);
                        }
                    }
                }
                // Header layout: newstocktitle3 for flag 0, newstocktitle4 for flag 4, and
                // newstocktitle1 for every other flag.
                if (flag.equals("0")) {
                    title = LayoutInflater.from(NewStockDetailActivity.this).inflate(R.layout.newstocktitle3, null);
                } else if (flag.equals("4")) {
                    title = LayoutInflater.from(NewStockDetailActivity.this).inflate(R.layout.newstocktitle4, null);
                } else {
                    title = LayoutInflater.from(NewStockDetailActivity.this).inflate(R.layout.newstocktitle1, null);
                }
                // Only headers built from newstocktitle1 are relabelled. Flag 5 also renames the
                // zdf column, because its rows show a five-day change there.
                TextView mlastcol = (TextView) title.findViewById(R.id.last_col);
                if (!flag.equals("0") && !flag.equals("4")) {
                    if (flag.equals("1")) {
                        mlastcol.setText("研报");
                    } else if (flag.equals("5")) {
                        mlastcol.setText("买入人数");
                        TextView zdf = (TextView) title.findViewById(R.id.zdf);
                        zdf.setText("近5日涨跌幅");
                    } else {
                        mlastcol.setText("买入用户");
                    }
                }
                Tcstock_list.setVisibility(View.VISIBLE);
                // The loading footer is turned on here, then switched by row count in the check at
                // the end of this method.
                matchstock_list.SetLoadingView(true);
                // Created once per successful first load. Refreshes reuse this adapter and only
                // notify it.
                radapter = new StockAdapter();
                matchstock_list.setAdapter(radapter);
                // Pull-to-refresh runs the same request in a plain AsyncTask. It replaces sdatas
                // on the main thread in onPostExecute, then ends the refresh and load-more states
                // whether the call succeeded or failed.
                matchstock_list.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {

                    @Override
                    public void OnRefresh() {
                        new AsyncTask<Void, Void, ARResponse>() {
                            @Override
                            protected ARResponse doInBackground(Void... p) {
                                ARResponse stkresult = new ARResponse();
                                ARRequest arRequest = new ARRequest();
                                if (flag.equals("0")) {
                                    arRequest.setParam("i_page_num", 1);
                                    arRequest.setParam("i_page_count", 50);
                                    stkresult = MatchingManager.getWeekHotStock(NewStockDetailActivity.this, arRequest);
                                } else if (flag.equals("1")) {
                                    stkresult = MatchingManager.getJiGouHotStock(NewStockDetailActivity.this, arRequest);
                                } else if (flag.equals("4")) {
                                    arRequest.setParam("i_page_num", 1);
                                    arRequest.setParam("i_page_count", 50);
                                    stkresult = MatchingManager.getStarMan(NewStockDetailActivity.this, arRequest);
                                } else if (flag.equals("5")) {
                                    arRequest.setParam("i_page_num", 1);
                                    arRequest.setParam("i_page_count", 50);
                                    stkresult = MatchingManager.getFiveHot(NewStockDetailActivity.this, arRequest);
                                } else {
                                    arRequest.setParam("page", 1);
                                    arRequest.setParam("count", 50);
                                    // Flag 2 asks for type "1". Flag 3, and any other flag that
                                    // reaches this branch, asks for type "2".
                                    arRequest.setParam("type", flag.equals("2") ? "1" : "2");
                                    stkresult = DynamicsManager.getNewStockList(NewStockDetailActivity.this, arRequest);
                                }
                                return stkresult;
                            }

                            @Override
                            protected void onPostExecute(final ARResponse stkresult) {
                                // Same parse as handlerResult. On success the adapter is notified;
                                // on failure the previous rows stay visible and the error is shown
                                // in a toast.
                                if (stkresult.getErroNo() == 0) {
                                    sdatas.clear();
                                    if (flag.equals("0")) {
                                        while (stkresult.next()) {
                                            String flag = stkresult.getValue("end_score");
                                            String stockname = stkresult.getValue("stk_name");
                                            String stockcode = stkresult.getValue("stk_code");
                                            String nltg = StringUtil.getUnitDouble(stkresult.getValue("nltg"));
                                            String delta = StringUtil.getUnitDouble(stkresult.getValue("delta"));
                                            String delta_pct = stkresult.getValue("delta_pct") + "%";
                                            NewStockInfo info = new NewStockInfo(flag, stockname, stockcode, nltg, delta, "", "", "1", delta_pct);
                                            sdatas.add(info);
                                        }
                                    } else if (flag.equals("1")) { // 一致预期
                                        while (stkresult.next()) {
                                            String flag = stkresult.getValue("point_view"); // 研报
                                            String stockname = stkresult.getValue("stk_name");
                                            String stockcode = stkresult.getValue("stk_code");
                                            String stockprice = stkresult.getValue("new_price");
                                            String stockzf = stkresult.getValue("up_percent");
                                            String stockmprice = stkresult.getValue("target_price");
                                            NewStockInfo info = new NewStockInfo(flag, stockname, stockcode, stockprice, stockzf, stockmprice, "", "3");
                                            sdatas.add(info);
                                        }
                                    } else if (flag.equals("4")) {
                                        while (stkresult.next()) {
                                            String total_ranking = stkresult.getValue("total_ranking");
                                            String user_name = stkresult.getValue("user_name");
                                            String user_id = stkresult.getValue("user_id");
                                            String choose_stk_num = stkresult.getValue("choose_stk_num");
                                            String success_num2 = stkresult.getValue("success_num2");
                                            String yield_rate_30 = stkresult.getValue("yield_rate_30");
                                            String succ_rate2 = stkresult.getValue("succ_rate2");
                                            NewStockInfo info = new NewStockInfo(total_ranking, user_name, user_id, choose_stk_num, success_num2, yield_rate_30, "", "1", succ_rate2);
                                            sdatas.add(info);
                                        }
                                    } else if (flag.equals("5")) { // 近5日赛事热股
                                        while (stkresult.next()) {
                                            String stock_code = stkresult.getValue("stock_code");// 股票代码
                                            String stk_name = stkresult.getValue("stk_name");// 股票名称
                                            String point_view = stkresult.getValue("point_view");// 点评
                                            String target_price = stkresult.getValue("target_price"); // 目标股价
                                            String chg_rate5 = stkresult.getValue("chg_rate5");// 近五日涨幅
                                            String buy_num = stkresult.getValue("buy_num");// 买入人数

                                            NewStockInfo info = new NewStockInfo(point_view, stk_name, stock_code, chg_rate5, chg_rate5, target_price, buy_num, "1");
                                            sdatas.add(info);
                                        }
                                    } else {
                                        while (stkresult.next()) {
                                            String iflag = stkresult.getValue("end_score");
                                            String stock_code = stkresult.getValue("stock_code");
                                            String stockname = stkresult.getValue("hqzqjc");
                                            String newprice = stkresult.getValue("hqzjcj");
                                            String target_price = stkresult.getValue("target_price");
                                            String change_rate = stkresult.getValue("change_rate");
                                            String nickname = stkresult.getValue("nickname");
                                            String userid = stkresult.getValue("client_id");
                                            if (flag.equals("2")) {
                                                NewStockInfo d = new NewStockInfo(iflag, stockname, stock_code, newprice, change_rate, target_price, nickname, "2", userid);
                                                sdatas.add(d);
                                            } else if (flag.equals("3")) {
                                                NewStockInfo d = new NewStockInfo(iflag, stockname, stock_code, newprice, change_rate, target_price, nickname, "2", userid);
                                                sdatas.add(d);
                                            }
                                        }
                                    }
                                    // radapter was assigned before this listener was registered,
                                    // so the refreshed rows reach the list through refreshData.
                                    if (radapter != null) {
                                        radapter.refreshData();
                                    }
                                    matchstock_list.onRefreshComplete();
                                    matchstock_list.onLoadMoreComplete(false);
                                } else {
                                    matchstock_list.onRefreshComplete();
                                    matchstock_list.onLoadMoreComplete(false);
                                    creatToast(stkresult.getErrorMsg());
                                }
                                if (radapter != null) {
                                    // Each request asks for 50 rows, so a result of at most 50
                                    // hides the footer. For example, 50 rows gives
                                    // SetLoadingView(false) and 51 rows gives true.
                                    if (sdatas.size() <= 50) {
                                        matchstock_list.SetLoadingView(false);
                                    } else {
                                        matchstock_list.SetLoadingView(true);
                                    }
                                }
                            }
                        }.execute();

                    }
                });
                // Resets the list's refresh state, then clears the container before adding the
                // header and the list, so the container holds only this pair.
                matchstock_list.onRefreshComplete();
                matchstock_list.onLoadMoreComplete(true);
                Tcstock_list.removeAllViews();
                Tcstock_list.setTitle(title);
                Tcstock_list.setListView(matchstock_list);
            } else {
                creatToast(result.getErrorMsg());
            }
            // On a failed first load radapter is still null, so the footer is left untouched.
            // Otherwise the same 50-row threshold as in the refresh applies.
            if (radapter != null) {
                if (sdatas.size() <= 50) {
                    matchstock_list.SetLoadingView(false);
                } else {
                    matchstock_list.SetLoadingView(true);
                }
            }
        }

        @Override
        public ARResponse doInBackground(String... arg0) {
            ARResponse stkresult = new ARResponse();
            ARRequest arRequest = new ARRequest();
            if (flag.equals("0")) {
                arRequest.setParam("i_page_num", 1);
                arRequest.setParam("i_page_count", 50);
                stkresult = MatchingManager.getWeekHotStock(NewStockDetailActivity.this, arRequest);
            } else if (flag.equals("1")) {
                stkresult = MatchingManager.getJiGouHotStock(NewStockDetailActivity.this, arRequest);
            } else if (flag.equals("4")) {
                arRequest.setParam("i_page_num", 1);
                arRequest.setParam("i_page_count", 50);
                stkresult = MatchingManager.getStarMan(NewStockDetailActivity.this, arRequest);
            } else if (flag.equals("5")) {
                arRequest.setParam("i_page_num", 1);
                arRequest.setParam("i_page_count", 50);
                stkresult = MatchingManager.getFiveHot(NewStockDetailActivity.this, arRequest);
            } else {
                arRequest.setParam("page", 1);
                arRequest.setParam("count", 50);
                arRequest.setParam("type", flag.equals("2") ? "1" : "2");
                stkresult = DynamicsManager.getNewStockList(NewStockDetailActivity.this, arRequest);
            }

            return stkresult;
        }

    };

    /**
     * Renders sdatas using the activity's flag. flag is only assigned in onCreate, so a recycled
     * row was laid out by the same branch of getView. This is why visibilities set in one branch
     * are not reset in the others.
     */
    class StockAdapter extends BaseAdapter {
        /**
         * Obtained from the activity's context when the adapter is created, which happens after
         * onCreate.
         */
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public StockAdapter() {
        }

        @Override
        public int getCount() {
            return sdatas.size();
        }

        /**
         * Called by the refresh task after sdatas has been refilled in place; the list reference
         * itself never changes.
         */
        public void refreshData() {
            notifyDataSetChanged();
        }

        /**
         * Returns the position rather than the row. Callers that need data read sdatas directly,
         * as the click handlers do.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates newstock_item and caches its views in a ViewHolder stored as the tag. A
         * recycled view reuses the holder instead of calling findViewById again.
         */
        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            ViewHolder mrViewHolder = null;
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.newstock_item, null);
                mrViewHolder = new ViewHolder();

                mrViewHolder.citemlayout = (LinearLayout) view.findViewById(R.id.citemlayout);
                mrViewHolder.pmnewstock_view = (RelativeLayout) view.findViewById(R.id.pmnewstock_view);
                mrViewHolder.stockview = (TextView) view.findViewById(R.id.newstock_view);
                mrViewHolder.stockname = (TextView) view.findViewById(R.id.newstock_name);
                mrViewHolder.stockcode = (TextView) view.findViewById(R.id.newstock_code);
                mrViewHolder.stockzf = (TextView) view.findViewById(R.id.newstock_czfx);
                mrViewHolder.stockprice = (TextView) view.findViewById(R.id.newstock_price);
                mrViewHolder.stockmprice = (TextView) view.findViewById(R.id.newstock_mprice);
                mrViewHolder.stocklast = (Button) view.findViewById(R.id.newstock_last);
                mrViewHolder.newstock_last_tv = (TextView) view.findViewById(R.id.newstock_last_tv);
                view.setTag(mrViewHolder);
            } else {
                mrViewHolder = (ViewHolder) view.getTag();
            }
            // User rows for flag 4 hide the sentiment badge, the code and the change column. Empty
            // values and the literal text "null" show as "-".
            if (flag.equals("4")) {
                mrViewHolder.pmnewstock_view.setVisibility(View.GONE);
                mrViewHolder.stockview.setVisibility(View.GONE);
                mrViewHolder.stockname.setText(sdatas.get(position).stockname);
                mrViewHolder.stockname.setPadding(4, 10, 0, 10);
                mrViewHolder.stockcode.setVisibility(View.GONE);
                if (sdatas.get(position).stockdprice.equals("") || sdatas.get(position).stockdprice.equals("null")) {
                    mrViewHolder.stockprice.setText("-");
                } else {
                    mrViewHolder.stockprice.setText((sdatas.get(position).stockdprice));
                }
                mrViewHolder.stockprice.setGravity(Gravity.CENTER);

                mrViewHolder.stockzf.setVisibility(View.GONE);
                if (sdatas.get(position).stockzf.equals("") || sdatas.get(position).stockzf.equals("null")) {
                    mrViewHolder.stockmprice.setText("-");
                } else {
                    mrViewHolder.stockmprice.setText((sdatas.get(position).stockzf));
                }
                mrViewHolder.stockmprice.setGravity(Gravity.CENTER);

                // The last cell is coloured by the sign of stockmpice: positive is red (E2,5A,67),
                // negative is green (26,73,08) and zero is gray. For example, "-1.5" is shown in
                // green.
                float zf = StringUtil.parseFloat(sdatas.get(position).stockmpice);
                if (zf > 0) {
                    mrViewHolder.newstock_last_tv.setTextColor(Color.rgb(0xE2, 0x5A, 0x67));
                } else if (zf < 0) {
                    mrViewHolder.newstock_last_tv.setTextColor(Color.rgb(0x26, 0x73, 0x08));
                } else {
                    mrViewHolder.newstock_last_tv.setTextColor(getResources().getColor(R.color.gray));
                }
                mrViewHolder.stockzf.setTextColor(getResources().getColor(R.color.gray));
                mrViewHolder.stockmprice.setTextColor(Color.rgb(0xE2, 0x5A, 0x67));
                mrViewHolder.stockprice.setTextColor(getResources().getColor(R.color.gray));

                mrViewHolder.stocklast.setVisibility(View.GONE);
                mrViewHolder.newstock_last_tv.setVisibility(View.VISIBLE);
                if (sdatas.get(position).stockmpice.equals("") || sdatas.get(position).stockmpice.equals("null")) {
                    mrViewHolder.newstock_last_tv.setText("-");
                } else {
                    // A percent sign is appended, so "12.3" is shown as "12.3%".
                    mrViewHolder.newstock_last_tv.setText(sdatas.get(position).stockmpice + "%");
                }
                // The position is captured for this bind. Each bind replaces the listener, so a
                // recycled row never keeps a previous row's position.
                final int itemPosition = position;
                mrViewHolder.citemlayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(NewStockDetailActivity.this, PersonInfoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("name", sdatas.get(itemPosition).getStockname());
                        intent.putExtra("userid", sdatas.get(itemPosition).getStockno());
                        intent.putExtra("rating", "");
                        startActivity(intent);
                    }
                });
            } else {
                mrViewHolder.pmnewstock_view.setVisibility(View.VISIBLE);
                mrViewHolder.stockview.setVisibility(View.VISIBLE);
                // A null, empty or "null" score shows the neutral badge, as does any value the
                // chain below does not list.
                if (sdatas.get(position).stockflag == null || sdatas.get(position).stockflag.equals("") || sdatas.get(position).stockflag.equals("null")) {
                    mrViewHolder.stockview.setText("中性");
                    mrViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.newstock_zjt), null, null);
                    mrViewHolder.stockview.setBackgroundResource(R.drawable.newstock_zx);
                } else {
                    // 指数 1 乐观 0 中性 -1 谨慎 2 看涨 -2 看跌
                    String score = sdatas.get(position).stockflag;

                    if (score.equals("2")) {
                        mrViewHolder.stockview.setText("看涨");
                        mrViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.newstock_sjt), null, null);
                        mrViewHolder.stockview.setBackgroundResource(R.drawable.newstock_zhang);
                    } else if (score.equals("1")) {
                        mrViewHolder.stockview.setText("乐观");
                        mrViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.newstock_sjt), null, null);
                        mrViewHolder.stockview.setBackgroundResource(R.drawable.newstock_lg);
                    } else if (score.equals("0")) {
                        mrViewHolder.stockview.setText("中性");
                        mrViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.newstock_zjt), null, null);
                        mrViewHolder.stockview.setBackgroundResource(R.drawable.newstock_zx);
                    } else if (score.equals("-1")) {
                        mrViewHolder.stockview.setText("谨慎");
                        mrViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.newstock_xjt), null, null);
                        mrViewHolder.stockview.setBackgroundResource(R.drawable.newstock_js);
                    } else if (score.equals("-2")) {
                        mrViewHolder.stockview.setText("看跌");
                        mrViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.newstock_xjt), null, null);
                        mrViewHolder.stockview.setBackgroundResource(R.drawable.newstock_die);
                    } else {
                        mrViewHolder.stockview.setText("中性");
                        mrViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.newstock_zjt), null, null);
                        mrViewHolder.stockview.setBackgroundResource(R.drawable.newstock_zx);
                    }
                }
                mrViewHolder.stockname.setText(sdatas.get(position).stockname);
                mrViewHolder.stockcode.setText((sdatas.get(position).stockno));
                mrViewHolder.stockprice.setText((sdatas.get(position).stockdprice));
                mrViewHolder.stockzf.setText((sdatas.get(position).stockzf));
                // Only an empty string is replaced by the "-  " placeholder. Other values,
                // including "null", are shown as received.
                if (sdatas.get(position).stockmpice.equals("")) {
                    mrViewHolder.stockmprice.setText("-  ");
                } else {
                    mrViewHolder.stockmprice.setText(sdatas.get(position).stockmpice);
                }
                // 涨幅
                if (!flag.equals("0")) {
                    float zf = StringUtil.parseFloat(sdatas.get(position).stockzf);
                    if (zf > 0) {
                        mrViewHolder.stockzf.setTextColor(Color.rgb(0xE2, 0x5A, 0x67));
                        mrViewHolder.stockmprice.setTextColor(Color.rgb(0xE2, 0x5A, 0x67));
                        mrViewHolder.stockprice.setTextColor(Color.rgb(0xE2, 0x5A, 0x67));
                    } else if (zf < 0) {
                        mrViewHolder.stockzf.setTextColor(Color.rgb(0x26, 0x73, 0x08));
                        mrViewHolder.stockmprice.setTextColor(Color.rgb(0x26, 0x73, 0x08));
                        mrViewHolder.stockprice.setTextColor(Color.rgb(0x26, 0x73, 0x08));
                    } else {
                        mrViewHolder.stockzf.setTextColor(getResources().getColor(R.color.gray));
                        mrViewHolder.stockmprice.setTextColor(getResources().getColor(R.color.gray));
                        mrViewHolder.stockprice.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
                // Flag 0 overrides the colours with red. Its last column shows the userid field,
                // which flag 0 rows fill with delta_pct in the slot that flag 2 and 3 rows give to
                // client_id.
                if (flag.equals("0")) {
                    mrViewHolder.stockzf.setTextColor(Color.rgb(0xE2, 0x5A, 0x67));
                    mrViewHolder.stockmprice.setTextColor(Color.rgb(0xE2, 0x5A, 0x67));
                    mrViewHolder.stockprice.setTextColor(Color.rgb(0xE2, 0x5A, 0x67));
                    mrViewHolder.newstock_last_tv.setTextColor(Color.rgb(0xE2, 0x5A, 0x67));
                    mrViewHolder.stocklast.setVisibility(View.GONE);
                    mrViewHolder.newstock_last_tv.setVisibility(View.VISIBLE);
                    mrViewHolder.newstock_last_tv.setText(sdatas.get(position).userid);

                    mrViewHolder.stockzf.setVisibility(View.GONE);
                    // With the change column hidden, the values shift left: the price column shows
                    // stockdprice and the target column shows stockzf.
                    mrViewHolder.stockprice.setText(sdatas.get(position).stockdprice);
                    mrViewHolder.stockmprice.setText(sdatas.get(position).stockzf);

                } else {
                    // The last-column button shows "查看" for flag 1, the buy count for flag 5, and
                    // the buyer's nickname for flags 2 and 3.
                    if (flag.equals("1")) {
                        mrViewHolder.stockzf.setVisibility(View.VISIBLE);
                        mrViewHolder.stocklast.setVisibility(View.VISIBLE);
                        mrViewHolder.newstock_last_tv.setVisibility(View.GONE);
                        mrViewHolder.stocklast.setText("查看");
                    } else if (flag.equals("5")) {
                        mrViewHolder.stockzf.setVisibility(View.VISIBLE);
                        mrViewHolder.stocklast.setVisibility(View.VISIBLE);
                        mrViewHolder.newstock_last_tv.setVisibility(View.GONE);
                        mrViewHolder.stockzf.setText(sdatas.get(position).stockzf + "%");
                        mrViewHolder.stockprice.setVisibility(View.GONE);
                        mrViewHolder.stocklast.setText(sdatas.get(position).usercount);
                    } else {
                        mrViewHolder.stockzf.setVisibility(View.VISIBLE);
                        mrViewHolder.stocklast.setVisibility(View.VISIBLE);
                        mrViewHolder.newstock_last_tv.setVisibility(View.GONE);
                        mrViewHolder.stocklast.setText(sdatas.get(position).username);
                    }
                }
                // The button's tag carries the row position. The button listener reads it
                // directly, and the row listener finds the button by id to get the same number.
                mrViewHolder.stocklast.setTag(position);
                mrViewHolder.stocklast.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Flags 0 and 5 open the stock with "watchstock2", and flag 1 opens it
                        // with "watchstock". Flags 2 and 3 open the buyer's profile using username
                        // and userid. Any other flag does nothing.
                        int position = Integer.parseInt(v.getTag().toString());
                        Intent intent;
                        if (flag.equals("0") || flag.equals("5")) {
                            intent = new Intent(NewStockDetailActivity.this, TransactionsHostActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("name", sdatas.get(position).getStockname());
                            intent.putExtra("code", sdatas.get(position).getStockno());
                            intent.putExtra("flag", "watchstock2");
                            startActivity(intent);
                        } else if (flag.equals("1")) {
                            intent = new Intent(NewStockDetailActivity.this, TransactionsHostActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("name", sdatas.get(position).getStockname());
                            intent.putExtra("code", sdatas.get(position).getStockno());
                            intent.putExtra("flag", "watchstock");
                            startActivity(intent);
                        } else if (flag.equals("2") || flag.equals("3")) {
                            intent = new Intent(NewStockDetailActivity.this, PersonInfoActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("name", sdatas.get(position).getUsername());
                            intent.putExtra("userid", sdatas.get(position).getUserid());
                            startActivity(intent);
                        }
                    }
                });

                // For every flag except 4, tapping the row opens the stock without a "flag" extra.
                // So under flags 2 and 3 the row and the button lead to different screens.
                mrViewHolder.citemlayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        View cv = v.findViewById(R.id.newstock_last);
                        int position = Integer.parseInt(cv.getTag().toString());
                        Intent intent = new Intent(NewStockDetailActivity.this, TransactionsHostActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("name", sdatas.get(position).getStockname());
                        intent.putExtra("code", sdatas.get(position).getStockno());
                        startActivity(intent);
                    }
                });
            }
            return view;
        }

        class ViewHolder {

            LinearLayout citemlayout;

            RelativeLayout pmnewstock_view;

            TextView stockview;

            TextView stockname;

            TextView stockcode;

            TextView stockzf;

            TextView stockprice;

            TextView stockmprice;

            Button stocklast;

            TextView newstock_last_tv;
        }

    }

    /**
     * Only the back button is handled, and it closes the screen. Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Hides the refresh, search and code controls. The save button is set INVISIBLE rather than
     * GONE, so it still takes up its space. The title comes from flag, and flag 3 or any unknown
     * value gets the "50~100最新买入" title.
     */
    @Override
    protected void initialTopViews() {
        btnRefresh.setVisibility(View.GONE);
        btnSave.setVisibility(View.INVISIBLE);
        btnSearch.setVisibility(View.GONE);
        tvCode.setVisibility(View.GONE);
        if (flag.equals("0")) {
            tvTitle.setText("机构增仓");
        } else if (flag.equals("1")) {
            tvTitle.setText("一致预期");
        } else if (flag.equals("2")) {
            tvTitle.setText("1~50最新买入");
        } else if (flag.equals("4")) {
            tvTitle.setText("牛人榜");
        } else if (flag.equals("5")) {
            tvTitle.setText("近5日赛事热股");
        } else {
            tvTitle.setText("50~100最新买入");
        }
    }

    /**
     * Maps "看跌" to "2" and every other label, "看涨" included, to "1". The parameter shadows the
     * field of the same name.
     */
    private String makeFlag(String flag) {
        String fg = "1";
        if (flag.equals("看涨")) {
            fg = "1";
        } else if (flag.equals("看跌")) {
            fg = "2";
        } else {
            fg = "1";
        }
        return fg;
    }

    /**
     * Reports the resume to both analytics agents and sets the static AccountInfo.pagecount to
     * "88" on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        com.chinaMobile.MobileAgent.onResume(this);
        AccountInfo.pagecount = "88";
    }

    /**
     * Pairs with onResume, so each agent sees matching resume and pause calls.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        com.chinaMobile.MobileAgent.onPause(this);
    }

}
