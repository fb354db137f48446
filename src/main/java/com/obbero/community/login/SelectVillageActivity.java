/*
 * Lets the user pick a community from a list fetched from the server and returns the choice to the
 * caller. init() shows the wait dialog and fires RequestMethod.community. result() parses the
 * reply into a list of string maps and binds each map's name entry to a row. Tapping a row puts
 * that map into the result intent under community, sets result code 100 and closes the screen.
 */
package com.obbero.community.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择小区
 */
public class SelectVillageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TitleBar titleBar;
    /**
     * Passed to setResult, so the launching activity receives 100 rather than RESULT_OK.
     */
    private static final int RESULT_CODE = 100;
    private PullToRefreshListView lv_village;
    /**
     * Set only when the community response succeeds; onItemClick indexes into it.
     */
    private ArrayList<HashMap<String, String>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_village);
        init();
        setListener();
    }

    private void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        lv_village = (PullToRefreshListView) findViewById(R.id.lv_village);
        showWaitDialog();
        RequestMethod.community(SelectVillageActivity.this);

    }

    private void setListener() {
        titleBar.setTopBarClickListener(this);
        lv_village.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The pull-to-refresh list counts its header row as position 0, so tapping the first
        // community gives position 1, which maps to list index 0.
        intent.putExtra("community", list.get(position - 1));
        setResult(RESULT_CODE, intent);
        finish();
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method) {
            case HttpStaticApi.HTTP_COMMUNITY:// 小区列表
                Bundle bundle = ParserUtil.parserCommunity(data);
                if (state) {
                    list = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
                    // SimpleAdapter copies each map's name value into tv_village_name. Other keys
                    // stay in the map and are returned on selection.
                    SimpleAdapter adapter = new SimpleAdapter(SelectVillageActivity.this, list, R.layout.lv_select_village_item, new String[]{"name"}, new int[]{R.id.tv_village_name});
                    lv_village.setAdapter(adapter);
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(SelectVillageActivity.this, message);
                }
                break;
        }
    }

}
