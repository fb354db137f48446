package com.obbero.community.base;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

/**
 * BaseActivity for FragmentActivity screens: tinted status bar, wait dialog, login-conflict
 * dialog, EventBus registration and the exit broadcast.
 */
public class BaseFragmentActivity extends FragmentActivity implements TitleBar.TitleBarClickListener,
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

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (waitDialog == null || !waitDialog.isShowing()) {
					waitDialog = new ProgressDialog(BaseFragmentActivity.this);
					waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					waitDialog.setCanceledOnTouchOutside(false);
					View view = getLayoutInflater().inflate(
							R.layout.dialog_waitting, null);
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

	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void result(String result, boolean success, int doMethod) {

		dismissWaitDialog();
	}

	@Override
	public void conflict() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				dismissWaitDialog();
				if (dialog == null) {
					dialog = new RegistDialog(BaseFragmentActivity.this,
							R.style.MyDialog);
					dialog.setContent(getResources().getString(R.string.conflict),
							getResources().getString(R.string.ok));
				}
				dialog.setItemClickListener(BaseFragmentActivity.this);
				dialog.show();

			}
		});
	}

	@Override
	public void onOk() {
		UserInfoUtil.init(BaseFragmentActivity.this).exit();
		MyApplication.exitApp(BaseFragmentActivity.this);
		Intent intent = new Intent(BaseFragmentActivity.this, LoginActivity.class);
		startActivity(intent);
	}

}
