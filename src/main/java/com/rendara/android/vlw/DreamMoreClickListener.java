/*
 * Handles clicks on the dream_more entry: with a network connection it opens VlwWebView, otherwise
 * it shows a toast. Clicks on other keys do nothing.
 */
package com.rendara.android.vlw;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.rendara.android.common.DeviceUtil;

/**
 * 监听PreferenceScreen点击更多墙纸事件
 *
 */
 class DreamMoreClickListener implements Preference.OnPreferenceClickListener {
	final DreamLiveWallpaperSettings settings;

	DreamMoreClickListener(DreamLiveWallpaperSettings settings){
		this.settings = settings;
	}

	public boolean onPreferenceClick(Preference preference) {
    	String key = preference.getKey();
    	if (key.equals("dream_more")) {
	    	if (DeviceUtil.isNetworkAvailable(settings)) { // 网络检测
	    		// 启动WebView
	    		Intent intent = new Intent(settings, VlwWebView.class);
	    		settings.startActivity(intent);
	    	} else {
	    		Toast.makeText(settings, "当前网络不可用！", Toast.LENGTH_SHORT).show();
	    	}
    	}
    	// Returning false leaves the click to the preference's default handling as well.
    	return false;
	}
}
