/*
 * Exercises the wallpaper engine on a bitmap-backed surface supplied by WallpaperStart. The clip
 * must fill portrait and landscape surfaces and restart after its last frame. The engine must stop
 * scheduling frames when hidden or static, pick up settings while running, and drop its asset and
 * settings listener on destroy.
 */
package com.rendara.android.vlw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {

	/**
	 * Samples a 3 by 3 grid of corners, edge midpoints and centre. Each channel may differ from
	 * the expected colour by 12, so the clip must be scaled over the whole surface.
	 */
	static void assertClipColour(Bitmap bitmap) {
		for (int x : new int[] { 0, bitmap.getWidth() / 2, bitmap.getWidth() - 1 }) {
			for (int y : new int[] { 0, bitmap.getHeight() / 2, bitmap.getHeight() - 1 }) {
				int c = bitmap.getPixel(x, y);
				assertEquals(0xE0, Color.red(c), 12);
				assertEquals(0x70, Color.green(c), 12);
				assertEquals(0x20, Color.blue(c), 12);
			}
		}
	}

	@Test
	public void playsTheClipOverThePortraitSurfaceAndStartsOver() {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		WallpaperEngine engine = WallpaperStart.show(bitmap);
		WallpaperStart.drawFrames(1);
		assertClipColour(bitmap);
		// the next frames reach the end of the clip and play it again
		for (int i = 0; i < 2; i++) {
			// Clearing to black first shows that the colour comes from a newly drawn frame.
			bitmap.eraseColor(Color.BLACK);
			WallpaperStart.drawFrames(1);
		}
		assertClipColour(bitmap);
		engine.onVisibilityChanged(false);
		// An idle main looper means that hiding the engine left no frame task queued.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void drawsInLandscape() {
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		WallpaperEngine engine = WallpaperStart.show(bitmap);
		WallpaperStart.drawFrames(1);
		assertClipColour(bitmap);
		engine.onVisibilityChanged(false);
	}

	@Test
	public void settingsReachTheRunningEngine() {
		WallpaperEngine engine = WallpaperStart.show(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		RuntimeEnvironment.getApplication().getSharedPreferences("dream_more_pre", 0).edit()
				.putString("frame_rate", "1").putBoolean("screen_static", true).commit();
		// A frame_rate of "1" reaches the running engine through the settings listener as a
		// frameDelay of 200, without restarting it.
		assertEquals(200, engine.frameDelay);
		WallpaperStart.drawFrames(1);
		// With screen_static on, drawing one frame schedules no further one.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void destroyReleasesTheClipAndTheSettings() {
		WallpaperEngine engine = WallpaperStart.show(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		engine.onVisibilityChanged(false);
		engine.onDestroy();
		assertFalse(engine.assetFd.getParcelFileDescriptor().getFileDescriptor().valid());
		RuntimeEnvironment.getApplication().getSharedPreferences("dream_more_pre", 0).edit()
				.putBoolean("screen_static", true).commit();
		// The later change to screen_static no longer reaches the engine, showing that the
		// listener was removed.
		assertFalse(engine.staticScreen);
	}
}
