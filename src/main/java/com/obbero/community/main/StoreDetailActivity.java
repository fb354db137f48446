/*
 * Shows one store's details from the server and lets the user dial its number or share it. init
 * reads the "flag" and "id" extras from the launching intent; the value "near" switches three
 * label texts to store wording. getinfoFromNetWork then requests the detail for that id. When
 * result gets the answer, setData fills the views and keeps name and telephone, which the dial
 * dialog and the share text read later. The order button opens a confirm dialog whose ok opens the
 * dialer.
 */
package com.obbero.community.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.OrderDialog;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

public class StoreDetailActivity extends BaseActivity implements OrderDialog.ItemClickListener, View.OnClickListener {
	private OrderDialog orderDialog;
	private TitleBar titleBar;
	private Button btn_order;
	private TextView tv_name;
	private TextView tv_address;
	private TextView tv_phone;
	private TextView tv_super_detail;
	private TextView tv_buy_method;
	private TextView tv_super_address;
	private TextView tv_super_phone;
	private String name;
	/**
	 * Both stay null until setData runs, so a dial or share before the detail arrives puts the
	 * text null in their place.
	 */
	private String telephone;


	private String flag;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);
		init();
		getinfoFromNetWork();
		setListener();
		//shareSDK初始化
		ShareSDK.initSDK(this);
	}



	private void init() {
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);

		btn_order = (Button) this.findViewById(R.id.btn_order);

		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_address = (TextView) this.findViewById(R.id.tv_address);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		tv_super_detail = (TextView) this.findViewById(R.id.tv_super_detail);
		tv_buy_method = (TextView) this.findViewById(R.id.tv_buy_method);
		tv_super_address = (TextView) this.findViewById(R.id.tv_super_address);
		tv_super_phone = (TextView) this.findViewById(R.id.tv_super_phone);

		// The window parameters are built fresh rather than read from the dialog window, so every
		// field except y keeps its LayoutParams default.
		orderDialog = new OrderDialog(this, R.style.MyDialog);
		Window window = orderDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.y = -140;
		window.setAttributes(params);
		orderDialog.setItemClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getStringExtra("flag");
			// The id extra arrives as a string and is parsed to int here. getinfoFromNetWork later
			// turns it back into a string only for the Utils.noArrayNull check.
			id = Integer.valueOf(intent.getStringExtra("id"));
		}
		if (flag.equals("near")) {
			tv_name.setText(this.getString(R.string.store_detail));
			tv_address.setText(this.getString(R.string.store_address));
			tv_phone.setText(this.getString(R.string.store_phone));
		}
	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
		btn_order.setOnClickListener(this);
	}

	private void getinfoFromNetWork() {
		UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
		String uid = userInfoUtil.getUserInfo().getUid();
		String token = userInfoUtil.getUserInfo().getUsertoken();
		if (!Utils.isNetworkConnected(this)) {
			ToastUtil.makeShortText(this, "请检查网络！");
		} else {
			if (Utils.noArrayNull(uid, token, String.valueOf(id))) {
				showWaitDialog();
				RequestMethod.CommunityDetail(this, uid, token, id);
			}
		}
	}

	@Override
	public void ok() {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + telephone);
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void cancel() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order:
			if (orderDialog != null) {
				// The same confirm dialog is reused: each click only updates its text and shows it
				// again.
				orderDialog.setContent("确定拨打电话: " + telephone + "吗？");
				orderDialog.show();
			}
			break;
		}
	}



//设置按钮的事件
	@Override
	public void rightClick() {
		// Shares the store through ShareSDK, which onCreate initialises.
		showShare();
	}

	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(name);
		// text是分享文本
		oks.setText(name + ":" + tv_super_detail.getText().toString() + "\n地址：" + tv_super_address.getText().toString() + "\n电话：" + tv_super_phone.getText().toString());
		//网络图片的url
		oks.setImageUrl("http://app.example/upload/login/icon.png");
		oks.setUrl("http://app.example/upload/login/icon.png");
		oks.show(this);
	}

	private void setData(Bundle bundle) {
		name = bundle.getString(ParserUtil.NAME);
		// The name is read twice from the bundle: once into the field used for sharing and once as
		// the title bar text.
		titleBar.setTitle_text(bundle.getString(ParserUtil.NAME));
		telephone = bundle.getString(ParserUtil.TELEPHONE);
		tv_super_detail.setText(bundle.getString(ParserUtil.CONTENT));
		tv_buy_method.setText(bundle.getString(ParserUtil.WAYS));
		tv_super_address.setText(bundle.getString(ParserUtil.ADDRESS));
		tv_super_phone.setText(telephone);
	}

	@Override
	public void result(String data, boolean state, int method) {
		super.result(data, state, method);
		switch (method) {
		case HttpStaticApi.HTTP_COMMUNITYDETAIL:
			Bundle bundle = ParserUtil.parserCommunityDetail(data);
			// On failure the views keep their layout text and only the server's message is shown
			// as a toast.
			if (state) {
				setData(bundle);
			} else {
				String message = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(this, message);
			}
			break;
		}
	}
}
