/*
 * Tests the in-app web page activity. It covers which URL loads by default and from the DREAM_MORE
 * config value, and that the progress bar tracks loading. It also checks that links stay in the
 * view while downloads go to another app through ACTION_VIEW, and that Back walks the page
 * history.
 */
package com.rendara.android.vlw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VlwWebViewTest {

	static VlwWebView open() {
		return Robolectric.buildActivity(VlwWebView.class).setup().get();
	}

	@Test
	public void loadsTheConfiguredPage() {
		// Without a stored DREAM_MORE value, the built-in default page is loaded.
		assertEquals("http://wallpapers.example/dream.html", shadowOf(open().webView).getLastLoadedUrl());
		RuntimeEnvironment.getApplication().getSharedPreferences("clog_config", 0).edit()
				.putString("DREAM_MORE", "http://127.0.0.1:8080/more.html").commit();
		assertEquals("http://127.0.0.1:8080/more.html", shadowOf(open().webView).getLastLoadedUrl());
		// Each of the two opens logs one OPEN_WEBVIEW record.
		assertEquals(2, DreamLiveWallpaperTest.logged("OPEN_WEBVIEW"));
	}

	@Test
	public void progressBarShowsOnlyWhileLoading() {
		VlwWebView page = open();
		// The chrome client is taken from the shadow so that progress can be driven by hand. Below
		// 100 the bar is visible, and at 100 it hides.
		shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 40);
		assertEquals(View.VISIBLE, page.progressBar.getVisibility());
		shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 100);
		assertEquals(View.INVISIBLE, page.progressBar.getVisibility());
	}

	@Test
	public void linksOpenInsideAndDownloadsGoToAnotherApp() {
		VlwWebView page = open();
		ShadowWebView web = shadowOf(page.webView);
		// Returning true means the view handles the URL itself, and the shadow shows it loaded in
		// the same view.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://127.0.0.1:8080/next.html"));
		assertEquals("http://127.0.0.1:8080/next.html", web.getLastLoadedUrl());
		// A download, here a 10-byte octet-stream, leaves the page and starts an ACTION_VIEW
		// intent for the same URL.
		web.getDownloadListener().onDownloadStart("http://127.0.0.1:8080/a.apk", "", "", "application/octet-stream", 10);
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:8080/a.apk", view.getDataString());
	}

	@Test
	public void backGoesBackInThePageHistory() {
		VlwWebView page = open();
		ShadowWebView web = shadowOf(page.webView);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With empty history, Back must not call goBack. After two pushed entries it calls goBack
		// once and reports the key as handled.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(0, web.getGoBackInvocations());
		web.pushEntryToHistory("http://127.0.0.1:8080/one.html");
		web.pushEntryToHistory("http://127.0.0.1:8080/two.html");
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, web.getGoBackInvocations());
	}
}
