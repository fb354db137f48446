/*
 * Lets the user pick up to four months of parking fees and pay for them. On start it fetches the
 * month entries. The reply fills parkingList, shows the first entry's price per month, and
 * disables check boxes with no entry or a paid status. Ticking a box adds that entry's amount
 * payable to sumMoney, and unticking subtracts it. The pay button opens a payment-type picker, and
 * the chosen channel is charged through PingPayUtil. Once PingPayUtil reports back, the ticked
 * months and the total are sent to the server, and a successful reply closes the screen.
 */
package com.obbero.community.property;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.bean.UserInfoBean;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.PingPayUtil;
import com.obbero.community.util.StringUtil;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.pickerview.TypePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 停车物业
 */
public class ParkingPayMentActivity extends BaseActivity implements
		View.OnClickListener, TypePopupWindow.OnTypeSelectListener,
		PopupWindow.OnDismissListener,
		CompoundButton.OnCheckedChangeListener, PingPayUtil.PayResultListener {

	private Button btn_pay;
	private TextView tv_payment_price;
	private TypePopupWindow popupWindow;
	private WindowManager.LayoutParams params;
	private ArrayList<String> list;
	private TitleBar titleBar;
	private PingPayUtil pingPayUtil;
	/**
	 * Sent with the parking record: 1 for the first picker option, 2 for the second.
	 */
	private int payType;
	private CheckBox btn_0, btn_1, btn_2, btn_3;
	private TextView tv_price_month;
	private ArrayList<HashMap<String, String>> parkingList;
	/**
	 * Running total of the ticked months' amounts; only changeCheck changes it.
	 */
	private double sumMoney = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_payment);
		initView();
		setListener();
		pingPayUtil = new PingPayUtil();
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTopBarClickListener(this);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_price_month = (TextView) findViewById(R.id.tv_price_month);
		tv_payment_price = (TextView) findViewById(R.id.tv_payment_price);
		btn_0 = (CheckBox) findViewById(R.id.btn_0);
		btn_1 = (CheckBox) findViewById(R.id.btn_1);
		btn_2 = (CheckBox) findViewById(R.id.btn_2);
		btn_3 = (CheckBox) findViewById(R.id.btn_3);
		// Each box uses this activity as its listener; onCheckedChanged maps the box id to an
		// index into parkingList.
		btn_3.setOnCheckedChangeListener(this);
		btn_2.setOnCheckedChangeListener(this);
		btn_1.setOnCheckedChangeListener(this);
		btn_0.setOnCheckedChangeListener(this);
		// Kept so the dim level can be lowered when the picker opens and restored on dismiss.
		params = getWindow().getAttributes();
		list = new ArrayList<String>();
		list.add("支付宝");
		list.add("微信支付");
		popupWindow = new TypePopupWindow(this);
		popupWindow.setPicker(list, false);
		popupWindow.setSelectOptions(0);
		// The reply arrives in result with method HTTP_PROPERTY_PARKING.
		requestData();

	}

	/**
	 * 停车缴费查询
	 */
	private void requestData() {
		// The signed-in user's id and token select whose parking entries are returned.
		UserInfoBean user = UserInfoUtil.init(this).getUserInfo();
		RequestMethod.propertyParking(this, this, user.getUid(),
				user.getUsertoken());
	}

	private void setListener() {
		btn_pay.setOnClickListener(this);
		popupWindow.setOntypeSelectListener(this);
		popupWindow.setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// At least one month must be ticked before a payment type can be chosen.
			if (!btn_0.isChecked() && !btn_1.isChecked() && !btn_2.isChecked() && !btn_3.isChecked()) {
				ToastUtil.makeLongText(this, "请选择缴纳月份");
				return;
			}
			// The picker is reset to its first option each time it opens.
			popupWindow.setSelectOptions(0);
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			setWindowParams();
			break;

		default:
			break;
		}
	}

	@Override
	public void rightClick() {
		Intent intent = new Intent(this, HistoryOrderActivity.class);
		intent.putExtra("historyType", "2");
		startActivity(intent);
	}

	private void setWindowParams() {
		// Dims the activity behind the picker; onDismiss sets alpha back to 1.
		params.alpha = 0.7f;
		this.getWindow().setAttributes(params);
	}

	@Override
	public void onDismiss() {
		params.alpha = 1f;
		this.getWindow().setAttributes(params);
	}

	@Override
	public void onTypeSelected(int options) {
		// The charge uses the total with two decimals; for example, 240.0 becomes "240.00".
		String amount = String.format("%.2f", sumMoney);
		switch (options) {
		case 0:
			// 支付宝支付
			payType = 1;
			pingPayUtil.pay(this, this, "alipay", amount, "物业费", "物业费");
			break;
		case 1:
			// 微信支付
			payType = 2;
			pingPayUtil.pay(this, this, "wx", amount, "物业费", "物业费");
			break;
		case 2:
			// 银联支付
			pingPayUtil.pay(this, this, "upmp", amount, "物业费", "物业费");
			break;
		default:
			break;
		}
	}

	@Override
	public void payResultListener() {
		// Runs after PingPayUtil reports on the charge; the wait dialog covers the server call
		// that records the months.
		showWaitDialog();
		requestData2();
	}

	private void requestData2() {
		// 调用接口
		UserInfoBean user = UserInfoUtil.init(this).getUserInfo();
		String month = "";
		// Builds the ticked positions as a comma list: with btn_0 and btn_2 ticked, "1,3," becomes
		// "1,3" once the trailing comma is cut.
		if (btn_0.isChecked()) {
			month += "1,";
		}
		if (btn_1.isChecked()) {
			month += "2,";
		}
		if (btn_2.isChecked()) {
			month += "3,";
		}
		if (btn_3.isChecked()) {
			month += "4,";
		}
		if (month.length() > 0) {
			month = month.substring(0, month.length() - 1);
		}
		// The total here is the raw double text, such as "240.0", not the two-decimal form used
		// for the charge.
		RequestMethod.parkingAdd(this, user.getUid(), user.getUsertoken(),
				month, String.valueOf(sumMoney), String.valueOf(payType));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded so PingPayUtil can read the payment outcome.
		pingPayUtil.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void result(String data, boolean state, int method) {
		super.result(data, state, method);
		// Every method is parsed with the parking parser first; the HTTP_PARKINGADD branch parses
		// again with the base parser.
		Bundle bundle = ParserUtil.parserPropertyParking(data);
		switch (method) {
		case HttpStaticApi.HTTP_PROPERTY_PARKING:
			// 停车物业缴费查询
			if (state) {
				parkingList = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable(ParserUtil.LIST);
				if (parkingList != null && parkingList.size() > 0) {
					// Only the first entry's price is shown as the monthly rate.
					String price = parkingList.get(0).get(ParserUtil.PRICE);
					tv_price_month.setText(price + "元/" + "月");
				}
				// Runs even when the list is null or empty, so those cases are handled inside
				// checkEnabled.
				checkEnabled();
			} else {
				String message = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(this, message);
			}
			break;
		case HttpStaticApi.HTTP_PARKINGADD:
			bundle = ParserUtil.parserBase(data);
			if (state) {
				ToastUtil.makeLongText(this, "支付成功");
				finish();
			} else {
				String message = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(this, message);
			}
			break;
		}
	}

	/**
	 * 金额合计计算
	 * 
	 * @param index
	 *            要选中的项
	 */
	private void changeCheck(int index) {
		// Returns without changing the total when the list is not loaded or has no entry for this
		// box.
		if (parkingList == null || index > parkingList.size() - 1){
			return;
		}
		// The box's current state sets the sign. Example: with two entries of 120, ticking btn_0
		// gives 120, ticking btn_1 gives 240, and unticking btn_0 gives 120 again.
		double amountpayable = StringUtil.toDouble(parkingList.get(index).get(
				"amountpayable"));
		if (index == 0) {
			if (btn_0.isChecked()) {
				sumMoney += amountpayable;
			} else {
				sumMoney -= amountpayable;
			}
		}
		if (index == 1) {
			if (btn_1.isChecked()) {
				sumMoney += amountpayable;
			} else {
				sumMoney -= amountpayable;
			}
		}
		if (index == 2) {
			if (btn_2.isChecked()) {
				sumMoney += amountpayable;
			} else {
				sumMoney -= amountpayable;
			}
		}
		if (index == 3) {
			if (btn_3.isChecked()) {
				sumMoney += amountpayable;
			} else {
				sumMoney -= amountpayable;
			}
		}
		// Shown as plain double text, such as "120.0元".
		tv_payment_price.setText(sumMoney + "元");
	}

	/**
	 * 禁用已经支付的月份
	 */
	private void checkEnabled() {
		// Walks the boxes in order, greying out and disabling box i when entry i has status "1".
		// The first box with no entry is also disabled, and the walk stops there, so later boxes
		// are left as they are.
		if (parkingList != null) {
			if (parkingList.size() < 1) {
				btn_0.setEnabled(false);
				btn_0.setTextColor(Color.GRAY);
			} else {
				if (parkingList.get(0).get(ParserUtil.STATUE).equals("1")) {
					btn_0.setEnabled(false);
					btn_0.setTextColor(Color.GRAY);
				}
				if (parkingList.size() < 2) {
					btn_1.setEnabled(false);
					btn_1.setTextColor(Color.GRAY);
				} else {
					if (parkingList.get(1).get(ParserUtil.STATUE).equals("1")) {
						btn_1.setEnabled(false);
						btn_1.setTextColor(Color.GRAY);
					}
					if (parkingList.size() < 3) {
						btn_2.setEnabled(false);
						btn_2.setTextColor(Color.GRAY);
					} else {
						if (parkingList.get(2).get(ParserUtil.STATUE).equals("1")) {
							btn_2.setEnabled(false);
							btn_2.setTextColor(Color.GRAY);
						}
						if (parkingList.size() < 4) {
							btn_3.setEnabled(false);
							btn_3.setTextColor(Color.GRAY);
						} else if (parkingList.get(3).get(ParserUtil.STATUE).equals("1")) {
							btn_3.setEnabled(false);
							btn_3.setTextColor(Color.GRAY);
						}
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A month ticked before its amount has loaded would be paid for without being charged.
		if (parkingList == null) {
			// Unticking here fires this listener again, which stops at the same check without
			// touching the total.
			buttonView.setChecked(false);
			return;
		}
		switch (buttonView.getId()) {
		case R.id.btn_0:
			changeCheck(0);
			break;
		case R.id.btn_1:
			changeCheck(1);
			break;
		case R.id.btn_2:
			changeCheck(2);
			break;
		case R.id.btn_3:
			changeCheck(3);
			break;

		default:
			break;
		}
	}
}
