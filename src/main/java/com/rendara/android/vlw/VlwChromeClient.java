/*
 * Shows the activity's centered progress bar while a page loads, and hides and disables it once
 * progress reaches 100. It then passes the event on to the base class.
 */
package com.rendara.android.vlw;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 当WebView内容进度变化监听事件
 *
 */
class VlwChromeClient extends WebChromeClient {

	final VlwWebView activity;

	VlwChromeClient(VlwWebView activity){
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.progressBar.setEnabled(false);
			activity.progressBar.setVisibility(View.INVISIBLE);
		}else {
			activity.progressBar.setEnabled(true);
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		super.onProgressChanged(view, newProgress);
	}
}
