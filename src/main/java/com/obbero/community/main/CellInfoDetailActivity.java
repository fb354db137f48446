/*
 * Shows one community news item in a JavaScript-enabled web view, loading a URL built from the
 * logged-in user's uid and token and the item id passed in the "id" extra.
 */
package com.obbero.community.main;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpUrlConfig;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.myview.WebViewWithProgress;
import com.obbero.community.util.UserInfoUtil;

/**
 * 小区资讯详情
 */
public class CellInfoDetailActivity extends BaseActivity {

	private Intent intent;

	private TitleBar titleBar;
	private WebViewWithProgress mWebViewWithProgress;
	private WebView mWebView;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cellinfo_detail);
		init();
		setListener();
	}

	private void init() {
		intent = getIntent();
		if (intent != null) {
			// The list screen passes the id as a string, so it is parsed here; a value that is not
			// a number makes Integer.valueOf throw NumberFormatException. If there is no intent,
			// id stays 0.
			id = Integer.valueOf(intent.getStringExtra("id"));
		}

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.mWebViewWithProgress);
		mWebView = mWebViewWithProgress.getWebView();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		UserInfoUtil userInfoUtil = UserInfoUtil.init(this);
		// The format string is filled with uid, token and id, in that order.
		String url = String.format(HttpUrlConfig.CELLINFODETAIL,
				userInfoUtil.getUserInfo().getUid(), userInfoUtil.getUserInfo()
						.getUsertoken(), id);
		mWebView.loadUrl(url);
	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
	}
}
