/*
 * Shows the user's repair records in a pull-to-refresh list that pages in both directions, and
 * opens a record's detail screen on tap. onCreate binds the list and adapter, then loads page 1
 * through getinfoFromoNetWork, which also caches uid and token in fields, and attaches the refresh
 * and click listeners last. Pull-down marks a refresh and restarts at page 1, while pull-up marks
 * an append and asks for the next page. Both reuse the cached credentials without the checks of
 * the first load. result merges each reply into the shared list and steps the page back after an
 * empty or failed append.
 */
package com.obbero.community.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.community.R;
import com.obbero.community.adapter.RepairRecordAdapter;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能    维修记录页面
 */
public class RepairRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private TitleBar titleBar;
    private PullToRefreshListView lv_repair_record;
    private ArrayList<HashMap<String, String>> list;
    private RepairRecordAdapter recordAdapter;
    private String uid;
    private String token;
    private int pageIndex = 1;
    /**
     * Chooses how a reply is merged: true replaces the rows (pull-down), and false appends them
     * (first load and pull-up).
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_record);
        init();
        getinfoFromoNetWork();
        setListener();
    }

    private void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        lv_repair_record = (PullToRefreshListView) findViewById(R.id.lv_repair_record);
        lv_repair_record.setMode(PullToRefreshBase.Mode.BOTH);
        list = new ArrayList<>();
        recordAdapter = new RepairRecordAdapter(RepairRecordActivity.this, list);
        lv_repair_record.setAdapter(recordAdapter);
    }

    private void setListener() {
        titleBar.setTopBarClickListener(this);
        lv_repair_record.setOnRefreshListener(this);
        lv_repair_record.setOnItemClickListener(this);
    }

    private void getinfoFromoNetWork() {
        UserInfoUtil userInfoUtil = UserInfoUtil.init(RepairRecordActivity.this);
        uid = userInfoUtil.getUserInfo().getUid();
        token = userInfoUtil.getUserInfo().getUsertoken();
        if (Utils.isNetworkConnected(RepairRecordActivity.this)) {
            if (Utils.noArrayNull(uid, token)) {
                showWaitDialog();
                // The wait dialog is shown only for this first load; later loads rely on the
                // list's own refresh indicator.
                RequestMethod.RepairRecord(this, uid, token, pageIndex);
            }
        } else {
            ToastUtil.makeShortText(this, "请检查网络！");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        flag = true;
        pageIndex = 1;
        RequestMethod.RepairRecord(this, uid, token, pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        flag = false;
        // The page number advances before the request is sent; a failed or empty page moves it
        // back.
        pageIndex++;
        RequestMethod.RepairRecord(this, uid, token, pageIndex);
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method) {
            case HttpStaticApi.HTTP_REPAIRRECORD:
                Bundle bundle = ParserUtil.parserMyRepairRecord(data);
                if (state) {
                    ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
                    if (alllist.size() > 0) {
                        // Rows are cleared only once a refresh returns data, so an empty pull-down
                        // reply keeps the old rows on screen.
                        if (flag) {
                            list.clear();
                        }
                        list.addAll(alllist);
                        recordAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.makeShortText(this, "数据加载完毕");
                        // Example: pages 1 to 3 are shown, pull-up asks for 4 and it comes back
                        // empty, so pageIndex returns to 3 and the next pull-up asks for 4 again.
                        if (!flag) {
                            pageIndex--;
                        }
                    }
                    // Called in both outcomes so the pull-down or pull-up indicator stops.
                    lv_repair_record.onRefreshComplete();
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(this, message);
                    if (!flag) {
                        pageIndex--;
                    }
                    lv_repair_record.onRefreshComplete();
                }
                break;
        }
    }

    //单击某项，跳转到详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RepairDetailActivity.class);
        // The refresh header takes position 0 in the list view, hence the shift by one. The RID
        // string is parsed to an int because the detail screen reads "rid" with getIntExtra.
        HashMap<String, String> map = list.get(position - 1);
        intent.putExtra("rid", Integer.valueOf(map.get(ParserUtil.RID)));
        startActivity(intent);
    }
}
