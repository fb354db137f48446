/*
 * Lists boutique-buy goods page by page, with pull-down to reload from the first page and pull-up
 * to load the next page; tapping a row opens GoodsDetailActivity with that item's id and image.
 * The first page is requested when the view is created, and every response is handled in result().
 * flag records whether the last request was a pull-down (replace the items) or a pull-up (append
 * them). pageIndex is the page last asked for and is stepped back when a pull-up returns nothing
 * or fails.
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
import com.obbero.community.adapter.HotBuyAdapter;
import com.obbero.community.base.BaseFragment;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class HotBuyFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_hot_buy;
	private HotBuyAdapter hotBuyAdapter;
	/**
	 * Owned by the fragment and shared with hotBuyAdapter; it is changed in place and then the
	 * adapter is notified.
	 */
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Read once in getinfoFromNetWork and reused unchanged by both pull handlers.
	 */
	private String uid, token, communityid;
	View view = null;
	private int pageIndex = 1;
	/**
	 * True after a pull-down, false after a pull-up; it is false for the first load, so that load
	 * counts as an append.
	 */
	private boolean flag = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_hot_buy, null);
		init();
		getinfoFromNetWork();
		setListener();
		return view;
	}

	private void init() {
		lv_hot_buy = (PullToRefreshListView) view
				.findViewById(R.id.lv_hot_buy);
		// BOTH turns on the pull-down and pull-up gestures that reach the two OnRefreshListener2
		// callbacks.
		lv_hot_buy.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<HashMap<String, String>>();
		hotBuyAdapter = new HotBuyAdapter(context, list);
		lv_hot_buy.setAdapter(hotBuyAdapter);
	}

	private void setListener() {
		lv_hot_buy.setOnRefreshListener(this);
		lv_hot_buy.setOnItemClickListener(this);
	}

	// 从网络获取信息
	private void getinfoFromNetWork() {
		UserInfoUtil userInfo = UserInfoUtil.init(context);
		uid = userInfo.getUserInfo().getUid();
		token = userInfo.getUserInfo().getUsertoken();
		communityid = userInfo.getUserInfo().getCommunity();

		if (Utils.isNetworkConnected(context)) {
			// All three values are required; if any is missing the first page is never requested
			// and no message is shown.
			if (Utils.noArrayNull(uid, token, communityid)) {
				showWaitDialog();
				RequestMethod.BoutiqueBuy(context, this, uid, token,
						communityid, 1, pageIndex);
			}
		} else {
			ToastUtil.makeShortText(context, "请检查网络！");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		// 列表带有下拉刷新头部，位置需减一
		HashMap<String, String> map = list.get(position - 1);
		// Both extras are passed as strings; GoodsDetailActivity parses the id itself.
		intent.putExtra("id", map.get("id"));
		intent.putExtra("img", map.get("img"));
		startActivity(intent);
	}

	@Override
	public void result(String data, boolean isSuccess, int method) {
		super.result(data, isSuccess, method);
		switch (method) {
		case HttpStaticApi.HTTP_BOUTIQUEBUY:
			Bundle bundle = ParserUtil.parserBoutiqueBuy(data);
			if (isSuccess) {
				ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("list");
				// An empty page leaves the current items as they are and shows a toast; after a pull-up
				// the same page is asked for again next time.
				if (alllist.size() > 0) {
					// A pull-down clears the old items only once new ones have arrived, so a
					// failed or empty reload keeps the list on screen.
					if (flag) {
						list.clear();
					}
					list.addAll(alllist);
					hotBuyAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.makeShortText(context, "没有更多商品");
					if (!flag) {
						// Example: pages 1 and 2 are loaded, a pull-up asks for 3, it comes back
						// empty, and pageIndex returns to 2, so the next pull-up asks for 3 again.
						pageIndex--;
					}
				}
				// Called in both outcomes so that the pull header or footer stops its loading
				// state.
				lv_hot_buy.onRefreshComplete();
			} else {
				String msg = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(context, msg);
				// A failed pull-up asks for the same page again next time.
				if (!flag) {
					pageIndex--;
				}
				lv_hot_buy.onRefreshComplete();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		flag = true;
		// A pull-down always restarts paging at page 1.
		pageIndex = 1;
		showWaitDialog();
		RequestMethod.BoutiqueBuy(context, this, uid, token, communityid,
				1, pageIndex);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		flag = false;
		// pageIndex is advanced before the request, so each pull-up asks for the page after the
		// last one loaded.
		pageIndex++;
		showWaitDialog();
		RequestMethod.BoutiqueBuy(context, this, uid, token, communityid,
				1, pageIndex);
	}
}
