/*
 * Screen for writing a reply to the message named by the "messageid" extra, with a live count of
 * characters left out of 1000. The submit button checks the text, then runs AsyncDownloadInfo with
 * putMessageHandler. Its doInBackground sends the user id, message id and text through
 * FriendsManager.putReMessage and stores the reply in the arResponse field, which handlerResult
 * reads afterwards. On success it broadcasts a refresh, returns RESULT_OK and closes; otherwise it
 * shows the server's error text.
 */
package hcdl.Stock.SimulationStock;

import android.app.Activity;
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

import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;

public class reContentActivity extends TopTitleActivity {
	private EditText plcontent_edit;
	private TextView content_num;
	/**
	 * Sent as "msgid" in the reply request; getStringExtra gives null if the caller left the extra
	 * out.
	 */
	private String messageid;
	private String userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		messageid = intent.getStringExtra("messageid");
		userid = intent.getStringExtra("userid");
		setContentView(R.layout.recontent);
		initViews();
	}

	private void initViews() {
		this.content_num = (TextView) this.findViewById(R.id.recontent_num);
		this.plcontent_edit = (EditText) this.findViewById(R.id.recontent_edit);
		// Remaining characters are 1000 minus the current length, so 12 typed characters show 988;
		// input is not capped here, so the figure can go negative until onClick rejects the text.
		content_num.setText(String.valueOf(1000 - this.plcontent_edit.getText().toString().length()));
		this.plcontent_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				content_num.setText(String.valueOf(1000 - plcontent_edit.getText().toString().length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		this.plcontent_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == 16) {
					content_num.setText(String.valueOf(1000 - plcontent_edit.getText().toString().length()));
				}
				return false;
			}
		});
		/**
		 * 实时监控输入框变化
		 */
		this.plcontent_edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				content_num.setText(String.valueOf(1000 - plcontent_edit.getText().toString().length()));
				// Returning false leaves the key for the EditText to handle, so typing still
				// reaches the field.
				return false;
			}
		});
	}
	/**
	 * Broadcast action sent after a reply is posted, with extra "type" set to "remessage".
	 */
	public static final String HIPPO_SERVICE_FRIENDS = "hcdl.stock.friends";
	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("提交");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 取消");
		tvTitle.setText("发表评论");
		tvCode.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			// Trimming makes whitespace-only input count as empty, but the length check uses the
			// untrimmed text, so spaces count toward the limit: 1001 characters get the length
			// toast.
			if (TextUtils.isEmpty(this.plcontent_edit.getText().toString().trim())) {
				this.creatToast("内容不能为空!");
			} else if ((this.plcontent_edit.getText().toString().length()) > 1000) {
				this.creatToast("内容长度须在1000字以内!");
			} else {
				putMessage();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交回复动态
	 */
	private void putMessage() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", this.putMessageHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute();
	}
	/**
	 * Written by doInBackground on the worker side and read by handlerResult afterwards; the
	 * String passed to handlerResult is always null and goes unread.
	 */
	private ARResponse arResponse = new ARResponse();

	private DownloadHandler<String> putMessageHandler = new DownloadHandler<String>() {
		@Override
		public void handlerResult(String result) {
			// Error number 0 means the server accepted the reply.
			if (arResponse.getErroNo() == 0) {
				creatToast("发布评论成功!");
				Util.sendBroCost(reContentActivity.this, HIPPO_SERVICE_FRIENDS, "type", "remessage");
				Intent data = new Intent();
				data.putExtra("status", "1");
				// The "status" of "1" tells the calling screen that a reply was posted.
				setResult(Activity.RESULT_OK, data);
				finish();
			} else {
				Toast.makeText(reContentActivity.this, arResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public String doInBackground(String... params) {
			ARRequest aRequest = new ARRequest();
			aRequest.setParam("userid", AccountInfo.userId);
			aRequest.setParam("msgid", messageid);
			// The full untrimmed text is sent, matching what the length check measured.
			aRequest.setParam("content", plcontent_edit.getText().toString());
			arResponse = FriendsManager.putReMessage(reContentActivity.this, aRequest);
			return null;
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause and resume calls are paired in onPause and onResume.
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
