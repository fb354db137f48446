/*
 * Collects a cold-water payment. On start it fetches the unit price. When the user enters an
 * amount and taps pay, it opens a channel picker, pays through PingPayUtil, and then records the
 * payment on the server. The HTTP_WATER reply fills price, the picker sets payType, and the amount
 * is reread from the input at each step. Both server replies arrive in result, told apart by the
 * method code. The activity window is dimmed while the picker is open and restored when it closes.
 */
package com.obbero.community.property;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.base.BaseFragment;
import com.obbero.community.bean.UserInfoBean;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.util.PingPayUtil;
import com.obbero.community.util.StringUtil;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.pickerview.TypePopupWindow;

import java.util.ArrayList;

public class CoolPayMentFragment extends BaseFragment implements View.OnClickListener, TypePopupWindow.OnTypeSelectListener,
        PopupWindow.OnDismissListener, PingPayUtil.PayResultListener {

    private EditText et_payment_amount;
    private TextView tv_price;

    private Button btn_pay;
    private TypePopupWindow popupWindow;

    private ArrayList<String> list;
    /**
     * Unit price as text from the HTTP_WATER reply. It stays null until that reply arrives, and
     * both the pay button and requestData2 stop while it is empty.
     */
    private String price;

    /**
     * This is the activity window's own attribute object; changes take effect only when it is
     * passed back to setAttributes.
     */
    private WindowManager.LayoutParams params;

    /**
     * Channel code sent to waterAdd: 1 for the first picker entry and 2 for the second. It stays 0
     * until a choice sets it.
     */
    private int payType;

    private PingPayUtil pingPayUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cool_water_payment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        // Created after the listeners are set, and before any choice can reach onTypeSelected.
        pingPayUtil = new PingPayUtil();
    }


    private void initView(View view) {
        btn_pay = (Button) view.findViewById(R.id.btn_pay);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        et_payment_amount = (EditText) view.findViewById(R.id.et_payment_amount);
        params = getActivity().getWindow().getAttributes();
        list = new ArrayList<>();
        list.add("支付宝");
        list.add("微信支付");
        popupWindow = new TypePopupWindow(getActivity());
        // The picker shows the two channel names in this order, so option 0 maps to alipay and
        // option 1 to wx in onTypeSelected.
        popupWindow.setPicker(list, false);
        popupWindow.setSelectOptions(0);
        // Fired while the view is being built; its reply sets price and the price label in result.
        requestData();
    }

    private void requestData() {
        UserInfoBean user = UserInfoUtil.init(getActivity()).getUserInfo();
        RequestMethod.Water(getActivity(), this, user.getUid(), user.getUsertoken(), "1");
    }

    private void requestData2(String amount) {
        // Checked again because this runs after payment. The amount comes from a fresh read of the
        // input, not from the value seen at the pay click.
        if (StringUtil.isEmpty(amount)) {
            ToastUtil.makeLongText(getActivity(), "请输入缴费金额");
            return;
        }
        if (StringUtil.isEmpty(price)) {
            ToastUtil.makeLongText(getActivity(), "数据出错");
            return;
        }
        UserInfoBean user = UserInfoUtil.init(getActivity()).getUserInfo();
        // Sends the amount and unit price as text, plus the payType chosen in the picker. The
        // reply returns to result as HTTP_WATERADD.
        RequestMethod.waterAdd(getActivity(), this, user.getUid(), user.getUsertoken(), amount, price, "1", String.valueOf(payType));

    }

    private void setListener() {
        btn_pay.setOnClickListener(this);
        popupWindow.setOntypeSelectListener(this);
        popupWindow.setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay://缴费：弹出支付方式选择
                String amount = et_payment_amount.getText().toString().trim();
                if (StringUtil.isEmpty(amount)) {
                    ToastUtil.makeLongText(getActivity(), "请输入金额");
                    return;
                }
                // Without the unit price the payment could not be recorded, so none is taken.
                if (StringUtil.isEmpty(price)) {
                    ToastUtil.makeLongText(getActivity(), "数据出错");
                    return;
                }
                // Resetting to option 0 makes every opening start at the first channel.
                popupWindow.setSelectOptions(0);
                popupWindow.showAtLocation((View) getView().findViewById(R.id.btn_pay), Gravity.BOTTOM, 0, 0);
                // Dimmed after the popup is shown; onDismiss undoes it however the picker closes.
                setWindowParams();
                break;

            default:
                break;
        }
    }

    private void setWindowParams() {
        // An alpha of 0.7 dims the whole activity behind the popup, and onDismiss sets it back to
        // 1.
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss() {
        params.alpha = 1f;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onTypeSelected(int options) {
        // The amount is read again here rather than kept from the pay click.
        String amount = et_payment_amount.getText().toString().trim();
        switch (options) {
            case 0:
                payType = 1;
                pingPayUtil.pay(getActivity(), this, "alipay", amount, "冷水费", "冷水费");
                break;
            case 1:
                payType = 2;
                pingPayUtil.pay(getActivity(), this, "wx", amount, "冷水费", "冷水费");
                break;
            case 2:
                pingPayUtil.pay(getActivity(), this, "upmp", amount, "冷水费", "冷水费");
                break;
            default:
                break;
        }
    }

    @Override
    public void payResultListener() {
        // The fragment passed itself to pay as the PayResultListener, so this is its entry point
        // for recording the payment on the server.
        showWaitDialog();
        String amount = et_payment_amount.getText().toString().trim();
        requestData2(amount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded unchanged, so PingPayUtil receives every request code, not only its own.
        pingPayUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void result(String data, boolean success, int method) {
        super.result(data, success, method);
        // Both replies go through the water parser. PRICE is read only for HTTP_WATER, and MESSAGE
        // only when a request fails.
        Bundle b = ParserUtil.parserWater(data);
        switch (method) {
            case HttpStaticApi.HTTP_WATER:
                if (success) {
                    price = b.getString(ParserUtil.PRICE);
                    // For example, a price of "3.5" is shown as "3.5元/吨".
                    tv_price.setText(price + "元/吨");
                } else {
                    String message = b.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(getActivity(), message);
                }
                break;
            case HttpStaticApi.HTTP_WATERADD:
                if (success) {
                    // On success this only shows a toast and leaves the fragment open.
                    ToastUtil.makeLongText(getActivity(), "支付成功");
                } else {
                    String message = b.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(getActivity(), message);
                }
                break;
        }
    }
}
