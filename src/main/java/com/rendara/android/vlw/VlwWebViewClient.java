/*
 * Loads every clicked link in the same WebView and returns true so the system does not hand it to
 * another app.
 */
package com.rendara.android.vlw;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class VlwWebViewClient extends WebViewClient {

	final VlwWebView activity;

	VlwWebViewClient(VlwWebView activity){
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
