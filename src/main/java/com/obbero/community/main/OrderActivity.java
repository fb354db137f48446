/*
 * Checkout screen for a single product. getData reads the product map from the launching Intent
 * and the buyer's details from UserInfoUtil, and the plus and minus buttons recompute total_price
 * as price times count. Paying opens a picker of payment channels. The choice posts a channel and
 * an amount in cents as JSON to the pay URL on a background thread, and the returned charge is
 * passed to an in-app payment activity started for result. When that activity reports success,
 * onActivityResult places the order through RequestMethod.GoodsOrder, and result() closes the
 * screen once the server accepts it.
 */
package com.obbero.community.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.RoundImageView;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;
import com.pickerview.TypePopupWindow;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class OrderActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener, TypePopupWindow.OnTypeSelectListener {
	private TitleBar titleBar;
	private TextView tv_reduce; // 减
	private TextView tv_add; // 加
	private TextView tv_count; // 件数，默认为1
	private TextView tv_price; // 价格
	private TextView tv_total_price;

	private TextView tv_username;
	private TextView tv_phone;
	private TextView tv_village;
	private TextView tv_address;
	/**
	 * Quantity, which never drops below 1 because the minus button is ignored at 1.
	 */
	private int count = 1;
	/**
	 * Text of the amount to charge. It starts as the raw price string and becomes two-decimal text
	 * after the first quantity change.
	 */
	private String total_price;

	private Button btn_pay; // 立即支付

	private String token;
	private String uid;
	private int sid; // 商品id
	private HashMap<String, String> map;
	private String price;

	private WindowManager.LayoutParams params;
	private TypePopupWindow popupWindow;

	private TextView tv_goods_name; // 商品名称
	private RoundImageView iv_photo; // 商品图片
	private TextView tv_danwei;

	private ArrayList<String> list;

	// 支付类型
	private static final String CHANNEL_ALIPAY = "alipay"; // 支付宝
	private static final String CHANNEL_WECHAT = "wx"; // 微信支付
	private static final String CHANNEL_UPMP = "upmp"; // 银联

	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Endpoint that turns a channel and an amount into a payment charge; the community.payurl
	 * system property can override it.
	 */
	private static String YOUR_URL = System.getProperty("community.payurl", "http://shop.example/protected/pingpp-php-master/pay.php");
	/**
	 * Payment type sent with the order: the picker index plus one, so the first entry gives 1.
	 */
	private int options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		init();
		getData();
		setListener();
	}

	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		tv_reduce = (TextView) findViewById(R.id.tv_reduce);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_village = (TextView) findViewById(R.id.tv_village);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_danwei = (TextView) findViewById(R.id.tv_danwei);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		iv_photo = (RoundImageView) findViewById(R.id.iv_photo);

		// Held so the window can be dimmed while the picker shows and restored when it is
		// dismissed.
		params = OrderActivity.this.getWindow().getAttributes();

		list = new ArrayList<String>();
		list.add("支付宝");
		list.add("微信支付");
		if (popupWindow == null) {
			popupWindow = new TypePopupWindow(this);
			// The picker is filled once, and the positions of these names are what onTypeSelected
			// maps to channels.
			popupWindow.setPicker(list, false);
		}
	}

	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			map = (HashMap<String, String>) intent
					.getSerializableExtra("map");
			// Integer.valueOf throws unless the map holds a numeric id, so the launching screen
			// must put a map with id, name, roles, unit, price and img under "map".
			sid = Integer.valueOf(map.get("id"));
			tv_goods_name.setText(map.get("name") + "\t\u3000" + map.get("roles"));
			tv_danwei.setText(map.get("unit"));
			price = map.get("price");
			final ArrayList<String> list = new ArrayList<String>();
			final ArrayList<Float> lists = new ArrayList<Float>();
			list.add("￥");
			lists.add(14f);
			// The price is split into sign, integer part and fraction so each part can be drawn at
			// its own size (14, 17, 14); for example "12.50" becomes "￥", "12" and ".50".
			if (price.contains(".")) {
				int index = price.indexOf(".");
				list.add(price.substring(0, index));
				list.add(price.substring(index, price.length()));
			} else {
				list.add(price);
			}
			lists.add(17f);
			lists.add(14f);
			Utils.setTextSize(this, tv_price, list, lists);
			Utils.setTextSize(this, tv_total_price, list, lists);
			Utils.setImage(map.get("img"),iv_photo);
		}
		UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
		uid = userInfoUtil.getUserInfo().getUid();
		token = userInfoUtil.getUserInfo().getUsertoken();
		tv_username.setText(userInfoUtil.getUserInfo().getUsername());
		tv_phone.setText(userInfoUtil.getUserInfo().getName());
		tv_village.setText(userInfoUtil.getUserInfo().getCommunityname());
		tv_address.setText(userInfoUtil.getUserInfo().getAddressdetail());
		// Until the quantity changes, the amount charged is the unit price exactly as received.
		total_price = price;
	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
		tv_reduce.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		popupWindow.setOntypeSelectListener(this);
		popupWindow.setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay: // 立即支付
			// Preselects the first channel each time, so an earlier choice is not carried over.
			popupWindow.setSelectOptions(0);
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); //显示popupWindow
			setWindowParams();
			break;
		case R.id.tv_reduce: // 减
			if (count != 1) {
				tv_count.setText(String.valueOf(--count));
				setTotalPrice(); // 定义一个方法进行总金额计算
			}
			break;
		case R.id.tv_add: // 加
			tv_count.setText(String.valueOf(++count));
			setTotalPrice(); // 定义一个方法进行总金额计算
			break;
		default:
			break;
		}
	}

	private void setTotalPrice() {
		DecimalFormat decimalFormat = new DecimalFormat(".00");
		// For a price of "12.5" and a count of 3 this gives 37.5, which is formatted as "37.50"
		// and split into "37" and ".50". The ".00" pattern adds no leading zero, so 0.5 becomes
		// ".50" with an empty integer part.
		total_price = decimalFormat.format(Float.parseFloat(price) * count);
		final ArrayList<String> list = new ArrayList<String>();
		final ArrayList<Float> lists = new ArrayList<Float>();
		list.add("￥");
		lists.add(14f);
		int index = total_price.indexOf(".");
		list.add(total_price.substring(0, index));
		list.add(total_price.substring(index, total_price.length()));
		lists.add(17f);
		lists.add(14f);
		Utils.setTextSize(this, tv_total_price, list, lists);
	}

	private void setWindowParams() {
		// Dims the activity behind the picker; onDismiss restores full opacity.
		params.alpha = 0.7f;
		OrderActivity.this.getWindow().setAttributes(params);
	}

	@Override
	public void onDismiss() {
		params.alpha = 1.0f;
		OrderActivity.this.getWindow().setAttributes(params);
	}

	@Override
	public void onTypeSelected(int options) {
		this.options = options + 1;
		switch (options) {
		case 0x00: // 支付宝
			pay(CHANNEL_ALIPAY, total_price);
			break;
		case 0x01: // 微信支付
			pay(CHANNEL_WECHAT, total_price);
			break;
		case 0x02:
			pay(CHANNEL_UPMP, total_price);
			break;
		}
	}

	public void pay(String channel, String amountText) {
		// The character class strips the Chinese currency symbol, commas and whitespace, leaving a
		// plain decimal for BigDecimal. For example, "37.50" moved two places right becomes 3750
		// cents.
		String replaceable = String.format("[%s, \\s]",
				NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency()
						.getSymbol(Locale.CHINA));
		String cleanString = amountText.replaceAll(replaceable, "");
		int amount = new BigDecimal(cleanString).movePointRight(2).intValue(); // 以分为单位

		// The network call must not run on the UI thread, so PaymentTask performs it in the
		// background.
		new PaymentTask().execute(new PaymentRequest(channel, amount));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// The payment activity reports pay_result. Only "success" goes on to create the
				// order, which carries the quantity and payment type chosen on this screen.
				String result = data.getExtras().getString("pay_result");
				// 处理支付结果
				if(result.equals("success")){
					showWaitDialog();
					RequestMethod.GoodsOrder(this, uid, token, sid, count,options);
				}else if(result.equals("cancel")){
					ToastUtil.makeShortText(OrderActivity.this,"您取消了付款");
				}else if(result.equals("invalid")){
					ToastUtil.makeShortText(OrderActivity.this,"请检查支付插件是否安装");
				}else if(result.equals("fail")){
					ToastUtil.makeShortText(OrderActivity.this,"支付失败,请稍后再试");
				}
			} 
		}
	}

	private static String postJson(String url, String json) throws IOException {
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(JSON, json);
		Request request = new Request.Builder().url(url).post(body).build();
		OkHttpClient client = new OkHttpClient();
		// execute() blocks until the reply arrives, which is why this runs only from
		// doInBackground; the body is returned whatever the HTTP status.
		Response response = client.newCall(request).execute();
		return response.body().string();
	}
	
	@Override
	public void result(String message, boolean flag, int method) {
		super.result(message, flag, method);
		switch (method) {
		// Reached after a paid order has been submitted. Success closes the checkout screen, while
		// failure only shows a toast and leaves the screen open.
		case HttpStaticApi.HTTP_GOODSORDER: // 商品下单
			if(flag){
				ToastUtil.makeShortText(this, "支付成功");
				finish();
			}else{
				ToastUtil.makeShortText(this, "支付失败,请稍后再试");
			}
			break;
		}
	}

	class PaymentRequest {
		String channel;
		int amount;

		public PaymentRequest(String channel, int amount) {
			this.channel = channel;
			this.amount = amount;
		}
	}

	class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitDialog();
		}

		@Override
		protected String doInBackground(PaymentRequest... pr) {
			PaymentRequest paymentRequest = pr[0];
			String data = null;
			// Gson serializes the fields by name, giving JSON with channel and amount keys.
			String json = new Gson().toJson(paymentRequest);
			try {
				data = postJson(YOUR_URL, json);
			} catch (Exception e) {
				// Any failure leaves data null, which onPostExecute reports as a failed payment.
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			if (null != data) {
				Intent intent = new Intent();
				String packageName = getPackageName();
				// The charge goes to an activity in this app's own package under this component
				// name, and its answer returns to onActivityResult with REQUEST_CODE_PAYMENT.
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
				dismissWaitDialog();
			} else {
				dismissWaitDialog();
				ToastUtil.makeShortText(OrderActivity.this, "支付失败,请稍后再试");
			}
		}
	}
}
