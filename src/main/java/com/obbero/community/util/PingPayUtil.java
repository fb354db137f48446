/*
 * Runs a payment in stages. pay turns a yuan amount into fen, and PaymentTask posts the request as
 * JSON to a payment server off the main thread. Any charge it returns goes to a payment activity
 * started for result. The host activity must forward its results to onActivityResult, which
 * reports success to the PayResultListener or shows a toast. pay sets mContext and the listener,
 * which every later step uses, so pay must come first and the context must be an Activity.
 */
package com.obbero.community.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.google.gson.Gson;
import com.obbero.community.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class PingPayUtil {

	/**
	 * Read once from the community.payurl system property, with a built-in fallback.
	 */
	private static String YOUR_URL = System.getProperty("community.payurl", "http://pay.example/protected/pingpp-php-master/pay.php"); // 服务器地址

	private static final int REQUEST_CODE_PAYMENT = 1;

	/**
	 * 微信
	 */
	public static final String CHANNEL_WECHAT = "wx";
	/**
	 * 支付宝
	 */
	public static final String CHANNEL_ALIPAY = "alipay";
	/**
	 * 银联
	 */
	public static final String CHANNEL_UPMP = "upmp";

	protected ProgressDialog waitDialog;

	private Context mContext;
	private PayResultListener payResultListener;

	public void pay(Context context, PayResultListener payResultListener,
			String channel, String money, String subject, String body) {
		try {
			// 金额转换，只接受float类型
			String amount = String.format("%.2f", Float.valueOf(money));
			mContext = context;
			this.payResultListener = payResultListener;
			// 去掉货币符号、空格和小数点
			String s = String.format("[%s, \\s.]", NumberFormat
					.getCurrencyInstance(Locale.CHINA).getCurrency()
					.getSymbol(Locale.CHINA));
			// Removing the currency symbol, comma, space, whitespace and dot leaves whole fen:
			// "12.50" becomes "1250", which is passed on as 1250. A fen value beyond the int range
			// fails in Integer.valueOf and is caught the same way.
			amount = amount.replaceAll(s, "");
			// 调用具体方法
			int realAmount = Integer.valueOf(new BigDecimal(amount).toString());
			new PaymentTask().execute(new PaymentRequest(channel, realAmount,
					subject, body));
		} catch (NumberFormatException e) {
			e.printStackTrace();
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
			// Gson writes the PaymentRequest fields as the JSON keys channel, amount, subject and
			// body.
			String json = new Gson().toJson(paymentRequest);
			try {
				// 在服务端创建 charge
				data = postJson(YOUR_URL, json);
			} catch (Exception e) {
				// Any network or I/O failure leaves data null, so onPostExecute starts nothing and
				// only closes the dialog.
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			if (data != null) {
				// 此处简单验证服务端返回的data不为null就启动支付
				Intent intent = new Intent();
				String packageName = mContext.getPackageName();
				// The charge goes to the WXPayEntryActivity class under the app's own package,
				// with request code 1 so that onActivityResult can recognize the reply.
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
				((Activity) mContext).startActivityForResult(intent,
						REQUEST_CODE_PAYMENT);
			}
			dismissWaitDialog();
		}
	}

	class PaymentRequest {

		String channel;
		int amount;// 单位为分
		String subject;
		String body;

		public PaymentRequest(String channel, int amount, String subject,
				String body) {
			super();
			this.channel = channel;
			this.amount = amount;
			this.subject = subject;
			this.body = body;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK replies are inspected, and a result string other than the four listed
			// is ignored.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - 支付成功
				 * "fail"    - 支付失败
				 * "cancel"  - 取消支付
				 * "invalid" - 支付插件未安装
				 */

				if (result.equals("success")) {
					payResultListener.payResultListener();
				} else if (result.equals("cancel")) {
					ToastUtil.makeShortText(mContext, "您取消了付款");
				} else if (result.equals("invalid")) {
					ToastUtil.makeShortText(mContext, "请检查支付插件是否安装");
				} else if (result.equals("fail")) {
					ToastUtil.makeShortText(mContext, "支付失败,请稍后再试");
				}
			}
		}
	}

	private static String postJson(String url, String json) throws IOException {
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(JSON, json);
		Request request = new Request.Builder().url(url).post(body).build();
		OkHttpClient client = new OkHttpClient();
		Response response = client.newCall(request).execute();
		// execute blocks until the response arrives, which is why this runs in doInBackground. The
		// body text is returned whatever the HTTP status.
		return response.body().string();
	}

	public interface PayResultListener {

		public void payResultListener();

	}

	public void showWaitDialog() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new dialog is built only when none is showing, so repeated calls do not stack
				// dialogs.
				if (waitDialog == null || !waitDialog.isShowing()) {
					waitDialog = new ProgressDialog(mContext);
					waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					waitDialog.setCanceledOnTouchOutside(false);
					View vs = ((Activity) mContext).getLayoutInflater()
							.inflate(R.layout.dialog_waitting, null);
					waitDialog.show();
					waitDialog.setContentView(vs);
				}
			}
		});
	}

	public void dismissWaitDialog() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
					// Clearing the field lets the next showWaitDialog build a fresh dialog.
					waitDialog = null;
				}
			}
		});
	}

}
