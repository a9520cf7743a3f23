/*
 * Fakes the system side with a SurfaceHolder proxy that draws onto a bitmap and counts posted
 * frames in a static counter. show wires a new engine to it in the order the system uses.
 * drawFrames advances the main looper one task at a time until the counter has grown by the
 * requested amount. The start test uses both to render 40 frames into a PNG.
 */
package com.rendara.android.vlw;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

/**
 * Plays the Android system's part for the wallpaper: starts the service,
 * hands its engine a surface drawn on a bitmap, shows it and lets frames run,
 * then opens the settings screen as the wallpaper picker would.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
	/**
	 * Static, so it carries across engines and tests; drawFrames counts from its current value.
	 */
	static int framesDrawn = 0;

	static SurfaceHolder surface(final Bitmap bitmap) {
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						return new Canvas(bitmap);
					}
					if (method.getName().equals("unlockCanvasAndPost")) {
						framesDrawn++;
					}
					// Every other SurfaceHolder method returns null, which throws if one with a
					// primitive return type is called.
					return null;
				});
	}

	static WallpaperEngine show(Bitmap bitmap) {
		DreamLiveWallpaper wallpaper = Robolectric.setupService(DreamLiveWallpaper.class);
		WallpaperEngine engine = (WallpaperEngine) wallpaper.onCreateEngine();
		SurfaceHolder holder = surface(bitmap);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, bitmap.getWidth(), bitmap.getHeight());
		engine.onVisibilityChanged(true);
		return engine;
	}

	static void drawFrames(int count) {
		int end = framesDrawn + count;
		while (framesDrawn < end) {
			// Loops without limit if the queued tasks never post a frame.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void start() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		WallpaperEngine engine = show(bitmap);
		// Reset so that the printed total covers only these 40 frames.
		framesDrawn = 0;
		drawFrames(40);
		try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		engine.onVisibilityChanged(false);
		System.out.println("frames drawn: " + framesDrawn + ", surface written to target/wallpaper.png");
		Robolectric.buildActivity(DreamLiveWallpaperSettings.class).setup();
		System.out.println("settings screen opened");
	}
}
