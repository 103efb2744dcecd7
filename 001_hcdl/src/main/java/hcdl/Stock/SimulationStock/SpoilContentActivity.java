/*
 * Displays an HTML description in a WebView, chosen by the "type" extra of the starting intent.
 * "tjhy" fetches the recommend-a-friend rules, "guize" fetches help entry 3, and "top" renders the
 * "content" extra directly with no request. Any other value is sent as an activity type, and that
 * activity's title, time and rules are fetched. Each fetch runs through AsyncDownloadInfo with one
 * of three DownloadHandlers, and the handler's result step fills the views. Every HTML body passes
 * through ToDBC and then stringFilter before it is loaded, and a button toggles the WebView text
 * size between larger and normal.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.buz.SpoilManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.NetStatusUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.BoldTextView;
import hcdl.Stock.SimulationStock.view.CJDialog;

/**
 * 活动页面
 * 
 */
public class SpoilContentActivity extends BasicActivity implements
        View.OnClickListener {

    private Button contentsize_btn;
    private Button contentclose_btn;
    private BoldTextView content_name;
    private TextView content_time;
    private WebView content_all;
    /**
     * Copied from the "type" extra; it must be non-null, because onCreate calls equals on it.
     */
    private String flag;
    /**
     * Read only in the "top" case, where it is the page body itself.
     */
    private String content;
    /**
     * Kept from initViews so the size button can change the text size on the same settings object.
     */
    private WebSettings settings;
    // true表示大号字，false表示小号字
    private boolean bigsize = false;

    // 按活动类型获取活动说明
    private DownloadHandler<ARResponse> GetMyContentHandler = new DownloadHandler<ARResponse>() {

        @Override
        public ARResponse doInBackground(String... params) {
            // The same flag onCreate passed to execute, for example "5" or "2" from SpoilActivity,
            // sent as i_activity_type.
            String flag = params[0];
            ARResponse response = new ARResponse();
            ARRequest arRequest = new ARRequest();
            arRequest.setParam("i_activity_type", flag);
            response = SpoilManager.getHdjpcx(SpoilContentActivity.this,
                    arRequest);
            return response;
        }

        @Override
        public void handlerResult(ARResponse response) {
            // Only the first row is read; with no rows next() is false and the views keep their
            // layout state. The error number is not checked in this handler.
            if (response.next()) {
                content_name.setText(response.getValue("title"));
                // Length is measured on activity_title although the text shown comes from title;
                // over 12 characters the view becomes a single-line marquee repeating 6 times,
                // otherwise the text is centered.
                if (response.getValue("activity_title").length() > 12) {
                    content_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    content_name.setMarqueeRepeatLimit(6);
                    content_name.setSingleLine(true);
                } else {
                    content_name.setGravity(Gravity.CENTER);
                }
                content_time.setVisibility(View.VISIBLE);
                content_time.setText(response.getValue("ctime"));
                String connew = StringUtil.stringFilter(StringUtil
                        .ToDBC(response.getValue("rule_desc")));
                // An empty base URL with type text/html and UTF-8 makes the filtered string load
                // as an inline HTML document.
                content_all.loadDataWithBaseURL("", connew, "text/html",
                        "UTF-8", "");
            }
        }
    };
    
    // 获取规则
    private DownloadHandler<ARResponse> GetGuizeHandler = new DownloadHandler<ARResponse>() {

        @Override
        public ARResponse doInBackground(String... params) {
            ARResponse response = new ARResponse();
            ARRequest arRequest = new ARRequest();
            // The help entry id is fixed at "3"; the flag passed to execute is not read.
            arRequest.setParam("id", "3");
            response = FriendsManager.GetHelpInfo(
            		SpoilContentActivity.this, arRequest);
            return response;
        }

        @Override
        public void handlerResult(ARResponse responseList) {
            // 错误代码
            if (responseList.getErroNo() == 0) {
                // Only a zero error number with at least one row fills the page; name and time are
                // then hidden so only the rule text shows.
                if(responseList.next()) {
                	content_name.setVisibility(View.GONE);
                	content_time.setVisibility(View.GONE);
                	String connew = StringUtil.stringFilter(StringUtil
                            .ToDBC(responseList.getValue("rule_content")));
                	content_all.loadDataWithBaseURL("", connew, "text/html",
                            "UTF-8", "");
                }
            } else {
                // A nonzero error number shows the server's message instead of content.
                Toast.makeText(SpoilContentActivity.this,
                        responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    // 获取推荐好友活动规则
    private DownloadHandler<ARResponse> GetRecommendHandler = new DownloadHandler<ARResponse>() {

        @Override
        public ARResponse doInBackground(String... params) {
            ARResponse response = new ARResponse();
            ARRequest arRequest = new ARRequest();
            // Sent with no parameters; the flag passed to execute is not read.
            response = SpoilManager.getRecommendHelp(
            		SpoilContentActivity.this, arRequest);

            return response;
        }

        @Override
        public void handlerResult(ARResponse response) {
            if (response.getErroNo() == 0) {
                if(response.next()) {
                	// The heading is a fixed string here rather than a value from the response.
                	content_name.setText("推荐好友活动规则");
                	content_name.setGravity(Gravity.CENTER);
                	content_time.setVisibility(View.GONE);
                	String connew = StringUtil.stringFilter(StringUtil
                            .ToDBC(response.getValue("rule_content")));
                	content_all.loadDataWithBaseURL("", connew, "text/html",
                            "UTF-8", "");
                }
            } else {
                Toast.makeText(SpoilContentActivity.this,
                        response.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webcontent);
        Intent intent = getIntent();
        flag = intent.getStringExtra("type");
        content = intent.getStringExtra("content");
        initViews();
        initListener();
        // The "top" case needs no request, yet it sits inside the online check, so offline it also
        // ends at the network toast.
        if (NetStatusUtil.isOnline(SpoilContentActivity.this)) {
        	if(flag.equals("tjhy")) {
        		AsyncDownloadInfo sdif = new AsyncDownloadInfo(
                        SpoilContentActivity.this, "正在加载，请稍后...",
                        GetRecommendHandler);
                sdif.setShow(true);
                sdif.setCancelable(true);
                sdif.execute(flag);
        	}else if(flag.equals("top")) {
        		content_name.setVisibility(View.GONE);
                content_time.setVisibility(View.GONE);
                // ToDBC runs first and stringFilter second, the same order as in every handler.
                String connew = StringUtil.stringFilter(StringUtil
                        .ToDBC(content));
            	content_all.loadDataWithBaseURL("", connew, "text/html",
                        "UTF-8", "");
        	}else if(flag.equals("guize")) {
        		AsyncDownloadInfo sdif = new AsyncDownloadInfo(
                        SpoilContentActivity.this, "正在加载，请稍后...",
                        GetGuizeHandler);
                sdif.setShow(true);
                sdif.setCancelable(true);
                sdif.execute(flag);
        	}else{
	            AsyncDownloadInfo sdif = new AsyncDownloadInfo(
	            		SpoilContentActivity.this, "正在加载，请稍后...",
	                        GetMyContentHandler);
	                sdif.setShow(true);
	                sdif.setCancelable(true);
	                sdif.execute(flag);
        	}
                
        } else {
            CJDialog.toast(SpoilContentActivity.this,
                    getString(R.string.check_network));
        }

    }

    private void initViews() {
        contentsize_btn = (Button) findViewById(R.id.contentsize_btn);
        contentclose_btn = (Button) findViewById(R.id.contentclose_btn);
        content_name = (BoldTextView) findViewById(R.id.content_name);
        content_time = (TextView) findViewById(R.id.content_time);
        content_all = (WebView) findViewById(R.id.content_all);
        settings = content_all.getSettings();
        // Zoom support is switched on once here; the size button only changes text size.
        settings.setSupportZoom(true);
    }

    private void initListener() {
        contentsize_btn.setOnClickListener(this);
        contentclose_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 改变字体
            case R.id.contentsize_btn:
                // Each press flips between LARGER and NORMAL; bigsize records which one is
                // current, starting at NORMAL.
                if (!bigsize) {
                    bigsize = true;
                    settings.setTextSize(WebSettings.TextSize.LARGER);
                } else {
                    bigsize = false;
                    settings.setTextSize(WebSettings.TextSize.NORMAL);
                }
                break;
            case R.id.contentclose_btn:
                finish();
                break;
            default:
                break;
        }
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

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAgent.onResume(this);
    }
}
