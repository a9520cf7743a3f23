/*
 * Downloads an APK over HTTP on a background thread and reports each stage to a DownloadObserver.
 * The URL comes from the config store through Clog.getConfigParam, and the body is streamed into
 * one fixed file under the app's external files directory. Progress, the finished path or a
 * failure are posted through a main-looper handler, so those callbacks run on the UI thread.
 */
package com.rendara.android.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rendara.android.common.log.Clog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载墙纸管理器apk, 在UI线程通知DownloadObserver
 *
 */
public class ApkDownloader {
	final Context context;
	final Handler handler = new Handler(Looper.getMainLooper());

	public ApkDownloader(Context context) {
		this.context = context;
	}

	public void download(final DownloadObserver observer) {
		final String url = Clog.getConfigParam(context, "MANAGER_APK", "http://wallpapers.example/lwm.apk");
		final File file = new File(context.getExternalFilesDir(null), "lwm.apk");
		// Called on the caller's thread before the worker starts, so the observer always sees this
		// first.
		observer.startDownload();
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					// This is minus one when the server sends no length, and progress then stays
					// at 0.
					long length = conn.getContentLength();
					long done = 0;
					int shown = -1;
					byte[] buffer = new byte[8192];
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
							done += n;
							// Example: 8192 of 100000 bytes gives 819200 / 100000 = 8. done is a
							// long so that done * 100 cannot overflow an int.
							final int progress = length > 0 ? (int) (done * 100 / length) : 0;
							// Posts only when the whole percentage changes, so a known length
							// yields at most 101 progress messages.
							if (progress != shown) {
								shown = progress;
								handler.post(new Runnable() {
									public void run() {
										observer.showProgress(progress);
									}
								});
							}
						}
					}
					// Posted only after try-with-resources has closed the file, so the path points
					// at complete data.
					handler.post(new Runnable() {
						public void run() {
							observer.installApk(file.getAbsolutePath());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							observer.showDownloadError();
						}
					});
				}
			}
		}.start();
	}
}
