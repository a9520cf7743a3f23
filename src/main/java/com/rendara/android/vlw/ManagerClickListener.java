/*
 * Starts an APK download through a new ApkDownloader on every click, reporting to the settings
 * screen's DownloadCallback. Returning false keeps the default click handling.
 */
package com.rendara.android.vlw;

import android.preference.Preference;

import com.rendara.android.common.ApkDownloader;

/**
 * 监听PreferenceScreen点击事件
 *
 */
 class ManagerClickListener implements Preference.OnPreferenceClickListener {
	final DreamLiveWallpaperSettings settings;

	ManagerClickListener(DreamLiveWallpaperSettings settings){
		this.settings = settings;
	}

	public boolean onPreferenceClick(Preference preference) {
		new ApkDownloader(settings).download(settings.downloadCallback);
		return false;
	}
}
