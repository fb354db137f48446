/*
 * Shows a paged list of community news, where pulling down reloads page 1 and pulling up loads the
 * next page. Requests go out through RequestMethod, and the replies come back in result, picked by
 * request code. flag tells result whether to replace the rows or append to them. Tapping a row
 * opens the detail screen with that row's id.
 */
package com.obbero.community.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.community.R;
import com.obbero.community.adapter.CellInformationAdapter;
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
 * 小区资讯
 */
public class CellInformationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private TitleBar titleBar;
	private PullToRefreshListView lv_cell_information;

	private ArrayList<HashMap<String, String>> list;
	private CellInformationAdapter informationAdapter;

	/**
	 * Read from the stored user info on the first load and reused by both pull callbacks.
	 */
	private String uid, token, communityid;
	private int pageIndex = 1;
	/**
	 * True when the last request was a pull-down, so its reply replaces the list; false means the
	 * reply is appended.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cell_information);
		init();
		setListener();
		// The first load asks for page 1 with flag false; the list is still empty, so appending
		// gives the same result as replacing.
		getinfoFromNetWork();
	}

	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		lv_cell_information = (PullToRefreshListView) findViewById(R.id.lv_cell_information);
		lv_cell_information.setMode(PullToRefreshBase.Mode.BOTH);

		list = new ArrayList<HashMap<String, String>>();
		informationAdapter = new CellInformationAdapter(this, list);
		lv_cell_information.setAdapter(informationAdapter);
	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
		lv_cell_information.setOnItemClickListener(this);
		lv_cell_information.setOnRefreshListener(this);
	}

	private void getinfoFromNetWork() {
		UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
		uid = userInfoUtil.getUserInfo().getUid();
		token = userInfoUtil.getUserInfo().getUsertoken();
		communityid = userInfoUtil.getUserInfo().getCommunity();
		// Only this first load shows the wait dialog. Nothing is requested when offline or when
		// uid, token or community is missing.
		if (Utils.isNetworkConnected(this)) {
			// 判断用户信息是否为空
			if (Utils.noArrayNull(uid, token, communityid)) {
				showWaitDialog();
				RequestMethod.CellInformation(this, uid, token, communityid,
						pageIndex);
			}
		} else {
			ToastUtil.makeShortText(this, "请检查网络！");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, CellInfoDetailActivity.class);
		// The list view's positions run one ahead of the data list, so the first row, at position
		// 1, maps to list index 0.
		intent.putExtra("id", list.get(position - 1).get("id"));
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = true;
		pageIndex = 1;
		RequestMethod.CellInformation(this, uid, token, communityid, pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag =false;
		// Pull-up asks for the next page after the last one loaded.
		pageIndex++;
		RequestMethod.CellInformation(this, uid, token, communityid, pageIndex);
	}

	@Override
	public void result(String json, boolean status, int method) {
		super.result(json, status, method);
		switch (method) {
		case HttpStaticApi.HTTP_CELLINFORMATION:
			Bundle bundle = ParserUtil.parserCellInformation(json);
			if (status) {
				ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("list");
				// An empty page means there is no more data. The list is left as it is, the user
				// is told loading has finished, and a pull-up asks for that page again next time.
				if (alllist.size()>0) {
					// A pull-down clears the old rows first; after pages 1 to 3 were loaded, a
					// refresh leaves only page 1.
					if (flag) {
						list.clear();
					}
					list.addAll(alllist);
					informationAdapter.notifyDataSetChanged();
				}else {
					ToastUtil.makeShortText(CellInformationActivity.this, "数据加载完毕");
					// An empty reply to a pull-down keeps pageIndex at 1 and leaves the old rows
					// on screen.
					if (!flag) {
						pageIndex--;
					}
				}
				// Called on every branch so the pull indicator stops whether data came back or
				// not.
				lv_cell_information.onRefreshComplete();
			} else {
				String msg = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(CellInformationActivity.this, msg);
				// A failed pull-up asks for the same page again next time.
				if (!flag) {
					pageIndex--;
				}
				lv_cell_information.onRefreshComplete();
			}
			break;
		}
	}
}
