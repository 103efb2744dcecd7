/*
 * Lets the user write a titled comment on a stock and submit it. The stock code and userid come
 * from the launching Intent, and a counter shows how many of 1000 content characters remain,
 * updated from text-change, editor-action and key listeners. The save button checks the title
 * length, that both fields are non-blank, and the content length, then runs getCommentHandler
 * through AsyncDownloadInfo, which posts code, userid, title and content to
 * CommentManager.putStockComment. On success it returns a result with status "1" and closes.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.CommentManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;

/*
 * 发表评论
 */
public class CommentActivity extends TopTitleActivity{
	// 上一页传来的代码
	private String code, userid;
	/**
	 * Read again in doInBackground when the comment is sent, so the submitted text is whatever the
	 * fields hold then.
	 */
	private EditText pltitle_edit, plcontent_edit;
	private TextView content_num;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		userid = intent.getStringExtra("userid");
		setContentView(R.layout.comment);
		initViews();
	}

	private void initViews() {
		pltitle_edit = (EditText) findViewById(R.id.pltitle_edit);
		plcontent_edit = (EditText) findViewById(R.id.plcontent_edit);

		content_num = (TextView) findViewById(R.id.comment_num);
		// The counter is not a hard limit and can go negative: 1005 characters shows -5; only the
		// submit check rejects overlong content.
		content_num.setText(String.valueOf(1000
				- plcontent_edit.getText().toString().length()));
		// 内容变化时更新剩余可输入字数
		plcontent_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				content_num.setText(String.valueOf(1000
						- plcontent_edit.getText().toString().length()));
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		plcontent_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == 16) {
					content_num.setText(String.valueOf(1000
							- plcontent_edit.getText().toString().length()));
				}

				// Returning false lets the editor's default action still run.
				return false;
			}
		});
		plcontent_edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				content_num.setText(String.valueOf(1000
						- plcontent_edit.getText().toString().length()));
				// Returning false lets the key still reach the EditText; onTextChanged corrects
				// the count once the text changes.
				return false;
			}
		});
	}
	/**
	 * 初始化顶部视图的方法
	 * */
	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("提交");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 取消");
		tvTitle.setText(" 发表评论");
		tvCode.setVisibility(View.GONE);
	}

	/**
	 * 顶部按钮点击事件(此方法需实现)
	 * */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_save:// 提交评论

			// Title length is checked untrimmed and before emptiness, so 101 spaces gives the
			// length message rather than the empty one.
			if(pltitle_edit.getText().toString().length()>100){
				creatToast("标题长度须在100字以内!");
			}
			else if (TextUtils.isEmpty(pltitle_edit.getText().toString().trim())
					|| TextUtils.isEmpty(plcontent_edit.getText().toString()
							.trim())) {
				creatToast("标题内容不能为空!");
			} else {
				// Content length is also checked untrimmed, so trailing spaces count toward 1000.
				if(plcontent_edit.getText().toString().length()>1000){
					creatToast("内容长度须在1000字以内!");
				}
				else{
					putComment();
				}
			}

			break;

		case R.id.btn_back:// 回退(返回前页)
			finish();
			break;

		default:
			break;
		}

	}

	private void putComment() {// 发表评论
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				getCommentHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute();
	}

	private DownloadHandler<ARResponse> getCommentHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				creatToast("发布评论成功!");
				Intent data = new Intent();
				data.putExtra("status", "1");
				// -1 is Activity.RESULT_OK; the caller reads the "status" extra.
				setResult(-1, data);
				finish();
			} else {
				// On failure the screen stays open with the text kept, so the user can submit
				// again.
				Toast.makeText(CommentActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {

			ARResponse result = new ARResponse();
			ARRequest aRequest = new ARRequest();
			aRequest.setParam("code", code);
			aRequest.setParam("userid", userid);
			aRequest.setParam("title", pltitle_edit.getText().toString());
			aRequest.setParam("content", plcontent_edit.getText().toString());

			result = CommentManager.putStockComment(CommentActivity.this,
					aRequest);

			return result;

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Set on every resume, so it is reset each time this screen comes back to the front.
		AccountInfo.pagecount = "88";
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
}
