/*
 * Lets a resident pay a property fee: pick a fee type, pick a month, review the amounts the server
 * returns, then pay through a channel chosen in a popup. Tapping the month field opens
 * PayMentMonthActivity, and the chosen month comes back as a sticky event that starts the fee
 * query. The query's reply fills the price views and sets amount, and paying needs amount.
 * PingPayUtil makes the charge and gets the payment screen's result through onActivityResult, and
 * payResultListener, this activity's callback for it, reports the payment to the server. Changing
 * the fee type clears the month and the amounts.
 */
package com.obbero.community.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 缴费
 */
public class PropertyPayMentActivity extends BaseActivity implements View.OnClickListener, TypePopupWindow.OnTypeSelectListener, PopupWindow.OnDismissListener, RadioGroup.OnCheckedChangeListener, PingPayUtil.PayResultListener {

    private Button btn_pay;
    private ArrayList<String> list;
    private TypePopupWindow popupWindow;
    /**
     * The window's own attribute object, kept so the popup can dim the screen and onDismiss can
     * restore it.
     */
    private WindowManager.LayoutParams params;
    private TitleBar titleBar;
    private TextView tv_month;
    private TextView tv_meet_price;
    private TextView tv_late_fees;
    private TextView tv_payment_price;
    private TextView tv_price_month;
    private RadioGroup rg_payment_type;
    /**
     * Fee type sent with the fee query and passed to the month picker: 1, 2 or 3 for btn_0, btn_1
     * or btn_2, and 2 until a button is checked.
     */
    private int paymentType = 2;
    private PingPayUtil pingPayUtil;
    private String showValue;
    private String year;
    /**
     * Month in the form the server takes; sent with both the fee query and the payment report,
     * while showValue holds its display text.
     */
    private String requestValue;
    /**
     * Amount to charge, taken from the fee query reply. An empty value means no fee is loaded for
     * the current type and month, so onClick will not open the payment popup.
     */
    private String amount;
    /**
     * Channel code sent with the payment report: 1 for the first popup entry, 2 for the second.
     */
    private int payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_payment);
        initView();
        setListener();
        pingPayUtil = new PingPayUtil();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTopBarClickListener(this);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_price_month = (TextView) findViewById(R.id.tv_price_month);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_meet_price = (TextView) findViewById(R.id.tv_meet_price);
        tv_late_fees = (TextView) findViewById(R.id.tv_late_fees);
        tv_payment_price = (TextView) findViewById(R.id.tv_payment_price);
        rg_payment_type = (RadioGroup) findViewById(R.id.rg_payment_type);
        params = getWindow().getAttributes();
        list = new ArrayList<String>();
        list.add("支付宝");
        list.add("微信支付");
        popupWindow = new TypePopupWindow(this);
        popupWindow.setPicker(list, false);
        popupWindow.setSelectOptions(0);
    }

    private void setListener() {
        btn_pay.setOnClickListener(this);
        popupWindow.setOntypeSelectListener(this);
        popupWindow.setOnDismissListener(this);
        rg_payment_type.setOnCheckedChangeListener(this);
        tv_month.setOnClickListener(this);
    }

    /**
     * 获取物业缴费信息
     */
    private void requestData(String month) {
        UserInfoBean userInfo = UserInfoUtil.init(this).getUserInfo();
        // The fee type and month form the query, and its reply reaches result under
        // HTTP_PROPERTY_PROPERTYLIST.
        RequestMethod.propertyList(this, this, userInfo.getUid(), userInfo.getUsertoken(), paymentType + "", month);
    }

    /***
     * 物业缴费付款
     */
    private void requestData2() {
        UserInfoBean userInfo = UserInfoUtil.init(this).getUserInfo();
        // Sends the month, year and amount stored when the fee was loaded, so the report matches
        // the fee that was charged.
        RequestMethod.propertyPay(this, userInfo.getUid(), userInfo.getUsertoken(), requestValue, year, amount, String.valueOf(payType));
    }

    //缴费历史
    @Override
    public void rightClick() {
        Intent intent = new Intent(this, HistoryOrderActivity.class);
        intent.putExtra("historyType", "1");
        startActivity(intent);
    }

    @Subscriber(tag = "tag_property_month")
    private void onSelectMonth(HashMap<String, String> map) {
        // The map carries requestValue, showValue and year; the fee views are filled later by the
        // reply to the query started here.
        if (map != null) {
            requestValue = map.get("requestValue");
            showValue = map.get("showValue");
            year = map.get("year");
            tv_month.setText(showValue);
            requestData(requestValue);
        }
        // The sticky event is removed once it is handled, so the same month is not delivered a
        // second time.
        EventBus.getDefault().removeStickyEvent(map.getClass(), "tag_property_month");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                // amount is set only by a fee reply and is cleared when the type changes, so this
                // check stops payment before a fee has been shown.
                if (StringUtil.isEmpty(amount)) {
                    ToastUtil.makeLongText(this, "请选择缴纳月份");
                    return;
                }
                // The picker goes back to the first channel each time it opens.
                popupWindow.setSelectOptions(0);
                popupWindow.showAtLocation((View) findViewById(R.id.btn_pay), Gravity.BOTTOM, 0, 0);
                setWindowParams();
                break;
            case R.id.tv_month:
                Intent intent = new Intent(this, PayMentMonthActivity.class);
                intent.putExtra("paymentType", paymentType);
                startActivity(intent);
                break;
        }
    }

    private void setWindowParams() {
        // Dims the activity behind the popup; onDismiss sets alpha back to 1.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

    }

    @Override
    public void onDismiss() {
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    @Override
    public void onTypeSelected(int options) {
        // Options follow the order of list: 0 is the first entry and 1 the second. payType is set
        // before pay so that requestData2 reports the channel that was used.
        switch (options) {
            case 0:
                payType = 1;
                pingPayUtil.pay(this, this, "alipay", amount, "物业费", "物业费");
                break;
            case 1:
                payType = 2;
                pingPayUtil.pay(this, this, "wx", amount, "物业费", "物业费");
                break;
            case 2:
                pingPayUtil.pay(this, this, "upmp", amount, "物业费", "物业费");
                break;
        }

    }

    @Override
    public void payResultListener() {
        //上传支付结果
        showWaitDialog();
        // The wait dialog stays open until result receives the reply to this report.
        requestData2();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on the payment screen's result so PingPayUtil can learn the outcome.
        pingPayUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void result(String result, boolean isnetSuccess, int requestCode) {
        super.result(result, isnetSuccess, requestCode);
        // Every reply is first parsed as a fee list, and the payment branch parses it again with
        // parserBase. The wait dialog closes for either kind of reply.
        Bundle bundle = ParserUtil.parserPropertyList(result);
        dismissWaitDialog();
        switch (requestCode) {
            case HttpStaticApi.HTTP_PROPERTY_PROPERTYLIST:
                if (isnetSuccess) {
                    String price = bundle.getString(ParserUtil.PRICE);
                    String overduefine = bundle.getString("overduefine");
                    String amountpayable = bundle.getString("amountpayable");
                    // Stored for the pay button's check and for the payment report.
                    amount = bundle.getString("amount");
                    tv_price_month.setText(price + "元/月");
                    tv_meet_price.setText(amountpayable + "元");
                    tv_late_fees.setText(overduefine + "元");
                    tv_payment_price.setText(amount + "元");


                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this, message);

                }
                break;

            case HttpStaticApi.HTTP_PROPERTYPAY:
                bundle = ParserUtil.parserBase(result);
                if (isnetSuccess) {
                    ToastUtil.makeLongText(this, "支付成功");
                    // The activity closes once the server accepts the payment report.
                    finish();
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this, message);
                }
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id other than the three buttons keeps the current type but still clears the form
        // below.
        switch (checkedId) {
            case R.id.btn_0:
                paymentType = 1;
                break;
            case R.id.btn_1:
                paymentType = 2;
                break;
            case R.id.btn_2:
                paymentType = 3;
                break;
        }
        //重置返回值和页面显示值
        requestValue = "";
        showValue = "";
        year = "";
        // With amount cleared, the pay button asks for a month again, so a fee loaded for the old
        // type cannot be paid.
        amount = "";
        tv_month.setText("请选择");
        tv_price_month.setText("");
        tv_meet_price.setText("");
        tv_late_fees.setText("");
        tv_payment_price.setText("");

    }
}
