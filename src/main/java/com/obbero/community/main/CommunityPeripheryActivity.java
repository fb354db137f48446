/*
 * Lists nearby communities for the user's community, whose name is shown at the top. Each entry's
 * call button shows a confirm dialog, and confirming opens the dialer with that entry's number.
 * Tapping a row opens its store detail screen with the "near" flag. Paging works by pull-down to
 * reload page 1 and pull-up to load the next page, and result replaces or appends rows depending
 * on flag.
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
 * 周边小区
 */
public class CommunityPeripheryActivity extends BaseActivity implements
		FixedAdapter.OnItemsClickListener, OrderDialog.ItemClickListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private TitleBar titleBar;
	private PullToRefreshListView lv_communities;
	private TextView tv_community;

	private CommunityNearAdapter nearAdapter;
	private ArrayList<HashMap<String, String>> list;

	private String uid, token, community;
	private OrderDialog orderDialog;
	/**
	 * Set by onItemsClick and read later by ok when the user confirms the dialog.
	 */
	private String telephone;

	private int pageIndex = 1;
	/**
	 * True after a pull-down, so the next reply replaces the rows instead of being appended.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_periphery);
		init();
		getinfoFromNetWork();
		setListener();
	}

	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		lv_communities = (PullToRefreshListView) findViewById(R.id.lv_communities);
		tv_community = (TextView) findViewById(R.id.tv_community);
		lv_communities.setMode(PullToRefreshBase.Mode.BOTH);
		// 给listview增加头视图
		View view = getLayoutInflater().inflate(R.layout.lv_header, null);
		// This header sits after the pull-to-refresh list's own leading row, so data rows start at
		// position 2; see onItemClick.
		lv_communities.getRefreshableView().addHeaderView(view);
		list = new ArrayList<HashMap<String, String>>();
		nearAdapter = new CommunityNearAdapter(this, list);
		nearAdapter.setOnItemsClickListener(this);
		lv_communities.setAdapter(nearAdapter);
		orderDialog = new OrderDialog(this, R.style.MyDialog);
		Window window = orderDialog.getWindow();
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		// Moves the confirm dialog's window 140 pixels in the negative y direction from its
		// gravity position.
		wl.y = -140;
		window.setAttributes(wl);
		orderDialog.setItemClickListener(this);

	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
		lv_communities.setOnItemClickListener(this);
		lv_communities.setOnRefreshListener(this);
	}

	private void getinfoFromNetWork() {
		UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
		uid = userInfoUtil.getUserInfo().getUid();
		token = userInfoUtil.getUserInfo().getUsertoken();
		community = userInfoUtil.getUserInfo().getCommunity();
		tv_community.setText(userInfoUtil.getUserInfo().getCommunityname());
		if (Utils.isNetworkConnected(this)) {
			// 判断用户信息是否为空
			if (Utils.noArrayNull(uid, token, community)) {
				showWaitDialog();
				// The fixed 1 is sent before the page number on this request and on both pull
				// requests.
				RequestMethod.CommunityPerichery(this, uid, token, community,
						1, pageIndex);
			}
		} else {
			ToastUtil.makeShortText(this, "请检查网络！");
		}

	}

	@Override
	public void onItemsClick(int position) {
		// The adapter's position is used directly as an index into list, with no header offset,
		// unlike onItemClick.
		HashMap<String, String> map = list.get(position);
		telephone = map.get(ParserUtil.TELEPHONE);
		if (orderDialog != null) {
			orderDialog.setContent("确定拨打电话: " + telephone + "吗？");
			orderDialog.show();
		}
	}

	@Override
	public void ok() {
		// ACTION_DIAL opens the dialer with the number filled in, and the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + telephone);
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void cancel() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 is the inflated header, so it is skipped. Data rows map to list index
		// position - 2, so position 2 opens list index 0.
		if (position != 1) {
			Intent intent = new Intent(this, StoreDetailActivity.class);
			HashMap<String, String> map = list.get(position - 2);
			intent.putExtra("flag", "near");
			intent.putExtra("id", map.get(ParserUtil.ID));
			startActivity(intent);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = true;
		pageIndex = 1;
		RequestMethod.CommunityPerichery(this, uid, token, community, 1,
				pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = false;
		pageIndex++;
		RequestMethod.CommunityPerichery(this, uid, token, community, 1,
				pageIndex);
	}

	@Override
	public void result(String json, boolean status, int method) {
		super.result(json, status, method);
		switch (method) {
		case HttpStaticApi.HTTP_COMMUNITYPERIPHERY:

			Bundle bundle = ParserUtil.parserCommunityPerichery(json);
			if (status) {
				ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("list");
				// A pull-down replaces the rows and a pull-up appends them. An empty page adds
				// nothing and shows no message, and pageIndex keeps its advanced value.
				if (flag) {
					list.clear();
				}
				list.addAll(alllist);
				nearAdapter.notifyDataSetChanged();
				lv_communities.onRefreshComplete();
			} else {
				String msg = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(CommunityPeripheryActivity.this, msg);
				// A failed pull-up asks for the same page again next time.
				if (!flag) {
					pageIndex--;
				}
				lv_communities.onRefreshComplete();
			}
			break;
		}

	}
}
