/*
 * Gives every FragmentActivity screen that extends it a status bar tinted with title_back, a title
 * bar whose left button closes the screen, and a receiver that finishes the screen when the exit
 * broadcast arrives. The receiver is registered in onResume and unregistered in onDestroy.
 * rightClick does nothing here and is left for subclasses to override.
 */
package com.obbero.community.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.obbero.community.R;
import com.obbero.community.myview.SystemBarTintManager;
import com.obbero.community.myview.TitleBar;

/**
 * BaseActivity for FragmentActivity screens: tinted status bar, title bar clicks and the exit
 * broadcast. Their fragments do their own requests and dialogs (BaseFragment).
 */
public class BaseFragmentActivity extends FragmentActivity implements TitleBar.TitleBarClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The translucent status flag exists only from KitKat on, so older systems skip setting
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_back);// 通知栏所需颜色
	}

	@Override
	public void leftClick() {
		this.finish();
	}

	@Override
	public void rightClick() {

	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obbero.community.exitapp");
		registerReceiver(finishAppReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishAppReceiver);
	}

	private BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

}
