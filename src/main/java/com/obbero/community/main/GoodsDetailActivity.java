/*
 * Shows one product's details fetched from the server, with a swipeable photo pager, a row of dot
 * indicators, a buy button and a share action. onCreate binds views and registers listeners, then
 * sends the detail request. The response reaches result(), which parses it into a Bundle and
 * passes it to setData; setData fills the text fields, hides rows whose value is empty and builds
 * the pager through setAdapter. The first image path is also downloaded as a bitmap, and the
 * handler saves it to a file that showShare attaches when present. The name, unit, price and roles
 * captured in setData are later handed to OrderActivity.
 */
package com.obbero.community.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obbero.community.R;
import com.obbero.community.adapter.ScanImageAdapter;
import com.obbero.community.application.MyApplication;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.FileOperation;
import com.obbero.community.util.ImageOperate;
import com.obbero.community.util.StringUtil;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Parsed from the "id" extra; sent with the detail request, put into the order map and
	 * appended to the share link as sid.
	 */
	private int id;
	/**
	 * Image URL supplied by the caller; it becomes the only pager image when the response has no
	 * list, and the share bitmap is fetched only when it is non-empty.
	 */
	private String imgUrl;
	private TextView tv_goods_name, tv_price, tv_goods_info, tv_name,
			tv_standard, tv_method_store, tv_store_time, tv_place_of_origin,
			tv_delivery_time, tv_distribution_range, tv_custom_service,
			tv_old_price;
	private Button btn_buy;
	private TitleBar titleBar;
	private ViewPager vp_photo;
	private RelativeLayout rl_standard, rl_method, rl_store_time, rl_place,
			rl_range, rl_delivery, rl_phone;
	/**
	 * Pager pages, one ImageView per entry of paths, handed to ScanImageAdapter.
	 */
	private List<View> list;
	private List<String> paths;
	private LinearLayout ll_layout;
	/**
	 * Dot indicators, index-aligned with paths; created in setAdapter, so they exist only after a
	 * successful detail response.
	 */
	private ImageView[] imageViews;
	/**
	 * Captured in setData; they feed the order map and the share title.
	 */
	private String name, unit, price, roles;
	/**
	 * Saved copy of the first image, set by the handler once the download finishes; while it is
	 * null, sharing goes out without a picture.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		init();
		setListener();
		// Runs after init because the request needs the id read from the intent there.
		getinfoFromNetWork();
		ShareSDK.initSDK(this);
	}

	private void init() {
		tv_old_price = (TextView) findViewById(R.id.tv_old_price);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_info = (TextView) findViewById(R.id.tv_goods_info);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_standard = (TextView) findViewById(R.id.tv_standard);
		tv_method_store = (TextView) findViewById(R.id.tv_method_store);
		tv_store_time = (TextView) findViewById(R.id.tv_store_time);
		tv_place_of_origin = (TextView) findViewById(R.id.tv_place_of_origin);
		tv_distribution_range = (TextView) findViewById(R.id.tv_distribution_range);
		tv_delivery_time = (TextView) findViewById(R.id.tv_delivery_time);
		tv_custom_service = (TextView) findViewById(R.id.tv_custom_service);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		vp_photo = (ViewPager) findViewById(R.id.vp_photo);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		rl_standard = (RelativeLayout) findViewById(R.id.rl_standard);
		rl_method = (RelativeLayout) findViewById(R.id.rl_method);
		rl_store_time = (RelativeLayout) findViewById(R.id.rl_store_time);
		rl_place = (RelativeLayout) findViewById(R.id.rl_place);
		rl_range = (RelativeLayout) findViewById(R.id.rl_range);
		rl_delivery = (RelativeLayout) findViewById(R.id.rl_delivery);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		list = new ArrayList<View>();
		paths = new ArrayList<String>();
		Intent intent = getIntent();
		// Integer.valueOf needs the extra to be a numeric string; HotBuyFragment passes the list
		// item's "id" value.
		id = Integer.valueOf(intent.getStringExtra("id"));
		imgUrl = intent.getStringExtra("img");
	}

	private void setListener() {
		// The title bar's right button ends up in rightClick, which opens the share panel.
		titleBar.setTopBarClickListener(this);
		btn_buy.setOnClickListener(this);
		vp_photo.setOnPageChangeListener(this);
	}

	// 设置商品详情数据
	private void setData(Bundle data) {
		name = data.getString(ParserUtil.NAME);
		unit = data.getString(ParserUtil.UNIT);
		price = data.getString(ParserUtil.PRICE);
		roles = data.getString(ParserUtil.ROLES);
		// Server image URLs are appended to paths, which is never cleared, so the pager, dots and
		// share image all follow this order.
		ArrayList<String> temPaths = data.getStringArrayList(ParserUtil.LIST);
		if (temPaths != null) {
			for (int i = 0; i < temPaths.size(); i++) {
				paths.add(temPaths.get(i));
			}
		}

		// With a caller URL, a response without a list leaves paths as that single URL. For
		// example, list [a, b] with img c gives paths [a, b] and downloads a; no list with img c
		// gives [c] and downloads c. Without a caller URL no bitmap is fetched, so nothing can be
		// attached when sharing.
		if (!StringUtil.isEmpty(imgUrl)) {
			if (paths.size() == 0) {
				paths.add(imgUrl);
			}
			ImageOperate.loadBitmapFromUrl(handler, paths.get(0));
		}

		// The values are joined with no separator, e.g. "Apple" and "500g" show as "Apple500g".
		tv_goods_name.setText(name + roles);
		tv_price.setText("￥" + data.getString(ParserUtil.PRICE));
		tv_goods_info.setText(data.getString(ParserUtil.CONTENT));
		tv_name.setText(data.getString(ParserUtil.NAME));

		String str = data.getString(ParserUtil.ROLES);
		// Each optional row follows the same rule: an empty value hides the whole row with GONE,
		// otherwise the value is shown.
		if (Utils.isEmpty(str)) {
			rl_standard.setVisibility(View.GONE);
		} else {
			tv_standard.setText(str);
		}

		str = data.getString(ParserUtil.METHOD);
		if (Utils.isEmpty(str)) {
			rl_method.setVisibility(View.GONE);
		} else {
			tv_method_store.setText(str);
		}

		str = data.getString(ParserUtil.SHELFLIFE);
		if (Utils.isEmpty(str)) {
			rl_store_time.setVisibility(View.GONE);
		} else {
			tv_store_time.setText(str);
		}

		str = data.getString(ParserUtil.PLACE);
		if (Utils.isEmpty(str)) {
			rl_place.setVisibility(View.GONE);
		} else {
			tv_place_of_origin.setText(str);
		}

		str = data.getString(ParserUtil.AREA);
		if (Utils.isEmpty(str)) {
			rl_range.setVisibility(View.GONE);
		} else {
			tv_distribution_range.setText(str);
		}

		str = data.getString(ParserUtil.PTIME);
		if (Utils.isEmpty(str)) {
			rl_delivery.setVisibility(View.GONE);
		} else {
			// The value is treated as a number of hours, e.g. "2" shows as "当天下单后2小时送达".
			tv_delivery_time.setText("当天下单后" + str + "小时送达");
		}

		str = data.getString(ParserUtil.TELEPHONE);
		if (Utils.isEmpty(str)) {
			rl_phone.setVisibility(View.GONE);
		} else {
			tv_custom_service.setText(str);
		}

		// Called only after paths is complete, because setAdapter sizes the dot array from it.
		setAdapter();

		str = data.getString(ParserUtil.OPRICE);
		if (!Utils.isEmpty(str)) {
			SpannableString spannableString = new SpannableString("￥" + str);
			// The span runs from 0 to str.length() + 1 so it covers the "￥" sign as well: "12.50"
			// gives "￥12.50", six characters, struck through from 0 to 6.
			spannableString.setSpan(new StrikethroughSpan(), 0,
					str.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_old_price.setText(spannableString);
			// The old price becomes visible only when the server sends one.
			tv_old_price.setVisibility(View.VISIBLE);
		}
	}

	// 设置适配器
	private void setAdapter() {
		// Builds one page and one dot per path; list starts empty, so its size matches paths and
		// imageViews[i] never runs past the end.
		imageViews = new ImageView[paths.size()];
		for (int i = 0; i < paths.size(); i++) {
			ImageView imageView = new ImageView(this);
			ImageLoader.getInstance().displayImage(paths.get(i), imageView,
					MyApplication.optionDetails);
			list.add(imageView);
		}
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = new ImageView(this);
			// A 5-pixel right padding spaces the dots; only the first dot starts selected,
			// matching pager page 0.
			iv.setPadding(0, 0, 5, 0);
			if (i == 0) {
				iv.setImageResource(R.drawable.indicator_selected);
			} else {
				iv.setImageResource(R.drawable.indicator_normal);
			}
			imageViews[i] = iv;
			ll_layout.addView(imageViews[i]);
		}
		ScanImageAdapter adapter = new ScanImageAdapter(list);
		vp_photo.setAdapter(adapter);
	}

	// 从网络获取信息
	private void getinfoFromNetWork() {
		UserInfoUtil userInfo = UserInfoUtil.init(this);
		String uid = userInfo.getUserInfo().getUid();
		String token = userInfo.getUserInfo().getUsertoken();
		// A request is sent only when the device is online and both uid and token are present;
		// with missing credentials nothing is sent and no message is shown.
		if (Utils.isNetworkConnected(this)) {
			if (Utils.noArrayNull(uid, token)) {
				showWaitDialog();
				RequestMethod.GoodsDetail(this, uid, token, id);
			}
		} else {
			ToastUtil.makeShortText(this, "请检查网络！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// The order screen gets the id, the first image if there is one, and the values
			// captured in setData, which are still null if the detail response has not arrived.
			Intent intent = new Intent(GoodsDetailActivity.this,
					OrderActivity.class);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(id));
			if (paths.size() > 0) {
				map.put("img", paths.get(0));
			}
			map.put("name", name);
			map.put("unit", unit);
			map.put("price", price);
			map.put("roles", roles);
			intent.putExtra("map", map);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the Bitmap that ImageOperate.loadBitmapFromUrl posts in msg.obj and saves it, so
	 * showShare can attach the file.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			file = FileOperation.saveBgFile(GoodsDetailActivity.this, bitmap);
		}
	};

	@Override
	public void rightClick() {
		showShare();
	}

	/**
	 * The share text is the product name, a label and the link carrying sid=id, and the same link
	 * is set as the URL.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle(name);
		oks.setText(name + "商品详情" + "http://share.example/index.php?r="
				+ "default/homepage/share&sid=" + id);

		if (file != null) {
			// 设置分享图片
			oks.setImagePath(file.getAbsolutePath());
		}
		// 设置连接
		oks.setUrl("http://share.example/index.php?r="
				+ "default/homepage/share&sid=" + id);
		oks.show(GoodsDetailActivity.this);
	}

	@Override
	public void result(String data, boolean isSuccess, int method) {
		super.result(data, isSuccess, method);
		switch (method) {
		case HttpStaticApi.HTTP_GOODSDETAIL:
			// The response is parsed before isSuccess is checked, because the failure branch needs
			// the server's MESSAGE from the same bundle.
			Bundle bundle = ParserUtil.parserGoodsDetail(data);
			if (isSuccess) {
				setData(bundle);
			} else {
				String msg = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(GoodsDetailActivity.this, msg);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < imageViews.length; i++) {
			if (position % paths.size() == i) {
				imageViews[i].setImageResource(R.drawable.indicator_selected);
			} else {
				imageViews[i].setImageResource(R.drawable.indicator_normal);
			}
		}
	}
}
