/*
 * Shows the signed-in user's past bills of one fee kind, chosen by the "historyType" intent extra
 * with codes "1" to "6". initView picks the title for that code, creates the empty row list and
 * sends the history request. The server answer arrives later in result, which parses it, appends
 * the rows and picks a list adapter by the same code. The one type string drives the title, the
 * request and the adapter choice, so a new code must be handled in all three places.
 */
package com.obbero.community.property;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obbero.community.R;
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

/**
 * 历史账单
 */
public class HistoryOrderActivity extends BaseActivity {
    private ArrayList<HashMap<String, String>> historyList;
    private ListView lv_list;
    private BaseAdapter adapter;
    private TitleBar titleBar;
    /**
     * The "1" default only holds until initView, which overwrites it with whatever the
     * "historyType" extra holds.
     */
    private String historyType = "1";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        initView();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTopBarClickListener(this);
        // Read before the title branches and before requestData, which sends this same code to the
        // server.
        historyType = getIntent().getStringExtra("historyType");
        lv_list = (ListView) findViewById(R.id.lv_list);

        // A code with no matching branch leaves the title bar text unchanged.
        if ("1".equals(historyType)) {
            titleBar.setTitle_text("物业费历史账单");
        } else if ("2".equals(historyType)) {
            titleBar.setTitle_text("停车费历史账单");

        } else if ("3".equals(historyType)) {
            titleBar.setTitle_text("房屋租费历史账单");

        } else if ("4".equals(historyType)) {
            titleBar.setTitle_text("垃圾清运历史账单");
        }else if ("5".equals(historyType)) {
            titleBar.setTitle_text("水费历史账单");

        }else if ("6".equals(historyType)) {
            titleBar.setTitle_text("电费历史账单");
        }
        // initData must run before requestData, because result appends to historyList when the
        // answer comes back.
        initData();
        requestData();
    }

    private void initData() {
        historyList = new ArrayList<>();
    }

    private void requestData() {
        UserInfoBean user = UserInfoUtil.init(HistoryOrderActivity.this).getUserInfo();
        RequestMethod.historyPay(this, this, user.getUid(), user.getUsertoken(), historyType);
    }

    @Override public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        // Parsed before the switch, so the bundle carries either the row list on success or the
        // server message on failure.
        Bundle bundle = ParserUtil.parserHistoryPay(data);
        switch (method) {
        case HttpStaticApi.HTTP_PROPERTY_HISTORYPAY:
            if (state) {
                @SuppressWarnings("unchecked") ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>)bundle.getSerializable(ParserUtil.LIST);
                // Rows are appended rather than replaced, and each successful answer builds a
                // fresh adapter over the same list.
                historyList.addAll(list);
                if (historyType.equals("1")) {//物业费
                    adapter = new PropertyOrderAdapter(HistoryOrderActivity.this, historyList);
                }  else if (historyType.equals("6")){
                    // Code "6" reuses the property-fee adapter switched by setType(6), while codes
                    // "2", "3" and "4" below share one adapter.
                    adapter = new PropertyOrderAdapter(HistoryOrderActivity.this, historyList);
                    ((PropertyOrderAdapter)adapter).setType(6);
                }else if (historyType.equals("2") || historyType.equals("3")||historyType.equals("4")) {//停车费、房屋租费、垃圾清运
                    adapter = new HouseLeaseOrderAdapter(HistoryOrderActivity.this, historyList);
                } else if (historyType.equals("5")) {//水费
                    adapter = new WaterOrderAdapter(HistoryOrderActivity.this, historyList);
                }
                lv_list.setAdapter(adapter);
            } else {
                String message = bundle.getString(ParserUtil.MESSAGE);
                ToastUtil.makeShortText(HistoryOrderActivity.this, message);
            }
            break;
        }
    }
}
