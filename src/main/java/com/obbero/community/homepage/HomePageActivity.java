/*
 * Hosts the app's three-tab home screen. Each tab click shows that tab's fragment in
 * content_layout, adding it under a tag the first time. In the same transaction it hides the other
 * tabs and recolors the tab icons and labels. The three fragment fields and the shared transaction
 * field link these steps: a toX method begins the transaction, and hideFragment adds to it. On
 * creation the screen opens the first tab and sets the user's uid as the push alias, and releasing
 * back asks for confirmation before the app exits.
 */
package com.obbero.community.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obbero.community.R;
import com.obbero.community.application.MyApplication;
import com.obbero.community.base.BaseFragmentActivity;
import com.obbero.community.main.MainFragment;
import com.obbero.community.mine.MineFragment;
import com.obbero.community.myview.MyDialog;
import com.obbero.community.property.PropertyFragment;
import com.obbero.community.util.StringUtil;
import com.obbero.community.util.UserInfoUtil;

import java.util.Set;

/**
 * 首页 【主界面】
 */
public class HomePageActivity extends BaseFragmentActivity implements
		View.OnClickListener, MyDialog.ItemClickListener {

	private RelativeLayout tab1_layout, tab2_layout, tab3_layout;
	private TextView tab1_tv, tab2_tv, tab3_tv;
	private ImageView tab1_iv, tab2_iv, tab3_iv;
	private MainFragment mainFragment;
	private PropertyFragment propertyFragment;
	private MineFragment mineFragment;
	/**
	 * Set by each toX method before hideFragment runs; hideFragment adds to whatever transaction
	 * is stored here, so it must not be called before one is begun.
	 */
	private FragmentTransaction transaction;
	private MyDialog exit_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_page);
		initView();
		setListener();

		UserInfoUtil uiu = UserInfoUtil.init(HomePageActivity.this);
		String uid = uiu.getUserInfo().getUid();
		// Registers the stored uid as the JPush alias for this device; the callback only logs the
		// result code and the alias.
		JPushInterface.setAlias(this, uid, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				Log.e("Log", "注册别名：arg0:" + arg0 + ",alias:" + arg1);
				if(StringUtil.isEmpty(arg1)){
					
				}
				
			}
		});

	}

	/**
	 * 初始化View
	 */
	private void initView() {

		tab1_layout = ((RelativeLayout) findViewById(R.id.tab1_layout));
		tab2_layout = ((RelativeLayout) findViewById(R.id.tab2_layout));
		tab3_layout = ((RelativeLayout) findViewById(R.id.tab3_layout));

		tab1_tv = ((TextView) findViewById(R.id.tab1_tv));
		tab2_tv = ((TextView) findViewById(R.id.tab2_tv));
		tab3_tv = ((TextView) findViewById(R.id.tab3_tv));

		tab1_iv = ((ImageView) findViewById(R.id.tab1_iv));
		tab2_iv = ((ImageView) findViewById(R.id.tab2_iv));
		tab3_iv = ((ImageView) findViewById(R.id.tab3_iv));

		// After a recreation the fragment manager has restored the tab fragments; reuse them.
		mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("main");
		propertyFragment = (PropertyFragment) getSupportFragmentManager().findFragmentByTag("property");
		mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("mine");

		// Runs after the lookups so an existing main fragment is shown instead of being added a
		// second time; when none was restored, a new one is created.
		toMain();

	}

	/**
	 * 设置监听
	 */
	private void setListener() {

		tab1_layout.setOnClickListener(this);
		tab2_layout.setOnClickListener(this);
		tab3_layout.setOnClickListener(this);

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tab1_layout:
			toMain();
			break;

		case R.id.tab2_layout:
			toProperty();
			break;

		case R.id.tab3_layout:
			toMine();
			break;

		default:
			break;
		}

	}

	/**
	 * 跳转到首页
	 */
	public void toMain() {

		transaction = getSupportFragmentManager().beginTransaction();
		if (mainFragment != null) {
			transaction.show(mainFragment);
		} else {
			mainFragment = new MainFragment();
			// The tag given to add is the one findFragmentByTag in initView looks up after
			// recreation.
			transaction.add(R.id.content_layout, mainFragment, "main");
		}

		// Hides every other tab fragment that exists, in the same transaction, so one commit swaps
		// the visible fragment.
		hideFragment(mainFragment);

		// Allowing state loss lets the switch commit even after the state was saved; such a switch
		// may then be lost if the activity is restored.
		transaction.commitAllowingStateLoss();

		selectTab(1);

	}

	/**
	 * 跳转到物业
	 */
	public void toProperty() {

		transaction = getSupportFragmentManager().beginTransaction();
		if (propertyFragment != null) {
			transaction.show(propertyFragment);
		} else {
			propertyFragment = new PropertyFragment();
			transaction.add(R.id.content_layout, propertyFragment, "property");
		}

		hideFragment(propertyFragment);

		transaction.commitAllowingStateLoss();

		selectTab(2);

	}

	/**
	 * 跳转到我的
	 */
	public void toMine() {

		transaction = getSupportFragmentManager().beginTransaction();
		if (mineFragment != null) {
			transaction.show(mineFragment);
		} else {
			mineFragment = new MineFragment();
			transaction.add(R.id.content_layout, mineFragment, "mine");
		}

		hideFragment(mineFragment);

		transaction.commitAllowingStateLoss();

		tab3_iv.setImageResource(R.drawable.tab3_selected);
		tab3_tv.setTextColor(this.getResources().getColor(
				R.color.home_page_tab_text_blue));

		selectTab(3);

	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean isBack = false;

		// Only the first back key up is caught. Key down and repeats go to the default dispatch,
		// and because Activity acts on back at key up, the default close never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {

			showExitDialog();
			isBack = true;
		} else {
			isBack = super.dispatchKeyEvent(event);
		}

		return isBack;
	}

	/**
	 * 退出 dialog
	 */
	public void showExitDialog() {

		if (exit_dialog == null) {
			// Built once and reused on later back presses.
			exit_dialog = new MyDialog(this, "确定退出?", R.style.MyDialog);
		}
		exit_dialog.show();
		// The listener is set after show on each call; the ok and cancel methods below are its
		// callbacks.
		exit_dialog.setItemClickListener(this);
	}

	/**
	 * 释放 dialog
	 */
	private void dimissDialog() {

		if (exit_dialog != null) {
			if (exit_dialog.isShowing()) {
				exit_dialog.dismiss();
			}
		}
	}

	@Override
	public void ok() {

		dimissDialog();

		// The dialog is closed first so it isn't left open while MyApplication exits the app.
		MyApplication.exitApp(this);
	}

	@Override
	public void cancel() {

	}

	/**
	 * 隐藏未选中的
	 */
	private void hideFragment(Fragment fragment) {

		// Fragments not yet created are null and are skipped; the target fragment itself stays as
		// the caller set it.
		if (mainFragment != null && !mainFragment.equals(fragment)) {
			transaction.hide(mainFragment);
		}
		if (propertyFragment != null && !propertyFragment.equals(fragment)) {
			transaction.hide(propertyFragment);
		}
		if (mineFragment != null && !mineFragment.equals(fragment)) {
			transaction.hide(mineFragment);
		}

	}

	/**
	 * 选中tab
	 */
	private void selectTab(int position) {

		// Positions 1, 2 and 3 match tab1, tab2 and tab3. Each case marks its own tab blue and
		// selected and turns the other two gray; any other value changes nothing.
		switch (position) {

		case 1:

			tab1_tv.setTextColor(this.getResources().getColor(
					R.color.home_page_tab_text_blue));
			tab1_iv.setImageResource(R.drawable.tab1_selected);

			tab2_tv.setTextColor(this.getResources().getColor(
					R.color.home_page_tab_text_gray));
			tab2_iv.setImageResource(R.drawable.tab2_un_selected);

			tab3_tv.setTextColor(this.getResources().getColor(
					R.color.home_page_tab_text_gray));
			tab3_iv.setImageResource(R.drawable.tab3_un_selected);

			break;

		case 2:

			tab2_tv.setTextColor(this.getResources().getColor(
					R.color.home_page_tab_text_blue));
			tab2_iv.setImageResource(R.drawable.tab2_selected);

			tab1_tv.setTextColor(this.getResources().getColor(
					R.color.home_page_tab_text_gray));
			tab1_iv.setImageResource(R.drawable.tab1_un_selected);

			tab3_tv.setTextColor(this.getResources().getColor(
					R.color.home_page_tab_text_gray));
			tab3_iv.setImageResource(R.drawable.tab3_un_selected);

			break;

		case 3:

			tab3_tv.setTextColor(this.getResources().getColor(
					R.color.home_page_tab_text_blue));
			tab3_iv.setImageResource(R.drawable.tab3_selected);

			tab1_tv.setTextColor(this.getResources().getColor(
					R.color.home_page_tab_text_gray));
			tab1_iv.setImageResource(R.drawable.tab1_un_selected);

			tab2_tv.setTextColor(this.getResources().getColor(
					R.color.home_page_tab_text_gray));
			tab2_iv.setImageResource(R.drawable.tab2_un_selected);

			break;

		default:
			break;

		}

	}

}
