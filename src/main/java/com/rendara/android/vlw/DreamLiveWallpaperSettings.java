/*
 * Shows the wallpaper settings from vlw_settings, stored in the dream_more_pre file so that
 * changes to keys such as frame_rate and screen_static reach a running WallpaperEngine through its
 * listener. The dream_more entry opens a web page of more wallpapers. The manager entry starts an
 * APK download, and DownloadCallback writes its progress into that entry's title. The manager
 * entry and its category are removed when that package is already installed.
 */
package com.rendara.android.vlw;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.rendara.android.common.DownloadObserver;
import com.rendara.android.common.log.Clog;
import com.rendara.android.vlw.lamp.R;

public class DreamLiveWallpaperSettings extends PreferenceActivity 
									  implements SharedPreferences.OnSharedPreferenceChangeListener{
	final String managerPackage = "com.rendara.android.lwm";

	private PreferenceScreen dreamMorePref;

	private PreferenceScreen wallpaperScreen;
	/**
	 * Package-private so DownloadCallback can rewrite its title during a download.
	 */
	Preference managerPref;
	private PreferenceCategory managerCategory;
	
	private PackageManager packageManager = null;
	DownloadObserver downloadCallback = new DownloadCallback(this);
	
	protected Preference.OnPreferenceClickListener managerClickListener = new ManagerClickListener(this);

	protected Preference.OnPreferenceClickListener dreamMoreClickListener = new DreamMoreClickListener(this);

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
	}

	/**
	 * Only valid after onCreate sets packageManager; a NameNotFoundException means the package is
	 * not installed and gives false.
	 */
	private boolean isManagerInstalled() {
		try {
			if (packageManager.getPackageInfo(managerPackage, 0) != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		packageManager = getPackageManager();
		// Must come before addPreferencesFromResource so the inflated preferences read and write
		// this file instead of the default one.
		getPreferenceManager().setSharedPreferencesName("dream_more_pre");

		addPreferencesFromResource(R.xml.vlw_settings);

		// Each findPreference key must exist in vlw_settings, since the results are used without
		// null checks.
		dreamMorePref = (PreferenceScreen) getPreferenceScreen().findPreference("dream_more");
		dreamMorePref.setOnPreferenceClickListener(dreamMoreClickListener);

		wallpaperScreen = (PreferenceScreen) getPreferenceScreen().findPreference("DreamLiveWallpaperSettings");

		managerPref = getPreferenceScreen().findPreference("manager");
		managerPref.setOnPreferenceClickListener(managerClickListener);
		
		managerCategory = (PreferenceCategory) getPreferenceScreen().findPreference("manager_category");
		if (isManagerInstalled()) {
			// Installed,so remove manager's Preference and Category.
			wallpaperScreen.removePreference(managerPref);
			wallpaperScreen.removePreference(managerCategory);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Clog.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Clog.onResume(this);
	}

}
