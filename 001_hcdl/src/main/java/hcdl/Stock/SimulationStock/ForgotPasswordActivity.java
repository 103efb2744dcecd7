/*
 * Drives a password-reset screen: the user types a phone number, asks for a verification code,
 * then submits that code so the server resets the password and texts the new one. Each button
 * starts an AsyncDownloadInfo. Its handler's doInBackground builds an ARRequest, and its
 * handlerResult updates the views. A successful code response stores the code in
 * AccountInfo.codeinfo and the echoed number in phoneno, then starts a 60-second countdown on the
 * code button. The reset request sends phoneno, so a code request must succeed first. Field checks
 * are shared by focus loss and both buttons through regexCheck, which also reads the outcode flag
 * that the countdown sets.
 */
package hcdl.Stock.SimulationStock;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.LoginManager;
import hcdl.Stock.SimulationStock.buz.UserInfoManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.RegexUtil;
import hcdl.Stock.SimulationStock.util.SystemUtil;

/**
 * 忘记密码
 */
public class ForgotPasswordActivity extends TopTitleActivity {

    private EditText recode_edit, rephone_edit;
    private TextView tips;
    private Button yzm_btn, forget_btn;
    /**
     * Holds the number echoed by the server's code response, not the raw field text; it stays
     * empty until a response echoes the number currently typed.
     */
    private String phoneno = "";
    public Handler handler = new Handler();
    /**
     * Delay in milliseconds between countdown ticks; 1000 makes each tick one second of the
     * 60-tick wait.
     */
    public int autoRequestTime = 1000;
    /**
     * Stays null until a code arrives, which is why onDestroy checks it before removing callbacks.
     */
    public Runnable runnable = null;//计时器
    /**
     * Ticks since the last code arrived; the button shows 60 minus this value.
     */
    private int elapsedSeconds = 0;
    /**
     * Set when the countdown ends without the right code typed; regexCheck then rejects the code
     * field until a new request clears it.
     */
    private boolean outcode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpassword);
        findView();
        setListener();
    }

    private void findView() {//查找控件
        recode_edit = (EditText) findViewById(R.id.recode_edit);
        rephone_edit = (EditText) findViewById(R.id.rephone_edit);
        tips = (TextView) findViewById(R.id.tips);
        tips.setText(Html.fromHtml("确认后将密码以" + "<font color=red>" + "短信的形式"
                + "</font>" + "发送到您的手机."));
        yzm_btn = (Button) findViewById(R.id.reyzm_btn);
        forget_btn = (Button) findViewById(R.id.reforget_btn);
    }

    private void setListener() {// 设置监听
        recode_edit.setOnFocusChangeListener(onFocusChangeListener);
        rephone_edit.setOnFocusChangeListener(onFocusChangeListener);
        yzm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the phone field is checked here; the code field may be empty when asking
                // for a code.
                if (regexCheck(rephone_edit)) {
                    outcode = false;
                    hideInputMethod();
                    // The button is disabled so a second request cannot start. It is enabled again
                    // by the countdown's end, a server error or a successful reset.
                    yzm_btn.setBackgroundResource(R.drawable.yzmbtn_dis);
                    yzm_btn.setEnabled(false);
                    AsyncDownloadInfo sdif = new AsyncDownloadInfo(
                            ForgotPasswordActivity.this, "正在请求验证码，请稍后...",
                            codeHandler);
                    sdif.setShow(false);
                    sdif.setCancelable(true);
                    sdif.execute(new String[0]);
                }
            }
        });
        forget_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The code check compares against AccountInfo.codeinfo, so submitting fails until
                // the typed code matches a received one.
                if (regexCheck(rephone_edit) && regexCheck(recode_edit)) {
                    AsyncDownloadInfo sdif = new AsyncDownloadInfo(
                            ForgotPasswordActivity.this, "正在发送请求，请稍后...",
                            repasswdHandler);
                    sdif.setShow(true);
                    sdif.setCancelable(true);
                    sdif.execute(new String[0]);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {//监听点击事件
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initialTopViews() {
        btnRefresh.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
        btnSave.setVisibility(View.INVISIBLE);
        tvCode.setVisibility(View.GONE);
        tvTitle.setText("找回密码");
    }

    /**
     * Returns true only if the field passes; each failure shows an error with a 23dp icon and
     * returns false. Branch order matters: emptiness comes first, then expiry, then phone format
     * or code match. Example: the right code typed after the countdown expired still fails with
     * the expiry message, because the outcode branch comes before the comparison. Any view other
     * than these two fields falls through to true.
     */
    private boolean regexCheck(EditText view) {
        boolean tag = false;
        // 手机号不能为空
        Drawable dr;
        if (view.equals(rephone_edit) && !RegexUtil.checkNotNull(view.getText().toString())) {
            dr = getResources().getDrawable(R.drawable.yzno);
            dr.setBounds(0, 0, SystemUtil.dip2px(this, 23), SystemUtil
                    .dip2px(this, 23));
            view.setError("手机号不能为空!", dr);

        } else if (view.equals(recode_edit) && !RegexUtil.checkNotNull(view.getText().toString())) {
            dr = getResources().getDrawable(R.drawable.yzno);
            dr.setBounds(0, 0, SystemUtil.dip2px(this, 23), SystemUtil
                    .dip2px(this, 23));
            view.setError("验证码不能为空!", dr);

        } else if (view.equals(recode_edit) && outcode) {
            dr = getResources().getDrawable(R.drawable.yzno);
            dr.setBounds(0, 0, SystemUtil.dip2px(this, 23), SystemUtil
                    .dip2px(this, 23));
            recode_edit.setError("验证码过期，请重新获取!", dr);
        } else if (view.equals(rephone_edit) && !RegexUtil.isPhone(rephone_edit.getText().toString())) {
            dr = getResources().getDrawable(R.drawable.yzno);
            dr.setBounds(0, 0, SystemUtil.dip2px(this, 23), SystemUtil
                    .dip2px(this, 23));
            rephone_edit.setError("手机号不正确!", dr);

        } else if (view.equals(recode_edit)){
            // Exact string comparison; a null stored code makes every entry fail.
            if (! view.getText().toString().equals(AccountInfo.codeinfo)) {
                dr = getResources().getDrawable(R.drawable.yzno);
                dr.setBounds(0, 0, SystemUtil.dip2px(this, 23), SystemUtil
                        .dip2px(this, 23));
                recode_edit.setError("验证码错误!", dr);
            } else
                tag = true;
        } else
            tag = true;
        return tag;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        com.chinaMobile.MobileAgent.onResume(this);//中移动
        AccountInfo.pagecount = "88";
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        com.chinaMobile.MobileAgent.onPause(this);//中移动
    }

    /**
     * Validates a field as soon as it loses focus, so errors show before any button is pressed;
     * the boolean result is ignored here.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus)
                regexCheck((EditText) v);
        }
    };

    /**
     * 获取验证码
     */
    private DownloadHandler<ARResponse> codeHandler = new DownloadHandler<ARResponse>() {
        @Override
        public void handlerResult(ARResponse response) {
            // An error number of 0 takes the success path; any other value clears the code field,
            // shows the server message and restores the button.
            if (response.getErroNo() == 0) {
                if (response.next()) {
                    String info=response.getValue("verify_code");
                    String str=response.getValue("mobile_number");
                    // The code is kept only if the echoed number equals the field's current text,
                    // so a number edited during the request is not paired with this code.
                    if(str.equals(rephone_edit.getText().toString())){
                        phoneno=str;
                        AccountInfo.codeinfo = info;
                        creatToast("验证码已发送到您的账号手机！！");
                        elapsedSeconds = 0;
                        // Each run adds one tick and reschedules itself until the count reaches
                        // 60. Example: after 59 runs the button reads 1秒; the 60th run shows 0秒
                        // briefly, then restores the button text and checks the code field.
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                elapsedSeconds++;
                                yzm_btn.setText((60 - elapsedSeconds)
                                        + "秒");
                                if (elapsedSeconds < 60)
                                    handler.postDelayed(this,
                                            autoRequestTime);
                                else {
                                    yzm_btn
                                            .setEnabled(true);
                                    yzm_btn
                                            .setBackgroundResource(R.drawable.yzmbtn);
                                    yzm_btn.setText("获取验证码");
                                    handler.removeCallbacks(runnable);
                                    // If the field is empty or holds a wrong code at expiry,
                                    // outcode is set so the next check reports expiry instead of a
                                    // mismatch.
                                    if (TextUtils.isEmpty(recode_edit
                                            .getText().toString())
                                            || !recode_edit
                                            .getText()
                                            .toString()
                                            .equals(
                                                    AccountInfo.codeinfo)) {
                                        outcode = true;
                                        creatToast("验证码过期，请重新获取！");
                                    }
                                }
                            }
                        };
                        handler.postDelayed(runnable,
                                autoRequestTime);

                    }


                }
            } else {
                recode_edit.setText("");
                tips.setText(response.getErrorMsg());
                yzm_btn.setBackgroundResource(R.drawable.yzmbtn);
                yzm_btn.setText("获取验证码");
                yzm_btn.setEnabled(true);

            }
        }

        @Override
        public ARResponse doInBackground(String... zu) {
            ARResponse picPName = new ARResponse();
            ARRequest request = new ARRequest();
            // Sends the field text as typed; phoneno is set only after the response confirms this
            // number.
            request.setParam("PhoneNo", rephone_edit.getText().toString());
            picPName = LoginManager.SendCode(ForgotPasswordActivity.this, request);
            return picPName;
        }
    };
    /**
     * 发送验证码验证
     */
    private DownloadHandler<ARResponse> repasswdHandler = new DownloadHandler<ARResponse>() {
        @Override
        public void handlerResult(ARResponse response) {
            // The code field is cleared on every response, success or not, so a retry needs the
            // code typed again.
            recode_edit.setText("");
            if (response.getErroNo() == 0) {
                if (response.next()) {
                    int result = response.getIntValue("v_result");
                    // v_result 0 means the reset succeeded; any other value shows a generic retry
                    // message.
                    if (result == 0){
                        String mdpass = response.getValue("passwd");
                            tips
                                    .setText("重置的密码已发送到您的账号手机,请尽快修改！");
                            outcode=false;
                            // Stops the countdown so it cannot later mark the used code as
                            // expired.
                            handler.removeCallbacks(runnable);//停止计时

                            rephone_edit.setText("");
                        yzm_btn.setBackgroundResource(R.drawable.yzmbtn);
                        yzm_btn.setText("获取验证码");
                        yzm_btn.setEnabled(true);



                    }else
                        tips.setText("获取密码错误，请重新操作！");
                }
            } else {
                tips.setText(response.getErrorMsg());//服务器传回错误信息
            }
        }

        @Override
        public ARResponse doInBackground(String... zu) {
            ARResponse picPName = new ARResponse();
            ARRequest request = new ARRequest();
            // A new password comes from Util.getPass(6); the request carries it under passwd and
            // its Util.getMD5 digest under mdpasswd.
            String password = Util.getPass(6);
            // Uses the number confirmed by the code response, not the current field text.
            request.setParam("phone", phoneno);
            request.setParam("mdpasswd", Util.getMD5(password));
            request.setParam("passwd", password);
            // The typed code is sent too, so the server can check it alongside the local
            // comparison.
            request.setParam("code", recode_edit.getText().toString());
            picPName = UserInfoManager.rePasswd(ForgotPasswordActivity.this, request);
            return picPName;
        }
    };

    @Override
    protected void onDestroy() {
        // Removes a pending countdown tick so it cannot touch this screen's views after the
        // activity is destroyed.
        if (runnable != null)
            handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
