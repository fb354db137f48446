/*
 * Shows a paged list of community group-buy offers, where pulling down reloads page 1 and pulling
 * up loads the next page. Replies arrive in result and are matched by request code. flag decides
 * whether the reply replaces the rows or is appended. Tapping a row opens the offer's detail
 * screen with its id.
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
import com.obbero.community.adapter.CommunityTaoBaoAdapter;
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
 * 小区团购
 */
public class CommunityTaoBaoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private TitleBar titleBar;
	private PullToRefreshListView lv_community_taobao;

	private CommunityTaoBaoAdapter taoBaoAdapter;
	/**
	 * Shared with the adapter; result changes this list in place and then notifies the adapter.
	 */
	private ArrayList<HashMap<String, String>> list;

	private String uid, token, community;
	/**
	 * True when the last request was a pull-down, so its reply replaces the rows.
	 */
	private boolean flag = false;
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_taobao);
		init();
		// The first load requests page 1 with flag false, appending to the still-empty list.
		getinfoFromNetWork();
		setListener();
	}

	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		list = new ArrayList<HashMap<String, String>>();
		lv_community_taobao = (PullToRefreshListView) findViewById(R.id.lv_community_taobao);
		lv_community_taobao.setMode(PullToRefreshBase.Mode.BOTH);
		taoBaoAdapter = new CommunityTaoBaoAdapter(this, list);
		lv_community_taobao.setAdapter(taoBaoAdapter);

	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
		lv_community_taobao.setOnItemClickListener(this);
		lv_community_taobao.setOnRefreshListener(this);
	}

	private void getinfoFromNetWork() {
		UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
		uid = userInfoUtil.getUserInfo().getUid();
		token = userInfoUtil.getUserInfo().getUsertoken();
		community = userInfoUtil.getUserInfo().getCommunity();
		if (Utils.isNetworkConnected(this)) {
			// 判断用户信息是否为空
			if (Utils.noArrayNull(uid, token, community)) {
				// The wait dialog is shown only for this first load, and only when online with
				// uid, token and community all present.
				showWaitDialog();
				RequestMethod.CommunityTaoBao(this, uid, token, community,
						pageIndex);
			}
		} else {
			ToastUtil.makeShortText(this, "请检查网络！");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, TaoBaoDetailActivity.class);
		// Positions run one ahead of the data list, so position 1 is list index 0.
		HashMap<String, String> map = list.get(position - 1);
		intent.putExtra("id", map.get(ParserUtil.ID));
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = true;
		// A refresh always starts again from the first page.
		pageIndex = 1;
		RequestMethod
				.CommunityTaoBao(this, uid, token, community, pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = false;
		// Advanced before the request so the next page is fetched, e.g. 1 becomes 2 on the first
		// pull-up.
		pageIndex++;
		RequestMethod
				.CommunityTaoBao(this, uid, token, community, pageIndex);
	}

	@Override
	public void result(String json, boolean status, int method) {
		super.result(json, status, method);
		switch (method) {
		case HttpStaticApi.HTTP_COMMUNITYTAOBAO:
			Bundle bundle = ParserUtil.parserCommunityTaoBao(json);
			if (status) {
				ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("list");
				// A pull-down clears the old rows before adding page 1. A successful empty page
				// adds nothing, and pageIndex keeps its advanced value.
				if (flag) {
					list.clear();
				}
				list.addAll(alllist);
				taoBaoAdapter.notifyDataSetChanged();
				// Called on both branches so the pull indicator always stops.
				lv_community_taobao.onRefreshComplete();
			} else {
				String msg = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(CommunityTaoBaoActivity.this, msg);
				// A failed pull-up asks for the same page again next time.
				if (!flag) {
					pageIndex--;
				}
				lv_community_taobao.onRefreshComplete();
			}
			break;
		}
	}
}
