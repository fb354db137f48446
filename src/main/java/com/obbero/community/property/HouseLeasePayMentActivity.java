/*
 * Lets the user pay house rent for up to four months. On create it requests the open rent items,
 * shows the monthly price from the first item and enables one check box for each returned month
 * whose status is not "1". Each check toggle adds that month's amountpayable to a running sumMoney
 * or takes it away, and the total is shown. Pay needs a loaded price and at least one ticked box,
 * then opens the channel picker. The chosen channel pays sumMoney, formatted to two decimals,
 * through PingPayUtil, and its success callback posts the ticked month numbers and the total; a
 * successful answer closes the screen. The title bar's right button opens the history list with
 * type "3".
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
import android.widget.RelativeLayout;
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
 * 房屋租赁费缴纳界面
 */
public class HouseLeasePayMentActivity extends BaseActivity implements View.OnClickListener, TypePopupWindow.OnTypeSelectListener, PopupWindow.OnDismissListener, CompoundButton.OnCheckedChangeListener, PingPayUtil.PayResultListener {
    private TitleBar titleBar;
    private ArrayList<String> list;
    private TypePopupWindow popupWindow;
    private WindowManager.LayoutParams params;
    private Button btn_pay;
    private RelativeLayout rl_month;//缴费周期布局
    /**
     * Running total kept in step with the check boxes by changeCheck; it starts at 0 and is only
     * correct while every box change passes through onCheckedChanged.
     */
    private double sumMoney = 0;
    private int payType;
    private PingPayUtil pingPayUtil;
    /**
     * Taken from the first rent item; used for display and as the sign that data has loaded.
     */
    private String price;//月租
    private TextView tv_price_month,tv_payment_price;
    /**
     * btn_0 to btn_3 map to leaseList indices 0 to 3 and to month numbers 1 to 4 in the payment
     * record.
     */
    private CheckBox btn_0, btn_1, btn_2, btn_3;
    /**
     * Null until the rent answer arrives; changeCheck and checkEnabled both return early while it
     * is null.
     */
    private ArrayList<HashMap<String, String>> leaseList;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_lease_payment);
        initView();
        setListener();
        pingPayUtil = new PingPayUtil();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTopBarClickListener(this);
        tv_price_month = (TextView) findViewById(R.id.tv_price_month);
        tv_payment_price = (TextView) findViewById(R.id.tv_payment_price);
        btn_0 = (CheckBox) findViewById(R.id.btn_0);
        btn_1 = (CheckBox) findViewById(R.id.btn_1);
        btn_2 = (CheckBox) findViewById(R.id.btn_2);
        btn_3 = (CheckBox) findViewById(R.id.btn_3);
        // Listeners are attached before the data arrives, and changeCheck ignores toggles for
        // months the list does not hold.
        btn_3.setOnCheckedChangeListener(this);
        btn_2.setOnCheckedChangeListener(this);
        btn_1.setOnCheckedChangeListener(this);
        btn_0.setOnCheckedChangeListener(this);
        rl_month = (RelativeLayout) findViewById(R.id.rl_month);
        rl_month.setOnClickListener(this);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        params = getWindow().getAttributes();
        list = new ArrayList<>();
        list.add("支付宝");
        list.add("微信支付");
        popupWindow = new TypePopupWindow(this);
        popupWindow.setPicker(list, false);
        popupWindow.setSelectOptions(0);
        requestData();
    }

    private void requestData() {
        UserInfoBean user = UserInfoUtil.init(HouseLeasePayMentActivity.this).getUserInfo();
        // The wait dialog is shown before the request goes out, so the user sees loading while the
        // answer is pending.
        showWaitDialog();
        RequestMethod.propertyRent(this, this, user.getUid(), user.getUsertoken());
    }

    private void setListener() {
        btn_pay.setOnClickListener(this);
        popupWindow.setOntypeSelectListener(this);
        popupWindow.setOnDismissListener(this);
    }

    /**
     * Title bar right button: opens the history list for rent bills, code "3".
     */
    @Override public void rightClick() {
        Intent intent = new Intent(HouseLeasePayMentActivity.this, HistoryOrderActivity.class);
        intent.putExtra("historyType", "3");
        startActivity(intent);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_pay:
            // Price is empty until the rent answer succeeds with at least one item, so payment is
            // refused before that.
            if (StringUtil.isEmpty(price)) {
                ToastUtil.makeLongText(HouseLeasePayMentActivity.this, "支付失败");
                return;
            }
            if (!btn_0.isChecked() && !btn_1.isChecked() && !btn_2.isChecked() && !btn_3.isChecked()) {
                ToastUtil.makeLongText(HouseLeasePayMentActivity.this, "请选择缴纳月份");
                return;
            }
            popupWindow.setSelectOptions(0);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            setWindowParams();
            break;
        // Opens the month screen without expecting a result; nothing from it is read back here.
        case R.id.rl_month://选择月份
            Intent intent = new Intent(HouseLeasePayMentActivity.this, PayMentMonthActivity.class);
            startActivity(intent);
            break;
        }
    }

    private void setWindowParams() {
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
    }

    @Override public void onDismiss() {
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
    }

    @Override public void onTypeSelected(int options) {
        // Two decimals for the payment channel: ticking two months of 1500 gives sumMoney 3000.0,
        // sent as "3000.00".
        String amount=String.format("%.2f",sumMoney);
        switch (options) {
        case 0:
            payType = 1;
            pingPayUtil.pay(HouseLeasePayMentActivity.this, this, "alipay", amount, "房屋租赁费", "房屋租赁费");
            break;
        case 1:
            payType = 2;
            pingPayUtil.pay(HouseLeasePayMentActivity.this, this, "wx", amount, "房屋租赁费", "房屋租赁费");
            break;
        case 2:
            pingPayUtil.pay(HouseLeasePayMentActivity.this, this, "upmp", amount, "房屋租赁费", "房屋租赁费");
            break;
        }

    }

    @Override public void payResultListener() {
        showWaitDialog();
        requestData2();
    }

    /**
     * Builds the month list from the ticked boxes, for example boxes 0 and 2 give "1,3," and the
     * trailing comma is cut to "1,3".
     */
    private void requestData2() {
        UserInfoBean user = UserInfoUtil.init(HouseLeasePayMentActivity.this).getUserInfo();
        String payNum = "";

        if (btn_0.isChecked()) {
            payNum += "1,";
        }
        if (btn_1.isChecked()) {
            payNum += "2,";
        }
        if (btn_2.isChecked()) {
            payNum += "3,";
        }
        if (btn_3.isChecked()) {
            payNum += "4,";
        }
        // The length check keeps substring from failing when no box is ticked, leaving the list
        // empty.
        if (payNum.length() > 0) {
            payNum = payNum.substring(0, (payNum.length() - 1));
        }

        // The total is sent by plain concatenation, for example "3000.0", unlike the two-decimal
        // amount given to the payment channel.
        RequestMethod.rentAdd(this, user.getUid(), user.getUsertoken(), payNum, sumMoney + "", payType + "");
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pingPayUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        // Parsed as a rent list up front; the HTTP_RENTADD branch replaces it with the basic parse
        // to read the message.
        Bundle bundle = ParserUtil.parserPropertyRent(data);
        switch (method) {
        case HttpStaticApi.HTTP_PROPERTY_RENT:
            if (state) {
                leaseList = (ArrayList<HashMap<String, String>>)bundle.getSerializable(ParserUtil.LIST);
                if (leaseList != null && leaseList.size() > 0) {
                    // Only the first item's price is shown, as the monthly rent.
                    price = leaseList.get(0).get(ParserUtil.PRICE);
                    tv_price_month.setText(price + "元/月");
                    checkEnabled();
                } else {
                    // No open items: all four boxes are disabled and greyed, so pay can never pass
                    // its check.
                    btn_0.setEnabled(false);
                    btn_0.setTextColor(Color.GRAY);
                    btn_1.setEnabled(false);
                    btn_1.setTextColor(Color.GRAY);
                    btn_2.setEnabled(false);
                    btn_2.setTextColor(Color.GRAY);
                    btn_3.setEnabled(false);
                    btn_3.setTextColor(Color.GRAY);
                    ToastUtil.makeLongText(HouseLeasePayMentActivity.this, "对不起，没有可以缴纳的月份");
                }
            } else {
                String message = bundle.getString(ParserUtil.MESSAGE);
                ToastUtil.makeShortText(HouseLeasePayMentActivity.this, message);
            }
            break;
        case HttpStaticApi.HTTP_RENTADD:
            bundle = ParserUtil.parserBase(data);
            if (state) {
                ToastUtil.makeLongText(HouseLeasePayMentActivity.this, "支付成功");
                // Closes the screen after a successful record, so the total and ticks are not
                // reused.
                finish();
            } else {
                String message = bundle.getString(ParserUtil.MESSAGE);
                ToastUtil.makeShortText(HouseLeasePayMentActivity.this, message);
            }
            break;
        }
    }

    /**
     * Called after the box has changed, so isChecked gives the new state: ticking a month whose
     * amountpayable is "1200" adds 1200, and clearing it takes 1200 off again. An index past the
     * list end returns without touching the total. The shown total is the raw double, for example
     * "2400.0元".
     */
    private void changeCheck(int index) {
        if (leaseList == null || index >= leaseList.size()) {
            return;
        }
        double amountpayable = StringUtil.toDouble(leaseList.get(index).get("amountpayable"));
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
        tv_payment_price.setText(sumMoney + "元");
    }

    /**
     * Walks the boxes in order, nesting each check inside the previous size test: with two items,
     * boxes 0 and 1 are disabled only if their status is "1", while boxes 2 and 3 are disabled
     * because no item exists for them. Boxes are only ever disabled here, never enabled again.
     */
    private void checkEnabled() {
        if (leaseList == null) {
            return;
        }
        if (leaseList.size() < 1) {
            btn_0.setEnabled(false);
            btn_0.setTextColor(Color.GRAY);
        } else {
            String isExpire = leaseList.get(0).get(ParserUtil.STATUE);
            if (isExpire.equals("1")) {
                btn_0.setEnabled(false);
                btn_0.setTextColor(Color.GRAY);
            }
            if (leaseList.size() < 2) {
                btn_1.setEnabled(false);
                btn_1.setTextColor(Color.GRAY);
            } else {
                isExpire = leaseList.get(1).get(ParserUtil.STATUE);
                if (isExpire.equals("1")) {
                    btn_1.setEnabled(false);
                    btn_1.setTextColor(Color.GRAY);
                }
                if (leaseList.size() < 3) {
                    btn_2.setEnabled(false);
                    btn_2.setTextColor(Color.GRAY);
                } else {
                    isExpire = leaseList.get(2).get(ParserUtil.STATUE);
                    if (isExpire.equals("1")) {
                        btn_2.setEnabled(false);
                        btn_2.setTextColor(Color.GRAY);
                    }
                    if (leaseList.size() < 4) {
                        btn_3.setEnabled(false);
                        btn_3.setTextColor(Color.GRAY);
                    } else {
                        isExpire = leaseList.get(3).get(ParserUtil.STATUE);
                        if (isExpire.equals("1")) {
                            btn_3.setEnabled(false);
                            btn_3.setTextColor(Color.GRAY);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the changed box to its list index; the isChecked argument is not used because
     * changeCheck reads the box state itself.
     */
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
        }
    }
}
