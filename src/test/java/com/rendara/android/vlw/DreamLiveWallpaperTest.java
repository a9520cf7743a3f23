/*
 * Checks what the wallpaper service logs when it starts. An install record appears only the first
 * time, as kept by a flag in dream_more_pre. A Google Play Y or N record appears on every start,
 * depending on whether a market search intent resolves.
 */
package com.rendara.android.vlw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DreamLiveWallpaperTest {

	/**
	 * Counts the LogAgent records in the Robolectric log whose text equals record exactly; the
	 * other test classes reuse it.
	 */
	static long logged(String record) {
		return ShadowLog.getLogsForTag("LogAgent").stream().filter(item -> item.msg.equals(record)).count();
	}

	@Test
	public void recordsTheInstallOnlyOnTheFirstStart() {
		Robolectric.setupService(DreamLiveWallpaper.class);
		// Two starts in one test. The flag set by the first start must suppress the second install
		// record, while the Play record repeats.
		Robolectric.setupService(DreamLiveWallpaper.class);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("dream_more_pre", 0).getBoolean("one", false));
		assertEquals(1, logged("INSTALL_PCK com.rendara.android.vlw.lamp"));
		assertEquals(2, logged("GOOGLE_PLAY N"));
	}

	@Test
	public void logsGooglePlayWhenTheMarketAnswers() {
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "com.android.vending";
		market.activityInfo.name = "Market";
		// Registering an activity for the market search intent is what turns the record from N to
		// Y.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("market://search")), market);
		Robolectric.setupService(DreamLiveWallpaper.class);
		assertEquals(1, logged("GOOGLE_PLAY Y"));
	}
}
