/*
 * Builds a full-screen WebView when the activity is created and loads the URL from the intent into
 * it.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.topfun.tool.LogUtils;

/**
 * Shows the page given in the "url" extra inside the app.
 */
public class AppWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		LogUtils.LogD("AppWebView", "url = " + url);
		WebView webView = new WebView(this);
		// A plain WebViewClient keeps clicked links loading in this view instead of handing them
		// to a browser app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(url);
	}
}
