/*
 * Lets the signed-in user view and edit their profile (avatar, nickname, sex, birthday, city,
 * phone, real name, ID number and motto), starting from the values held in AccountInfo. onCreate
 * fills the views from AccountInfo, and two DownloadHandler objects run the network work on
 * AsyncDownloadInfo tasks. nickHandler checks nickname availability on every text change and
 * stores the answer in nickis. infoHandler optionally uploads the cropped photo, submits every
 * field, and on success copies the form back into AccountInfo before finishing with a result.
 * Picking a photo passes through crop and a size check in onActivityResult, which leaves
 * pictureFile set for the next save.
 */
package hcdl.Stock.SimulationStock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.Upload.UploadDemo;
import hcdl.Stock.SimulationStock.buz.LoginManager;
import hcdl.Stock.SimulationStock.buz.UserInfoManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.PictureUtils;
import hcdl.Stock.SimulationStock.util.IDCardValidate;
import hcdl.Stock.SimulationStock.util.RegexUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.util.SystemUtil;
import hcdl.Stock.SimulationStock.view.CJDateWheelView;
import hcdl.Stock.SimulationStock.view.CJSexChoose;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInfoActivity extends TopTitleActivity
{
	/**
	 * Takes focus at the end of initDate, so the nickname field does not keep the focus it was
	 * given in initViews.
	 */
	private LinearLayout foucslayout;
	private ImageView pi_photo;
	private EditText pi_name;			//昵称
	private CJSexChoose pi_sex;			//性别
	private TextView pi_birth;			//生日
	private EditText pi_city;			//城市
	private EditText pi_phone;			//手机
	private EditText pi_isname;			//真实姓名
	private EditText pi_personno;	//身份证号
	private TextView pi_myinfo;			//个人签名
    private TextView helpinfo;
	private InputMethodManager imm;
	
	private PopupWindow pw;
	CJDateWheelView dateview;
	
	private  TextView per_info_tv;
	/**
	 * Dialog items for both photo buttons: index 0 opens the gallery picker and index 1 the
	 * camera.
	 */
	private String[] photoPath={"通过本地图库","通过照相机"};
	/**
	 * Set only by a crop result of at most 1 MB. While non-null, infoHandler uploads it before
	 * saving the profile.
	 */
	private File pictureFile=null;
	
	private static final int IMAGE_SELECT=1;
	
	/**
	 * Written only by nickHandler. A save is refused while it is true, so the value reflects the
	 * last check that returned, not necessarily the current text.
	 */
	private boolean nickis=false;	//true:昵称已被占用
	//昵称检查请求
	private DownloadHandler<ARResponse> nickHandler=new DownloadHandler<ARResponse>(){
		
		// Runs with the check result. A v_result of 0 marks the nickname as free and any other
		// value as taken. If the response has no rows, nickis keeps its previous value.
		@Override
		public void handlerResult(ARResponse result) {
			if(result.getErroNo()==0){
				if(result.next()){
					int status=result.getIntValue("v_result");
					if (status==0) {
						nickis=false;//昵称可用
					} else
						nickis=true;
				}
				
				
			}else{
				creatToast(result.getErrorMsg());
			}
		}

		// Reads the nickname from the field at run time, so it checks whatever is typed when the
		// task starts.
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse response=new ARResponse();
			ARRequest arRequest=new ARRequest();
			arRequest.setParam("userid",AccountInfo.userId);
			arRequest.setParam("nick",pi_name.getText().toString().trim());
			response=LoginManager.SendNickEdit(EditInfoActivity.this, arRequest);
			return response;
			
		}

		
	};
	/**
	 * Requires one or more characters, each a CJK ideograph, an ASCII letter, a digit or an
	 * underscore. Because it is anchored, find() in checkPatten behaves like a whole-string match.
	 */
	private String patten_petname = "^[\u4e00-\u9fa5a-zA-Z0-9_]+$";
	/**
	 * 检查字符串中是否含有匹配给定正则的内容
	 * @param PetName 待检查的字符串
	 * @param pattern 正则表达式
	 * @return 是否匹配
	 */
	public boolean checkPatten(String PetName, String pattern) {
		// 创建 Pattern 对象
		Pattern pat = Pattern.compile(pattern);
		// 创建 matcher 对象
		Matcher mat = pat.matcher(PetName);
		// An empty nickname finds nothing, so the save handler rejects it with the
		// invalid-character toast.
		boolean rs = mat.find();
		return rs;
	}
	/*
	 * 判断中英文 2：1
	 */
	public static int length(String value) {
		// Weighted length: each character in the range below counts 2 and any other counts 1. For
		// example, "股票ab" gives 2+2+1+1 = 6, which sits under the nickname limit of 16.
		int valueLength = 0;
		// The range runs from Greek capitals to the fullwidth forms, so it takes in CJK ideographs
		// and fullwidth punctuation as well as Chinese.
		String chinese = "[\u0391-\uffe5]";
	    for (int i = 0; i < value.length(); i++) {
	      // 获取一个字符
	      String temp = value.substring(i, i + 1);
	      // 判断是否为中文字符
	      if (temp.matches(chinese)) {
	        // 中文字符长度为2
	    	  valueLength += 2;
	      } else {
	        // 其他字符长度为1
	    	  valueLength += 1;
	      }
	    }
		return valueLength;
	}
	
	/**
	 * An 11-digit number starting 13, 14, 15 (except 154) or 18. The character class [^4,\D] also
	 * rules out a comma. An empty string fails, so the save shows the phone error.
	 */
	private String patten_phone="^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9]))\\d{8}$";
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile(patten_phone);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editinfo);
		// onResume runs after this and overwrites the value with "88".
		AccountInfo.pagecount="33";
		imm=(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		initViews();
		initEvents();
		initDate();
	}

	private void initViews() {
		foucslayout=(LinearLayout) findViewById(R.id.foucslayout);
		pi_photo=(ImageView) findViewById(R.id.pi_photo);
		pi_name=(EditText) findViewById(R.id.pi_name);
		// Focus is moved again to foucslayout at the end of initDate.
		pi_name.requestFocus();
		pi_sex=(CJSexChoose) findViewById(R.id.pi_sex);
		pi_birth=(TextView) findViewById(R.id.pi_birth);
		pi_city=(EditText) findViewById(R.id.pi_city);
		pi_phone=(EditText) findViewById(R.id.pi_phone);
		pi_isname=(EditText) findViewById(R.id.pi_isname);
		pi_personno=(EditText) findViewById(R.id.pi_personno);
		pi_myinfo=(TextView) findViewById(R.id.pi_myinfo);
		
		per_info_tv = (TextView) findViewById(R.id.per_info_tv);
		
        helpinfo = (TextView) findViewById(R.id.helpinfo);
        helpinfo.setText(Html.fromHtml("<font color='black'>注：真实姓名、手机号和身份证号领奖时使用" +
                "，请填写真实信息，我们将验证真实性.</font><font color='red'>" +
                "验证未通过的无法获取相应奖励！(注：每个手机号码只能对应一个身份证号码)" +
                "</font>"));
	}

	private void initEvents() {
		pi_photo.setOnClickListener(this);
		per_info_tv.setOnClickListener(this);
		// The first tap builds the wheel and popup lazily. Later taps reuse pw and only reset the
		// wheel to the current text, so dateview always belongs to the popup's content.
		pi_birth.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				//隐藏软键盘
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				if (pw!=null) {
					String test=pi_birth.getText().toString();
					if (test!=null&&!test.equals("")) {
						// The field holds yyyy-MM-dd. Removing the dashes gives the yyyyMMdd form
						// the parser expects, e.g. "1990-05-12" becomes "19900512".
						Date date=StringUtil.StringToDate(test.replaceAll("-",""),"yyyyMMdd");
						dateview.setAdapter(date);
					}else
						dateview.setAdapter();
					pw.showAtLocation(v,Gravity.BOTTOM,0,0);
				} else
					makePopupWindow(makeCJDateWheelView(pi_birth.getText().toString(),1))
					.showAtLocation(v,Gravity.BOTTOM,0,0);
			}
		});
		pi_myinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent=new Intent(EditInfoActivity.this,MottoAgreeActivity.class);
	             intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	             // Request code 12 is the one onActivityResult reads back as the new motto text.
	             startActivityForResult(intent, 12);
			}
		});
	}

	private void initDate() {
		//加载用户头像
		if(!"".equals(AccountInfo.photoPath)){
			// The tag records which URL this ImageView expects, and the default icon shows until
			// the asynchronous load completes.
			AsyncImageLoader asyncImageLoader=new AsyncImageLoader(this);
			pi_photo.setTag(AccountInfo.photoPath);
			pi_photo.setImageResource(R.drawable.icon_default);
			asyncImageLoader.loadImage(AccountInfo.photoPath, pi_photo,"1");
		}else{
			pi_photo.setImageResource(R.drawable.icon_default);
		}
		pi_name.setText(AccountInfo.nick);
		// The listener is attached after setText, so filling in the stored nickname does not start
		// a check. Each later keystroke starts its own check with no dialog shown.
		pi_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//昵称变化时检查是否已被占用
				AsyncDownloadInfo sdif=new AsyncDownloadInfo(EditInfoActivity.this,"",nickHandler);
				sdif.setShow(false);
				sdif.setCancelable(true);
				sdif.execute();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		pi_sex.setCheck(AccountInfo.sex);
		pi_birth.setText(AccountInfo.birthday);
		pi_city.setText(AccountInfo.city);
		// Phone, real name and ID number are locked once AccountInfo already holds them, so only
		// empty fields can be filled in here.
		if(AccountInfo.usertel!=null&&!AccountInfo.usertel.equals("")){
			pi_phone.setText(AccountInfo.usertel);
			pi_phone.setEnabled(false);
		}else{
			pi_phone.setEnabled(true);
		}
		
		if(AccountInfo.name!=null&&!AccountInfo.name.equals("")){
			pi_isname.setText(AccountInfo.name);
			pi_isname.setEnabled(false);
		}else{
			pi_isname.setEnabled(true);
		}
		pi_myinfo.setText(AccountInfo.motto);
		if(AccountInfo.idcard!=null&&!AccountInfo.idcard.equals("")){
			pi_personno.setText(AccountInfo.idcard);
			pi_personno.setEnabled(false);
		}else{
			pi_personno.setEnabled(true);
		}
		foucslayout.requestFocus();
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("保存");
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("编辑资料");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving by back returns status "0". A successful save returns "1".
		case R.id.btn_back:
			Intent data=new Intent();
			data.putExtra("status","0");
			setResult(RESULT_OK, data);
			finish();
			break;
		
		case R.id.pi_photo:
			// Both photo buttons open the same chooser. The gallery pick uses request code 1, and
			// IMAGE_SELECT equals 1, so both buttons' results go through the same crop branch.
			new AlertDialog.Builder(this).setTitle("选择照片路径")
            .setItems(photoPath, new DialogInterface.OnClickListener() {
					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
						startActivityForResult(intent, 1);
						break;
					case 1:
						if(PictureUtils.isSDCardExist()){
							Intent intentCamera=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intentCamera, 3023);
						}else
							Toast.makeText(EditInfoActivity.this, "当前没有SDCard，请插入SDCard",0).show();
						break;
					default:
						break;
					}
				}
			}).show();
			break;
		case R.id.per_info_tv:
			new AlertDialog.Builder(this).setTitle("选择照片路径")
            .setItems(photoPath, new DialogInterface.OnClickListener() {
					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
						startActivityForResult(intent, IMAGE_SELECT);
						break;
					case 1:
						if(PictureUtils.isSDCardExist()){
							Intent intentCamera=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intentCamera, 3023);
						}else
							Toast.makeText(EditInfoActivity.this, "当前没有SDCard，请插入SDCard",0).show();
						break;
					default:
						break;
					}
				}
			}).show();
			break;
		// The checks run in order and the first failure stops the save with a toast. The order is:
		// nickname characters, nickname weighted length, real-name weighted length, Chinese-only
		// real name, ID number, nickname taken, and finally phone format.
		case R.id.btn_save:
			
			//昵称非法字符
			if(!checkPatten(pi_name.getText().toString().trim(), patten_petname)){
				
				creatToast("昵称字符不符合规定!");
				break;
			}
			//昵称长度非法
			if(length(pi_name.getText().toString().trim())>16){
				creatToast("昵称长度不符合规定!");
				break;
			}
			
			// A limit of 8 weighted units allows at most four Chinese characters.
			if (length(pi_isname.getText().toString().trim())>8) {
				creatToast("姓名长度不符合规定!");
				break;
			}
			// An empty real name skips this check, so the name may be left blank.
			if(!TextUtils.isEmpty(pi_isname.getText().toString())&&!RegexUtil.checkChs(pi_isname.getText().toString().trim())){
				creatToast("姓名必须是汉字!");
				break;
			}
			
			if (!TextUtils.isEmpty(pi_personno.getText().toString())) {
				// status starts at 0 and an exception leaves it at 0, so an ID number that throws
				// during validation is rejected just like one that returns 0.
				int status=0;
				try {
					status=IDCardValidate.IDCardValidate(pi_personno.getText().toString());
				} catch (Exception e) {
				}
				CJLog.e("==============>status: "+status);
				if(status==0){
					creatToast("身份证不符合规定!");
					break;
				}
			}
			if(nickis){
				creatToast("昵称已占用!");
				break;
			}
			
			// Only a valid phone number reaches submission. Any progress dialog from an earlier
			// task is dismissed first so two dialogs are not left on screen.
			if(isMobileNO(pi_phone.getText().toString())){
				if(sdif!=null&&sdif.getmProgressDialog()!=null){
					sdif.getmProgressDialog().dismiss();
				}
				sdif=new AsyncDownloadInfo(EditInfoActivity.this,"正在提交，请稍后...",infoHandler);
				sdif.setShow(true);
				sdif.setCancelable(true);
				sdif.execute();
			}else{
				// Shows a 36x36-pixel error icon beside the phone field instead of a toast.
				Drawable errorIcon=getResources().getDrawable(R.drawable.yzno);
				errorIcon.setBounds(0, 0,36, 36);
				pi_phone.setError("手机号不正确！", errorIcon);
			}
			break;
		}
	}
	/**
	 * 请求数据信息提交方法
	 */
	private DownloadHandler<ARResponse> infoHandler=new DownloadHandler<ARResponse>(){

		// On success the form values become the new AccountInfo state, and a refresh broadcast is
		// sent. The form is only finished after that, so listeners see the updated fields.
		@Override
		public void handlerResult(ARResponse result) {
			if(result.getErroNo()==0){
				//清除缓存
				String photoPath=AccountInfo.photoPath;
				// Deletes the file named after the hash code of the old photo path, clearing the
				// cached copy of the previous avatar.
				PictureUtils.delete(new File(String.valueOf(photoPath.hashCode())));
				
				AccountInfo.nick=pi_name.getText().toString().trim();
				AccountInfo.sex=pi_sex.getCheck();
				AccountInfo.birthday=pi_birth.getText().toString();
				AccountInfo.city=pi_city.getText().toString();
				// All spaces are stripped from the real name, both here and in the request, so the
				// stored value matches what was sent.
				AccountInfo.name=pi_isname.getText().toString().replaceAll(" ","").trim();
				AccountInfo.usertel=pi_phone.getText().toString();
				AccountInfo.motto=pi_myinfo.getText().toString();
				AccountInfo.address="";
				AccountInfo.idcard=pi_personno.getText().toString();
				creatToast("保存资料成功!");
				Intent intent=new Intent(HIPPO_SERVICE_REFRESHINFO);
                sendBroadcast(intent);
				Intent data=new Intent();
				data.putExtra("status","1");
				setResult(RESULT_OK, data);
				finish();

			}else{
				creatToast(result.getErrorMsg());
			}
		}

		// Builds the save request from the live view contents when the task runs. The birthday is
		// sent without dashes, and address is always sent empty.
		@Override
		public ARResponse doInBackground(String... params) {
			// onFinish overwrites AccountInfo.photoPath with the uploaded URL. The photo parameter
			// below reads that field, so it carries the new URL if the upload has finished by
			// then.
			if(pictureFile!=null){
				UploadDemo uploader=new UploadDemo();
				uploader.setUploadListener(new UploadDemo.UploadListener() {
					@Override
					public void onProgress(int progress) {
						CJLog.print("onProgress progress:"+progress);
					}
					@Override
					public void onFinish(String url) {
						CJLog.print("onFinish url:"+url);
						AccountInfo.photoPath=url;
					}
					@Override
					public void onError(String msg) {
						CJLog.print("onError msg:"+msg);
					}
				});
				uploader.send_url(pictureFile);
			}
			ARResponse response=new ARResponse();
			ARRequest arRequest=new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("nick", pi_name.getText().toString().trim());
			arRequest.setParam("sex", pi_sex.getCheck());
			//生日去掉分隔符后提交
			String time="";
			// An empty birthday is sent as an empty string. Otherwise "1990-05-12" is sent as
			// "19900512".
			if(pi_birth.getText()==null||pi_birth.getText().toString()==null||pi_birth.getText().toString().equals("")){
			}else{
				time=pi_birth.getText().toString().replaceAll("-","");
			}
			arRequest.setParam("birthday",time);
			arRequest.setParam("photo", AccountInfo.photoPath);
			arRequest.setParam("name", pi_isname.getText().toString().replaceAll(" ","").trim());
			arRequest.setParam("mobile", pi_phone.getText().toString());
			arRequest.setParam("idcard", pi_personno.getText().toString());
			arRequest.setParam("city", pi_city.getText().toString());
			arRequest.setParam("motto", pi_myinfo.getText().toString());
			arRequest.setParam("address", "");
			response=UserInfoManager.editInfo(EditInfoActivity.this, arRequest);
			return response;
		}

		
	};

	/**
	 * The current save task, kept so its progress dialog can be dismissed on a new save or in
	 * onDestroy.
	 */
	private AsyncDownloadInfo sdif = null;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent, as from a cancelled picker, is ignored for every request code.
		if(data!=null){
			switch (requestCode) {
			//从图库中获取照片
			case 1:
				// Gallery and camera results are both cropped to 128x128.
				PictureUtils.doCropPhoto(this, data,128,128);
				break;
			//拍照获取照片
			case 3023:
				PictureUtils.doCropPhoto(this, data,128,128);
				break;
			//图片裁剪获取照片
			case 3021:
				// Request code 3021 is handled as the cropped image. Files over 1024*1024 =
				// 1,048,576 bytes are discarded, leaving pictureFile null so no upload happens.
				pictureFile=PictureUtils.getPhotoFile(data);
				if(pictureFile.length()<=1024*1024){
					pi_photo.setImageURI(Uri.parse(pictureFile.getPath()));
				}else{
					pictureFile=null;
					Toast.makeText(this,"抱歉！上传的图片不能超过1M！", 0).show();
				}
				break;
			// An empty or missing motto leaves the current text unchanged.
			case 12:
				String content=data.getStringExtra("content");
				if(content!=null&&!content.equals("")){
					pi_myinfo.setText(content);
				}
				break;
			default:
				break;
			}
		}
	}
	
	public PopupWindow makePopupWindow(View content){
		// Stores the popup in pw, which the birthday click listener later reuses. Its size comes
		// from the layout params that makeCJDateWheelView sets.
		pw=new PopupWindow(content, content.getLayoutParams().width, content.getLayoutParams().height);
		pw.setAnimationStyle(R.style.AnimationPreview);
		pw.setFocusable(true);
		
		View vPopupWindow=pw.getContentView();
		// Giving the content a background and focus lets it receive key events, so the back key
		// closes the popup instead of the activity.
		vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		vPopupWindow.setFocusable(true);
		vPopupWindow.setFocusableInTouchMode(true);
		vPopupWindow.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					pw.dismiss();
					return true;
				}
				return false;
			}
		});
		return pw;
	}
	/**
	 * Inflates the wheel popup and assigns the shared dateview field. A style of 1 converts the
	 * chosen value to yyyy-MM-dd before writing it into pi_birth.
	 */
	public View makeCJDateWheelView(String test,final int style){
		View view=LayoutInflater.from(this).inflate(R.layout.cjpopupdatewheelview, null, false);
		dateview =(CJDateWheelView) view.findViewById(R.id.cjdatewheelview);
		Button cancelbtn=(Button) view.findViewById(R.id.cancel_data_set);
		Button savebtn=(Button) view.findViewById(R.id.save_data_set);
		
		Date date = null;
		// An empty or unparseable birthday falls back to the wheel's default adapter.
		if (test!=null&&!test.equals("")) {
			date=StringUtil.StringToDate(test.replaceAll("-",""),"yyyyMMdd");
		}
		if (date!=null) {
			dateview.setAdapter(date);
		}else{
			dateview.setAdapter();
		}
		
		savebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The value is read 200 ms after the stop request, so the wheel has time to stop
				// on its final position before it is read.
				dateview.stopScrolling();
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						String data=dateview.getNumber();
						//样式1：转换为 yyyy-MM-dd 格式
						if(style==1){
							// getNumber gives yyyyMMdd, e.g. "19900512", which is reformatted as
							// "1990-05-12" to match the form's display format.
							Date date=StringUtil.StringToDate(data,"yyyyMMdd");
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							data= sdf.format(date);
						}
						pi_birth.setText(data);
						if(pw!=null&&pw.isShowing()){
							pw.dismiss();
						}
					}
				},200L);
			}
		});
		// Cancel also stops the wheel and waits the same 200 ms, leaving pi_birth unchanged.
		cancelbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				dateview.stopScrolling();
				v.postDelayed(new Runnable(){

					@Override
					public void run() {
						if(pw!=null&&pw.isShowing()){
							pw.dismiss();
						}
					}
						
				},200L);
			}
		});
		// The popup fills the width and is 306 dp tall, converted to pixels, and makePopupWindow
		// reads this size back.
		ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, SystemUtil.dip2px(this,306));
		view.setLayoutParams(lp);
		
		return view;
	}
	/**
	 * Action of the broadcast sent after a successful save.
	 */
	public static final String HIPPO_SERVICE_REFRESHINFO="hcdl.stock.refreshinfo";
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a save dialog that may still be showing when the activity is destroyed.
		if(sdif!=null&&sdif.getmProgressDialog()!=null){
			sdif.getmProgressDialog().dismiss();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Runs after onCreate's "33", so "88" is the value while the screen is visible.
		AccountInfo.pagecount="88";
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
}
