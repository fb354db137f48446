/*
 * Shows the user's community name and a paged list of nearby stores, lets the user open a store's
 * detail screen or dial its phone after a confirmation dialog. onCreate builds the views, requests
 * page 1, then wires listeners; every page arrives later in result() under the
 * HTTP_COMMUNITYPERIPHERY request code. The pull handlers and result() share flag and pageIndex: a
 * pull-down reloads page 1 and replaces the rows, a pull-up fetches the next page and appends it.
 * The list field is shared with the adapter and is changed in place.
 */
package com.obbero.community.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.community.R;
import com.obbero.community.adapter.CommunityNearAdapter;
import com.obbero.community.adapter.FixedAdapter;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.OrderDialog;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 小区周边的界面
 * 
 */
public class SupermarketDeliveryActivity extends BaseActivity implements FixedAdapter.OnItemsClickListener,
		OrderDialog.ItemClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private TitleBar titleBar;
	private TextView tv_community;
	private CommunityNearAdapter nearAdapter;
	private PullToRefreshListView lv_supermarkets;
	private ArrayList<HashMap<String, String>> list;

	private String uid;
	private String token;
	private String community;
	private OrderDialog orderDialog;
	private String telephone;
	/**
	 * True after a pull-down and false after a pull-up; result() reads it to decide whether the
	 * arriving page replaces the rows or is appended to them.
	 */
	private boolean flag = false;
	/**
	 * Page number sent with every request, starting at 1; a pull-down resets it to 1, a pull-up
	 * advances it, and a failed pull-up steps it back.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supermarket_delivery);
		init();
		getinfoFromNetWork();
		setListener();
	}

	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		lv_supermarkets = (PullToRefreshListView) findViewById(R.id.lv_supermarkets);
		// BOTH enables pulling down and pulling up, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		lv_supermarkets.setMode(PullToRefreshBase.Mode.BOTH);
		View view = getLayoutInflater().inflate(R.layout.lv_header, null);
		// This header sits ahead of the data rows in the inner ListView, which is why onItemClick
		// offsets its positions.
		lv_supermarkets.getRefreshableView().addHeaderView(view);
		tv_community = (TextView) findViewById(R.id.tv_community);
		list = new ArrayList<HashMap<String, String>>();
		// The adapter holds this same list instance, so result() changes it in place and then
		// notifies the adapter.
		nearAdapter = new CommunityNearAdapter(this, list);
		nearAdapter.setOnItemsClickListener(this);
		lv_supermarkets.setAdapter(nearAdapter);
		orderDialog = new OrderDialog(this, R.style.MyDialog);
		Window dialogWindow = orderDialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Moves the dialog 140 pixels from its default vertical position.
		lp.y = -140;
		dialogWindow.setAttributes(lp);
		orderDialog.setItemClickListener(this);
	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
		lv_supermarkets.setOnItemClickListener(this);
		lv_supermarkets.setOnRefreshListener(this);
	}

	private void getinfoFromNetWork() {
		UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
		uid = userInfoUtil.getUserInfo().getUid();
		token = userInfoUtil.getUserInfo().getUsertoken();
		community = userInfoUtil.getUserInfo().getCommunity();
		tv_community.setText(userInfoUtil.getUserInfo().getCommunityname());
		if (Utils.isNetworkConnected(this)) {
			// A request is sent only when Utils.noArrayNull accepts all three values; otherwise
			// the list stays empty and no message is shown.
			if (Utils.noArrayNull(uid, token, community)) {
				showWaitDialog();
				// 小区周边接口
				RequestMethod.CommunityPerichery(this, uid, token, community, 2, pageIndex);
			}
		} else {
			ToastUtil.makeShortText(this, "请检查网络！");
		}
	}

	@Override
	public void onItemsClick(int position) {
		// The adapter reports a position within its own data, so list is indexed with no header
		// offset; the number is kept in telephone for ok().
		HashMap<String, String> map = list.get(position);
		telephone = map.get(ParserUtil.TELEPHONE);
		if (orderDialog != null) {
			orderDialog.setContent("确定拨打电话: " + telephone + "吗？");
			orderDialog.show();
		}
	}

	@Override
	public void ok() {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + telephone);
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void cancel() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the header views ahead of the data: position 1 is ignored and data
		// starts at 2, e.g. position 2 reads list item 0 and position 5 reads item 3.
		if (position != 1) {
			Intent intent = new Intent(this, StoreDetailActivity.class);
			HashMap<String, String> map = list.get(position - 2);
			intent.putExtra("id", map.get(ParserUtil.ID));
			intent.putExtra("flag", "super");
			startActivity(intent);
		}
	}

	@Override
	public void result(String data, boolean isSuccess, int requestCode) {
		super.result(data, isSuccess, requestCode);
		switch (requestCode) {
		case HttpStaticApi.HTTP_COMMUNITYPERIPHERY:
			// Parsed before the success check so the failure branch can read the server message
			// from the same bundle.
			Bundle bundle = ParserUtil.parserCommunityPerichery(data);
			if (isSuccess) {
				ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("list");
				// After a pull-down the old rows are dropped so page 1 replaces them; after the
				// first load or a pull-up the page is added after the existing rows.
				if (flag) {
					list.clear();
				}
				list.addAll(alllist);
				nearAdapter.notifyDataSetChanged();
				lv_supermarkets.onRefreshComplete();
			} else {
				String message = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(this, message);
				// A failed pull-up asks for the same page again next time.
				if (!flag) {
					pageIndex--;
				}
				lv_supermarkets.onRefreshComplete();
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = true;
		pageIndex = 1;
		RequestMethod.CommunityPerichery(this, uid, token, community, 2, pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = false;
		// Advanced before the request so the next page is fetched; result() steps it back if that
		// request fails.
		pageIndex++;
		RequestMethod.CommunityPerichery(this, uid, token, community, 2, pageIndex);

	}

}
