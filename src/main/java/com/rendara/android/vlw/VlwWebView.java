/*
 * Shows a page of more wallpapers. onCreate builds a full-screen WebView with a progress bar
 * centered over it and installs helper classes for link loading, progress and downloads. It then
 * loads the URL from the DREAM_MORE config parameter, falling back to a built-in default. The back
 * key walks the page history before it closes the activity.
 */
package com.rendara.android.vlw;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.rendara.android.common.log.Clog;

/**
 * 动态墙纸推荐页WebView展示
 * 注册WebViewClient动态监听Url信息
 */
public class VlwWebView extends Activity {
	
	protected WebView webView;
	protected WebSettings webSettings;
	protected ProgressBar progressBar;

	/**
	 * The helpers get this activity before onCreate runs, and they only touch its fields once the
	 * WebView calls them.
	 */
	protected WebViewClient webViewClient = new VlwWebViewClient(this);
	protected WebChromeClient chromeClient = new VlwChromeClient(this);
	protected DownloadListener downloadListener = new VlwDownloadListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化View
		RelativeLayout parent = new RelativeLayout(this);
		
		webView = new WebView(this);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		progressBar = new ProgressBar(this);
		RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pbParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pbParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		parent.addView(webView, webViewParams);
		// Added after the WebView so it is drawn above it.
		parent.addView(progressBar, pbParams);
		
		// 初始配置工作
		webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(downloadListener);
		// 获取url
		String url = Clog.getConfigParam(this, "DREAM_MORE", "http://wallpapers.example/dream.html");
		webView.loadUrl(url);
		setContentView(parent);
		Clog.logEvent(this, "OPEN_WEBVIEW");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only while there is history; otherwise the default handling
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
