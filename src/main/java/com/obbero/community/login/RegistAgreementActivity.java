/*
 * Shows the user agreement by loading HttpUrlConfig.USERAGREEMENT into the WebView held by a
 * WebViewWithProgress, with the title bar wired back to this activity.
 */
package com.obbero.community.login;

import android.os.Bundle;
import android.webkit.WebView;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpUrlConfig;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.myview.WebViewWithProgress;

/**
 * 用户协议
 */
public class RegistAgreementActivity extends BaseActivity {

	private TitleBar titleBar;
	private WebViewWithProgress mWebViewWithProgress;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_agreement);
		init();
	}

	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTopBarClickListener(this);
		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.mWebViewWithProgress);
		mWebView = mWebViewWithProgress.getWebView();
		// JavaScript is enabled before loadUrl so that scripts in the agreement page can run from
		// the first load.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.loadUrl(HttpUrlConfig.USERAGREEMENT);

	}
}
