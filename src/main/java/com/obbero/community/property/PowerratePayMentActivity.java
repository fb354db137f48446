/*
 * Electricity payment screen: it loads the unit price from the server, takes an amount typed by
 * the user, charges it through PingPayUtil on the chosen channel, then records the payment on the
 * server. onCreate requests the price, and result stores it in price and shows it per kWh. The pay
 * button checks the amount and price, then opens the channel picker and dims the window.
 * onTypeSelected sets payType and starts the charge, after which payResultListener sends
 * electricityAdd with the amount, price and payType. That reply either finishes the activity or
 * shows the server message.
 */
package com.obbero.community.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * @描述: 电费缴费
 */
public class PowerratePayMentActivity extends BaseActivity implements View.OnClickListener, TypePopupWindow.OnTypeSelectListener, PopupWindow.OnDismissListener, PingPayUtil.PayResultListener {
    private Button btn_pay;
    private TitleBar titleBar;
    private EditText et_payment_amount;
    private ArrayList<String> list;
    private TypePopupWindow popupWindow;
    private WindowManager.LayoutParams params;
    private PingPayUtil pingPayUtil;
    /**
     * Set by onTypeSelected (index 0 gives 1, index 1 gives 2) and sent as the pay type when the
     * payment is recorded.
     */
    private int payType;

    /**
     * Unit price string from the HTTP_ELECTRICITY reply; the pay button checks it with
     * StringUtil.isEmpty before opening the picker.
     */
    private String price;
    private TextView tv_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_powerrate_payment);

        initView();
        setListener();
        pingPayUtil = new PingPayUtil();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTopBarClickListener(this);

        tv_price = (TextView) findViewById(R.id.tv_price);

        btn_pay = (Button) findViewById(R.id.btn_pay);
        et_payment_amount = (EditText) findViewById(R.id.et_payment_amount);
        // Keeps the window's attributes object so that setWindowParams and onDismiss change and
        // reapply the same instance.
        params = getWindow().getAttributes();
        list = new ArrayList<String>();
        // Picker order matters: index 0 is Alipay and index 1 is WeChat Pay, matching the cases in
        // onTypeSelected.
        list.add("支付宝");
        list.add("微信支付");
        popupWindow = new TypePopupWindow(this);
        popupWindow.setPicker(list, false);
        popupWindow.setSelectOptions(0);

        requestData();
    }

    @Override
    public void rightClick() {
        // Handles the right title-bar button, whose listener is registered through
        // setTopBarClickListener in initView.
        Intent intent = new Intent(this, HistoryOrderActivity.class);
        intent.putExtra("historyType", "6");
        startActivity(intent);
    }

    private void requestData() {
        UserInfoBean user = UserInfoUtil.init(this).getUserInfo();
        RequestMethod.Electricity(this, this, user.getUid(), user.getUsertoken());
    }

    private void requestData2(String paymentPrice) {
        // Both values are checked again because this runs from the payment callback, not only from
        // the button.
        if (StringUtil.isEmpty(paymentPrice)) {
            ToastUtil.makeLongText(this, "请输入缴费金额");
        } else if (StringUtil.isEmpty(price)) {
            ToastUtil.makeLongText(this, "数据出错");
        } else {
            UserInfoBean user = UserInfoUtil.init(this).getUserInfo();
            // The amount and unit price are sent as the strings read from the field and the reply,
            // and payType as its decimal string, so 2 becomes "2".
            RequestMethod.electricityAdd(this, this, user.getUid(), user.getUsertoken(), paymentPrice, price, String.valueOf(payType));
        }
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
                String paymentPrice = et_payment_amount.getText().toString().trim();
                if (StringUtil.isEmpty(paymentPrice)) {
                    ToastUtil.makeLongText(PowerratePayMentActivity.this, "请输入金额");
                    return;
                }
                // Without the unit price the payment could not be recorded, so none is taken.
                if (StringUtil.isEmpty(price)) {
                    ToastUtil.makeLongText(PowerratePayMentActivity.this, "数据出错");
                    return;
                }

                // Resets the picker to the first channel each time it opens.
                popupWindow.setSelectOptions(0);
                popupWindow.showAtLocation((View) findViewById(R.id.btn_pay), Gravity.BOTTOM, 0, 0);
                // Dims the activity to 70% opacity while the picker shows; onDismiss restores full
                // opacity.
                setWindowParams();
                break;
        }
    }

    private void setWindowParams() {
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
        String paymentPrice = et_payment_amount.getText().toString().trim();
        switch (options) {
            case 0:
                // payType is set before the charge starts, so payResultListener records the
                // channel that was used.
                payType = 1;
                pingPayUtil.pay(this, this, "alipay", paymentPrice, "代缴电费","代缴电费");
                break;
            case 1:
                payType = 2;
                pingPayUtil.pay(this, this, "wx", paymentPrice, "代缴电费","代缴电费");
                break;
            case 2:
                pingPayUtil.pay(this, this, "upmp", paymentPrice, "代缴电费","代缴电费");
                break;
        }
    }

    @Override
    public void payResultListener() {
        // Callback from PingPayUtil.PayResultListener; it shows a wait dialog, then records the
        // payment using the amount still in the field.
        showWaitDialog();
        String paymentPrice = et_payment_amount.getText().toString().trim();
        requestData2(paymentPrice);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to PingPayUtil without filtering by request code.
        pingPayUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method) {
            case HttpStaticApi.HTTP_ELECTRICITYADD:
                // Parsed before the state is checked so that the failure branch can read the
                // server message.
                Bundle bundle = ParserUtil.parserBase(data);
                if (state) {
                    ToastUtil.makeLongText(PowerratePayMentActivity.this, "支付成功");
                    // The screen closes only when the server accepted the record.
                    PowerratePayMentActivity.this.finish();
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this, message);
                }
                break;
            case HttpStaticApi.HTTP_ELECTRICITY:
                // The electricity reply is parsed with the water parser and read through its PRICE
                // and MESSAGE keys.
                Bundle electricityBundle = ParserUtil.parserWater(data);
                if (state) {
                    price = electricityBundle.getString(ParserUtil.PRICE);
                    // For example, a price of "0.52" is shown as 0.52 followed by the per-kWh
                    // unit.
                    tv_price.setText(price + "元/度");
                } else {
                    String message = electricityBundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this, message);
                }
                break;
        }
    }
}
