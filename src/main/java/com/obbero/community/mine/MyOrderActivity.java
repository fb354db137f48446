/*
 * Lists the user's orders in a pull-to-refresh list, using the same paging scheme as the message
 * list. Tapping a row opens OrderDetailActivity with the order id. Tapping the phone element
 * inside a row fills and shows a confirmation dialog, and its ok() opens the dialer. The telephone
 * field carries the number from onItemsClick to ok. Replies arrive in result under HTTP_MYORDER,
 * where the flag field decides whether rows are replaced or appended and whether pageIndex is
 * rolled back.
 */
package com.obbero.community.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.community.R;
import com.obbero.community.adapter.MyOrderAdapter;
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

public class MyOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, MyOrderAdapter.OnItemsClickListener, OrderDialog.ItemClickListener {

	private PullToRefreshListView lv_myorder;
	private TitleBar titleBar;
	private ArrayList<HashMap<String, String>> list;
	private MyOrderAdapter adapter;
	private String uid, token;
	private int pageIndex = 1;
	/**
	 * True for a pull-down refresh and false for load-more. result reads it.
	 */
	private boolean flag = false; 
	private OrderDialog orderDialog;
	/**
	 * Set in onItemsClick and read in ok when the user confirms.
	 */
	private String telephone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		init();
		getinfoFromoNetWork();
		setListener();
	}

	/**
	 * @tip ---------初始化控件---------
	 */
	private void init() {
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		lv_myorder = (PullToRefreshListView) findViewById(R.id.lv_myorder);
		
		list = new ArrayList<HashMap<String,String>>();
		
		lv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MyOrderAdapter(MyOrderActivity.this, list);
		lv_myorder.setAdapter(adapter);
		
		orderDialog = new OrderDialog(MyOrderActivity.this, R.style.MyDialog);
		Window window = orderDialog.getWindow();
		WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
		// The dialog window gets fresh LayoutParams whose only change is a vertical offset of
		// -140.
		attributes.y = -140;
		window.setAttributes(attributes);
		orderDialog.setItemClickListener(this);
	}

	/**
	 * @tip ---------设置监听器---------
	 */
	private void setListener() {
		titleBar.setTopBarClickListener(this);
		lv_myorder.setOnItemClickListener(this);
		lv_myorder.setOnRefreshListener(this);
		adapter.setOnItemsClickListener(this);
	}

	/**
	 * @tip ---------从网络获得数据---------
	 */
	private void getinfoFromoNetWork() {
		UserInfoUtil userInfoUtil = UserInfoUtil.init(MyOrderActivity.this);
		uid = userInfoUtil.getUserInfo().getUid();
		token = userInfoUtil.getUserInfo().getUsertoken();
		
		if (Utils.isNetworkConnected(MyOrderActivity.this)) {
			
			if (Utils.noArrayNull(uid,token)) {
				showWaitDialog();
				
				// The first page is requested with the wait dialog shown. Later pulls in
				// onPullDownToRefresh and onPullUpToRefresh send no dialog and skip these checks.
				RequestMethod.MyOrder(MyOrderActivity.this,uid,token,pageIndex);
			}
			
		} else {
			ToastUtil.makeShortText(MyOrderActivity.this, "请检查网络！");
		}
	}

	/**
	 * @tip ---------点击事件---------
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyOrderActivity.this,OrderDetailActivity.class);
		// The pull-to-refresh list counts its header row at position 0, so the tapped position is
		// shifted by one. Tapping position 1 reads list index 0.
		HashMap<String, String> map = list.get(position - 1);
		// The order id is stored as a string and converted to an Integer extra named "oid".
		intent.putExtra("oid",Integer.valueOf(map.get(ParserUtil.OID)));
		startActivity(intent);
		
	}

	/**
	 * @tip ---------下拉刷新---------
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = true;
		pageIndex = 1;
		RequestMethod.MyOrder(MyOrderActivity.this,uid,token,pageIndex);
		
	}

	/**
	 * @tip ---------上拉加载---------
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = false;
		// pageIndex moves forward before the request; a failed or empty page moves it back.
		pageIndex++;
		RequestMethod.MyOrder(MyOrderActivity.this,uid,token,pageIndex);
	}

	@Override
	public void result(String data, boolean state, int method) {
		super.result(data, state, method);
		switch (method) {
		case HttpStaticApi.HTTP_MYORDER:
			
			Bundle bundle = ParserUtil.parserMyOrder(data);
			if (state) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
				
				// An empty refresh keeps the existing rows. An empty or failed load-more moves
				// pageIndex back, so the next pull asks for the same page again.
				if (alllist.size() > 0) {
					if (flag) {
						list.clear();
					}
					list.addAll(alllist);
					
					adapter.notifyDataSetChanged();
				}else {
					ToastUtil.makeShortText(MyOrderActivity.this, "数据加载完毕");
					if (!flag) {
						pageIndex--;
					}
				}
				lv_myorder.onRefreshComplete();
			} else {
				String message = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(MyOrderActivity.this, message);
				if (!flag) {
					pageIndex--;
				}
				lv_myorder.onRefreshComplete();
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * @tip ---------点击拨打电话---------
	 */
	@Override
	public void onItemsClick(int position) {
		// The adapter reports the list index directly, so no header shift is applied here, unlike
		// in onItemClick.
		HashMap<String, String> map = list.get(position);
		telephone = map.get(ParserUtil.CTELEPHONE);
		if (orderDialog != null) {
			orderDialog.setContent("确定拨打电话: "+telephone+"吗？");
			orderDialog.show();
		}
	}

	@Override
	public void ok() {
		// 拨打电话
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// ACTION_DIAL with a tel: URI opens the dialer with the number filled in and leaves
		// placing the call to the user.
		Uri data = Uri.parse("tel:" + telephone);
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void cancel() {
		
	}
}
