/*
 * Shows the signed-in user's stored profile and lets them replace the avatar. Tapping the photo
 * row opens a dialog, and its album or camera choice starts an activity for result.
 * onActivityResult sends the picked or captured image to a crop step through Utils.startPhotoZoom.
 * The cropped bitmap, which comes back under REQUESTCODE_CUTTING, is shown at once and then
 * uploaded. The upload callback stores the returned image path in the user info and sets result
 * 100 for the caller. The camera path relies on one file name being used both when the photo is
 * written and when it is read back.
 */
package com.obbero.community.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.myview.CircleImageView;
import com.obbero.community.myview.PhotoDialog;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UploadFile;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

import java.io.File;

public class MyInformation extends BaseActivity implements View.OnClickListener ,PhotoDialog.PhotoItemClickListener,UploadFile.OnUploadFileForResultListener{
	
	private TitleBar titleBar;
	private File file;
	private PhotoDialog photoDialog;
	private RelativeLayout rl_photo,rl_idcard;
	private CircleImageView iv_head_photo;
	private TextView tv_username,tv_phone,tv_village,tv_address,tv_idcard;
	/**
	 * Single file on the external storage root, written by the camera in takephoto and read back
	 * in the REQUESTCODE_TAKE branch of onActivityResult.
	 */
	private static final String IMAGE_FILE_NAME = "community_photo.jpg";
	
	//请求相机
	private static final int REQUESTCODE_TAKE = 1;

	//请求相册
	private static final int REQUESTCODE_PICK = 0;
	
	//请求截图
    private static final int REQUESTCODE_CUTTING = 2;
    
	private UploadFile uploadFile;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinformation);
		init();
		setListener();
	}

	/**
	 * @tip ---------初始化控件---------
	 */
	private void init() {
		uploadFile = new UploadFile();
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_village = (TextView) findViewById(R.id.tv_village);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_idcard = (TextView) findViewById(R.id.tv_idcard);
		iv_head_photo = (CircleImageView) findViewById(R.id.iv_head_photo);
		rl_idcard = (RelativeLayout) findViewById(R.id.rl_idcard);
		photoDialog = new PhotoDialog(MyInformation.this,
				R.style.MyDialogStyleBottom);
		
		UserInfoUtil userInfoUtil = UserInfoUtil.init(MyInformation.this);
		
		tv_username.setText(userInfoUtil.getUserInfo().getUsername());
		
		String img = userInfoUtil.getUserInfo().getImg();
		if (!Utils.isEmpty(img)) {
			Utils.setImage(img, iv_head_photo);
		}
		
		// The phone row is filled from getName(), while the username row uses getUsername().
		tv_phone.setText(userInfoUtil.getUserInfo().getName());
		tv_village.setText(userInfoUtil.getUserInfo().getCommunityname());
		tv_address.setText(userInfoUtil.getUserInfo().getAddressdetail());
		String idcard = userInfoUtil.getUserInfo().getIDCard();
		// The ID card row is made visible only when a non-empty value is stored.
		if (!Utils.isEmpty(idcard)) {
			tv_idcard.setText(idcard);
			rl_idcard.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * @tip ---------设置监听器---------
	 */
	private void setListener() {
		titleBar.setTopBarClickListener(this);
		rl_photo.setOnClickListener(this);
		photoDialog.setItemClickListener(this);
		uploadFile.setListener(this);
	}

	/**
	 * @tip ---------点击事件---------
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//选择头像
		case R.id.rl_photo:
			photoDialog.show();
			break;
		}
	}

	/**
	 * @tip ---------打开相册---------
	 */
	@Override
	public void album() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		startActivityForResult(pickIntent, REQUESTCODE_PICK);
	}

	/**
	 * @tip ---------调用相机拍照---------
	 */
	@Override
	public void takephoto() {
		// The result branch rebuilds this same path from IMAGE_FILE_NAME instead of reading this
		// field, so both must point at the same file.
		file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUESTCODE_TAKE);
	}
	
	//相册、拍照、截图后的回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the album, the camera or the crop stops the chain here, so no crop or upload
		// starts, and the super call is skipped as well.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
		case REQUESTCODE_PICK:// 直接从相册获取  
			try { 
				// If the picker returns no data intent, the NullPointerException is caught and
				// logged, and no crop starts.
				Utils.startPhotoZoom(this, data.getData());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case REQUESTCODE_TAKE:// 调用相机拍照  
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/" + IMAGE_FILE_NAME);
			// The camera's data intent is not used, because the photo was written to the
			// EXTRA_OUTPUT file set in takephoto.
			Utils.startPhotoZoom(this, Uri.fromFile(temp));

			break;
		case REQUESTCODE_CUTTING:// 取得裁剪后的图片  
			// A crop result without a data intent is ignored.
			if (data != null) {
				setPicToView(data);
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 保存裁剪之后的图片数据  
	private void setPicToView(Intent picdata) {
		// Offline, only a toast is shown and the preview stays unchanged.
		if (Utils.isNetworkConnected(this)) {
			UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
			String name = userInfoUtil.getUserInfo().getName();
			Bundle extras = picdata.getExtras();  
			if (extras != null) {
			Bitmap photo = extras.getParcelable("data");  
			Drawable drawable = new BitmapDrawable(null, photo);
			//上传的头像
			iv_head_photo.setImageDrawable(drawable);
			
			// The preview is replaced even when no upload starts. The wait dialog shown here is
			// dismissed in onResultListener.
			if (Utils.noArrayNull(name)) {
				showWaitDialog();
				uploadFile.uploadImg(this, photo, UploadFile.TYPE_UPDATE);
			}
		}
		}else {
			ToastUtil.makeShortText(this, "请检查网络！");
		}
	}

	@Override
	public void onResultListener(String result, boolean isUploadSuccess) {
		// The dialog is dismissed before parsing, so it closes whether or not the upload
		// succeeded.
		dismissWaitDialog();
		Bundle bundle = ParserUtil.parserUpdatePhoto(result);
		if (isUploadSuccess) {
			String img = bundle.getString(ParserUtil.IMG);
			UserInfoUtil.init(this).putValue("img", img);
			// Result code 100 tells the launching activity that the avatar changed.
			setResult(100);
		}else {
			int state = bundle.getInt(ParserUtil.STATE);
			// The toast is posted through runOnUiThread, so this callback may run off the main
			// thread. State -2 hands over to the base class conflict(), and any other state does
			// nothing.
			if(state == 0){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.makeShortText(MyInformation.this, "上传失败");
					}
				});
			} else if (state == -2) {
				super.conflict();
			}
		}
	}
}
