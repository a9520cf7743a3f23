/*
 * Turns a download started in the web page into a toast showing the URL and a view intent, so
 * another app opens the link. The other arguments are ignored.
 */
package com.rendara.android.vlw;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

/**
 * WebView监听下载
 * 
 *
 */
class VlwDownloadListener implements DownloadListener {

	final VlwWebView activity;

	VlwDownloadListener(VlwWebView activity){
		this.activity = activity;
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Toast.makeText(activity, "点击下载：" + url, Toast.LENGTH_SHORT).show();
		// 交给外部应用打开下载地址
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
		
	}
}
