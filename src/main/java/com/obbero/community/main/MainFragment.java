/*
 * Home-screen fragment that builds its views, asks the server for the home-page banner data and
 * wires click, page and touch listeners, all in onCreateView. The server's reply arrives in
 * result(). On success it hands the parsed Bundle to setData, which fills the two badge counters,
 * adds one indicator dot per banner entry, attaches MainBannerPager and starts a Timer. Each timer
 * tick moves mBannerPosition one page forward on the UI thread unless onTouch has set
 * mIsUserTouched. onPageSelected keeps the highlighted dot in step with the page shown, and
 * onDestroyView cancels the timer.
 */
package com.obbero.community.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.community.R;
import com.obbero.community.adapter.MainBannerPager;
import com.obbero.community.base.BaseFragment;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.listener.ViewPagerItemClickListener;
import com.obbero.community.property.PropertyActivity;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("InflateParams")
public class MainFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener,ViewPagerItemClickListener {
	private ImageView notice_announcement_iv;
	private ImageView cell_information_iv;
	private ImageView property_payment_iv;
	private ImageView remind_parcel_iv;
	private ViewPager viewpager;
	private LinearLayout indicator_group_layout;

	private Timer mTimer = new Timer();
	private MainBannerPager mBannerAdapter;
	/**
	 * Shared by the timer thread, which advances it, and onPageSelected, which records swipes, so
	 * auto-scroll carries on from whatever page the user last reached.
	 */
	private int mBannerPosition = 0;
	private ArrayList<ImageView> mIndicators;
	/**
	 * Set by onTouch while a finger is on the banner; each timer tick checks it and skips
	 * advancing while it is true.
	 */
	private boolean mIsUserTouched = false;

	private LinearLayout boutique_buy_layout; // 精品购买
	private LinearLayout community_periphery_layout; // 小区周边
	private LinearLayout community_taobao_layout; // 小区淘宝
	private LinearLayout supermarket_delivery_layout; // 超市配送

	private ArrayList<HashMap<String, String>> list;
	private TextView tv_notice_num; // 通告公告的提醒条数
	private TextView tv_remind_num; // 缴费、快递代领等提醒条数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main, null);
		// initView must run first, because setListener and the later result handling both use the
		// fields it fills.
		initView(v);
		getinfoFromoNetWork();
		setListener();
		return v;
	}

	private void initView(View v) {
		notice_announcement_iv = (ImageView) v
				.findViewById(R.id.notice_announcement_iv);
		cell_information_iv = (ImageView) v
				.findViewById(R.id.cell_information_iv);
		property_payment_iv = (ImageView) v
				.findViewById(R.id.property_payment_iv);
		remind_parcel_iv = (ImageView) v.findViewById(R.id.remind_parcel_iv);

		viewpager = (ViewPager) v.findViewById(R.id.banner);
		indicator_group_layout = (LinearLayout) v
				.findViewById(R.id.indicator_group_layout);
		boutique_buy_layout = (LinearLayout) v
				.findViewById(R.id.boutique_buy_layout);
		community_periphery_layout = (LinearLayout) v
				.findViewById(R.id.community_periphery_layout);
		community_taobao_layout = (LinearLayout) v
				.findViewById(R.id.community_taobao_layout);
		supermarket_delivery_layout = (LinearLayout) v
				.findViewById(R.id.supermarket_delivery_layout);
		tv_notice_num = (TextView) v.findViewById(R.id.tv_notice_num);
		tv_remind_num = (TextView) v.findViewById(R.id.tv_remind_number);
	}

	private void setListener() {
		notice_announcement_iv.setOnClickListener(this);
		cell_information_iv.setOnClickListener(this);
		property_payment_iv.setOnClickListener(this);
		remind_parcel_iv.setOnClickListener(this);

		viewpager.setOnPageChangeListener(this);
		viewpager.setOnTouchListener(this);

		boutique_buy_layout.setOnClickListener(this);
		community_periphery_layout.setOnClickListener(this);
		community_taobao_layout.setOnClickListener(this);
		supermarket_delivery_layout.setOnClickListener(this);
	}

	private void setData(Bundle bundle) {
		// A count of 0 hides its badge, and INVISIBLE rather than GONE keeps the badge's layout
		// space; for example a PNUM of 3 shows "3" on the remind badge.
		int number_pnum=bundle.getInt(ParserUtil.PNUM);
		int number_mnum=bundle.getInt(ParserUtil.MNUM);
		if(number_pnum!=0){
			tv_remind_num.setText(String.valueOf(number_pnum));
			tv_remind_num.setVisibility(View.VISIBLE);
		}else{
			tv_remind_num.setVisibility(View.INVISIBLE);
		}
		if(number_mnum!=0){
			tv_notice_num.setText(String.valueOf(number_mnum));
			tv_notice_num.setVisibility(View.VISIBLE);
		}else{
			tv_notice_num.setVisibility(View.INVISIBLE);
		}
		
		list= (ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
		// One unchecked dot is added per banner entry, so a list of 4 entries gives dots 0 to 3;
		// setIndicator later marks exactly one of them checked.
		mIndicators=new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setImageResource(R.drawable.indicator_unchecked);
			indicator_group_layout.addView(iv);
			mIndicators.add(iv);
		}
		mBannerAdapter = new MainBannerPager(context, viewpager,list);
		viewpager.setAdapter(mBannerAdapter);
		mBannerAdapter.setItemClickListener(this);
		// 已取消的Timer和已调度过的TimerTask都不能再用，每次加载都用新的
		mTimer.cancel();
		mTimer = new Timer();
		// The wrapper delegates to mTimerTask so the same step logic serves each new Timer. The
		// first tick comes after 5000 ms and then every 3000 ms, on the Timer's background thread.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimerTask.run();
			}
		}, 5000, 3000);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.notice_announcement_iv: // 通告公告
			// The badge is hidden as soon as the notice list is opened; it shows again only when
			// setData runs with a nonzero count.
			tv_notice_num.setVisibility(View.INVISIBLE);
			intent = new Intent(context, NoticeAnnouncementActivity.class);
			startActivity(intent);
			break;
		case R.id.cell_information_iv: // 小区通讯录
			intent = new Intent(context, CellInformationActivity.class);
			startActivity(intent);
			break;
		case R.id.property_payment_iv: // 物业缴费
			intent = new Intent(context, PropertyActivity.class);
			startActivity(intent);
			break;
		case R.id.remind_parcel_iv: // 提醒代领
			tv_remind_num.setVisibility(View.INVISIBLE);
			intent = new Intent(context, RemindParcelActivity.class);
			startActivity(intent);
			break;
		case R.id.boutique_buy_layout: // 精品购买
			intent = new Intent(context, BoutiqueBuyActivity.class);
			startActivity(intent);
			break;
		case R.id.community_periphery_layout: // 小区周边
			intent = new Intent(context, CommunityPeripheryActivity.class);
			startActivity(intent);
			break;
		case R.id.community_taobao_layout: // 小区淘宝
			intent = new Intent(context, CommunityTaoBaoActivity.class);
			startActivity(intent);
			break;
		case R.id.supermarket_delivery_layout: // 超市配送
			intent = new Intent(context, SupermarketDeliveryActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Recording the page here, whether it was reached by swipe or by timer, makes the next
		// tick move on from the page actually shown.
		mBannerPosition = position;
		setIndicator(mBannerPosition);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mIsUserTouched = true;
			break;
		case MotionEvent.ACTION_UP:
			mIsUserTouched = false;
		}
		// Returning false leaves the event to the ViewPager so swiping still works; the flag only
		// pauses auto-advance between DOWN or MOVE and UP.
		return false;
	}

	private void setIndicator(int position) {
		// Positions run over the adapter's larger fake range, so they are folded back with modulo
		// DEFAULT_BANNER_SIZE before a dot is chosen; with a size of 4, page 9 lights dot 1.
		position %= MainBannerPager.DEFAULT_BANNER_SIZE;
		for (ImageView i : mIndicators) {
			i.setImageResource(R.drawable.indicator_unchecked);
		}
		mIndicators.get(position).setImageResource(R.drawable.indicator_checked);
	}

	private TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			if (!mIsUserTouched) {
				// Wraps at FAKE_BANNER_SIZE, so after the last fake page the banner jumps back to
				// page 0. The ViewPager may only be changed on the UI thread, hence runOnUiThread.
				mBannerPosition = (mBannerPosition + 1)
						% MainBannerPager.FAKE_BANNER_SIZE;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						viewpager.setCurrentItem(mBannerPosition);
					}
				});
			}
		}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops further ticks from being scheduled against a ViewPager whose view has been
		// destroyed.
		mTimer.cancel();
	}
	private void getinfoFromoNetWork() {
		UserInfoUtil userInfoUtil=UserInfoUtil.init(context);
		String uid=userInfoUtil.getUserInfo().getUid();
		String token=userInfoUtil.getUserInfo().getUsertoken();
		// Without a connection only a toast is shown. With one, the request is sent only when
		// Utils.noArrayNull accepts uid and token, and this fragment receives the reply in
		// result().
		if(Utils.isNetworkConnected(context)){
			if(Utils.noArrayNull(uid,token)){
				showWaitDialog();
				RequestMethod.index_photo(context, this, uid, token);
			}
		}else{
			ToastUtil.makeShortText(context, "请检查网络！");
		}
	}
	
	@Override
	public void result(String message, boolean flag, int method) {
		super.result(message, flag, method);
		Bundle bundle;
		String msg;
		switch (method) {
		case HttpStaticApi.HTTP_INDEXPHOTO: // 首页图片
			// Parsed before flag is checked because the failure branch also reads the server
			// message from the same Bundle.
			bundle=ParserUtil.parserIndexPhoto(message);
			if(flag){
				setData(bundle);
			}else{
				msg=bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(context, msg);
			}
			break;
		}
	}
}
