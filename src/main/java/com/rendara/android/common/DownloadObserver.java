/*
 * Callbacks through which a download reports its start, percentage, finished file and failure.
 */
package com.rendara.android.common;

/**
 * 下载过程回调, 均在UI线程调用
 *
 */
public interface DownloadObserver {
	void startDownload();

	void showProgress(int progress);

	void installApk(String apkPath);

	void showDownloadError();
}
