/*
 * Collects the profile details asked for after registration: avatar, real name, sex, region and ID
 * card number. onCreate reads the flag extra, binds views, attaches listeners and shows the
 * current avatar, and a text watcher keeps lenth in step with the name's weighted length. The
 * confirm button validates the name and ID number, then runs infoHandler, which uploads a chosen
 * picture first and then sends the whole profile. On success the shared AccountInfo is updated, a
 * refresh broadcast is sent and RigisterSucessActivity opens with the same flag; the skip button
 * and the back key lead there too.
 */
package hcdl.Stock.SimulationStock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.Upload.UploadDemo;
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
import hcdl.Stock.SimulationStock.view.CJSexChoose;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 完善资料页
public class AddInfoActivity extends TopTitleActivity {
	private static final int IMAGE_SELECT = 1;
	private ImageView addinfo_photo;
	private EditText addinfo_name, addinfo_region, addinfo_personno;
	private CJSexChoose addinfo_sex;
	private Button addinfo_sure;
	private TextView addinfo_info;

	private String flag;
	/**
	 * Item order matters: in onClick, index 0 opens the gallery and index 1 the camera.
	 */
	private String[] photoPath = { "通过本地图库", "通过照相机" };
	/**
	 * Set only by onActivityResult, for a photo no larger than 1048576 bytes; while it is null,
	 * doInBackground skips the upload.
	 */
	private File pictureFile = null;
	/**
	 * False while the name's weighted length is over 8; the confirm button checks it before
	 * submitting.
	 */
	private boolean lenth = true;
	private String patten_phone = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
	public static final String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.refreshinfo";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addinfo);
		flag = getIntent().getStringExtra("flag");
		initViews();
		initEvents();
		initDate();
	}

	private void initViews() {
		addinfo_photo = (ImageView) findViewById(R.id.addinfo_photo);
		addinfo_name = (EditText) findViewById(R.id.addinfo_name);
		addinfo_sex = (CJSexChoose) findViewById(R.id.addinfo_sex);
		addinfo_sex.setCheck(AccountInfo.sex);
		addinfo_region = (EditText) findViewById(R.id.addinfo_region);
		addinfo_personno = (EditText) findViewById(R.id.addinfo_personno);
		addinfo_sure = (Button) findViewById(R.id.addinfo_sure);
		addinfo_info = (TextView) findViewById(R.id.addinfo_info);
		addinfo_info.setText(Html
				.fromHtml("<font color='black'>真实姓名和身份证号领奖时使用，我们将为您保存，请填写真实信息，填写后</font>"
						+ "<font color='red'>不可更改.</font>"
						+ "<font color='black'>如跳过此步，以后可至个人中心完善。</font>"));
	}

	private void initEvents() {
		addinfo_photo.setOnClickListener(this);
		addinfo_sure.setOnClickListener(this);
	}

	private void initDate() {
		// An empty stored path skips loading; otherwise the default icon shows until the loader
		// fills the view, and the tag records which URL the view expects.
		if (!"".equals(AccountInfo.photoPath)) {
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
			addinfo_photo.setTag(AccountInfo.photoPath);
			addinfo_photo.setImageResource(R.drawable.icon_default);
			asyncImageLoader.loadImage(AccountInfo.photoPath, addinfo_photo, "1");
		}
		addinfo_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A weighted length over 8 means more than four characters from the wide range;
				// for example, five such characters give 10. The error icon is sized 36 by 36
				// before being attached.
				if (length(s.toString()) > 8) {
					Drawable dr7 = getResources().getDrawable(R.drawable.yzno);
					dr7.setBounds(0, 0, 36, 36);
					addinfo_name.setError("姓名最多4个汉字!", dr7);
					lenth = false;
				} else
					lenth = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Walks the string one character at a time, counting each character from U+0391 to U+FFE5 as 2
	 * and every other as 1; two such characters plus ab give 2+2+1+1 = 6.
	 */
	public static int length(String value) {
		int valueLength = 0;
		String chinese = "[\u0391-\uFFE5]";
		for (int i = 0; i < value.length(); i++) {
			String temp = value.substring(i, i + 1);
			if (temp.matches(chinese)) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
		}
		return valueLength;
	}

	// 验证手机号码
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting 13x, 15x other than 154, or 18x; for example,
		// 13812345678 matches and 15412345678 does not.
		Pattern p = Pattern.compile(patten_phone);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		tvCode.setVisibility(View.GONE);
		btnBack.setVisibility(View.INVISIBLE);
		tvTitle.setText("完善资料");
		// The save button acts as skip here; its click is handled under btn_save in onClick.
		btnSave.setText("跳过");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addinfo_photo:
			new AlertDialog.Builder(AddInfoActivity.this)
					.setTitle("选择照片路径")
					.setItems(photoPath, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								// 调用系统图片
								Intent intent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, IMAGE_SELECT);
								break;
							case 1:
								// 调用系统相机
								if (PictureUtils.isSDCardExist()) {
									Intent intentCamera = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 3023 identifies the camera result, which onActivityResult
									// hands to the same crop step as a gallery pick.
									startActivityForResult(intentCamera,
											3023);
								} else {
									Toast.makeText(AddInfoActivity.this,
											"当前没有SDCard，请插入SDCard",
											Toast.LENGTH_SHORT).show();
								}
								break;
							default:
								break;
							}
						}
					}).show();
			break;
		case R.id.addinfo_sure:
			// 姓名是否有效性判断
			if (TextUtils.isEmpty(addinfo_name.getText().toString().trim())) {
				creatToast("姓名不能为空!");
				break;
			}
			if (!RegexUtil.checkChs(addinfo_name.getText().toString().trim())) {
				creatToast("姓名必须是汉字!");
				break;
			}
			if (!lenth) {
				creatToast("姓名长度有误！");
				break;
			}
			// 身份证号验证
			if (TextUtils
					.isEmpty(addinfo_personno.getText().toString().trim())) {
				creatToast("身份证不能为空!");
				break;
			}
			// An ID passes if RegexUtil accepts it, or else if IDCardValidate returns anything but
			// 0; an exception from either check is printed and submission still goes ahead.
			try {
				if (!RegexUtil.personIdValidation(addinfo_personno.getText().toString())) {
					if (IDCardValidate.IDCardValidate(addinfo_personno.getText().toString()) == 0) {
						creatToast("身份证不符合规定!");
						break;
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在提交，请稍后...", infoHandler);
			sdif.setShow(true);
			sdif.setCancelable(true);
			sdif.execute();
			break;
		// Skip leaves without saving and forwards the flag extra, so the success screen gets the
		// same value it would after a save.
		case R.id.btn_save:
			Intent intent = new Intent(this, RigisterSucessActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", flag);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	private DownloadHandler<ARResponse> infoHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				if (result.next()) {
					// v_result 0 is the only status treated as a saved profile; any other value
					// keeps the user on this screen with a retry message.
					int status = result.getIntValue("v_result");
					if (status == 0) {
						// 图片上传成功后删除该图片
						String photoPath = AccountInfo.photoPath;
						File pictureFile1 = new File(photoPath.hashCode() + "");
						PictureUtils.delete(pictureFile1);
						// The local copies change only after the server reports success, and
						// spaces are stripped from the name as in the request.
						AccountInfo.name = addinfo_name.getText().toString()
								.replaceAll(" ", "").trim();
						AccountInfo.sex = addinfo_sex.getCheck();
						AccountInfo.city = addinfo_region.getText().toString();
						creatToast("保存资料成功!");

						// Announces the profile change to any receiver registered for this action
						// before moving on.
						Intent i = new Intent(HIPPO_SERVICE_REFRESHINFO);
						sendBroadcast(i);
						Intent intent = new Intent(AddInfoActivity.this,
								RigisterSucessActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("flag", flag);
						startActivity(intent);
						finish();
					} else {
						creatToast("保存资料失败,请重新保存!");
					}
				}
			} else {
				creatToast(result.getErrorMsg());
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			// 上传图片
			if (pictureFile != null) {
				UploadDemo su = new UploadDemo();
				su.setUploadListener(new UploadDemo.UploadListener() {

					@Override
					public void onProgress(int progress) {
						CJLog.print("onProgress progress:" + progress);
					}

					@Override
					public void onFinish(String url) {
						CJLog.print("onFinish url:" + url);
						AccountInfo.photoPath = url;
					}

					@Override
					public void onError(String msg) {
						CJLog.print("onError msg:" + msg);
					}

				});
				su.send_url(pictureFile);
			}

			ARResponse arResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("nick", AccountInfo.nick);
			arRequest.setParam("sex", addinfo_sex.getCheck());
			arRequest.setParam("birthday", AccountInfo.birthday);
			arRequest.setParam("photo", AccountInfo.photoPath);
			arRequest.setParam("name", addinfo_name.getText().toString()
					.replaceAll(" ", "").trim());
			arRequest.setParam("mobile", AccountInfo.usertel);
			arRequest.setParam("idcard", addinfo_personno.getText().toString());
			arRequest.setParam("city", addinfo_region.getText().toString());
			arRequest.setParam("motto", AccountInfo.motto);
			// Address is always sent empty from this screen.
			arRequest.setParam("address", "");
			arResponse = UserInfoManager.editInfo(AddInfoActivity.this,
					arRequest);
			return arResponse;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, as when the picker or camera returns nothing, is ignored for every
		// request code.
		if (data != null) {
			switch (requestCode) {
			case IMAGE_SELECT:
				// Gallery and camera results both go to the same crop call with a 128 by 128
				// target.
				PictureUtils
						.doCropPhoto(AddInfoActivity.this, data, 128, 128);
				break;
			case 3021:
				pictureFile = PictureUtils.getPhotoFile(data);
				// 1048576 bytes is 1 MiB: a 1,048,577-byte file is rejected, and pictureFile is
				// reset to null so no upload happens.
				if (pictureFile.length() <= 1048576) {
					addinfo_photo.setImageURI(Uri.parse(pictureFile.getPath()));
				} else {
					pictureFile = null;
					Toast.makeText(AddInfoActivity.this, "抱歉！上传的图片不能超过1M！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3023:
				PictureUtils.doCropPhoto(AddInfoActivity.this, data, 128, 128);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts, since key repeats are ignored; it opens the success
		// screen with the flag, like the skip button. False is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intentb = new Intent();
			intentb.setClass(this, RigisterSucessActivity.class);
			intentb.putExtra("flag", flag);
			startActivity(intentb);
			finish();
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Shared page marker, overwritten by each screen's onResume.
		AccountInfo.pagecount = "88";
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
}
