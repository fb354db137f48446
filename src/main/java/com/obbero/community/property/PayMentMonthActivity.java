/*
 * Fetches the months open for a payment type and shows them in a grid for the user to pick. The
 * request is sent once from onCreate. The reply sets the year, appends the months to monthList and
 * builds the adapter. The title bar's right button reads the adapter's check states and turns the
 * months in state 2 into a request string and a display string. It posts these with the year as a
 * sticky EventBus event tagged "tag_property_month", then closes the screen.
 */
package com.obbero.community.property;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.adapter.PayMentMonthAdapter;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.bean.UserInfoBean;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

/**
 * 物业费月选择
 */
public class PayMentMonthActivity extends BaseActivity {

	private TitleBar titleBar;
	private TextView tv_year;
	private GridView gv_month;
	private ArrayList<HashMap<String, String>> monthList;
	private String year;
	private PayMentMonthAdapter monthAdapter;
	/**
	 * Read from the "paymentType" extra, 2 when absent, and sent to the server as text.
	 */
	private int paymentType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_month);
		initView();
		initData();
		addListener();
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTopBarClickListener(this);
		tv_year = (TextView) findViewById(R.id.tv_year);
		paymentType = getIntent().getIntExtra("paymentType", 2);
		gv_month = (GridView) findViewById(R.id.gv_month);
	}

	private void initData() {
		monthList = new ArrayList<HashMap<String, String>>();
		requestData();
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		UserInfoBean user = UserInfoUtil.init(this).getUserInfo();
		RequestMethod.propertyMonthlist(this, this, user.getUid(),
				user.getUsertoken(), paymentType + "");
	}

	private void addListener() {

	}

	/**
	 * titlebar右侧点击事件
	 */
	@Override
	public void rightClick() {

		// The adapter exists only after a successful month-list reply, so nothing can be posted
		// before then.
		if (monthAdapter != null) {
			ArrayList<HashMap<String, Integer>> checkState = monthAdapter
					.getCheckState();
			String showValue = year + "年";
			String requestValue = "";
			for (int i = 0; i < checkState.size(); i++) {
				HashMap<String, Integer> map = checkState.get(i);
				// Only entries whose state is 2 count as picked.
				if (map.get("state") == 2) {
					requestValue += map.get("month") + ",";
					showValue += map.get("month") + "月、";
				}
			}
			// Example with months 3 and 5 picked: requestValue "3,5," loses its final comma to
			// become "3,5", and showValue loses its final "、".
			if (requestValue.length() > 1) {
				requestValue = requestValue.substring(0,
						requestValue.length() - 1);
			}
			// Each picked month lengthens showValue past the year and "年" prefix, so for a
			// four-character year the last character is cut only when a month was added.
			if (showValue.length() > 5) {
				showValue = showValue.substring(0, showValue.length() - 1);
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("requestValue", requestValue);
			map.put("showValue", showValue);
			map.put("year", year);
			// Posted as sticky, so a subscriber that registers later still receives the map.
			EventBus.getDefault().postSticky(map, "tag_property_month");
			System.out.println(requestValue);
			System.out.println(showValue);
			finish();
		} else {
			ToastUtil.makeLongText(this, "当前不能进行缴费");
		}

	}

	@Override
	public void result(String data, boolean state, int method) {
		super.result(data, state, method);
		Bundle bundle = ParserUtil.parserPropertyMonthlist(data);
		switch (method) {
		case HttpStaticApi.HTTP_PROPERTY_MONTHLIST:
			if (state) {
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable(ParserUtil.LIST);
				year = bundle.getString("year");
				tv_year.setText(year);
				// Months from each successful reply are appended, and a new adapter is built over
				// the whole list.
				monthList.addAll(list);
				monthAdapter = new PayMentMonthAdapter(this, monthList);
				gv_month.setAdapter(monthAdapter);
			} else {
				String message = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(this, message);

			}
			break;
		default:
			break;
		}

	}
}
