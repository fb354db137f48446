/*
 * Shows one second-hand listing: its title, details, seller name, phone, time and a swipeable
 * image pager with one indicator dot per image, plus a call option behind a confirmation dialog.
 * init must run before getinfoFromNetWork, because it parses the listing id from the "id" extra
 * that the request needs. The reply reaches result(), which passes the parsed bundle to setData;
 * setData fills paths and the text views, then setAdapter builds the pages and dots. Dots get view
 * ids 0 to n-1, which onPageSelected relies on to find them.
 */
package com.obbero.community.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.adapter.ScanImageAdapter;
import com.obbero.community.application.MyApplication;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.OrderDialog;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手交易详情界面
 * 
 */
public class TaoBaoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		OrderDialog.ItemClickListener {

	private TitleBar titleBar;
	private ViewPager vp_photo;
	private RelativeLayout rl_phone;
	private LinearLayout ll_layout;
	private TextView tv_goods_name;
	private TextView tv_time;
	private TextView tv_goods_detail;
	private TextView tv_username;
	private TextView tv_phone;

	private List<View> list;
	private List<String> paths;
	private OrderDialog orderDialog;

	private String telephone;
	/**
	 * Listing id taken from the intent and used as the only key of the detail request.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao_detail);
		init();
		getinfoFromNetWork();
		setListener();
	}

	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);

		vp_photo = (ViewPager) findViewById(R.id.vp_photo);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_goods_detail = (TextView) findViewById(R.id.tv_goods_detail);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		// Page views for the pager, one ImageView per image URL, in the same order as paths.
		list = new ArrayList<View>();
		paths = new ArrayList<String>();
		orderDialog = new OrderDialog(this, R.style.MyDialog);
		Window dialogWindow = orderDialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Moves the dialog 140 pixels from its default vertical position.
		lp.y = -140;
		dialogWindow.setAttributes(lp);
		orderDialog.setItemClickListener(this);
		// The extra must be a decimal integer string, e.g. "42" becomes 42; any other text makes
		// Integer.valueOf throw.
		id = Integer.valueOf(getIntent().getStringExtra("id"));
	}

	private void getinfoFromNetWork() {
		UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
		String uid = userInfoUtil.getUserInfo().getUid();
		String token = userInfoUtil.getUserInfo().getUsertoken();
		if (Utils.isNetworkConnected(this)) {
			// The request is sent only when Utils.noArrayNull accepts the user id, token and
			// listing id; otherwise the screen stays blank with no message.
			if (Utils.noArrayNull(uid, token, String.valueOf(id))) {
				showWaitDialog();
				RequestMethod.CommunityTaoBaoDetail(this, uid, token, id);
			}
		} else {
			ToastUtil.makeShortText(this, "请检查网络！");
		}
	}

	private void setData(Bundle bundle) {
		// This local list holds image URLs and hides the field list of page views inside this
		// method.
		ArrayList<String> list = bundle.getStringArrayList(ParserUtil.LIST);
		for (int i = 0; i < list.size(); i++) {
			paths.add(list.get(i));
		}
		// Kept for the confirmation dialog and for ok(), which dials this number.
		telephone = bundle.getString(ParserUtil.TELEPHONE);
		tv_goods_name.setText(bundle.getString(ParserUtil.TITLE));
		tv_goods_detail.setText(bundle.getString(ParserUtil.DETAILS));
		tv_username.setText(bundle.getString(ParserUtil.NAME));
		tv_phone.setText(telephone);
		// The raw time string goes through Utils.LongTimeChangeOne before display.
		tv_time.setText(Utils.LongTimeChangeOne(bundle.getString(ParserUtil.TIME)));
		setAdapter();
	}

	private void setAdapter() {
		for (int i = 0; i < paths.size(); i++) {
			ImageView imageView = new ImageView(this);
			// ImageLoader fills each view asynchronously with MyApplication.optionDetails, so a
			// page can show before its image has loaded.
			ImageLoader.getInstance().displayImage(paths.get(i), imageView,MyApplication.optionDetails);
			list.add(imageView);
		}
		// One indicator dot per page, spaced by 5 pixels of right padding; the first dot starts
		// selected to match the first page.
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setPadding(0, 0, 5, 0);
			if (i == 0) {
				iv.setImageResource(R.drawable.indicator_selected);
			} else {
				iv.setImageResource(R.drawable.indicator_normal);
			}
			// The loop index becomes the view id so onPageSelected can look up dot i with
			// findViewById(i).
			iv.setId(i);
			ll_layout.addView(iv);
		}
		ScanImageAdapter adapter = new ScanImageAdapter(list);
		vp_photo.setAdapter(adapter);
	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
		vp_photo.setOnPageChangeListener(this);
		rl_phone.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int page) {
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = (ImageView) ll_layout.findViewById(i);
			// Only the dot whose index equals the page number modulo the page count is marked
			// selected; e.g. with 3 pages, page 4 selects dot 1.
			if (page % list.size() == i) {
				imageView.setImageResource(R.drawable.indicator_selected);
			} else {
				imageView.setImageResource(R.drawable.indicator_normal);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_phone:
			if (orderDialog != null) {
				// Shows the number loaded by setData.
				orderDialog.setContent("确定拨打电话: " + telephone + "吗？");
				orderDialog.show();
			}
			break;
		}
	}

	@Override
	public void ok() {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + telephone);
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void cancel() {
	}

	@Override
	public void result(String data, boolean isSuccess, int requestCode) {
		super.result(data, isSuccess, requestCode);
		switch (requestCode) {
		case HttpStaticApi.HTTP_TAOBAODETAIL:
			// Parsed before the success check so the failure branch can read the server message
			// from the same bundle.
			Bundle bundle = ParserUtil.parserTaoBaoDetail(data);
			if (isSuccess) {
				setData(bundle);
			} else {
				String message = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(this, message);
			}
			break;
		}
	}
}
