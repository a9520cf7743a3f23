/*
 * Runs the live wallpaper service and gives each engine request a new WallpaperEngine. On creation
 * it initialises the logging agent and logs whether a market app is available. It logs the install
 * event only once, guarded by the "one" flag in the dream_more_pre preferences file that the
 * settings screen and engine also use.
 */
package com.rendara.android.vlw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;

import com.rendara.android.common.DeviceUtil;
import com.rendara.android.common.log.Clog;
import com.rendara.android.common.log.LogAgent;

import java.util.List;

/**
 * 动态墙纸类<br>
 * 负责创建墙纸引擎
 * 		  记录初次安装
 * 	      检查Google play是否可用
 *
 */
public class DreamLiveWallpaper extends WallpaperService {

	/**
	 * Every engine uses this to schedule FrameRunnable ticks; it is created with the service, so
	 * callbacks run on that thread.
	 */
	final Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		LogAgent.init(this, null);
		trackInstall();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine(this);
	}

	private void trackInstall() {
		SharedPreferences prefs = getSharedPreferences("dream_more_pre", 0);
		boolean isInstall = prefs.getBoolean("one", false);
		if (!isInstall) {// 初次安装须记录安装信息
			String pckName = DeviceUtil.getPackageInfo(this).packageName;
			// The flag is committed before the event is logged, so later service creations skip
			// this branch.
			prefs.edit().putBoolean("one", true).commit();
			Clog.logEvent(this, "INSTALL_PCK", pckName);
		}
		Clog.logEvent(this, "GOOGLE_PLAY", checkGooglePlay()); // 检查是否可以使用Google play
	}

	public String checkGooglePlay(){
		PackageManager pm = this.getPackageManager();  
	    Intent intent = new Intent(Intent.ACTION_VIEW);  
	    intent.setData(Uri.parse ("market://search"));  
	    List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    if (resInfo.size() > 0) {  
	    	return "Y";
	    }
	    return "N";
	}
}
