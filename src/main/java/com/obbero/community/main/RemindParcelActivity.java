/*
 * Shows a paged list of notices for the signed-in user: page 1 loads on creation, pull-up fetches
 * the next page, and pull-down reloads from page 1. onCreate builds the views and adapter, then
 * reads uid and token and sends the first request, then registers listeners. The pull callbacks
 * reuse that uid and token. Each answer comes back through result, which uses flag to choose
 * between replacing and appending rows, and pageIndex to track the last page asked for.
 */
package com.obbero.community.main;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.community.R;
import com.obbero.community.adapter.NoticeAdapter;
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

public class RemindParcelActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private TitleBar titleBar;
	private PullToRefreshListView lv_remind;

	private ArrayList<HashMap<String, String>> list;
	private NoticeAdapter noticeAdapter;
	private String uid;
	private String token;
	private int pageIndex = 1;
	/**
	 * Set true by a pull-down, so result replaces the rows. It is false after a pull-up and at
	 * start, so rows are appended.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_parcel);
		init();
		getinfoFromNetWork();
		setListener();
	}

	/**
	 * Also stores uid and token in the fields that both pull callbacks reuse. With no network only
	 * the toast is shown and no request goes out.
	 */
	private void getinfoFromNetWork() {
		UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
		uid = userInfoUtil.getUserInfo().getUid();
		token = userInfoUtil.getUserInfo().getUsertoken();
		if (!Utils.isNetworkConnected(this)) {
			ToastUtil.makeShortText(this, "请检查网络！");
		} else {
			if (Utils.noArrayNull(uid, token)) {
				showWaitDialog();
				RequestMethod.RemindParcel(this, uid, token, pageIndex);
			}
		}
	}

	private void init() {
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		lv_remind = (PullToRefreshListView) this.findViewById(R.id.lv_remind);
		lv_remind.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter holds this same list object, so result changes it in place and then notifies
		// the adapter.
		list = new ArrayList<HashMap<String, String>>();
		noticeAdapter = new NoticeAdapter(this, list);
		lv_remind.setAdapter(noticeAdapter);
	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
		lv_remind.setOnRefreshListener(this);
	}

	@Override
	public void result(String data, boolean state,int method) {
		super.result(data, state, method);
		switch (method) {
			case HttpStaticApi.HTTP_REMINDPARCEL:
				Bundle bundle = ParserUtil.parserNoticeAnnouncement(data);
				if (state) {
					ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle
							.getSerializable("list");
					// Example: with pages 1 and 2 loaded, a pull-down sets pageIndex to 1 and flag
					// to true, so the old rows are dropped before page 1 is added.
					if (flag) {
						list.clear();
					}
					list.addAll(alllist);
					noticeAdapter.notifyDataSetChanged();
					lv_remind.onRefreshComplete();
				} else {
					String message = bundle.getString(ParserUtil.MESSAGE);
					ToastUtil.makeShortText(this, message);
					// A failed pull-up asks for the same page again next time.
					if (!flag) {
						pageIndex--;
					}
					lv_remind.onRefreshComplete();
				}
				break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = true;
		pageIndex = 1;
		RequestMethod.RemindParcel(this, uid, token, pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = false;
		pageIndex++;
		RequestMethod.RemindParcel(this, uid, token, pageIndex);
	}
}
