/*
 * Stacks a thin horizontal progress bar above a WebView it creates itself and drives the bar from
 * the WebView's page progress, so the bar shows while a page loads and disappears at 100. Callers
 * reach the WebView through getWebView to set it up and load pages.
 */
package com.obbero.community.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obbero.community.util.DisplayUtil;

/**
 * @Package : com.obbero.community.myview
 * @Description : 顶部带加载进度条的 WebView
 */
public class WebViewWithProgress extends LinearLayout {

    private ProgressBar progressBar;
    private WebView webView;

    public WebViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The height is 3 dip in pixels, e.g. 5 px at density 1.5.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 3)));
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Progress arrives as 0 to 100, matching setMax(100); a caller that replaces this
        // WebChromeClient through getWebView stops the bar from updating.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // 加载完成后隐藏进度条
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }
}
