/*
 * Shows one order's details. onCreate binds the views, reads the order id from the launching
 * intent's "oid" extra and sends a detail request when the connectivity check passes and
 * Utils.noArrayNull accepts the stored uid and token. The reply arrives through result, which
 * parses it into a Bundle and then either fills the screen through setData or toasts the server
 * message. setData mixes two sources: the name, community and address come from the locally stored
 * user info, while the order number, time, goods, count, status, image and prices come from the
 * response. Both prices are drawn in pieces with differing text sizes.
 */
package com.obbero.community.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;

/**
 * 我的订单详情
 */
public class OrderDetailActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView tv_value, tv_custom_phone, tv_username, tv_phone, tv_village, tv_address, tv_goods_name, tv_price, tv_count, tv_total_price, tv_danwei, tv_state, tv_buy_time;
    private ImageView iv_photo;
    /**
     * Created in getinfoFromoNetWork and read again in setData. setData runs only after a reply to
     * the request sent there, so the field is set by then.
     */
    private UserInfoUtil userInfoUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        init();
        setListener();
    }

    private void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tv_value = (TextView) findViewById(R.id.tv_value);
        tv_buy_time = (TextView) findViewById(R.id.tv_buy_time);
        tv_custom_phone = (TextView) findViewById(R.id.tv_custom_phone);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_village = (TextView) findViewById(R.id.tv_village);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_danwei = (TextView) findViewById(R.id.tv_danwei);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_state = (TextView) findViewById(R.id.tv_state);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        // A missing "oid" extra defaults to 0, and that id is still requested. With no intent at
        // all, no request is sent and the screen keeps its layout defaults.
        Intent intent = getIntent();
        if (intent != null) {
            int oid = intent.getIntExtra("oid", 0);
            getinfoFromoNetWork(oid);
        }
    }

    private void setListener() {
        titleBar.setTopBarClickListener(this);
    }

    private void getinfoFromoNetWork(int oid) {
        userInfoUtil = UserInfoUtil.init(this);
        String uid = userInfoUtil.getUserInfo().getUid();
        String token = userInfoUtil.getUserInfo().getUsertoken();
        // When the connectivity check fails, only a toast appears. When it passes but noArrayNull
        // rejects uid and token, nothing is sent and no dialog or message shows.
        if (Utils.isNetworkConnected(OrderDetailActivity.this)) {
            if (Utils.noArrayNull(uid, token)) {
                showWaitDialog();
                RequestMethod.MyOrderDetail(OrderDetailActivity.this, uid, token, oid);
            }
        } else {
            ToastUtil.makeShortText(this, "请检查网络！");
        }
    }

    private void setData(Bundle bundle) {
        tv_username.setText(userInfoUtil.getUserInfo().getUsername());
        tv_phone.setText(userInfoUtil.getUserInfo().getName());
        tv_village.setText(userInfoUtil.getUserInfo().getCommunityname());
        tv_address.setText(userInfoUtil.getUserInfo().getAddressdetail());
        tv_value.setText(bundle.getString(ParserUtil.ORDERNO));
        tv_buy_time.setText(Utils.LongTimeChangeTwo(bundle.getString(ParserUtil.TIME)));
        tv_custom_phone.setText(bundle.getString(ParserUtil.CTELEPHONE));
        tv_goods_name.setText(bundle.getString(ParserUtil.NAME) + "\t " + bundle.getString(ParserUtil.ROLES));
        tv_danwei.setText(bundle.getString(ParserUtil.UNIT));
        tv_count.setText(bundle.getString(ParserUtil.NUM));
        // Only status "0" gets the first label; every other value, including unexpected ones,
        // shows the second.
        tv_state.setText(bundle.getString(ParserUtil.STATUE).equals("0") ? "未送达" : "已送达");
        Utils.setImage(bundle.getString(ParserUtil.IMG), iv_photo);

        // The price is split at its first dot so the integer part can be drawn larger: "12.50"
        // becomes the pieces "￥", "12" and ".50" with sizes 14, 17 and 14. A price without a dot
        // yields only the symbol and the whole number.
        String price = bundle.getString(ParserUtil.PRICE);
        ArrayList<String> list = new ArrayList<>();
        ArrayList<Float> lists = new ArrayList<>();
        list.add("￥");
        lists.add(14f);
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

        // The total price goes through the same split and sizing, using fresh lists so the
        // unit-price pieces are not carried over.
        String total_price = bundle.getString(ParserUtil.TPRICE);
        list = new ArrayList<>();
        lists = new ArrayList<>();
        list.add("￥");
        lists.add(14f);
        if (total_price.contains(".")) {
            int index = total_price.indexOf(".");
            list.add(total_price.substring(0, index));
            list.add(total_price.substring(index, total_price.length()));
        } else {
            list.add(total_price);
        }
        lists.add(17f);
        lists.add(14f);
        Utils.setTextSize(this, tv_total_price, list, lists);
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method) {
            case HttpStaticApi.HTTP_MYORDERDETAIL:
                // The reply is parsed before state is checked because the failure branch also
                // reads the server's message from the same Bundle.
                Bundle bundle = ParserUtil.parserMyOrderDetail(data);
                if (state) {
                    setData(bundle);
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this, message);
                }
                break;
        }
    }
}
