/*
 * Lets the user pay a hot-water fee. When the view is created it asks the server for the unit
 * price with request type "2" and shows it per ton. Tapping pay checks the typed amount and the
 * loaded price, dims the activity window and opens a picker of payment channels. Choosing a
 * channel sets payType and hands the amount to PingPayUtil, and its success callback,
 * payResultListener, posts the payment record with amount, price, type "2" and payType. onDismiss
 * undoes the dimming, and both server answers come back through result, told apart by the method
 * code.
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
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.PingPayUtil;
import com.obbero.community.util.StringUtil;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.pickerview.TypePopupWindow;

import java.util.ArrayList;

/**
 * 热水费支付页面
 */
public class HotPayMentFragment extends BaseFragment implements View.OnClickListener, TypePopupWindow.OnTypeSelectListener, PopupWindow.OnDismissListener, PingPayUtil.PayResultListener {
    private TitleBar titleBar;
    private ArrayList<String> list;
    private TypePopupWindow popupWindow;
    /**
     * The host activity's window attributes, shared by setWindowParams and onDismiss so the
     * dimming can be undone.
     */
    private WindowManager.LayoutParams params;
    private Button btn_pay;
    private EditText et_payment_amount;
    private TextView tv_price;
    /**
     * Null until the HTTP_WATER answer succeeds; onClick and requestData2 refuse to go on while it
     * is empty.
     */
    private String price;
    private PingPayUtil pingPayUtil;
    /**
     * 1 for the first picker entry and 2 for the second, sent as text with the payment record.
     */
    private int payType;

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout parameters of the XML are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_hot_water_payment, null);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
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
        // Two entries, so the picker reports index 0 or 1 to onTypeSelected.
        popupWindow.setPicker(list, false);
        popupWindow.setSelectOptions(0);
        requestData();
    }

    private void requestData() {
        UserInfoBean user = UserInfoUtil.init(getActivity()).getUserInfo();
        RequestMethod.Water(getActivity(), this, user.getUid(), user.getUsertoken(), "2");
    }

    /**
     * Runs only from the payment success callback; it re-checks because the amount is read from
     * the field again at that moment, and either failure shows a toast and sends nothing.
     */
    private void requestData2(String waterAmount) {
        if (StringUtil.isEmpty(waterAmount)) {
            ToastUtil.makeLongText(getActivity(), "请输入缴费金额");
            return;
        }
        if (StringUtil.isEmpty(price)) {
            ToastUtil.makeLongText(getActivity(), "数据出错");
            return;
        }
        UserInfoBean user = UserInfoUtil.init(getActivity()).getUserInfo();
        // payType becomes text by concatenation, for example 2 becomes "2".
        RequestMethod.waterAdd(getActivity(), this, user.getUid(), user.getUsertoken(), waterAmount, price, "2", payType + "");
    }

    private void setListener() {
        btn_pay.setOnClickListener(this);
        popupWindow.setOntypeSelectListener(this);
        popupWindow.setOnDismissListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_pay:
            String amount = et_payment_amount.getText().toString().trim();
            if (StringUtil.isEmpty(amount)) {
                ToastUtil.makeLongText(getActivity(), "请输入金额");
                return;
            }
            // Without the unit price the payment could not be recorded, so none is taken.
            if (StringUtil.isEmpty(this.price)) {
                ToastUtil.makeLongText(getActivity(), "数据出错");
                return;
            }
            // Resets the picker to the first channel on every open, so an earlier choice is not
            // carried over.
            popupWindow.setSelectOptions(0);
            popupWindow.showAtLocation((View) getView().findViewById(R.id.btn_pay), Gravity.BOTTOM, 0, 0);
            // Dims to 0.7 after the popup is shown; onDismiss restores 1.0.
            setWindowParams();
            
            break;
        }
    }

    private void setWindowParams() {
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
    }

    @Override public void onDismiss() {
        params.alpha = 1.0f;
        getActivity().getWindow().setAttributes(params);
    }

    @Override public void onTypeSelected(int options) {
        // The amount goes to PingPayUtil exactly as typed, with no formatting, for example "12.5".
        String amount = et_payment_amount.getText().toString().trim();
        switch (options) {
        case 0:
            payType = 1;
            pingPayUtil.pay(getActivity(), this, "alipay", amount, "热水费", "热水费");
            break;
        case 1:
            payType = 2;
            pingPayUtil.pay(getActivity(), this, "wx", amount, "热水费", "热水费");
            break;
        case 2:
            pingPayUtil.pay(getActivity(), this, "upmp", amount, "热水费", "热水费");
            break;
        }

    }

    @Override public void payResultListener() {
        showWaitDialog();
        // The field is read again here, so an edit made after choosing a channel changes the
        // recorded amount.
        String amount = et_payment_amount.getText().toString().trim();
        requestData2(amount);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on unfiltered, leaving PingPayUtil to pick out its own request
        // codes.
        pingPayUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        // parserWater is used for both method codes; each branch takes only the keys it needs.
        Bundle bundle = ParserUtil.parserWater(data);
        switch (method) {
        case HttpStaticApi.HTTP_WATER:
            if (state) {
                // The price is kept as the server's text, shown with a per-ton suffix and later
                // sent back unchanged.
                price = bundle.getString(ParserUtil.PRICE);
                tv_price.setText(price + "元/吨");
            } else {
                String message = bundle.getString(ParserUtil.MESSAGE);
                ToastUtil.makeShortText(getActivity(), message);
            }
            break;
        case HttpStaticApi.HTTP_WATERADD:
            if (state) {
                ToastUtil.makeLongText(getActivity(), "支付成功");
            } else {
                String message = bundle.getString(ParserUtil.MESSAGE);
                ToastUtil.makeShortText(getActivity(), message);
            }
            break;
        }
    }
}
