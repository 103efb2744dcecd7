/*
 * Lets the current account change its password through a form with three fields: the current
 * password, the new one and the new one repeated. Each field is validated by regexCheck when it
 * loses focus and again when save is pressed. Only if all three pass does the save button start an
 * AsyncDownloadInfo task. The task's background step sends the MD5 hashes of the stored and new
 * passwords. Its result handler then updates the in-memory password in AccountInfo, clears the
 * saved "haslogin" flag and closes the screen.
 */
package hcdl.Stock.SimulationStock;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.UserInfoManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.RegexUtil;
import hcdl.Stock.SimulationStock.util.SystemUtil;
import hcdl.Stock.SimulationStock.view.FocusScrollView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditPasswdActivity extends TopTitleActivity {

	private EditText pi_oldpasswd, pi_passwd, pi_passwdagain;

	private Button savepasswd_btn;
	private FocusScrollView epassword_scrollview;

	/**
	 * Anchored at both ends, so the whole text must be 6 to 10 letters, digits or underscores:
	 * "abc_12" passes, while "abc-12" (hyphen) and "abc12" (5 characters) fail.
	 */
	private String patten_pwd = "^[a-zA-Z0-9_]{6,10}$"; // 密码基本规则验证
	private LinearLayout focuslayoute;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor se;
	
	/**
	 * Receives messages from the scroll view it is handed to in initViews; only what == 8 does
	 * anything, moving focus to focuslayoute, and every other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 8:
					focuslayoute.requestFocus();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpasswd);
		SimulationAplication app = (SimulationAplication) this.getApplication();
		// The preference file name and mode come from the application object, and se is the editor
		// later used to clear "haslogin" after a successful change.
		sharedPreferences = getSharedPreferences(app.sharedPrefName, app.sharedPrefMode);
		se = sharedPreferences.edit();
        AccountInfo.pagecount = "34";

		// initViews must run before setListener, because the listeners are attached to the fields
		// that initViews looks up.
		initViews();
		setListener();
	}

	private void initViews() {
		focuslayoute = (LinearLayout) findViewById(R.id.focuslayoute);
		epassword_scrollview = (FocusScrollView) findViewById(R.id.epassword_scrollview);
		epassword_scrollview.setHandler(mHandler);

		savepasswd_btn = (Button) findViewById(R.id.savepasswd_btn);
		// The activity itself handles the click, and onClick dispatches on the view id.
		savepasswd_btn.setOnClickListener(this);

		pi_oldpasswd = (EditText) findViewById(R.id.pi_oldpasswd);
		pi_passwd = (EditText) findViewById(R.id.pi_passwd);
		pi_passwdagain = (EditText) findViewById(R.id.pi_passwdagain);
	}

	private void setListener() {
		pi_oldpasswd.setOnFocusChangeListener(onFocusChangeListener);

		pi_passwd.setOnFocusChangeListener(onFocusChangeListener);
		pi_passwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The pattern allows at most 10 characters, so any text of 11 or more fails it and
				// the error appears as soon as the 11th character is typed; shorter invalid input
				// is left to the focus and save checks.
				if (pi_passwd.getText().toString().length() > 10 && 
						!checkPatten(pi_passwd.getText().toString(), patten_pwd)) {
					Resources res = getResources();
					Drawable dr = res.getDrawable(R.drawable.yzno);
					dr.setBounds(0, 0, 36, 36);
					pi_passwd.setError("密码不符合规定!", dr);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		pi_passwdagain.setOnFocusChangeListener(onFocusChangeListener);
		pi_passwdagain.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same live length check as the new-password field, applied to the repeated entry.
				if (pi_passwdagain.getText().toString().length() > 10 
						&& !checkPatten(pi_passwdagain.getText().toString(), patten_pwd)) {
					Resources res = getResources();
					Drawable dr = res.getDrawable(R.drawable.yzno);
					dr.setBounds(0, 0, 36, 36);
					pi_passwdagain.setError("密码不符合规定!", dr);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("修改密码");
	}

	/**
	 * Compiles the pattern on every call; because find() would also accept a match inside the
	 * text, it is the ^ and $ anchors in patten_pwd that make this a whole-text check.
	 */
	public boolean checkPatten(String PetName, String pattern) {
		Pattern pat = Pattern.compile(pattern);

		Matcher mat = pat.matcher(PetName);

		boolean rs = mat.find();

		return rs;
	}

	// 焦点监听事件
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Validation runs only when focus leaves a field, so empty or short input is not
			// flagged while the user is still typing.
			if (!hasFocus) {
				regexCheck((EditText) v);
			}
		}
	};

	private AsyncDownloadInfo sdif2 = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.savepasswd_btn:
			// The && short-circuits, so checking stops at the first failing field and only that
			// field gets an error; an empty old password, for example, leaves the two new fields
			// unchecked.
			if (regexCheck(pi_oldpasswd) && regexCheck(pi_passwd) && regexCheck(pi_passwdagain)) {
				// Dismisses the dialog of any earlier task before sdif2 is replaced, so no earlier
				// dialog is left on screen.
				if (sdif2 != null && sdif2.getmProgressDialog() != null) {
					sdif2.getmProgressDialog().dismiss();
				}
				sdif2 = new AsyncDownloadInfo(this, "正在提交，请稍后...", passwdHandler);
				sdif2.setShow(true);
				sdif2.setCancelable(true);
				sdif2.execute();

			}
			break;
		}
	}

	// 更新密码主机服务
	private DownloadHandler<ARResponse> passwdHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			// A nonzero error number shows the response's own message; otherwise the first row's
			// v_result decides, with 0 meaning the change succeeded, and no row at all shows
			// nothing.
			if (result.getErroNo() == 0) {
				if (result.next()) {
					int status = result.getIntValue("v_result");
					if (status == 0) {
						// The in-memory password is updated so that later old-password checks
						// compare against the new value; the login flag is committed before the
						// screen closes.
						AccountInfo.passwd = pi_passwd.getText().toString();
						creatToast("修改密码成功!");
						se.putBoolean("haslogin", false);
						se.commit();
						finish();
					} else {
						creatToast("修改密码失败,请重新修改!");
					}
				}
			} else {
				creatToast(result.getErrorMsg());
			}

		}

		@Override
		public ARResponse doInBackground(String... params) {
			// The old password is taken from AccountInfo rather than from the field, which
			// regexCheck has already required to be equal, and both passwords are hashed with
			// Util.getMD5 before being set as parameters.
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("oldpasswd", Util.getMD5(AccountInfo.passwd));
			arRequest.setParam("newpasswd", Util.getMD5(pi_passwd.getText().toString()));
			return response = UserInfoManager.editPasswd(EditPasswdActivity.this, arRequest);
		}
	};

	// 验证密码输入框内容
	private boolean regexCheck(EditText view) {
		// Checks run in a fixed order: empty, then format, then whether the old field equals
		// AccountInfo.passwd, then whether the repeat field equals the new one. At most one error
		// is set, and true is returned only when every check that applies to this field passes.
		// The icon here is 23dp converted to pixels, unlike the fixed 36px icon in the text
		// watchers.
		if (!RegexUtil.checkNotNull(view.getText().toString())) {
			Resources res = getResources();
			Drawable dr = res.getDrawable(R.drawable.yzno);
			dr.setBounds(0, 0, SystemUtil.dip2px(this, 23), SystemUtil.dip2px(this, 23));
			view.setError("密码不能为空!", dr);
		} else if (!RegexUtil.checkByRegexString(view.getText().toString(), patten_pwd)) {
			Resources res = getResources();
			Drawable dr = res.getDrawable(R.drawable.yzno);
			dr.setBounds(0, 0, SystemUtil.dip2px(this, 23), SystemUtil.dip2px(this, 23));
			view.setError("密码6-10位,只支持英文字母或数字、下划线!", dr);
		} else if (view.equals(pi_oldpasswd) && !pi_oldpasswd.getText().toString().equals(AccountInfo.passwd)) {
			Resources res = getResources();
			Drawable dr = res.getDrawable(R.drawable.yzno);
			dr.setBounds(0, 0, SystemUtil.dip2px(this, 23), SystemUtil.dip2px(this, 23));
			pi_oldpasswd.setError("原密码错误！", dr);
		} else if (view.equals(pi_passwdagain) && !pi_passwd.getText().toString().equals(pi_passwdagain.getText().toString())) {
			Resources res = getResources();
			Drawable dr = res.getDrawable(R.drawable.yzno);
			dr.setBounds(0, 0, SystemUtil.dip2px(this, 23), SystemUtil.dip2px(this, 23));
			pi_passwdagain.setError("两次密码不一致！", dr);
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a pending progress dialog so it does not outlive the activity's window.
		if (sdif2 != null && sdif2.getmProgressDialog() != null) {
			sdif2.getmProgressDialog().dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Runs on every resume, so it overrides the "34" set in onCreate.
		AccountInfo.pagecount = "88";
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
}
