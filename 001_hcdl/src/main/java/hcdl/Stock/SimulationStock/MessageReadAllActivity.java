/*
 * Shows a combined summary passed in through the "content", "stocks" and "users" extras. The
 * content is rendered as HTML in a scrolling text view, with the per-message title and time views
 * hidden. Stock and user names are split on commas into two tag views. One button switches the
 * text between two sizes, and another closes the screen.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.view.BoldTextView;
import hcdl.Stock.SimulationStock.view.MessageTagView;

public class MessageReadAllActivity  extends  BasicActivity  implements View.OnClickListener {

	private String content;
	private String stocks;
	private String users;
	private BoldTextView content_name;
	private TextView content_time;
	private TextView content_all;
	private MessageTagView stockmorelayout;
	private MessageTagView usermorelayout;
	private Button contentsize_btn;
	private Button contentclose_btn;
	private RelativeLayout lodinglayout;
	
	private boolean bigsize=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messagecontent);
		Intent intent = getIntent();
		content  =intent.getStringExtra("content");
		stocks  =intent.getStringExtra("stocks");
		users  =intent.getStringExtra("users");
		
		initViews();
		initListener();
		initData();
	}

	private void initViews() {
		stockmorelayout=(MessageTagView)findViewById(R.id.stockmorelayout);
		usermorelayout=(MessageTagView)findViewById(R.id.usermorelayout);
		contentsize_btn=(Button)findViewById(R.id.contentsize_btn);
		contentclose_btn=(Button)findViewById(R.id.contentclose_btn);
		
		content_name=(BoldTextView)findViewById(R.id.content_name);
		content_time=(TextView)findViewById(R.id.content_time);
		content_all=(TextView)findViewById(R.id.content_all);
		
		content_all.setMovementMethod(new ScrollingMovementMethod());
		
		lodinglayout=(RelativeLayout)findViewById(R.id.lodinglayout);
	}
	private void initData() {
		content_time.setVisibility(View.GONE);
		content_name.setVisibility(View.GONE);
		// An empty or missing content extra shows a fixed placeholder message instead.
		if(TextUtils.isEmpty(content)){
			content_all.setText(Html.fromHtml("今日暂无资讯！"));
		}else{
			content_all.setText(Html.fromHtml(content));
		}
		
		// The literal text "null" is treated like an empty value, and the tag view is then hidden.
		if(!TextUtils.isEmpty(stocks) && !stocks.equals("null")){
			stockmorelayout.setVisibility(View.VISIBLE);
			// String.split drops trailing empty strings, so the trailing comma from the sender
			// adds no empty tag. For example, "a,b," gives ["a","b"].
			String[] stockss=stocks.split(",");
			stockmorelayout.setAllView(stockss, "相关股票");
		}else{
			stockmorelayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(users) && !users.equals("null")){
			usermorelayout.setVisibility(View.VISIBLE);
			String[] userss=users.split(",");
			usermorelayout.setAllView(userss, "相关明星");
		}else{
			usermorelayout.setVisibility(View.GONE);
		}
		
		// Everything shown comes from the intent extras, so the loading overlay is hidden as soon
		// as they are applied.
		lodinglayout.setVisibility(View.GONE);
		
	}

	private void initListener() {
		contentsize_btn.setOnClickListener(this);
		contentclose_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contentsize_btn:
			// bigsize starts false, so the first tap enlarges the text to 22sp and the next tap
			// returns it to 18sp.
			if(!bigsize){
				bigsize=true;
				content_all.setTextSize(22);
			}else{
				bigsize=false;
				content_all.setTextSize(18);
			}
			break;
		case R.id.contentclose_btn:
			MessageReadAllActivity.this.finish();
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
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume (this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause (this);
	}
}
