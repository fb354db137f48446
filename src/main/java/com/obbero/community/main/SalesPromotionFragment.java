/*
 * Lists promotion goods in a fragment with paging: the first page loads when the view is created,
 * pull-up fetches the next page and pull-down reloads page 1. getinfoFromNetWork reads uid, token
 * and community id once, and both pull callbacks reuse them, so it must run before any pull. All
 * three request paths pass the same arguments apart from pageIndex. The answer comes back through
 * result, where flag decides whether new rows replace or extend the list shared with the adapter.
 * Tapping a row opens the goods detail screen.
 */
package com.obbero.community.main;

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
import com.obbero.community.adapter.SalesPromotionAdapter;
import com.obbero.community.base.BaseFragment;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesPromotionFragment extends BaseFragment implements AdapterView.OnItemClickListener,
																	PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_sales_promotion;
	View view = null;
	private ArrayList<HashMap<String, String>> list;
	private SalesPromotionAdapter promotionAdapter;
	private int pageIndex = 1;
	/**
	 * Set true by pull-down, so rows are replaced, and false by pull-up, so rows are appended. It
	 * starts false, so the first load appends to the empty list.
	 */
	private boolean flag = false;
	private String uid;
	private String token;
	private String communityid;

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
			 @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sales_promotion, null);
		// init must come first, because it builds the list and adapter that setListener and the
		// later result call use.
		init();
		setListener();
		getinfoFromNetWork();
		return view;
	}

	private void init() {
		lv_sales_promotion = (PullToRefreshListView) view.findViewById(R.id.lv_sales_promotion);
		lv_sales_promotion.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<HashMap<String, String>>();
		promotionAdapter = new SalesPromotionAdapter(context, list);
		lv_sales_promotion.setAdapter(promotionAdapter);
	}

	private void setListener() {
		lv_sales_promotion.setOnItemClickListener(this);
		lv_sales_promotion.setOnRefreshListener(this);
	}

	private void getinfoFromNetWork() {
		UserInfoUtil userInfoUtil = UserInfoUtil.init(context);
		uid = userInfoUtil.getUserInfo().getUid();
		token = userInfoUtil.getUserInfo().getUsertoken();
		communityid = userInfoUtil.getUserInfo().getCommunity();
		if (!Utils.isNetworkConnected(context)) {
			ToastUtil.makeShortText(context, "请检查网络！");
		} else {
			// The request is sent only if Utils.noArrayNull accepts all three values. Otherwise no
			// wait dialog is shown and the list stays empty.
			if (Utils.noArrayNull(uid,token, communityid)) {
				showWaitDialog();
				RequestMethod.BoutiqueBuy(context, this, uid, token, communityid, 2, pageIndex);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context,GoodsDetailActivity.class);
		// Row positions are one ahead of list indices, so position 1 maps to list.get(0). Both id
		// and img are handed to the detail screen.
		HashMap<String, String> map = list.get(position - 1);
		intent.putExtra("id", map.get("id"));
		intent.putExtra("img", map.get("img"));
		startActivity(intent);
	}

	@Override
	public void result(String data, boolean state, int method) {
		super.result(data, state, method);
		switch (method) {
		case HttpStaticApi.HTTP_BOUTIQUEBUY:
			Bundle bundle = ParserUtil.parserBoutiqueBuy(data);
			if (state) {
				ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("list");
				// An empty page leaves the current rows untouched, even on pull-down, and shows a
				// toast; after a pull-up the same page is asked for again next time.
				if (alllist.size() > 0) {
					if (flag) {
						list.clear();
					}
					list.addAll(alllist);
					promotionAdapter.notifyDataSetChanged();
				}else{
					ToastUtil.makeShortText(context, "没有更多商品");
					if (!flag) {
						pageIndex--;
					}
				}
				// Runs for both empty and non-empty pages, so the pull indicator stops either way.
				lv_sales_promotion.onRefreshComplete();
			} else {
				String message = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(context, message);
				// A failed pull-up asks for the same page again next time.
				if (!flag) {
					pageIndex--;
				}
				lv_sales_promotion.onRefreshComplete();
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = true;
		pageIndex = 1;
		// Unlike the first load, the pull requests show the wait dialog without checking the
		// network or the user values.
		showWaitDialog();
		RequestMethod.BoutiqueBuy(context, this, uid, token, communityid, 2, pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = false;
		pageIndex++;
		showWaitDialog();
		RequestMethod.BoutiqueBuy(context, this, uid, token, communityid, 2, pageIndex);
	}
}
