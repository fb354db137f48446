/*
 * Shows a splash layout that fades from 30% to full opacity over two seconds, then routes the user
 * once the fade ends. onCreate inflates and sets the root view, initView starts the fade (and on
 * API 19 or later makes the status bar translucent), and setListener registers this activity for
 * the animation callbacks. When the fade finishes, flags stored through UserInfoUtil choose the
 * next screen. Each of the three targets finishes this activity after starting. onResume and
 * onPause pass the lifecycle on to JPush.
 */
package com.obbero.community.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;

import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;
import com.obbero.community.util.UserInfoUtil;

/**
 * 闪屏页
 */
public class SplashScreenActivity extends Activity implements
		Animation.AnimationListener {
	private AlphaAnimation alphaAnimation;
	private View root_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated into a field rather than set by resource id, so initView can
		// start the fade on this root view.
		root_view = getLayoutInflater().inflate(R.layout.activity_splash_screen,
				null);
		setContentView(root_view);
		initView(); // 初始化布局
		setListener(); // 事件监听
	}

	private void initView() {
		// The view starts at alpha 0.3 rather than 0, so the layout is already faintly visible;
		// after 2000 ms it is fully opaque and onAnimationEnd fires.
		alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(2000);
		root_view.startAnimation(alphaAnimation);
		if(Build.VERSION.SDK_INT>=19){
			setTranslucentStatus(true);
		}
	}
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// The translucent status flag is OR-ed in to set it and masked out with its complement to
		// clear it; other window flags are left unchanged either way.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
}
	private void setListener() {
		alphaAnimation.setAnimationListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// 根据信息是否是首次进入跳转到相应的页面
		if (UserInfoUtil.init(this).getIsFirstOpen(this)) {
			toIntroductoryPageActivity();
		} else if (UserInfoUtil.init(this).getIsLogin(this)) {// 没有登录信息则直接跳转登录界面，如果存在跳转主界面
			toHomeActivity();
		} else {
			toLoginOrRegister();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/** 启动主页 **/
	private void toHomeActivity() {
		Intent intent = new Intent(SplashScreenActivity.this,
				HomePageActivity.class);
		startActivity(intent);
		this.finish();
	}

	/** 启动引导页 **/
	private void toIntroductoryPageActivity() {
		Intent intent = new Intent(SplashScreenActivity.this,
				IntroductoryPagesActivity.class);
		startActivity(intent);
		this.finish();
	}

	/** 跳转到登录界面 **/
	private void toLoginOrRegister() {
		Intent intent = new Intent(SplashScreenActivity.this,
				LoginOrRegisterActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
