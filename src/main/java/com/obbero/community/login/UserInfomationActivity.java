/*
 * Completes a user's registration by collecting profile details, an optional avatar and a village,
 * then sending them to the server. Clicks open the photo dialog or the village picker, or submit
 * the form, and the radio group keeps the relation as a code string. For the avatar, the album or
 * the camera leads to Utils.startPhotoZoom, then the crop result in onActivityResult, then
 * setPicToView, which uploads the bitmap; onResultListener stores the returned image path.
 * submitInfo validates the form and sends it with the stored name and image and the password
 * passed in by the launching intent. result stores the returned profile and shows a dialog whose
 * OK button leads to LoginActivity.
 */
package com.obbero.community.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.application.MyApplication;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.CircleImageView;
import com.obbero.community.myview.PhotoDialog;
import com.obbero.community.myview.RegistDialog;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UploadFile;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息完善
 */
public class UserInfomationActivity extends BaseActivity implements
		View.OnClickListener, PhotoDialog.PhotoItemClickListener,
		UploadFile.OnUploadFileForResultListener, RegistDialog.ItemClickListener {
	private static final String IMAGE_FILE_NAME = "community_photo.jpg";
	/**
	 * Request codes tell onActivityResult which flow returned: REQUEST_CODE is the village picker,
	 * and the other three are album pick, camera capture and crop.
	 */
	private static final int REQUEST_CODE = 100;
	private static final int REQUESTCODE_PICK = 0;
	private static final int REQUESTCODE_TAKE = 1;
	private static final int REQUESTCODE_CUTTING = 2;

	private EditText et_idcard;// 身份证号码
	private TextView tv_village;

	private Button btn_submit;
	private EditText et_phone, et_username, et_address;
	private RelativeLayout rl_photo, rl_village;
	private CircleImageView iv_photo;
	private PhotoDialog photoDialog;
	private TitleBar titleBar;

	private RegistDialog dialog;
	private RadioGroup rgGroup;
	private RadioButton rb_family;
	private UploadFile uploadFile;
	/**
	 * Target file for the camera shot; it is kept in a field so the REQUESTCODE_TAKE branch can
	 * crop the same file.
	 */
	private File file;

	// 用户信息
	private String idcard, relation = "3";
	/**
	 * Trimmed copies of the form fields, refreshed on each submit; community instead holds the
	 * selected village id from the picker.
	 */
	private String phone;
	private String username;
	private String community;
	private String address;
	private String village;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfomation);
		init();
		setListener();
	}

	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_username = (EditText) findViewById(R.id.et_username);
		tv_village = (TextView) findViewById(R.id.tv_village);
		et_address = (EditText) findViewById(R.id.et_address);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		rl_village = (RelativeLayout) findViewById(R.id.rl_village);
		photoDialog = new PhotoDialog(this, R.style.MyDialogStyleBottom);
		rgGroup = (RadioGroup) findViewById(R.id.rg_group);
		rb_family = (RadioButton) findViewById(R.id.rb_family);
		iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
		uploadFile = new UploadFile();

		// getStringExtra gives null when the launching intent has no "password" extra, and that
		// value is sent as-is in submitInfo.
		password=getIntent().getStringExtra("password");
	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
		btn_submit.setOnClickListener(this);
		rl_photo.setOnClickListener(this);
		rl_village.setOnClickListener(this);
		photoDialog.setItemClickListener(this);
		uploadFile.setListener(this);
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
				// Relation codes are homeowner "3", family "1" and tenant "2"; the field starts at
				// "3", so leaving the radio group untouched submits homeowner.
				switch (checkedId) {
				case R.id.rb_homeowner:
					relation = "3";
					break;
				case R.id.rb_family:
					relation = "1";
					break;
				case R.id.rb_tenant:
					relation = "2";
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_photo:

			photoDialog.show();
			break;
		case R.id.rl_village:
			intent = new Intent(this, SelectVillageActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.btn_submit:

			submitInfo();
			break;

		default:
			break;
		}
	}

	private void submitInfo() {
		phone = et_phone.getText().toString().trim();
		username = et_username.getText().toString().trim();
		village = tv_village.getText().toString().trim();
		address = et_address.getText().toString().trim();
		idcard = et_idcard.getText().toString().trim();
		// Checks run in order and only the first failure is shown. The ID card is optional: an
		// empty value passes, while a non-empty one must pass Utils.isIDCard.
		if (Utils.isEmpty(username)) {
			ToastUtil.makeShortText(this, "请输入姓名");
		} else if (Utils.isEmpty(phone)) {
			ToastUtil.makeShortText(this, "请输入手机号");
		} else if (!Utils.isPhoneNumber(phone)) {
			ToastUtil.makeShortText(this, "请输入正确的手机号");
		} else if (Utils.isEmpty(village)) {
			ToastUtil.makeShortText(this, "请选择小区");
		} else if (Utils.isEmpty(address)) {
			ToastUtil.makeShortText(this, "请输入详细地址");
		} else if (!Utils.isEmpty(idcard) && !Utils.isIDCard(idcard)) {
			ToastUtil.makeShortText(this, "身份证号格式不正确");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// name and img come from stored user info, not from the form; img holds the path that
			// onResultListener saved after an avatar upload.
			map.put("name", UserInfoUtil.init(this).getUserInfo().getName());
			map.put("username", username);
			map.put("telephone", phone);
			// community is the id returned by the village picker, not the name shown in
			// tv_village.
			map.put("community", String.valueOf(community));
			map.put("addressdetail", address);
			map.put("IDCard", idcard);
			map.put("relation", relation);
			map.put("img", UserInfoUtil.init(this).getUserInfo().getImg());
			map.put("password", password);
			// Nothing is sent offline; only a toast is shown and the form is kept as entered.
			if (Utils.isNetworkConnected(this)) {
				showWaitDialog();
				RequestMethod.registAll(this, map);
			} else {
				ToastUtil.makeShortText(this, "请检查网络！");
			}
		}
	}

	private void showOKDialog() {
		// The dialog is built once and reused; later calls only re-register the listener and show
		// it again.
		if (dialog == null) {
			dialog = new RegistDialog(this, R.style.MyDialog);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.y = -140;
			window.setAttributes(layoutParams);
			dialog.setContent(getResources().getString(R.string.regist_info),
					getResources().getString(R.string.btn_ok));
		}
		dialog.setItemClickListener(this);
		dialog.show();
	}

	@Override
	public void result(String data, boolean state, int method) {
		super.result(data, state, method);
		Bundle bundle = null;
		switch (method) {
		case HttpStaticApi.HTTP_REGISTALL: // 完善注册信息
			// The response is parsed before the state check, because the failure branch also reads
			// its message from the bundle.
			bundle = ParserUtil.parserRegistAll(data);

			if (state) {
				showOKDialog();
				String name = bundle.getString(ParserUtil.NAME);
				String username = bundle.getString(ParserUtil.USERNAME);
				String telephone = bundle.getString(ParserUtil.TELEPHONE);
				String community = bundle.getString(ParserUtil.COMMUNITY);
				String addressDetail = bundle
						.getString(ParserUtil.ADDRESSDETAIL);
				String img = bundle.getString(ParserUtil.IMG);
				String relation = bundle.getString(ParserUtil.RELATION);
				String idcard = bundle.getString(ParserUtil.IDCARD);
				UserInfoUtil uInfoUtil = UserInfoUtil.init(this);
				// The stored profile is overwritten with the server's values rather than the
				// form's; note the key "addressDetail" here differs in case from the request field
				// "addressdetail".
				uInfoUtil.putValue("name", name);
				uInfoUtil.putValue("username", username);
				uInfoUtil.putValue("telephone", telephone);
				uInfoUtil.putValue("img", img);
				uInfoUtil.putValue("relation", relation);
				uInfoUtil.putValue("community", community);
				uInfoUtil.putValue("addressDetail", addressDetail);
				uInfoUtil.putValue("IDCard", idcard);

			} else {
				String message = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(this, message);
			}
			break;

		}
	}

	@Override
	public void album() {
		// 调用系统的相册
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intentFromGallery, REQUESTCODE_PICK);
	}

	@Override
	public void takephoto() {
		// 调用系统相机
		file = new File(Environment.getExternalStorageDirectory(),
				IMAGE_FILE_NAME);
		// EXTRA_OUTPUT tells the camera app to write the full picture to file, so the
		// REQUESTCODE_TAKE branch reads that file instead of the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUESTCODE_TAKE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 如果是直接从相册获取
		case REQUESTCODE_PICK:
			// A cancelled album pick returns a null intent, so nothing is cropped.
			if (data != null) {
				try {
					Utils.startPhotoZoom(this, data.getData());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			break;
		// 如果是调用相机拍照时
		case REQUESTCODE_TAKE:
			// file is set only in takephoto, so it stays null if the camera was never started from
			// this activity. A cancelled camera leaves no picture to crop.
			if (resultCode == RESULT_OK && file != null) {
				Utils.startPhotoZoom(this, Uri.fromFile(file));
			}
			break;
		// 取得裁剪后的图片
		case REQUESTCODE_CUTTING:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case REQUEST_CODE:
			if (data != null) {
				// The picker returns a HashMap under "community"; its "name" is shown and stored
				// as community_name, and its "id" is kept for submitInfo.
				HashMap<String, String> map = (HashMap<String, String>) data
						.getSerializableExtra("community");
				tv_village.setText(map.get("name"));
				UserInfoUtil.init(this)
						.putValue("community_name",
								map.get("name"));
				community = map.get("id");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 显示裁剪之后的图片并上传
	 */
	private void setPicToView(Intent picdata) {
		// When offline, the cropped picture is not even shown, only a toast.
		if (Utils.isNetworkConnected(this)) {
			UserInfoUtil uInfoUtil = UserInfoUtil.init(this);
			String name = uInfoUtil.getUserInfo().getName();
			Bundle extras = picdata.getExtras();
			if (extras != null) {
				// The crop result carries the bitmap in the "data" extra. It is shown at once,
				// before and regardless of the upload.
				Bitmap photo = extras.getParcelable("data");
				Drawable drawable = new BitmapDrawable(null, photo);
				iv_photo.setImageDrawable(drawable);
				// The upload, and its wait dialog, only happen when the stored name passes
				// Utils.noArrayNull; otherwise the picture stays local.
				if (Utils.noArrayNull(name)) {
					showWaitDialog();
					uploadFile.uploadImg(this, photo, UploadFile.TYPE_REGIST);
				}
			}
		} else {
			ToastUtil.makeShortText(this, "请检查网络！");
		}

	}

	@Override
	public void onResultListener(String result, boolean isUploadSuccess) {
		// The wait dialog is closed on both outcomes.
		dismissWaitDialog();
		if (isUploadSuccess) {
			Bundle bundle = ParserUtil.parserUpdatePhoto(result);
			String img = bundle.getString(ParserUtil.IMG);
			UserInfoUtil.init(this).putValue("img", img);
		} else {
			// The failure toast is posted through runOnUiThread, so it is shown on the UI thread
			// whichever thread delivers the callback.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.makeShortText(UserInfomationActivity.this, "上传失败");
				}
			});

		}

	}

	@Override
	public void onOk() {
		// OK calls MyApplication.exitApp and then starts LoginActivity.
		MyApplication.exitApp(this);
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
	}

}
