/*
 * Shows the current user's message records in a pull-to-refresh list. Pulling down reloads from
 * page 1, and pulling up appends the next page. Requests go out through
 * RequestMethod.MessageRecord, and replies arrive in result under HTTP_MESSAGE. The flag field
 * records whether the pending request was a refresh. It decides whether the list is cleared and
 * whether pageIndex is rolled back. uid and token are set only in getinfoFromNetWork, which runs
 * in onCreate before the pull listener is attached.
 */
package com.obbero.community.mine;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.community.R;
import com.obbero.community.adapter.MyMessageAdapter;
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

public class MyMessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private TitleBar titleBar;
	private PullToRefreshListView lv_mymessage;
	/**
	 * The adapter holds this same list, so it is changed in place and then notifyDataSetChanged is
	 * called.
	 */
	private ArrayList<HashMap<String, String>> list;
	private MyMessageAdapter messageAdapter;
	private int pageIndex = 1;
	private String uid,token;
	/**
	 * True while a pull-down refresh is pending and false for load-more. result reads it to choose
	 * between replacing and appending.
	 */
	private boolean flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		init();
		// Runs before setListener, so uid and token are set before any pull can fire.
		getinfoFromNetWork();
		setListener();
	}

	/**
	 * @tip ---------初始化控件---------
	 */
	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		lv_mymessage = (PullToRefreshListView) findViewById(R.id.lv_mymessage);
		
		list = new ArrayList<HashMap<String,String>>();
		lv_mymessage.setMode(PullToRefreshBase.Mode.BOTH);
		messageAdapter = new MyMessageAdapter(MyMessageActivity.this, list);
		lv_mymessage.setAdapter(messageAdapter);
	}

	/**
	 * @tip ---------设置监听器---------
	 */
	private void setListener() {
		titleBar.setTopBarClickListener(this);
		lv_mymessage.setOnRefreshListener(this);
	}

	/**
	 * @tip ---------从网络得到数据---------
	 */
	private void getinfoFromNetWork() {
		uid = UserInfoUtil.init(MyMessageActivity.this).getUserInfo().getUid();
		token = UserInfoUtil.init(this).getUserInfo().getUsertoken();
		
		if (Utils.isNetworkConnected(MyMessageActivity.this)) {
			// When offline or without credentials, no request is sent and no wait dialog is shown.
			if (Utils.noArrayNull(uid,token)) {
				showWaitDialog();
				RequestMethod.MessageRecord(MyMessageActivity.this,uid,token,pageIndex);
			}
		} else {
			ToastUtil.makeShortText(MyMessageActivity.this, "请检查网络！");
		}
	}

	/**
	 * @tip ---------下拉刷新---------
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = true;
		pageIndex = 1;
		// Pull requests skip the network and credential checks made in getinfoFromNetWork.
		RequestMethod.MessageRecord(this, uid, token, pageIndex);
	}

	/**
	 * @tip ---------上拉加载---------
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = false;
		// pageIndex moves forward before the request; a failed or empty page moves it back.
		pageIndex++;
		RequestMethod.MessageRecord(this, uid, token, pageIndex);
	}

	@Override
	public void result(String data, boolean state, int method) {
		super.result(data, state, method);
		switch (method) {
		case HttpStaticApi.HTTP_MESSAGE:
			Bundle bundle = ParserUtil.parserMessage(data);
			if (state) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
				// A refresh clears old rows only when the new page has items, so an empty refresh
				// keeps the current list. Example: after loading page 3, an empty page 4 shows the
				// toast and moves pageIndex back to 3.
				if (alllist.size() > 0) {
					if (flag) {
						list.clear();
					}
					list.addAll(alllist);
					
					messageAdapter.notifyDataSetChanged();
				}else {
					ToastUtil.makeShortText(MyMessageActivity.this, "数据加载完毕");
					if (!flag) {
						pageIndex--;
					}
				}
				// Called in both branches so the pull indicator always stops.
				lv_mymessage.onRefreshComplete();
			} else {
				String message = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(MyMessageActivity.this, message);
				if (!flag) {
					pageIndex--;
				}
				lv_mymessage.onRefreshComplete();
			}
			break;

		default:
			break;
		}
	}
	
	
}
