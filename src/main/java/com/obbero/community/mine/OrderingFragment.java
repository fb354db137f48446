/*
 * Lists in-progress repair records in a pull-to-refresh list that pages in both directions.
 * onCreateView builds the adapter over the shared list, then loads page 1 and caches uid and token
 * in fields. The pull handlers reuse those fields without rechecking connectivity or credentials.
 * Pull-down sets flag and restarts at page 1, so a non-empty reply replaces the rows; pull-up
 * clears flag and asks for the next page, so its rows are appended. result applies each reply,
 * steps the page back after an empty or failed append and ends the refresh animation in both
 * outcomes, and tapping a row opens the repair detail screen for that record.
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
import com.obbero.community.adapter.OrderingAdapter;
import com.obbero.community.base.BaseFragment;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 维修记录中进行中
 */
public class OrderingFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    View view = null;
    private PullToRefreshListView lv_ordering;
    /**
     * Backing list shared with the adapter. It is changed in place and followed by
     * notifyDataSetChanged rather than being replaced, so the adapter keeps seeing the same
     * object.
     */
    private ArrayList<HashMap<String, String>> list;
    private OrderingAdapter orderingAdapter;

    private String uid;
    private String token;
    private int pageIndex = 1;
    /**
     * True when the latest request came from a pull-down refresh; false for the first load and for
     * pull-up paging.
     */
    private boolean flag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ordering, null);
        init();
        getinfoFromNetWork();
        setListener();
        return view;
    }

    private void init() {
        lv_ordering = (PullToRefreshListView) view.findViewById(R.id.lv_ordering);
        lv_ordering.setMode(PullToRefreshBase.Mode.BOTH);
        list = new ArrayList<>();
        orderingAdapter = new OrderingAdapter(context, list);
        lv_ordering.setAdapter(orderingAdapter);
    }

    private void setListener() {
        lv_ordering.setOnRefreshListener(this);
        lv_ordering.setOnItemClickListener(this);
    }

    private void getinfoFromNetWork() {
        UserInfoUtil userInfoUtil = UserInfoUtil.init(context);
        uid = userInfoUtil.getUserInfo().getUid();
        token = userInfoUtil.getUserInfo().getUsertoken();
        if (Utils.isNetworkConnected(context)) {
            if (Utils.noArrayNull(uid, token)) {
                showWaitDialog();
                RequestMethod.MyRepair(context, this, uid, token, 1, pageIndex);
            }
        } else {
            ToastUtil.makeShortText(context, "请检查网络！");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        flag = true;
        pageIndex = 1;
        RequestMethod.MyRepair(context, this, uid, token, 1, pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        flag = false;
        // The page number advances before the request is sent; a failed or empty page moves it
        // back.
        pageIndex++;
        RequestMethod.MyRepair(context, this, uid, token, 1, pageIndex);
    }

    @Override
    public void result(String data, boolean state, int method) {
        super.result(data, state, method);
        switch (method) {
            case HttpStaticApi.HTTP_MYREPAIR:
                Bundle bundle = ParserUtil.parserMyRepair(data);
                if (state) {
                    ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
                    if (alllist.size() > 0) {
                        if (flag) {
                            list.clear();
                        }
                        list.addAll(alllist);
                        orderingAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.makeShortText(context, "数据加载完毕");
                        // An empty page leaves the rows as they are, even on pull-down. Example:
                        // pages 1 and 2 are shown, pull-up asks for 3 and it comes back empty, so
                        // pageIndex returns to 2 and the next pull-up asks for 3 again. If the
                        // first load is empty, pageIndex drops to 0 and the next pull-up asks for
                        // page 1.
                        if (!flag) {
                            pageIndex--;
                        }
                    }
                    lv_ordering.onRefreshComplete();
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(context, message);
                    if (!flag) {
                        pageIndex--;
                    }
                    lv_ordering.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, RepairDetailActivity.class);
        // Positions from the pull-to-refresh list count its refresh header at position 0, so row i
        // of list arrives as position i+1.
        HashMap<String, String> map = list.get(position - 1);
        intent.putExtra("rid", Integer.valueOf(map.get(ParserUtil.RID)));
        startActivity(intent);
    }
}
