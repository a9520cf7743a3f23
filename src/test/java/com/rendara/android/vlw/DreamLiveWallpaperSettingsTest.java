/*
 * Robolectric tests for the settings screen. They check its preferences and the manager entry, the
 * hiding of that entry when its package is installed, the network check before opening the web
 * page, and the manager download end to end. The download tests run a local HTTP server and point
 * the MANAGER_APK config value at it. They then click the entry and pump the main looper until the
 * worker thread's posted callbacks have produced an install intent or a toast.
 */
package com.rendara.android.vlw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendara.android.vlw.lamp.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DreamLiveWallpaperSettingsTest {

	/**
	 * setup() drives the activity through create, start and resume, so the resume record is
	 * already logged when this returns.
	 */
	static DreamLiveWallpaperSettings open() {
		return Robolectric.buildActivity(DreamLiveWallpaperSettings.class).setup().get();
	}

	/**
	 * Calls the listener directly instead of going through a view click.
	 */
	static void click(Preference preference) {
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	static HttpServer serve(int status, byte[] body) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Writes to the same clog_config file that Clog.getConfigParam reads, so ApkDownloader
		// fetches from this server instead of its default URL.
		RuntimeEnvironment.getApplication().getSharedPreferences("clog_config", 0).edit()
				.putString("MANAGER_APK", "http://127.0.0.1:" + server.getAddress().getPort() + "/lwm.apk").commit();
		return server;
	}

	/**
	 * The download runs on its own thread and posts to the main looper, which Robolectric does not
	 * run by itself. Each round sleeps 10 ms and then runs the pending tasks. After 1000 rounds,
	 * about 10 seconds, it gives up silently and leaves the next assertion to fail.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void showsThePreferencesAndTheManagerIcon() {
		DreamLiveWallpaperSettings settings = open();
		for (String key : new String[] { "frame_rate", "screen_static", "dream_more", "manager_category", "manager" }) {
			assertNotNull(key, settings.findPreference(key));
		}
		View view = settings.managerPref.getView(null, new LinearLayout(settings));
		assertNotNull(((ImageView) view.findViewById(R.id.icon)).getDrawable());
		assertEquals("下载动态墙纸管理器", ((TextView) view.findViewById(android.R.id.title)).getText().toString());
		// Exactly one resume record, matching the text built in Clog.onResume.
		assertEquals(1, DreamLiveWallpaperTest.logged("resume " + DreamLiveWallpaperSettings.class.getName()));
	}

	@Test
	public void hidesTheManagerWhenItIsInstalled() {
		PackageInfo manager = new PackageInfo();
		manager.packageName = "com.rendara.android.lwm";
		// Registered before open(), this package makes both the manager entry and its category
		// disappear.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(manager);
		DreamLiveWallpaperSettings settings = open();
		assertNull(settings.findPreference("manager"));
		assertNull(settings.findPreference("manager_category"));
	}

	@Test
	public void moreWallpapersOpensTheWebViewOnlyWithANetwork() {
		DreamLiveWallpaperSettings settings = open();
		click(settings.findPreference("dream_more"));
		assertEquals(VlwWebView.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// With no active network, the second click starts nothing and shows a toast instead.
		shadowOf(settings.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(settings.findPreference("dream_more"));
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertEquals("当前网络不可用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void managerDownloadEndsInAnInstall() throws Exception {
		// 100000 bytes span many 8192-byte reads and several progress updates.
		byte[] apk = new byte[100000];
		Arrays.fill(apk, (byte) 7);
		HttpServer server = serve(200, apk);
		try {
			DreamLiveWallpaperSettings settings = open();
			click(settings.managerPref);
			// startDownload runs synchronously inside the click, so the title has already changed
			// before any worker progress.
			assertEquals("开始下载...", settings.managerPref.getTitle());
			waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
			Intent install = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals("file", install.getData().getScheme());
			// The intent's file path is the one passed to installApk, and its bytes must match the
			// served body exactly.
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			assertEquals("下载动态墙纸管理器", settings.managerPref.getTitle());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void managerDownloadFailureRestoresTheTitle() throws Exception {
		// A 404 makes ApkDownloader throw before reading the body, so only showDownloadError is
		// posted.
		HttpServer server = serve(404, "missing".getBytes());
		try {
			DreamLiveWallpaperSettings settings = open();
			click(settings.managerPref);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
			assertEquals("下载动态墙纸管理器", settings.managerPref.getTitle());
			assertNull(shadowOf(settings).getNextStartedActivity());
		} finally {
			server.stop(0);
		}
	}
}
