/*
 * Shows the user's repair records as a pull-to-refresh list, paged from the server with MyRepair,
 * and opens either the detail screen or the comment screen for a row. Pulling down reloads page 1
 * and replaces the rows; pulling up asks for the next page and appends it. flag records which of
 * the two the pending response belongs to, and result uses it to clear the list or to roll back
 * pageIndex. current_position remembers the last row tapped, so commentSuccess, called through the
 * static instance by EstimateActivity, can update that row.
 */
package com.obbero.community.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.community.R;
import com.obbero.community.adapter.FixedAdapter;
import com.obbero.community.base.BaseFragment;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestListener;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class FixedFragment extends BaseFragment implements AdapterView.OnItemClickListener, FixedAdapter.OnItemsClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, RequestListener {
    /**
     * Set in init each time the view is created, so it refers to the latest instance, and cleared
     * when that view is destroyed.
     */
    public static FixedFragment instance;
    View view = null;
    private PullToRefreshListView lv_fixed;
    /**
     * This is the same list object the adapter holds, so it is changed in place and each change is
     * followed by notifyDataSetChanged rather than replacing the list.
     */
    private ArrayList<HashMap<String, String>> list;
    private FixedAdapter fixedAdapter;
    private int current_position;
    /**
     * Page to request; it starts at 1 and is reset to 1 on every pull-down.
     */
    private int pageIndex = 1;
    /**
     * True while the latest request is a pull-down reload, false for the first load and for
     * pull-up paging.
     */
    private boolean flag = false;
    private String uid;
    private String token;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fixed, null);
        init();
        getinfoFromNetWork();
        setListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance == this) {
            instance = null;
        }
    }

    private void init() {
        instance = this;
        lv_fixed = (PullToRefreshListView) view.findViewById(R.id.lv_fixed);
        // BOTH enables pull-down reload and pull-up paging, which route to onPullDownToRefresh and
        // onPullUpToRefresh.
        lv_fixed.setMode(PullToRefreshBase.Mode.BOTH);
        list = new ArrayList<>();
        fixedAdapter = new FixedAdapter(context, list);
        fixedAdapter.setOnItemsClickListener(this);
        lv_fixed.setAdapter(fixedAdapter);
    }

    private void setListener() {
        lv_fixed.setOnItemClickListener(this);
        lv_fixed.setOnRefreshListener(this);
    }

    private void getinfoFromNetWork() {
        UserInfoUtil userInfoUtil = UserInfoUtil.init(context);
        uid = userInfoUtil.getUserInfo().getUid();
        token = userInfoUtil.getUserInfo().getUsertoken();
        if (Utils.isNetworkConnected(context)) {
            if (Utils.noArrayNull(uid, token)) {
                showWaitDialog();
                RequestMethod.MyRepair(context, this, uid, token, 2, pageIndex);
            }
        } else {
            ToastUtil.makeShortText(context, "请检查网络！");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list puts its own header row at position 0, so the list index is one
        // less. For example, tapping the first record gives position 1 and index 0.
        current_position = position - 1;
        Intent intent = new Intent(context, RepairDetailActivity.class);
        HashMap<String, String> map = list.get(current_position);
        intent.putExtra("rid", Integer.valueOf(map.get(ParserUtil.RID)));
        startActivity(intent);
    }

    @Override
    public void onItemsClick(int position) {
        // Unlike onItemClick, the position is used as the list index without subtracting 1.
        current_position = position;
        Intent intent = new Intent(context, EstimateActivity.class);
        HashMap<String, String> map = list.get(current_position);
        intent.putExtra("rid", Integer.valueOf(map.get(ParserUtil.RID)));
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        flag = true;
        pageIndex = 1;
        // Refreshes skip the network check and the wait dialog; the pull indicator stays until
        // onRefreshComplete in result.
        RequestMethod.MyRepair(context, this, uid, token, 2, pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        flag = false;
        // The page counter moves forward before the response; a failed or empty page moves it
        // back.
        pageIndex++;
        RequestMethod.MyRepair(context, this, uid, token, 2, pageIndex);
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method) {
            case HttpStaticApi.HTTP_MYREPAIR:
                Bundle bundle = ParserUtil.parserMyRepair(data);
                if (state) {
                    ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
                    // An empty page after a pull-up means there is no more data. For example, if
                    // pageIndex 4 is requested after page 3 and comes back empty, it drops back to
                    // 3 and the next pull-up asks for 4 again.
                    if (alllist.size() > 0) {
                        if (flag) {
                            list.clear();
                        }
                        list.addAll(alllist);
                        fixedAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.makeShortText(context, "数据加载完毕");
                        if (!flag) {
                            pageIndex--;
                        }
                    }
                    // Called on both branches so that the pull indicator stops whichever way the
                    // list was pulled.
                    lv_fixed.onRefreshComplete();
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(context, message);
                    if (!flag) {
                        pageIndex--;
                    }
                    lv_fixed.onRefreshComplete();
                }
                break;
        }
    }

    public void commentSuccess() {
        // Marks the last tapped row's status as "6" locally, without reloading from the server.
        list.get(current_position).put(ParserUtil.STATUE, "6");
        fixedAdapter.notifyDataSetChanged();
    }
}
