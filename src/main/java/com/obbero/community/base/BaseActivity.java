/*
 * Common base for the app's activities. On creation it makes the status bar translucent on API 19
 * and up and tints it with the title color. A spinner wait dialog is shown and dismissed on the UI
 * thread, and every request reply dismisses it. While started, the activity is registered with
 * EventBus for sticky events, and an exit broadcast finishes it. A login conflict shows a dialog
 * whose OK clears the user info, exits the app and opens login.
 */
package com.obbero.community.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obbero.community.R;
import com.obbero.community.application.MyApplication;
import com.obbero.community.http.RequestListener;
import com.obbero.community.login.LoginActivity;
import com.obbero.community.myview.RegistDialog;
import com.obbero.community.myview.SystemBarTintManager;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.UserInfoUtil;

import org.simple.eventbus.EventBus;

public class BaseActivity extends Activity implements TitleBar.TitleBarClickListener,
		RequestListener, RegistDialog.ItemClickListener {
	protected ProgressDialog waitDialog;
	private RegistDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_back);// 通知栏所需颜色
	}

	/**
	 * Marked for API 19 because FLAG_TRANSLUCENT_STATUS exists only from that level; onCreate
	 * calls this only inside that SDK check. True sets the bit and false clears only that bit,
	 * leaving the other window flags as they were.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void leftClick() {
		this.finish();
	}

	@Override
	public void rightClick() {

	}

	/**
	 * 加载条
	 */
	public void showWaitDialog() {

		// Posted to the UI thread so request callbacks on other threads can call this. A new
		// dialog is built only when none is showing, so repeated calls don't stack dialogs.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (waitDialog == null || !waitDialog.isShowing()) {
					waitDialog = new ProgressDialog(BaseActivity.this);
					waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					waitDialog.setCanceledOnTouchOutside(false);
					View view = getLayoutInflater().inflate(
							R.layout.dialog_waitting, null);
					// The content is set after show because the progress dialog installs its own
					// layout when first shown, which would replace a view set earlier.
					waitDialog.show();
					waitDialog.setContentView(view);
				}
			}
		});
	}

	/**
	 * 关闭加载条
	 */
	public void dismissWaitDialog() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (waitDialog != null) {
					if (waitDialog.isShowing()) {
						waitDialog.dismiss();
						waitDialog = null;
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sticky registration also delivers the latest sticky event posted before this start;
		// onStop unregisters, so events arrive only while the activity is started.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
		EventBus.getDefault().unregister(this);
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
	
	/**
	 * Finishes this activity on any broadcast with the exitapp action that onResume registers.
	 */
	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void result(String result, boolean success, int doMethod) {

		// Runs for each reply, success or not; subclasses that override it should call super so
		// the spinner closes.
		dismissWaitDialog();
	}

	@Override
	public void conflict() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				dismissWaitDialog();
				// Built once and reused; the click listener is set again on every call.
				if (dialog == null) {
					dialog = new RegistDialog(BaseActivity.this,
							R.style.MyDialog);
					dialog.setContent(getResources().getString(R.string.conflict),
							getResources().getString(R.string.ok));
				}
				dialog.setItemClickListener(BaseActivity.this);
				dialog.show();

			}
		});
	}

	@Override
	public void onOk() {
		UserInfoUtil.init(BaseActivity.this).exit();
		MyApplication.exitApp(BaseActivity.this);
		Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
		startActivity(intent);
	}

}
