/*
 * Shows the notice and announcement list, with pull-to-refresh at both ends. The first page is
 * fetched in onCreate. Pulling down reloads page 1 and pulling up asks for the next page, each
 * through RequestMethod.NoticeAnnouncement with the uid, token and community id cached by
 * getinfoFromNetWork. Every reply arrives in result(), where the flag field decides whether the
 * list is replaced or appended to before the adapter is notified.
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

public class NoticeAnnouncementActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private TitleBar titleBar;
	private PullToRefreshListView lv_notice;//公告、通告的变量
	private NoticeAdapter noticeAdapter;
	private ArrayList<HashMap<String, String>> list;//数据的集合
	/**
	 * Counts from 1 and always names the page most recently requested; it is moved back by one
	 * when a next-page request fails.
	 */
	private int pageIndex=1;//页码
	private String uid;
	private String token;
	private String communityid;
	/**
	 * True only after a pull-down. It starts false, so the first page-1 load appends to the
	 * still-empty list.
	 */
	private boolean flag=false;//是否清除list

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_anouncement);
		init();
		getinfoFromNetWork();
		setListener();
	}

	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		lv_notice=(PullToRefreshListView) findViewById(R.id.lv_notice);
		lv_notice.setMode(PullToRefreshBase.Mode.BOTH);//设置刷新的模式
	    list=new ArrayList<HashMap<String,String>>();
	    noticeAdapter=new NoticeAdapter(this, list);
	    lv_notice.setAdapter(noticeAdapter);
	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
		lv_notice.setOnRefreshListener(this);
	}

	/**
	 * 获取网络数据的方法
	 */
	private void getinfoFromNetWork() {
		UserInfoUtil userInfoUtil=UserInfoUtil.init(this);
		uid=userInfoUtil.getUserInfo().getUid();
		token=userInfoUtil.getUserInfo().getUsertoken();
		// Kept in fields because the pull handlers reuse them for later pages without reading user
		// info again.
		communityid=userInfoUtil.getUserInfo().getCommunity();
		if(Utils.isNetworkConnected(this)){
			if(Utils.noArrayNull(uid,token,communityid)){
				showWaitDialog();
				RequestMethod.NoticeAnnouncement(this, uid, token, communityid, pageIndex);
			}
		}else{
			ToastUtil.makeShortText(this, "请检查网络！");
		}
	}
	
	@Override
	public void result(String message, boolean flag, int method) {
		super.result(message, flag, method);
		Bundle bundle;
		String msg;
		switch (method) {
		case HttpStaticApi.HTTP_NoticeAnnouncement: // 通告公告
			bundle=ParserUtil.parserNoticeAnnouncement(message);
			if(flag){
				ArrayList<HashMap<String, String>> alllist=(ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
				// Written as this.flag because the parameter flag, the request's success, shadows
				// the field.
				if(this.flag)
				list.clear();//清除数据集合
				list.addAll(alllist);//将一页数据存放到集合中
				noticeAdapter.notifyDataSetChanged();//刷新listView
				lv_notice.onRefreshComplete();//关闭刷新
			}else{
				msg=bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(this, msg);
				// Only a failed pull-up steps back. For example, if page 3 fails, pageIndex
				// returns to 2 and the next pull-up asks for 3 again; a failed pull-down keeps
				// page 1.
				if(!this.flag)
				pageIndex--;//上拉失败，页码退回
				lv_notice.onRefreshComplete();//关闭刷新
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag=true;
		pageIndex=1;
		RequestMethod.NoticeAnnouncement(this, uid, token, communityid, pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag=false;
		pageIndex++;
		RequestMethod.NoticeAnnouncement(this, uid, token, communityid, pageIndex);
	}
}
