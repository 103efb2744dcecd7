/*
 * Collects a feedback title and body and keeps a live count of characters left out of 1000. On the
 * title bar's save button it checks the input and sends it for the current user. The submission
 * runs through AsyncDownloadInfo with putSuggestionHandler, which builds the request from the two
 * fields. On success the screen closes; otherwise the server's error message is shown.
 */
package hcdl.Stock.SimulationStock;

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

public class SuggestionActivity extends TopTitleActivity {

	private EditText pltitle_edit, plcontent_edit;
	private TextView content_num;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.suggestion);

		initViews();
	}

	private void initViews() {

		pltitle_edit = (EditText) findViewById(R.id.suggestiontitle_edit);

		plcontent_edit = (EditText) findViewById(R.id.suggestioncontent_edit);

		content_num = (TextView) findViewById(R.id.suggestion_num);
		// Shows 1000 minus the body length, or "1000" when the body is empty; for example, 12
		// characters shows 988. Each listener below repeats the same expression.
		content_num.setText(!"".equals(plcontent_edit.getText()
				.toString()) ? String.valueOf(1000
				- plcontent_edit.getText().toString().length()) : "1000");

		// The count is refreshed from three places: text changes, the editor action with id 16,
		// and key events. Each one reads the field's current text.
		plcontent_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				content_num.setText((!"".equals(plcontent_edit.getText()
						.toString())) ? String.valueOf(1000
						- plcontent_edit.getText().toString().length()) : "1000");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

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
					content_num
							.setText(!"".equals(plcontent_edit.getText()
									.toString()) ? String.valueOf(1000
									- plcontent_edit.getText().toString()
											.length()) : "1000");
				}
				// Returning false leaves the action to the default handling.
				return false;
			}
		});

		plcontent_edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				content_num.setText(!"".equals(plcontent_edit.getText()
						.toString()) ? String.valueOf(1000
						- plcontent_edit.getText().toString().length()) : "1000");
				// Returning false lets the key still reach the text field.
				return false;
			}
		});

	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("提交");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 返回");
		tvTitle.setText("意见反馈");
		tvCode.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// Checks run in this order and stop at the first failure: title over 100 characters,
			// title blank after trimming, body blank after trimming, body over 1000 characters.
			// For example, a 101-character title is reported even if the body is empty. The length
			// checks count the untrimmed text.
			if (pltitle_edit.getText().toString().length() > 100) {
				creatToast("标题长度须在100字以内!");
			} else if (TextUtils.isEmpty(pltitle_edit.getText().toString()
					.trim())) {
				creatToast("标题不能为空!");
			} else if (TextUtils.isEmpty(plcontent_edit.getText().toString()
					.trim())) {
				creatToast("内容不能为空!");
			} else if (plcontent_edit.getText().toString().length() > 1000) {
				creatToast("内容长度须在1000字以内!");
			} else {
				putSuggestion();
			}
			break;
		case R.id.btn_back:
			// Back only finishes the screen and sets no result.
			finish();
			break;
		}
	}

	private void putSuggestion() {

		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				putSuggestionHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute();

	}

	private DownloadHandler<ARResponse> putSuggestionHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse arResponse = new ARResponse();
			ARRequest aRequest = new ARRequest();
			// Title and body are sent untrimmed, exactly as typed.
			aRequest.setParam("userid", AccountInfo.userId);
			aRequest.setParam("title", pltitle_edit.getText().toString());
			aRequest.setParam("content", plcontent_edit.getText().toString());
			arResponse = CommentManager.putSuggestion(
					SuggestionActivity.this, aRequest);
			return arResponse;
		}

		@Override
		public void handlerResult(ARResponse response) {
			// Error number 0 means success: thank the user and close. Any other value shows the
			// server's message and keeps the text for another try.
			if (response.getErroNo() == 0) {
				creatToast("提交反馈信息成功!感谢您对产品提出宝贵意见，我们将全心全意为您服务!");
				finish();
			} else {
				Toast.makeText(SuggestionActivity.this,
						response.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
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
		MobileAgent.onResume(SuggestionActivity.this);
		// Sets the shared AccountInfo.pagecount to "88" on every resume.
		AccountInfo.pagecount = "88";
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(SuggestionActivity.this);
	}

}
