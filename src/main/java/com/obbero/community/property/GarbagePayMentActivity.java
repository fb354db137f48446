/*
 * Pays the garbage-collection fee for up to four quarters. The HTTP_PROPERTY_RUBBISH reply fills
 * garbageList with one row per quarter, each holding a price and a status. checkEnabled greys out
 * boxes by status or missing row. Each tick or untick adds or subtracts that row's price in
 * sumMoney. The pay button joins the ticked quarters into month and opens the channel picker, and
 * the chosen channel pays sumMoney through PingPayUtil. Its callback then posts rubbishAdd with
 * month and sumMoney, and a successful reply closes the screen.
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
 * 代缴垃圾清运费
 */
public class GarbagePayMentActivity extends BaseActivity implements View.OnClickListener, TypePopupWindow.OnTypeSelectListener,
        PopupWindow.OnDismissListener, CompoundButton.OnCheckedChangeListener, PingPayUtil.PayResultListener {

    private TitleBar titleBar;

    private CheckBox btn_0, btn_1, btn_2, btn_3;
    private TextView tv_price_month, tv_payment_price;

    private Button btn_pay;
    private TypePopupWindow popupWindow;
    private ArrayList<String> list;
    /**
     * Rows from the server, where index 0 to 3 matches btn_0 to btn_3 and each row is read for
     * PRICE and STATUE. It is null until the first successful reply, and onCheckedChanged treats
     * null as not yet loaded.
     */
    private ArrayList<HashMap<String, String>> garbageList;

    private WindowManager.LayoutParams params;

    /**
     * 1 for the first picker entry and 2 for the second; sent to rubbishAdd as text.
     */
    private int payType;

    private PingPayUtil pingPayUtil;

    /**
     * Running total of the ticked quarters' prices, kept in step by changeCheck rather than
     * recomputed. It is displayed with "元" and sent through String.valueOf, for example "60.0".
     */
    private double sumMoney = 0;
    /**
     * Ticked quarter numbers joined by commas. It is rebuilt on each pay click and read later by
     * payResultListener.
     */
    private String month = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garbage_payment);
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
        // Attached before the data loads. A tick before then is undone, and changeCheck ignores a
        // change for an index that garbageList lacks.
        btn_3.setOnCheckedChangeListener(this);
        btn_2.setOnCheckedChangeListener(this);
        btn_1.setOnCheckedChangeListener(this);
        btn_0.setOnCheckedChangeListener(this);

        params = getWindow().getAttributes();
        list = new ArrayList<>();
        list.add("支付宝");
        list.add("微信支付");
        popupWindow = new TypePopupWindow(this);
        popupWindow.setPicker(list, false);
        popupWindow.setSelectOptions(0);
        requestData();
    }

    @Override
    public void rightClick() {
        Intent intent = new Intent(this, HistoryOrderActivity.class);
        // The title bar's right action opens the order history and passes historyType "4".
        intent.putExtra("historyType", "4");
        startActivity(intent);
    }

    private void requestData() {
        UserInfoBean user = UserInfoUtil.init(this).getUserInfo();
        // The reply arrives in result as HTTP_PROPERTY_RUBBISH.
        RequestMethod.propertyRubbish(this, this, user.getUid(), user.getUsertoken());
    }



    private void requestData1(String month, String price) {
        UserInfoBean user = UserInfoUtil.init(this).getUserInfo();
        // Sends the comma-joined quarters, the total as text, and the channel code.
        RequestMethod.rubbishAdd(this, user.getUid(), user.getUsertoken(), month, price, String.valueOf(payType));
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
                // Rebuilt from scratch on each click. For example, ticking btn_0 and btn_2 yields
                // ",1,3", which becomes "1,3" below.
                month = "";
                if (btn_0.isChecked())
                    month += ",1";
                if (btn_1.isChecked())
                    month += ",2";
                if (btn_2.isChecked())
                    month += ",3";
                if (btn_3.isChecked())
                    month += ",4";
                // An empty string here means no quarter is ticked, so the picker stays closed.
                if (StringUtil.isEmpty(month)) {
                    ToastUtil.makeLongText(this, "请选择缴费季度");
                    return;
                }
                // 去掉开头的逗号
                month = month.substring(1);

                // Each opening starts at the first channel. The window is dimmed once the popup
                // shows and restored in onDismiss.
                popupWindow.setSelectOptions(0);
                popupWindow.showAtLocation((View) findViewById(R.id.btn_pay), Gravity.BOTTOM, 0, 0);
                setWindowParams();
                break;

            default:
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
        switch (options) {
            case 0:
                payType = 1;
                // Pays the total as it stands when the channel is chosen; a total of 60.0 is sent
                // as "60.0".
                pingPayUtil.pay(this, this, "alipay", String.valueOf(sumMoney), "代缴垃圾清运", "代缴垃圾清运");
                break;
            case 1:
                payType = 2;
                pingPayUtil.pay(this, this, "wx", String.valueOf(sumMoney), "代缴垃圾清运", "代缴垃圾清运");
                break;
            case 2:
                pingPayUtil.pay(this, this, "upmp", String.valueOf(sumMoney), "代缴垃圾清运", "代缴垃圾清运");
                break;
            default:
                break;
        }
    }

    @Override
    public void payResultListener() {
        showWaitDialog();
        // month comes from the last pay click, and sumMoney is the current running total.
        requestData1(month, String.valueOf(sumMoney));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then every result is forwarded to PingPayUtil.
        pingPayUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void result(String data, boolean success, int method) {
        super.result(data, success, method);
        // Each reply has its own parser, chosen by the method code before the bundle is read.
        Bundle b = null;
        switch (method) {
            case HttpStaticApi.HTTP_PROPERTY_RUBBISH:
                b = ParserUtil.parserPropertyRubbish(data);
                if (success) {
                    // The list comes out of the bundle as a Serializable and is cast without a
                    // check.
                    garbageList = (ArrayList<HashMap<String, String>>) b.getSerializable(ParserUtil.LIST);
                    if (garbageList != null && garbageList.size() > 0) {
                        String price = garbageList.get(0).get(ParserUtil.PRICE);
                        // Only the first row's price is shown as the monthly rate, while
                        // changeCheck adds each row's own price.
                        tv_price_month.setText(price + "元/月");
                        // Boxes are disabled only when at least one row arrived. With an empty
                        // list all four stay enabled, but changeCheck ignores them, so ticks leave
                        // the total unchanged.
                        checkEnabled();
                    }
                } else {
                    String message = b.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this, message);
                }
                break;
            case HttpStaticApi.HTTP_RUBBISHADD:
                b = ParserUtil.parserBase(data);
                if (success) {
                    ToastUtil.makeLongText(this, "支付成功");
                    finish();
                } else {
                    String message = b.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this, message);
                }
                break;

        }
    }

    private void changeCheck(int index) {
        // With an empty list size - 1 is -1, so every index returns here; with two rows, indexes 2
        // and 3 return.
        if (garbageList == null || index > garbageList.size() - 1)
            return;
        // The price text is converted at the moment of each change, so the row's current value is
        // used.
        double money = StringUtil.toDouble(garbageList.get(index).get(ParserUtil.PRICE));
        // Only the branch for this index runs: it adds the price when the box is now ticked and
        // subtracts it when unticked. With price 30 in rows 0 and 2, ticking btn_0 gives 30.0,
        // ticking btn_2 gives 60.0, and unticking btn_0 gives 30.0.
        if (index == 0) {
            if (btn_0.isChecked()) {
                sumMoney += money;
            } else {
                sumMoney -= money;
            }
        }
        if (index == 1) {
            if (btn_1.isChecked()) {
                sumMoney += money;
            } else {
                sumMoney -= money;
            }
        }
        if (index == 2) {
            if (btn_2.isChecked()) {
                sumMoney += money;
            } else {
                sumMoney -= money;
            }
        }
        if (index == 3) {
            if (btn_3.isChecked()) {
                sumMoney += money;
            } else {
                sumMoney -= money;
            }
        }
        // A double is concatenated, so the label reads, for example, "30.0元".
        tv_payment_price.setText(sumMoney + "元");
    }

    /**
     * 没有数据或状态为"1"的季度不可选
     */
    private void checkEnabled() {
        // Each present row whose STATUE is "1" disables and greys its box. Where the list ends,
        // only the box at the first missing index is disabled and the checks stop. For example,
        // three rows disable btn_3, plus any of btn_0 to btn_2 whose status is "1".
        boolean isEditable = false;
        if (garbageList != null) {
            if (garbageList.size() < 1) {
                btn_0.setEnabled(isEditable);
                btn_0.setTextColor(Color.GRAY);
            } else {

                // STATUE must be present in the row, because equals is called on its value.
                if (garbageList.get(0).get(ParserUtil.STATUE).equals("1")) {
                    btn_0.setEnabled(isEditable);
                    btn_0.setTextColor(Color.GRAY);
                }
                if (garbageList.size() < 2) {
                    btn_1.setEnabled(isEditable);
                    btn_1.setTextColor(Color.GRAY);
                } else {

                    if (garbageList.get(1).get(ParserUtil.STATUE).equals("1")) {
                        btn_1.setEnabled(isEditable);
                        btn_1.setTextColor(Color.GRAY);
                    }
                    if (garbageList.size() < 3) {
                        btn_2.setEnabled(isEditable);
                        btn_2.setTextColor(Color.GRAY);
                    } else {
                        if (garbageList.get(2).get(ParserUtil.STATUE).equals("1")) {
                            btn_2.setEnabled(isEditable);
                            btn_2.setTextColor(Color.GRAY);
                        }
                        if (garbageList.size() < 4) {
                            btn_3.setEnabled(isEditable);
                            btn_3.setTextColor(Color.GRAY);
                        } else {
                            if (garbageList.get(3).get(ParserUtil.STATUE).equals("1")) {
                                btn_3.setEnabled(isEditable);
                                btn_3.setTextColor(Color.GRAY);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A quarter ticked before its price has loaded would be paid for without being charged.
        if (garbageList == null) {
            // The reset re-enters this method once, with the box already unchecked;
            // setChecked(false) then makes no change, so no further callback follows.
            buttonView.setChecked(false);
            return;
        }
        // The isChecked argument goes unused, because changeCheck reads the box's state itself.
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
