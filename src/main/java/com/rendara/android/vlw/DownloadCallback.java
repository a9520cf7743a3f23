/*
 * Reports an APK download on the settings screen by rewriting the manager preference's title.
 * startDownload saves the current title, progress updates replace it, and both completion and
 * failure restore it; on completion the package installer is opened for the file if it exists.
 */
package com.rendara.android.vlw;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.rendara.android.common.DownloadObserver;

import java.io.File;

/**
 * 管理apk下载安装转换标题
 *
 */
class DownloadCallback implements DownloadObserver {
	/**
	 * Empty until startDownload runs, so an error reported before that sets the title to an empty
	 * string.
	 */
	private String title;
	final DreamLiveWallpaperSettings settings;

	DownloadCallback(DreamLiveWallpaperSettings settings) {
		this.settings = settings;
		title = "";
	}
	
	@Override
	public void startDownload() {
		title = settings.managerPref.getTitle().toString();
		settings.managerPref.setTitle("开始下载...");
	}
	
	@Override
	public void showProgress(int progress) {
		settings.managerPref.setTitle("以下载..." + progress + "%");
	}

	@Override
	public void installApk(String apkPath) {
		settings.managerPref.setTitle(title);
		
		File file = new File(apkPath);
        if (file.exists()) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://"+file.toString()), "application/vnd.android.package-archive");
        settings.startActivity(intent);
        }
	}

	@Override
	public void showDownloadError() {
		Toast.makeText(settings, "下载失败", Toast.LENGTH_SHORT).show();
		settings.managerPref.setTitle(title);
	}
}
