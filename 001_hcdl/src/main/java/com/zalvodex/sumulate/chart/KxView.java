/*
 * Builds and sends chart data requests for a stock code and pushes the returned result sets into
 * the inherited chart. requestKxData chooses between a pattern query, for codes that
 * Utils.isMaketCode rejects, and a chart query that carries the period, bar count and indicator
 * list. The reply goes to a KxDataParser built around this view. showKxData later takes the public
 * kx_rs arrays and feeds the data, indicator name, chart type and period to the chart before
 * redrawing. Both steps share the period index type and the indicator index selectedIndex, which
 * must stay inside their arrays.
 */
package com.zalvodex.sumulate.chart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;

import com.talvirex.chart.KXChart;
import com.talvirex.chart.Utils;
import com.talvirex.net.face.NET_AsyncTask;
import com.talvirex.utils.ENOUtils;
import com.talvirex.utils.TCRS;

public class KxView extends KXChart {

    protected String TAG = "KxView";

    String code = "601633.2";
    String name = "中国宝安";
    Context context;
    ChartHorizontalScrollView scrollView;
    Handler handler = new KxViewHandler(this);

    /**
     * Static, so every KxView shares one pair of arrays, and each constructor rebuilds them. Entry
     * i of both arrays describes the same indicator.
     */
    static String techDisplayNames[];
    private static String techNameSuffixes[];

    /**
     * Stays null until it is assigned from outside; showKxData does nothing while it is null.
     */
    public TCRS kx_rs[];
    /**
     * Indexes both techNameSuffixes and techDisplayNames, so it must stay below their length.
     */
    int selectedIndex = 0;//技术指标选中

    private static String[] periodLabels = {"日线", "周线", "月线", "5分", "15分", "30分", "60分"};
    /**
     * Holds the same values at the same positions as periodCodes. type indexes both arrays, and
     * the seven entries line up with periodLabels.
     */
    final static int[] kxTypes = {513, 769, 1025, 257, 259, 262, 268};

    /**
     * Valid range is 0 to 6; any other value throws ArrayIndexOutOfBoundsException in setType,
     * requestKxData or showKxData.
     */
    public int type = 0; //周期索引
    int chartType = 1;  //K线类型

    final static int[] periodCodes = {513, 769, 1025, 257, 259, 262, 268};
    private final static int[] typeIds = {-1, -2, -3, -4, -5, -6, -7};

    /**
     * Splits on "#" into entries and each entry on "^". For example, "USEKDJ|3|9|3|3^KDJ指标" gives
     * suffix "USEKDJ|3|9|3|3" and display "KDJ指标". An entry without "^" gets an empty suffix and
     * the label "成交量". A null argument leaves both arrays as they were.
     */
    private static void parseTechNames(String params) {
        if (params != null) {
            String[] temps = ENOUtils.split(params, "#");
            techDisplayNames = new String[temps.length];
            techNameSuffixes = new String[temps.length];
            for (int i = 0; i < temps.length; i++) {
                String[] name = ENOUtils.split(temps[i], "^");
                if (name.length > 1) {
                    techNameSuffixes[i] = name[0];
                    techDisplayNames[i] = name[1];
                } else {
                    techNameSuffixes[i] = "";
                    techDisplayNames[i] = "成交量";
                }
            }
        }
    }

    private void requestKxData(boolean showProgress) {
        KxDataParser parser = new KxDataParser(this, (byte) 0);
        NET_AsyncTask task = NET_AsyncTask.getNET_AsyncTask(context,
                ChartSystem.getInstance(context).createCommServ());
        task.setShowProgressDialog(showProgress);
        StringBuffer sb = new StringBuffer();
        if (!Utils.isMaketCode(code)) {
            sb.append("TC_MFUNCNO=31000&");
            // Overwrites the field, so later requests also send the upper-cased code.
            code = code.toUpperCase();
            sb.append("TC_SFUNCNO=10&");
            sb.append("pattern=" + code + "&");
            sb.append("type=1&offset=0&count=10");
        } else {
            sb.append("tc_mfuncno=31000&");
            sb.append("tc_sfuncno=2&");
            // A null code leaves the code parameter out of the query.
            if (code != null) {
                sb.append("code=" + code + "&");
            }
            sb.append("type=" + periodCodes[type] + "&");
            // Period and chart type are applied before the reply arrives, so the chart already
            // matches the requested period.
            setKxZq(periodCodes[type]);
            setKXType(kxTypes[type]);
            sb.append("count=" + defaultCount + "&");
            // With a non-empty suffix the selected indicator is appended after the MA list, e.g.
            // "techname=USEMA|3|5|10|30:USEKDJ|3|9|3|3". An "&" separates it from the "date=0"
            // that follows.
            sb.append("techname=USEMA|3|5|10|30" +
                    (techNameSuffixes[selectedIndex] == null || "".equals(techNameSuffixes[selectedIndex]) ? "" : ":" + techNameSuffixes[selectedIndex]) + "&");
            sb.append("date=0&");
            sb.append("direct=1&");
        }
        task.sendRequest(1, sb.toString(), parser);
    }

    /**
     * A final field with a constant initializer, so its value is 60 even though it is declared
     * after requestKxData.
     */
    private final int defaultCount = 60;

    public KxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initSizes reads the context field, so it must run after the assignment above.
        initSizes();
    }

    public KxView(Context context) {
        super(context);
        this.context = context;
        initSizes();
    }


    private void initSizes() {
        setGestureDetector(new GestureDetector(context, new KxGestureListener(this, (byte) 0)));
        String techNameSettings = "#USEMACD|3|12|26|9^MACD指标" +
                "#USEKDJ|3|9|3|3^KDJ指标" +
                "#USERSI|3|6|12|24^RSI指标" +
                "#USEWR|2|10|6^WR指标" +
                "#USEBOLL|1|20^BOLL叠加" +
                "#USEDMA|3|10|50|10^DMA指标" +
                "#USEAROON|1|14^AROON指标" +
                "#USECCI|1|14^CCI指标" +
                "#USESAR|2|2|2^SAR叠加" +
                "#USEMA|3|5|10|30^MA平均线";
        parseTechNames(techNameSettings);
        // The ZoomView is not kept in a field; it only receives this view and the zoom listener.
        new ZoomView(this).setZoomListener(new KxZoomListener(this));
    }

    //不显示进度框重新请求数据
    static void reloadData(KxView view) {
        view.requestKxData(false);
    }

    //用返回的结果集刷新图表
    static void showKxData(KxView view) {
        if (view.kx_rs != null) {
            for (int i = 0; i < view.kx_rs.length; i++) {
                System.out.println("kx_rs " + i);
                Utils.printTCRS(view.kx_rs[i], "", true);
            }
            // The "成交量" entry maps to an empty technical name; every other entry passes its
            // display name.
            String techName = "成交量".equals(techDisplayNames[view.selectedIndex]) ? "" : techDisplayNames[view.selectedIndex];
            try {
                view.setData(view.kx_rs);
                view.setReqTechName(techName);
                view.setChartType(view.chartType);
                view.setKxZq(periodCodes[view.type]);
                view.setKXType(kxTypes[view.type]);
                // Called last so the redraw sees the data, indicator, chart type and period
                // together.
                view.invalidate();
                Message.obtain().what = 1;
            } catch (Exception e) {
                // Logger.e writes its output whether or not DEBUG is on.
                Logger.e(view.TAG, e.toString());
            }
        }
    }

    //查询K线数据
    public void loaKxsData(boolean showProgress) {
        requestKxData(showProgress);
    }

    public void setHorizontalScrollView(ChartHorizontalScrollView sv) {
        scrollView = sv;
        scrollView.setOnScroll_xy(new KxScrollListener(this));
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        // Only stores the value; call loaKxsData to fetch data for the new code.
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
        // Updates the chart's period settings at once, without requesting new data.
        setKxZq(periodCodes[type]);
        setKXType(kxTypes[type]);
    }
}
