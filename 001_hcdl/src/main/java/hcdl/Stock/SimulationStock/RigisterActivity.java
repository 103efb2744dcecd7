/*
 * Runs a four-step phone sign-up screen: phone number, SMS verification code, password entered
 * twice, then nickname plus an optional referrer phone. The string isregister records the current
 * step, and onClick shows or hides fields to move forward or back. Typing in the phone and
 * nickname fields starts availability checks through AsyncDownloadInfo with phoneHandler and
 * nickHandler; their results set phoneis and nickis, which the Next button checks later.
 * codeHandler asks LoginManager to send a code, keeps the returned code and phone in AccountInfo,
 * and starts a 90-second countdown that sets outcode when it runs out. The last step runs
 * registerHandler, which uploads the default avatar copied from assets in onCreate, registers with
 * an MD5-hashed password, saves the account to shared preferences and opens LoginActivity.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.Upload.UploadDemo;
import hcdl.Stock.SimulationStock.buz.LoginManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.HttpTool;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.ActivityUtil;
import hcdl.Stock.SimulationStock.view.FocusScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registration screen; the four steps share one layout, so the same view fields are reused and
 * only their visibility changes between steps, while field state such as typed text and error
 * icons persists across steps.
 */
public class RigisterActivity extends TopTitleActivity {

    private EditText phoneno_edit;// 电话号码
    private EditText tjr_userName;// 推荐人手机号
    private EditText plase_userName;// 请输入昵称
    private EditText yzm_edit;// 验证码
    private EditText passwd_edit;// 输入新的密码
    private EditText passwdagain_edit;// 确认新密码
    private Button login_btn;

    /**
     * Tapping this layout opens the agreement screen; whether the terms are accepted is tracked
     * separately by fflag through ok_checkbox.
     */
    private LinearLayout savelayout;// 服务协议
    /**
     * flag comes from the launching intent and is passed on unchanged to LoginActivity after a
     * successful registration; name is read only when flag is "nouser" and is prefilled into the
     * phone field.
     */
    private String flag, name;
    private FocusScrollView register_scrollview;
    /**
     * Target of requestFocus when mHandler receives message 8 from the scroll view.
     */
    private LinearLayout focuslayout;// 用于获取焦点的布局

    private ImageView ok_checkbox;
    private TextView rerror_txt;//错误提示
    private TextView recode_txt;//验证码收取情况
    private LinearLayout yzmlayout;// 验证码布局
    private Button yzm_btn;

    /**
     * Starts true, so the terms count as accepted until the user taps ok_checkbox; the phone step
     * and the final submit both refuse to continue while it is false, showing rerror_txt instead.
     */
    private boolean fflag = true;// true代表选中协议   false代表未选中
    /**
     * Stays false (available) until nickHandler reports a non-zero v_result, so a nickname whose
     * check has not returned yet is treated as available at submit.
     */
    private boolean nickis=false;//昵称不充许，true代表不可用，false可用
    /**
     * Same rule for the phone number: only phoneHandler sets it true, and the phone step's Next
     * button then clears the field instead of advancing.
     */
    private boolean phoneis=false;//手机号不充许，true代表不可用，false可用
    /**
     * Static, so it outlives this activity; onCreate points it at the copied default avatar, and
     * registerHandler uploads it when it is non-null.
     */
    public static File pictureFile;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor se;
    /**
     * Fourteen asset names; onCreate picks one with rd.nextInt(14), which gives an index from 0 to
     * 13, so each file has the same chance.
     */
    String[] default_picname=new String[]{"default_1.jpg","default_2.jpg","default_3.jpg","default_4.jpg","default_5.jpg",
            "default_6.jpg","default_7.jpg","default_8.jpg","default_9.jpg","default_10.jpg",
            "default_11.jpg","default_12.jpg","default_13.jpg","default_14.jpg"};
    private Random rd=new Random();
    /**
     * Same external-storage path that putImageToSDCard writes to, so after onCreate pictureFile
     * refers to the copied avatar even when the copy failed or no card was mounted.
     */
    private File file = new File(Environment
            .getExternalStorageDirectory()
            + File.separator
            + "simulation"
            + File.separator
            + "head.jpg");

    /**
     * One or more characters, each a CJK ideograph in U+4E00–U+9FA5, an ASCII letter, a digit or
     * underscore; an empty string fails because of the plus.
     */
    private String patten_petname="^[\u4e00-\u9fa5a-zA-Z0-9_]+$";
    /**
     * Whole-string match of 6 to 10 letters, digits or underscores, e.g. "abc_123" passes and
     * "abc12" (5 characters) or "abc-123" fails.
     */
    private String patten_pwd="^[a-zA-Z0-9_]{6,10}$";
    /**
     * Eleven digits in total: a prefix of 13x, 14x or 18x, or 15 followed by any digit except 4,
     * then eight more digits; "13812345678" passes, "15412345678" fails.
     */
    private String patten_phone="^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9]))\\d{8}$";


    //计数
    public Handler handler = new Handler();
    /**
     * Delay in milliseconds between countdown ticks; with the 90-tick limit in codeHandler the
     * code expires after about 90 seconds.
     */
    public int autoRequestTime = 1000;// 自动请求间隔时间 1000毫秒
    /**
     * Countdown task created by codeHandler; kept in a field so the back button, a successful code
     * step and onDestroy can cancel it.
     */
    public Runnable runnable = null;
    /**
     * Countdown ticks elapsed since the last code was received; codeHandler resets it to 0 before
     * posting the first tick.
     */
    private int i=0;
    /**
     * Set true when the countdown ends without a matching code typed; the code step then rejects
     * input as expired until a new code is requested, which resets it to false.
     */
    private boolean outcode=false;

    /**
     * Current step: "phone", "yzmcode", "password" or "nick"; onClick uses it to decide what Next
     * and Back do.
     */
    private String isregister="phone";//标示当前在修改哪一项

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rigister);

        // Registers with the application's activity list; onDestroy removes it again.
        SimulationAplication.getInstance().addActivity(this);

        SimulationAplication simulationAplication = (SimulationAplication) getApplication();
        // Preference file name and mode come from the application object, so the account saved
        // after registration lands in the same store other screens read.
        sharedPreferences = getSharedPreferences(
                simulationAplication.sharedPrefName,
                simulationAplication.sharedPrefMode);

        se = sharedPreferences.edit();

        // The intent is read before initView because initView prefills the phone field from name
        // when flag is "nouser".
        Intent i = getIntent();
        flag = i.getStringExtra("flag");
        if (flag != null) {
            if (flag.equals("nouser")) {
                name = i.getStringExtra("name");
            }
        }

        // 绑定布局资源
        initView();
        // 初始化监听器
        initListener();

        //设置默认头像
        String fileName="image/"+default_picname[rd.nextInt(default_picname.length)];

        // Copies the randomly chosen asset, e.g. "image/default_7.jpg", to the external head.jpg
        // before pictureFile is set, so the upload at registration sends that image.
        putImageToSDCard(fileName);
        pictureFile=file;
    }

    /**
     * 获取布局资源
     */
    private void initView() {

        // Looks up every view, attaches the text watchers that validate as the user types, and
        // shows only the phone step; must run before initListener, which attaches listeners to the
        // views found here.
        yzmlayout = (LinearLayout) findViewById(R.id.yzmlayout);
        focuslayout=(LinearLayout)findViewById(R.id.focuslayout);
        register_scrollview=(FocusScrollView)findViewById(R.id.register_scrollview);
        // The scroll view is given mHandler so it can post message 8 to move focus onto
        // focuslayout.
        register_scrollview.setHandler(mHandler);

        tjr_userName=(EditText)findViewById(R.id.tjr_userName);

        yzm_btn=(Button)findViewById(R.id.yzm_btn);

        phoneno_edit = (EditText) findViewById(R.id.phoneno_edit);
        // Checks the phone number while it is typed; the availability request is only sent when
        // the text reaches exactly 11 characters and passes isMobileNO.
        phoneno_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At 11 characters an invalid number gets an error, and a valid one starts
                // phoneHandler, whose reply sets phoneis and AccountInfo.usertel.
                if(s.length()==11){
                    if(!isMobileNO(phoneno_edit.getText().toString())){
                        Drawable drawable7= getResources().getDrawable(R.drawable.yzno);
                        // Icon bounds of 0,0,36,36 are set by hand because setError with a
                        // Drawable uses those bounds; the same sizing recurs for every error and
                        // ok icon.
                        drawable7.setBounds(0, 0, 36, 36);
                        phoneno_edit.setError("手机号不正确！请重新输入！",drawable7);
                    }else{
                        AsyncDownloadInfo sdif = new AsyncDownloadInfo(RigisterActivity.this, "", phoneHandler);
                        sdif.setShow(false);
                        sdif.setCancelable(true);
                        sdif.execute();
                    }
                }else if(s.length()>11){
                    Drawable drawable = getResources().getDrawable(R.drawable.yzno);
                    drawable.setBounds(0, 0, 36, 36);
                    phoneno_edit.setError("手机号长度错误!",drawable);
                }
                // Clearing the field removes any error or availability icon left from earlier
                // text.
                if (TextUtils.isEmpty(phoneno_edit.getText().toString())) {
                    phoneno_edit.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the phone number discards a typed verification code, because a
                // code belongs to the number it was sent to.
                yzm_edit.setText("");
            }
        });


        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setText("下一步");

        yzm_edit=(EditText)findViewById(R.id.yzm_edit);
        passwd_edit = (EditText) findViewById(R.id.passwd_edit);
        passwd_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A string longer than 10 characters always fails patten_pwd, so this error
                // appears only from the 11th character on; shorter invalid passwords are caught by
                // the Next button instead.
                if(passwd_edit.getText().toString().length()>10&&!checkPatten(passwd_edit.getText().toString(),patten_pwd)){
                    Drawable drawable = getResources().getDrawable(R.drawable.yzno);
                    drawable.setBounds(0, 0, 36, 36);
                    passwd_edit.setError("密码不符合规定!",drawable);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwdagain_edit = (EditText) findViewById(R.id.passwdagain_edit);
        passwdagain_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same live length check for the confirmation field, e.g. an 11-character entry is
                // flagged immediately.
                if(passwdagain_edit.getText().toString().length()>10&&!checkPatten(passwdagain_edit.getText().toString(),patten_pwd)){
                    Drawable drawable = getResources().getDrawable(R.drawable.yzno);
                    drawable.setBounds(0, 0, 36, 36);
                    passwdagain_edit.setError("密码不符合规定!",drawable);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        plase_userName = (EditText) findViewById(R.id.plase_userName);
        // Validates the nickname on each keystroke and, when it passes, sends a fresh availability
        // request through nickHandler.
        plase_userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Character check first, then weighted length with a limit of 16 from length();
                // only text passing both triggers the server check.
                if(!checkPatten(s.toString(),patten_petname)){
                    Drawable  drawable7= getResources().getDrawable(R.drawable.yzno);
                    drawable7.setBounds(0, 0, 36, 36);
                    plase_userName.setError("昵称字符不符合规定!",drawable7);
                }else if(length(s.toString())>16){
                    Drawable drawable7 = getResources().getDrawable(R.drawable.yzno);
                    drawable7.setBounds(0, 0, 36, 36);
                    plase_userName.setError("昵称长度不符合规定!",drawable7);
                }else{
                    AsyncDownloadInfo sdif = new AsyncDownloadInfo(RigisterActivity.this, "", nickHandler);
                    sdif.setShow(false);
                    sdif.setCancelable(true);
                    sdif.execute();
                }
                // Empty text fails patten_petname and gets an error above; this clears it again so
                // an empty field shows no error.
                if (TextUtils.isEmpty(plase_userName.getText()
                        .toString().trim())) {
                    plase_userName.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ok_checkbox = (ImageView) findViewById(R.id.ok_checkbox);
        savelayout = (LinearLayout) findViewById(R.id.savelayout);

        recode_txt=(TextView)findViewById(R.id.recode_txt);
        rerror_txt=(TextView)findViewById(R.id.rerror_txt);

        // Hidden until the user tries to continue without accepting the terms.
        rerror_txt.setVisibility(View.GONE);

        //初始化
        login_btn.setText("下一步");
        phoneno_edit.setVisibility(View.VISIBLE);
        passwd_edit.setVisibility(View.GONE);
        passwdagain_edit.setVisibility(View.GONE);
        plase_userName.setVisibility(View.GONE);
        tjr_userName.setVisibility(View.GONE);
        savelayout.setVisibility(View.VISIBLE);
        yzmlayout.setVisibility(View.GONE);
        // Starts at the phone step; the rest of the flow depends on isregister matching the
        // visible fields.
        isregister = "phone";//标示输入手机号

        // 接收到flag的值
        if (flag != null) {
            if (flag.equals("nouser")) {
                // When launched with flag "nouser", the name passed in is used as the phone
                // number, which also triggers the phone watcher's availability check if it is 11
                // characters.
                phoneno_edit.setText(name);
            }

        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // 绑定登录事件
        login_btn.setOnClickListener(this);
        // 绑定是否同意服务事件
        ok_checkbox.setOnClickListener(this);
        savelayout.setOnClickListener(this);
        // recode_txt starts as a listener here, but codeHandler and the phone step remove and
        // restore it so it only works once a code request has finished.
        recode_txt.setOnClickListener(this);
    }

    @Override
    protected void initialTopViews() {
        // Hides the shared title bar's refresh, search and code views; the save button is
        // INVISIBLE rather than GONE, so it still takes up its place in the layout.
        btnRefresh.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
        btnSave.setVisibility(View.INVISIBLE);
        tvCode.setVisibility(View.GONE);
        tvTitle.setText("用户注册");

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; Back and Next both branch on isregister to move between steps.
        switch (v.getId()) {

            // Back walks one step back instead of always closing the screen; only the phone step
            // calls finish.
            case R.id.btn_back:
                if(isregister.equals("phone")){
                    finish();
                }else if(isregister.equals("yzmcode")){
                    // Leaving the code step stops the countdown so it no longer updates recode_txt
                    // or sets outcode.
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    login_btn.setText("下一步");
                    phoneno_edit.setVisibility(View.VISIBLE);
                    passwd_edit.setVisibility(View.GONE);
                    passwdagain_edit.setVisibility(View.GONE);
                    plase_userName.setVisibility(View.GONE);
                    tjr_userName.setVisibility(View.GONE);
                    savelayout.setVisibility(View.VISIBLE);
                    yzmlayout.setVisibility(View.GONE);
                    isregister = "phone";//标示输入手机号
                }else if(isregister.equals("password")){
                    login_btn.setText("下一步");
                    rerror_txt.setVisibility(View.GONE);
                    phoneno_edit.setVisibility(View.GONE);
                    passwd_edit.setVisibility(View.GONE);
                    passwdagain_edit.setVisibility(View.GONE);
                    plase_userName.setVisibility(View.GONE);
                    tjr_userName.setVisibility(View.GONE);
                    savelayout.setVisibility(View.GONE);
                    yzmlayout.setVisibility(View.VISIBLE);
                    isregister = "yzmcode";//标示输入验证码
                }else if(isregister.equals("nick")){
                    login_btn.setText("下一步");
                    rerror_txt.setVisibility(View.GONE);
                    phoneno_edit.setVisibility(View.GONE);
                    passwd_edit.setVisibility(View.VISIBLE);
                    passwdagain_edit.setVisibility(View.VISIBLE);
                    plase_userName.setVisibility(View.GONE);
                    tjr_userName.setVisibility(View.GONE);
                    savelayout.setVisibility(View.GONE);
                    yzmlayout.setVisibility(View.GONE);
                    isregister = "password";//标示输入密码
                }
                break;

            // Next validates the current step and advances only when every check passes; each
            // failing check sets an error on its field and stays on the step.
            case R.id.login_btn:// 登录按钮
                rerror_txt.setVisibility(View.GONE);
                if(isregister.equals("phone")){
                    // The phone step needs a network connection, accepted terms (fflag) and a
                    // valid number not reported as taken before it asks for a code.
                    if (HttpTool.isNetEnable()) {
                        if (fflag == true) {
                            if (TextUtils.isEmpty(phoneno_edit.getText()
                                    .toString().trim())) {
                                Drawable drawable7= getResources().getDrawable(R.drawable.yzno);
                                drawable7.setBounds(0, 0, 36, 36);
                                phoneno_edit.setError("手机号不能为空！",drawable7);
                            }else if(!isMobileNO(phoneno_edit.getText().toString())){
                                Drawable drawable7= getResources().getDrawable(R.drawable.yzno);
                                drawable7.setBounds(0, 0, 36, 36);
                                phoneno_edit.setError("手机号不正确!",drawable7);
                            }else if(phoneis){
                                phoneno_edit.setText("");
                                Drawable drawable7 = getResources().getDrawable(R.drawable.yzno);
                                drawable7.setBounds(0, 0, 36, 36);
                                phoneno_edit.setError("手机号被占用！请更换手机号码！",drawable7);
                            }else{
                                login_btn.setText("下一步");
                                rerror_txt.setVisibility(View.GONE);
                                phoneno_edit.setVisibility(View.GONE);
                                passwd_edit.setVisibility(View.GONE);
                                passwdagain_edit.setVisibility(View.GONE);
                                plase_userName.setVisibility(View.GONE);
                                tjr_userName.setVisibility(View.GONE);
                                savelayout.setVisibility(View.GONE);
                                yzmlayout.setVisibility(View.VISIBLE);
                                // Advances to the code step and disables Next and the resend link
                                // until codeHandler re-enables them after the server replies.
                                isregister = "yzmcode";//标示输入验证码
                                outcode = false;
                                recode_txt.setVisibility(View.GONE);
                                login_btn.setBackgroundResource(R.drawable.btnlogin_dis);
                                login_btn.setEnabled(false);
                                recode_txt.setOnClickListener(null);
                                // The message is passed but setShow(false) follows, matching the
                                // other background checks here.
                                AsyncDownloadInfo sdief = new AsyncDownloadInfo(this, "正在请求验证码，请稍后...", codeHandler);
                                sdief.setShow(false);
                                sdief.setCancelable(true);
                                sdief.execute();
                            }
                        }else{
                            rerror_txt.setVisibility(View.VISIBLE);
                        }
                    }else{
                        creatToast("网络连接不可用，请检查网络！");
                    }

                }else if(isregister.equals("yzmcode")){
                    // The code step checks, in order: not empty, not expired (outcode), and equal
                    // to AccountInfo.codeinfo as returned by the send-code reply; the comparison
                    // is made on the device.
                    if (TextUtils.isEmpty(yzm_edit.getText().toString())) {
                        Drawable drawable = getResources().getDrawable(R.drawable.yzno);
                        drawable.setBounds(0, 0, 36, 36);
                        yzm_edit.setError("验证码不能为空!",drawable);
                    } else if(outcode) {
                        Drawable drawable = getResources().getDrawable(R.drawable.yzno);
                        drawable.setBounds(0, 0, 36, 36);
                        yzm_edit.setError("验证码过期，请重新获取!",drawable);
                    }else if (!yzm_edit.getText().toString().equals(AccountInfo.codeinfo)) {
                        Drawable drawable3 = getResources().getDrawable(R.drawable.yzno);
                        drawable3.setBounds(0, 0, 36, 36);
                        yzm_edit.setError("验证码错误!",drawable3);
                    }else{

                        // A correct code ends the countdown so it cannot later set outcode or show
                        // the expiry toast.
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                        }

                        login_btn.setText("下一步");
                        rerror_txt.setVisibility(View.GONE);
                        phoneno_edit.setVisibility(View.GONE);
                        passwd_edit.setVisibility(View.VISIBLE);
                        passwdagain_edit.setVisibility(View.VISIBLE);
                        plase_userName.setVisibility(View.GONE);
                        tjr_userName.setVisibility(View.GONE);
                        savelayout.setVisibility(View.GONE);
                        yzmlayout.setVisibility(View.GONE);
                        isregister = "password";//标示输入密码
                    }
                }else if(isregister.equals("password")){
                    // Both password fields must be non-empty, match patten_pwd and be equal, e.g.
                    // "abc123" and "abc123"; the first failing check in that order sets the error.
                    if (TextUtils.isEmpty(passwd_edit.getText().toString())) {
                        Drawable drawable = getResources().getDrawable(R.drawable.yzno);
                        drawable.setBounds(0, 0, 36, 36);
                        passwd_edit.setError("密码不能为空!",drawable);
                    } else if(!checkPatten(passwd_edit.getText().toString(),patten_pwd)) {
                        Drawable drawable = getResources().getDrawable(R.drawable.yzno);
                        drawable.setBounds(0, 0, 36, 36);
                        passwd_edit.setError("密码6-10位,只支持英文字母或数字、下划线!",drawable);
                    }else if (TextUtils.isEmpty(passwdagain_edit.getText().toString())) {
                        Drawable drawable = getResources().getDrawable(R.drawable.yzno);
                        drawable.setBounds(0, 0, 36, 36);
                        passwdagain_edit.setError("确认密码不能为空!",drawable);
                    }else if(!checkPatten(passwdagain_edit.getText().toString(),patten_pwd)) {
                        Drawable drawable = getResources().getDrawable(R.drawable.yzno);
                        drawable.setBounds(0, 0, 36, 36);
                        passwdagain_edit.setError("密码6-10位,只支持英文字母或数字、下划线!",drawable);
                    }else if(!passwdagain_edit.getText().toString().equals(passwd_edit.getText().toString())) {
                        Drawable drawable = getResources().getDrawable(R.drawable.yzno);
                        drawable.setBounds(0, 0, 36, 36);
                        passwdagain_edit.setError("两次密码不一致!",drawable);
                    }else{
                        // Button text becomes "完成" (finish), showing that the nickname step is the
                        // last one.
                        login_btn.setText("完成");
                        rerror_txt.setVisibility(View.GONE);
                        phoneno_edit.setVisibility(View.GONE);
                        passwd_edit.setVisibility(View.GONE);
                        passwdagain_edit.setVisibility(View.GONE);
                        plase_userName.setVisibility(View.VISIBLE);
                        tjr_userName.setVisibility(View.VISIBLE);
                        savelayout.setVisibility(View.GONE);
                        yzmlayout.setVisibility(View.GONE);
                        isregister = "nick";//标示输入昵称
                    }

                }else if(isregister.equals("nick")){
                    // The final step checks the trimmed nickname's characters, then its weighted
                    // length with a limit of 8, so a two-character Chinese nickname (length 4)
                    // passes and five Chinese characters (length 10) fail.
                    if(!checkPatten(plase_userName.getText().toString().trim(),patten_petname)){
                        Drawable  drawable7= getResources().getDrawable(R.drawable.yzno);
                        drawable7.setBounds(0, 0, 36, 36);
                        plase_userName.setError("昵称字符不符合规定!",drawable7);
                    }else if(length(plase_userName.getText().toString().trim())>8){
                        Drawable drawable7 = getResources().getDrawable(R.drawable.yzno);
                        drawable7.setBounds(0, 0, 36, 36);
                        plase_userName.setError("昵称长度不符合规定!",drawable7);
                    }else if(!TextUtils.isEmpty(tjr_userName.getText().toString())
                            &&!isMobileNO(tjr_userName.getText().toString())){
                        Drawable  drawable7= getResources().getDrawable(R.drawable.yzno);
                        drawable7.setBounds(0, 0, 36, 36);
                        tjr_userName.setError("推荐人手机号不正确!",drawable7);
                    }else if(!TextUtils.isEmpty(tjr_userName.getText().toString())
                            &&tjr_userName.getText().toString().equals(phoneno_edit.getText().toString())){
                        Drawable  drawable7= getResources().getDrawable(R.drawable.yzno);
                        drawable7.setBounds(0, 0, 36, 36);
                        tjr_userName.setError("推荐手机不能为注册手机号!",drawable7);
                    }else if (!plase_userName.getText().toString().trim()
                            .equals("")) {

                        // Re-checks the passwords and code collected in earlier steps and marks
                        // each with an ok icon; a break here leaves the whole switch, so
                        // registration stops at the first failure.
                        if (passwdagain_edit.getText().toString().equals(passwd_edit.getText().toString()) && !passwdagain_edit.getText().toString().equals("") && !passwd_edit.getText().toString().equals("")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.yzok);
                            drawable.setBounds(0, 0, 36, 36);
                            passwd_edit.setError("密码正确!", drawable);

                            Drawable drawable2 = getResources().getDrawable(R.drawable.yzok);
                            drawable2.setBounds(0, 0, 36, 36);
                            passwdagain_edit.setError("密码正确!", drawable2);
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.yzno);
                            drawable.setBounds(0, 0, 36, 36);
                            passwdagain_edit.setError("两次密码不一致!",drawable);
                            break;
                        }
                        if (yzm_edit.getText().toString().equals(AccountInfo.codeinfo)) {
                            Drawable drawable4 = getResources().getDrawable(R.drawable.yzok);
                            drawable4.setBounds(0, 0, 36, 36);
                            yzm_edit.setError("验证码正确!",drawable4);
                        } else {
                            Drawable drawable3 = getResources().getDrawable(R.drawable.yzno);
                            drawable3.setBounds(0, 0, 36, 36);
                            yzm_edit.setError("验证码错误!",drawable3);
                            break;
                        }
                        // nickis comes from the latest nickHandler reply; if that reply has not
                        // returned, the default false lets the submit go ahead.
                        if (!nickis) {
                            Drawable drawable = getResources().getDrawable(R.drawable.yzok);
                            drawable.setBounds(0, 0, 36, 36);
                            plase_userName.setError("昵称可用!",drawable);
                        } else {
                            Drawable drawable6 = getResources().getDrawable(R.drawable.yzno);
                            drawable6.setBounds(0, 0, 36, 36);
                            plase_userName.setError("昵称已被占用!",drawable6);
                            break;
                        }

                        // The agreement can be unticked after the phone step, so it is checked
                        // again before submitting.
                        if (!fflag) {
                            rerror_txt.setVisibility(View.VISIBLE);
                            break;
                        }

                        // AccountInfo.usertel is set by codeHandler and phoneHandler; requiring it
                        // to equal the current field ensures the code was issued for this number.
                        if (AccountInfo.usertel.equals(phoneno_edit.getText()
                                .toString())) {

                            AsyncDownloadInfo sdiaf = new AsyncDownloadInfo(this, "正在注册，请稍后...", registerHandler);
                            // The only request here that shows its progress message, since
                            // registration includes the avatar upload.
                            sdiaf.setShow(true);
                            sdiaf.setCancelable(true);
                            sdiaf.execute();

                        } else {
                            Drawable drawable8 = getResources().getDrawable(R.drawable.yzno);
                            drawable8.setBounds(0, 0, 36, 36);
                            phoneno_edit.setError("验证手机号错误!",drawable8);
                            break;
                        }

                    }else{
                        Drawable drawable5 = getResources().getDrawable(R.drawable.yzno);
                        drawable5.setBounds(0, 0, 36, 36);
                        plase_userName.setError("昵称不能为空!",drawable5);
                    }

                }
                break;

            case R.id.savelayout:// 选择是否服务条款
                // Opens the agreement screen by class name; accepting the terms is still done
                // through ok_checkbox.
                ActivityUtil.startActivity(this, "hcdl.Stock.SimulationStock.AgreeActivity", false);
                break;

            // Resend link: clears the expired flag and disables Next and the link itself until
            // codeHandler's reply restores them.
            case R.id.recode_txt:
                outcode=false;
                recode_txt.setOnClickListener(null);
                login_btn.setBackgroundResource(R.drawable.btnlogin_dis);
                login_btn.setEnabled(false);
                AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在请求验证码，请稍后...", codeHandler);
                sdif.setShow(false);
                sdif.setCancelable(true);
                sdif.execute();
                break;

            // Toggles agreement and swaps the checkbox image: checkbox2_sel when accepted,
            // checkbox2_nor when not.
            case R.id.ok_checkbox:
                rerror_txt.setVisibility(View.GONE);
                if (fflag == true) {
                    fflag = false;
                    ok_checkbox.setBackgroundResource(R.drawable.checkbox2_nor);
                } else {
                    fflag = true;
                    ok_checkbox.setBackgroundResource(R.drawable.checkbox2_sel);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Requests a verification code for the current number without changing step; it disables
     * yzm_btn instead of the Next button and applies the same empty, format and taken checks as
     * the phone step.
     */
    public void send_main(View v){
        rerror_txt.setVisibility(View.GONE);
        if (HttpTool.isNetEnable()) {
            String phoneNo = phoneno_edit.getText().toString();
            if (TextUtils.isEmpty(phoneNo)) {
                Drawable drawable7= getResources().getDrawable(R.drawable.yzno);
                drawable7.setBounds(0, 0, 36, 36);
                phoneno_edit.setError("手机号不能为空！",drawable7);
            }else if(!isMobileNO(phoneno_edit.getText().toString())){
                Drawable drawable7= getResources().getDrawable(R.drawable.yzno);
                drawable7.setBounds(0, 0, 36, 36);
                phoneno_edit.setError("手机号不正确！请重新输入！",drawable7);
            }else if(!phoneis){
                outcode = false;
                hideInputMethod();
                yzm_btn.setBackgroundResource(R.drawable.yzmbtn_dis);
                yzm_btn.setEnabled(false);
                AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在请求验证码，请稍后...", codeHandler);
                sdif.setShow(false);
                sdif.setCancelable(true);
                sdif.execute();
            }else{
                phoneno_edit.setText("");
                Drawable drawable7= getResources().getDrawable(R.drawable.yzno);
                drawable7.setBounds(0, 0, 36, 36);
                phoneno_edit.setError("手机号被占用！请更换手机号码！",drawable7);
            }
        }else{
            creatToast("网络连接不可用，请检查网络！");
        }

    }


    /**
     * Receives messages from register_scrollview; only message code 8 is handled, by moving focus
     * to focuslayout.
     */
    private Handler mHandler = new Handler(){
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 8:
                    focuslayout.requestFocus();
                    break;
            }
        };
    };


    /**
     * Sends the SMS code request for the number in phoneno_edit and, on reply, either starts the
     * countdown or re-enables the buttons for a retry.
     */
    private DownloadHandler<ARResponse> codeHandler = new DownloadHandler<ARResponse>() {

        @Override
        public ARResponse doInBackground(String... params) {
            ARResponse arMessage = new ARResponse();
            ARRequest arRequest = new ARRequest();
            // The number is read when the request is built, so the reply can differ from the field
            // if the user edited it meanwhile; handlerResult checks for that.
            arRequest.setParam("PhoneNo", phoneno_edit.getText()
                    .toString());
            arMessage = LoginManager.SendCode(
                    RigisterActivity.this, arRequest);
            return arMessage;
        }

        @Override
        public void handlerResult(ARResponse result) {

            // A zero error number means the call itself succeeded; the code and number are then
            // read from the first result row.
            if (result.getErroNo() == 0) {

                if (result.next()) {
                    String code = result.getValue("verify_code");
                    String phone = result.getValue("mobile_number");
                    // Accepts the code only if the reply's mobile_number still equals the field,
                    // so a code for an edited number is not stored.
                    if(phone.equals(phoneno_edit.getText().toString())){
                        AccountInfo.codeinfo = code;
                        AccountInfo.usertel = phone;
                        login_btn.setEnabled(true);
                        login_btn.setBackgroundResource(R.drawable.log_in2);
                        login_btn.setText("下一步");

                        creatToast("验证码已发送到您的账号手机！！");
                        recode_txt.setVisibility(View.VISIBLE);
                        // Countdown example: the first tick after one second sets i to 1 and shows
                        // 89 seconds; the 90th tick shows 0, stops posting, and turns the label
                        // into the resend link.
                        i=0;
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // 自动获取任务
                                i++;
                                recode_txt.setText("接收短信大约需要"+(90-i)+"秒");
                                if(i<90){
                                    handler.postDelayed(this, autoRequestTime);
                                }else{
                                    handler.removeCallbacks(runnable);
                                    recode_txt.setText("重新获取验证码");
                                    // At expiry the code counts as lost unless the field already
                                    // holds the matching code; the resend listener is attached
                                    // again either way.
                                    if (TextUtils.isEmpty(yzm_edit.getText().toString())||!yzm_edit.getText().toString().equals(AccountInfo.codeinfo)) {
                                        outcode=true;
                                        creatToast("验证码过期，请重新获取！");
                                    }
                                    recode_txt.setOnClickListener(RigisterActivity.this);
                                }
                            }
                        };

                        // The first tick is posted with the same one-second delay; each tick posts
                        // the next until i reaches 90.
                        handler.postDelayed(runnable, autoRequestTime);



                    }else{
                        // Mismatched phone: the typed code is cleared and the resend link is
                        // offered at once, without a countdown.
                        yzm_edit.setText("");
                        login_btn.setBackgroundResource(R.drawable.log_in2);
                        login_btn.setText("下一步");
                        login_btn.setEnabled(true);
                        recode_txt.setVisibility(View.VISIBLE);
                        recode_txt.setText("重新获取验证码");
                        recode_txt.setOnClickListener(RigisterActivity.this);
                    }

                } else {
                    yzm_edit.setText("");
                    login_btn.setBackgroundResource(R.drawable.log_in2);
                    login_btn.setText("下一步");
                    login_btn.setEnabled(true);
                    recode_txt.setVisibility(View.VISIBLE);
                    recode_txt.setText("重新获取验证码");
                    recode_txt.setOnClickListener(RigisterActivity.this);
                }

            } else {
                yzm_edit.setText("");
                creatToast(result.getErrorMsg());
                login_btn.setBackgroundResource(R.drawable.log_in2);
                login_btn.setText("下一步");
                login_btn.setEnabled(true);
                recode_txt.setVisibility(View.VISIBLE);
                recode_txt.setText("重新获取验证码");
                recode_txt.setOnClickListener(RigisterActivity.this);
            }
        }

    };

    /**
     * Final registration call: uploads the avatar if one exists, then sends phone, nickname, code,
     * hashed password, photo URL and referrer to LoginManager.register.
     */
    private DownloadHandler<ARResponse> registerHandler = new DownloadHandler<ARResponse>() {

        @Override
        public ARResponse doInBackground(String... params) {

            // pictureFile is static and set in onCreate, so it is normally non-null here; the
            // upload listener only logs progress and records the URL on finish.
            if(pictureFile!=null){
                UploadDemo su = new UploadDemo();

                su.setUploadListener(new UploadDemo.UploadListener() {

                    @Override
                    public void onProgress(int percent) {
                        CJLog.print("onProgress progress:" + percent);
                    }

                    @Override
                    public void onFinish(String url) {

                        CJLog.print("onFinish url:" + url);
                        AccountInfo.photoPath= url;
                    }

                    @Override
                    public void onError(String msg) {

                        CJLog.print("onError msg:" + msg);

                        // The error toast is shown with the raw message from the upload listener.
                        creatToast("onError msg:" + msg);

                    }
                });
                // The URL goes into AccountInfo.photoPath only through onFinish, so the photo
                // parameter below carries the uploaded URL only if onFinish has already run by
                // then.
                su.send_url(pictureFile);
            }

            ARResponse arMessage = new ARResponse();
            ARRequest arRequest = new ARRequest();
            arRequest.setParam("PhoneNo", phoneno_edit.getText()
                    .toString());
            arRequest.setParam("nick", plase_userName.getText()
                    .toString().trim());
            arRequest.setParam("code", yzm_edit.getText().toString());
            // The password is sent as its MD5 hash from Util.getMD5, while the plain text is kept
            // in AccountInfo and preferences after success.
            arRequest.setParam("password", Util
                    .getMD5(passwd_edit.getText().toString()));
            arRequest.setParam("photo", AccountInfo.photoPath);
            // An empty referrer field sends an empty string; the final step has already rejected
            // an invalid or self-referring number.
            arRequest.setParam("rePhoneNo", tjr_userName.getText()
                    .toString());
            arMessage = LoginManager.register(
                    RigisterActivity.this, arRequest);
            return arMessage;
        }

        @Override
        public void handlerResult(ARResponse result) {

            // Only v_result 0 counts as success; a non-zero status with no call error leaves the
            // screen unchanged, with no message.
            if (result.getErroNo() == 0) {

                if (result.next()) {

                    String userid = result.getValue("client_id");
                    int status = result.getIntValue("v_result");
                    if (status == 0) {


                        AccountInfo.userId = userid;
                        AccountInfo.nick = plase_userName
                                .getText().toString().trim();
                        AccountInfo.passwd = passwd_edit
                                .getText().toString();
                        AccountInfo.usertel = phoneno_edit
                                .getText().toString();


                        // Saves user id, nickname, photo URL, phone and plain password under fixed
                        // keys; commit writes them synchronously before LoginActivity starts.
                        se.putString("userid", AccountInfo.userId);
                        se.putString("nick", AccountInfo.nick);
                        se.putString("photo", AccountInfo.photoPath);
                        se.putString("account", AccountInfo.usertel);
                        se.putString("pwd", AccountInfo.passwd);
                        se.commit();

                        creatToast("注册成功!");

                        // CLEAR_TOP removes activities above an existing LoginActivity, and flag
                        // is forwarded so the login screen gets the same launch context.
                        Intent intent = new Intent(RigisterActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("flag", flag);
                        startActivity(intent);
                        finish();

                    }

                }
            } else {
                // On a failed call the stored photo URL is reset so a later attempt does not send
                // a URL from an earlier upload.
                AccountInfo.photoPath="";
                creatToast(result.getErrorMsg());

            }
        }

    };

    /**
     * Asks the server whether the trimmed nickname is taken; v_result 0 means available, any other
     * value marks it taken by setting nickis.
     */
    private DownloadHandler<ARResponse> nickHandler = new DownloadHandler<ARResponse>() {

        @Override
        public ARResponse doInBackground(String... params) {
            ARResponse arMessage = new ARResponse();
            ARRequest arRequest = new ARRequest();
            // Several requests can be in flight when the user types quickly; each reply sets
            // nickis and the icon, so the reply that arrives last decides.
            arRequest.setParam("nick", plase_userName.getText()
                    .toString().trim());
            arMessage = LoginManager.SendNick(
                    RigisterActivity.this, arRequest);
            return arMessage;
        }

        @Override
        public void handlerResult(ARResponse result) {

            if (result.getErroNo() == 0) {

                if (result.next()) {
                    int status = result.getIntValue("v_result");
                    if (status == 0) {
                        nickis=false;
                        Drawable drawable = getResources().getDrawable(R.drawable.yzok);
                        drawable.setBounds(0, 0, 36, 36);
                        plase_userName.setError("昵称可用!",drawable);
                    }else{
                        nickis=true;
                        Drawable drawable6 = getResources().getDrawable(R.drawable.yzno);
                        drawable6.setBounds(0, 0, 36, 36);
                        plase_userName.setError("昵称已被占用!",drawable6);
                    }

                }
            } else {
                // On a call error nickis keeps its previous value and only a toast is shown.
                creatToast(result.getErrorMsg());

            }
        }

    };

    /**
     * Checks whether the typed phone is already registered; v_result 0 marks it available and also
     * records it in AccountInfo.usertel for the final consistency check.
     */
    private DownloadHandler<ARResponse> phoneHandler = new DownloadHandler<ARResponse>() {

        @Override
        public ARResponse doInBackground(String... params) {
            ARResponse arMessage = new ARResponse();
            ARRequest arRequest = new ARRequest();
            // This request uses the parameter name "phone", while the code and register requests
            // use "PhoneNo".
            arRequest.setParam("phone", phoneno_edit.getText().toString());
            arMessage = LoginManager.SendPhone(
                    RigisterActivity.this, arRequest);
            return arMessage;
        }

        @Override
        public void handlerResult(ARResponse result) {

            if (result.getErroNo() == 0) {

                if (result.next()) {
                    int status = result.getIntValue("v_result");
                    if (status == 0) {
                        phoneis=false;
                        Drawable drawable = getResources().getDrawable(R.drawable.yzok);
                        drawable.setBounds(0, 0, 36, 36);
                        phoneno_edit.setError("手机可用!",drawable);
                        AccountInfo.usertel=phoneno_edit.getText().toString();

                    } else {
                        phoneis=true;
                        Drawable drawable7 = getResources().getDrawable(R.drawable.yzno);
                        drawable7.setBounds(0, 0, 36, 36);
                        phoneno_edit.setError("手机已被占用!",drawable7);
                    }

                }
            } else {
                // A failed call leaves phoneis unchanged, so the phone step uses the last known
                // answer.
                creatToast(result.getErrorMsg());

            }
        }

    };


    /**
     * Compiles the pattern on each call and uses find, which acts as a whole-string match only
     * because every pattern here is anchored with ^ and $.
     */
    public  boolean checkPatten(String PetName,String pattern){
        Pattern pat = Pattern.compile(pattern);
        Matcher mat = pat.matcher(PetName);
        boolean rs = mat.find();
        return rs;
    }

    /**
     * 获取字符串的长度，如果有中文，则每个中文字符计为2位
     * */
    public int length(String value) {
        // Weighted length: each character in U+0391–U+FFE5 (Greek, Cyrillic, CJK, full-width forms
        // and more) counts 2, everything else 1; "张三ab" gives 2+2+1+1 = 6.
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < value.length(); i++) {
            /* 获取一个字符 */
            String temp = value.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        // An empty string returns 0.
        return valueLength;
    }

    /**
     * 验证手机格式
     */
    public  boolean isMobileNO(String mobiles) {
        // Full match against patten_phone; matches() runs twice, once for the log line and once
        // for the result, and both give the same answer.
        Pattern p = Pattern.compile(patten_phone);
        Matcher m = p.matcher(mobiles);
        CJLog.print(m.matches() + "---");
        return m.matches();
    }


    /**
     * Copies an asset file to simulation/head.jpg on external storage, creating the folder if
     * needed; filepath is relative to the assets root, e.g. "image/default_3.jpg".
     */
    private void putImageToSDCard(String filepath){
        File file = new File(Environment
                .getExternalStorageDirectory()
                + File.separator
                + "simulation"
                + File.separator
                + "head.jpg");


        // Without mounted external storage only a toast is shown and nothing is written.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(this, "没有sdcard",Toast.LENGTH_SHORT).show();
        }else{
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();//如果不存在目录，则创建目录
            }


            AssetManager am = getResources().getAssets();
            try {
                InputStream is =am.open(filepath);
                OutputStream os = new FileOutputStream(file);
                // Copies in 1 KB chunks and writes only the byte count each read returned, so the
                // last partial chunk is not padded.
                byte[] datas = new byte[1024];
                int data = 0;
                while((data = is.read(datas)) != -1){
                    os.write(datas, 0, data);
                }
                is.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both analytics agents are told the page paused here and resumed in onResume, so the two
        // calls must stay paired.
        MobclickAgent.onPause(this);
        MobileAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAgent.onResume(this);
        // Sets the shared page marker to "88" each time this screen comes to the front.
        AccountInfo.pagecount="88";
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so pending ticks do not keep updating views and showing toasts after
        // the activity is gone.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        SimulationAplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

}
