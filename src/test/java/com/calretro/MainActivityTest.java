/*
 * Drives MainActivity through Robolectric lifecycles and checks each job that its static methods
 * do. Native completions are read back as system properties: CALLBACK holds "id, success" and
 * nativeApplyWindowSize holds "width, height". Most tests call start(), which stores controller
 * and activity for the helpers. idle() drains the main looper so that posted work has run before a
 * test asserts.
 */
package com.calretro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.HapticFeedbackConstants;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;

import com.safejni.SafeJNI;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Each job of MainActivity, started as the README starts it, as the native game calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Property key whose value reads "id, success", for example "5, true" after a speak call with
	 * id 5 succeeds.
	 */
	private static final String CALLBACK = "nativeCompletionCallback";

	/**
	 * Set by start() or directly by a test; later steps of that test drive the lifecycle through
	 * it.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void clearNativeCalls()
	{
		// System properties live for the whole JVM, so a value left by an earlier test would break
		// the assertNull checks.
		System.clearProperty(CALLBACK);
		System.clearProperty("nativeApplyWindowSize");
	}

	private MainActivity start()
	{
		// setup() runs create, start, postCreate, resume and visible; adding window focus is what
		// lets queued events run, as eventsWaitInOrderUntilResumedWithFocus shows.
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		return activity = controller.get();
	}

	private static void idle()
	{
		// Runs the tasks already posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ViewGroup content()
	{
		return activity.findViewById(android.R.id.content);
	}

	@Test
	public void startShowsSplashOverGlViewEdgeToEdge()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("SM_SCREENSHOT_SCENE", "menu");
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Layer order: the GL view is at index 0 and the splash image sits above it at index 1.
		assertTrue(content().getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertNotNull(((ImageView) content().getChildAt(1)).getDrawable());
		// The window draws edge to edge into short-edge cutouts and keeps a wake lock.
		assertFalse(activity.getWindow().decorFitsSystemWindows());
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
		assertNotNull(ShadowPowerManager.getLatestWakeLock());
	}

	@Test
	public void onlyTabletsAllowAnyOrientation()
	{
		// sw360dp stands for a phone and sw600dp for a tablet; only the tablet ends with
		// UNSPECIFIED, while the phone keeps PORTRAIT.
		for (String qualifiers : new String[] {"sw360dp", "sw600dp"})
		{
			RuntimeEnvironment.setQualifiers(qualifiers);
			ActivityController<MainActivity> built = Robolectric.buildActivity(MainActivity.class);
			// As the manifest's fixed orientation does on a device
			built.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			int expected = qualifiers.equals("sw600dp") ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			assertEquals(expected, built.setup().get().getRequestedOrientation());
		}
	}

	@Test
	public void eventsWaitInOrderUntilResumedWithFocus()
	{
		// Resumed but not yet focused, so events must stay queued.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		List<String> ran = new ArrayList<>();
		activity.processEvent(() -> ran.add("a"));
		// The bridge's dispatcher, set by the activity, feeds the same queue, so "b" lands after
		// "a".
		SafeJNI.INSTANCE.dispatchToNative(() -> ran.add("b"));
		assertTrue(ran.isEmpty());
		controller.windowFocusChanged(true);
		assertEquals(Arrays.asList("a", "b"), ran);
		assertTrue(wakeLock.isHeld());
		int visible = activity.getWindow().getInsetsController().getRequestedVisibleTypes();
		// Once focused, the status bar and navigation bar are requested hidden.
		assertEquals(0, visible & (WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars()));

		// Focus kept during the pause: onResume flushes.
		controller.pause();
		// The wake lock is released on pause and taken again on resume.
		assertFalse(wakeLock.isHeld());
		activity.processEvent(() -> ran.add("c"));
		controller.resume();
		assertEquals(Arrays.asList("a", "b", "c"), ran);
		assertTrue(wakeLock.isHeld());

		// Focus lost during the pause: only regaining focus flushes.
		controller.pause().windowFocusChanged(false);
		activity.processEvent(() -> ran.add("d"));
		controller.resume();
		// Still three entries: resuming without focus flushes nothing.
		assertEquals(3, ran.size());
		controller.windowFocusChanged(true);
		assertEquals(Arrays.asList("a", "b", "c", "d"), ran);

		controller.pause().stop().destroy();
		List<String> heard = new ArrayList<>();
		// The bridge logs each lifecycle call it hears under the tag "SafeJNI".
		ShadowLog.getLogsForTag("SafeJNI").forEach(item -> heard.add(item.msg));
		assertTrue(heard.containsAll(Arrays.asList("onPause", "onResume", "onDestroy")));
	}

	@Test
	public void newWindowSizeReachesNative()
	{
		start();
		Cocos2dxGLSurfaceView view = activity.getGLSurfaceView();
		// Moving the view while keeping its size reports nothing.
		view.layout(10, 10, view.getWidth() + 10, view.getHeight() + 10);
		assertNull(System.getProperty("nativeApplyWindowSize"));
		// A new size of 470 by 320 is passed on as "470, 320".
		view.layout(0, 0, 470, 320);
		assertEquals("470, 320", System.getProperty("nativeApplyWindowSize"));
	}

	@Test
	public void translatesDeviceLanguageThenEnglishThenBase()
	{
		start();
		// Lookup order is the device language, then English, then the id itself ("unknown_id");
		// true returns the result upper-cased, as "SETTINGS" shows.
		assertEquals("Play", MainActivity.translate("play", false));
		assertEquals("Made by\nExample Studio", MainActivity.translate("credits", false));
		assertEquals("SETTINGS", MainActivity.translate("settings", true));
		assertEquals("unknown_id", MainActivity.translate("unknown_id", false));

		// A fresh start follows the locale change. German has "play" but not "settings", so the
		// English "Settings" is used.
		Locale.setDefault(Locale.GERMAN);
		start();
		assertEquals("Spielen", MainActivity.translate("play", false));
		assertEquals("Settings", MainActivity.translate("settings", false));
	}

	@Test
	public void hideSplashRemovesItOnce()
	{
		start();
		MainActivity.hideSplash();
		assertEquals(1, content().getChildCount());
		// A second call finds no splash and leaves the GL view alone.
		MainActivity.hideSplash();
		assertTrue(content().getChildAt(0) instanceof Cocos2dxGLSurfaceView);
	}

	@Test
	public void openMailOffersFeedbackMail()
	{
		start();
		MainActivity.openMail("Great game");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"info@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Great game", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void nativeRateRequestsPlayReviewFlow()
	{
		start();
		MainActivity.nativeRate();
		// The review request is posted; it logs under its library's tag only after the looper runs
		// it.
		idle();
		assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(item -> item.msg.contains("requestInAppReview (com.calretro)")));
	}

	@Test
	public void hapticFeedbackTapsDecorViewWhenThereIsAVibrator()
	{
		start();
		MainActivity.playHapticFeedback();
		assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(activity.getWindow().getDecorView()).lastHapticFeedbackPerformed());
		// With no vibrator, supportsHapticFeedback returns false.
		shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
		assertFalse(MainActivity.supportsHapticFeedback());
	}

	@Test
	public void appNameVersionAndBuild()
	{
		start();
		// Name, version and build joined by spaces give "Cal Retro 2.1 39".
		assertEquals("Cal Retro 2.1 39", MainActivity.getAppName() + " " + MainActivity.getAppVersion() + " " + MainActivity.getAppBuild());
	}

	@Test
	public void speakReportsEachCallOnce()
	{
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
		start();
		MainActivity.speak("Hallo", "de", 5);
		idle();
		TextToSpeech textToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The engine's init is fired by hand with SUCCESS, after which the pending text is spoken
		// and id 5 reports true.
		shadowOf(textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		assertEquals("5, true", System.getProperty(CALLBACK));
		assertEquals("Hallo", shadowOf(textToSpeech).getLastSpokenText());

		// French was never marked available, so id 6 reports false on the same engine without a
		// new init.
		MainActivity.speak("Bonjour", "fr", 6);
		idle();
		assertEquals("6, false", System.getProperty(CALLBACK));

		System.clearProperty(CALLBACK);
		// With id 0 no callback is written.
		MainActivity.speak("Hallo", "de", 0);
		idle();
		assertNull(System.getProperty(CALLBACK));
	}

	@Test
	public void speakReportsFalseWhenInitFailsOrLanguageIsMissing()
	{
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
		// One round fails init with German available; the other inits but asks for missing French.
		// Both must report "7, false". start() gives each round a new engine.
		for (int status : new int[] {TextToSpeech.ERROR, TextToSpeech.SUCCESS})
		{
			start();
			MainActivity.speak("Hallo", status == TextToSpeech.ERROR ? "de" : "fr", 7);
			idle();
			shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(status);
			idle();
			assertEquals("7, false", System.getProperty(CALLBACK));
			System.clearProperty(CALLBACK);
		}
	}

	@Test
	public void shareWhatsAppResultReachesCallback()
	{
		start();
		for (int resultCode : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED})
		{
			// RESULT_OK maps to "77, true" and RESULT_CANCELED to "77, false".
			MainActivity.shareWhatsApp("hi", 77);
			Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals("com.whatsapp", share.getPackage());
			assertEquals("text/plain", share.getType());
			assertEquals("hi", share.getStringExtra(Intent.EXTRA_TEXT));
			shadowOf(activity).receiveResult(share, resultCode, null);
			assertEquals(resultCode == Activity.RESULT_OK ? "77, true" : "77, false", System.getProperty(CALLBACK));
		}

		Intent other = new Intent("other");
		// Results for other request codes go to the bridge, which logs "onActivityResult 5 -1"; -1
		// is RESULT_OK.
		activity.startActivityForResult(other, 5);
		shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
		assertTrue(ShadowLog.getLogsForTag("SafeJNI").stream().anyMatch(item -> item.msg.equals("onActivityResult 5 -1")));

		// Messaging app not installed: the callback hears a failure at once.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity.shareWhatsApp("hi", 78);
		assertEquals("78, false", System.getProperty(CALLBACK));
	}

	@Test
	public void legacyLocalStorageIsHandedOverOnce() throws Exception
	{
		start();
		File storage = new File(activity.getDir("webview", Context.MODE_PRIVATE), "Local Storage/file__0.localstorage");
		storage.getParentFile().mkdirs();
		// A zero byte is included so the bytes must come back unchanged. The second call returns
		// null because the first one deleted the file.
		byte[] saved = {1, 2, 0, 3};
		Files.write(storage.toPath(), saved);
		assertArrayEquals(saved, MainActivity.checkLegacyLocalStorage());
		assertNull(MainActivity.checkLegacyLocalStorage());
	}

	@Test
	public void isInEuropeByTimeZone()
	{
		start();
		// The default time zone is JVM-wide, so it is restored in finally.
		TimeZone original = TimeZone.getDefault();
		try
		{
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			assertTrue(MainActivity.isInEurope());
			// Atlantic/Canary counts as outside Europe.
			TimeZone.setDefault(TimeZone.getTimeZone("Atlantic/Canary"));
			assertFalse(MainActivity.isInEurope());
		}
		finally
		{
			TimeZone.setDefault(original);
		}
	}

	@Test
	public void openWebViewLaunchesCustomTab()
	{
		start();
		MainActivity.openWebView("https://example.com/help");
		Intent tab = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("https://example.com/help"), tab.getData());
		// The session extra is what marks the intent as a custom tab.
		assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
	}

	@Test
	public void showStoreFallsBackToWebPageWithoutStoreApp()
	{
		start();
		MainActivity.showStore();
		// The store's market URI is tried first.
		assertEquals(Uri.parse("market://details?id=com.calretro"), shadowOf(activity).getNextStartedActivity().getData());

		Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.calretro");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
		// Now only the web page resolves, so the market intent fails and the https page opens
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity.showStore();
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void internetStateFollowsNetworkWhileResumed()
	{
		start();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored later.
		NetworkInfo connected = connectivity.getActiveNetworkInfo();
		assertTrue(MainActivity.isInternetConnected());

		shadowOf(connectivity).setActiveNetworkInfo(null);
		// A connectivity broadcast with no active network turns the state false.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertFalse(MainActivity.isInternetConnected());

		controller.pause();
		shadowOf(connectivity).setActiveNetworkInfo(connected);
		// No broadcast is sent while paused; resuming alone brings the state back to true.
		controller.resume();
		assertTrue(MainActivity.isInternetConnected());
	}

	@Test
	public void safeInsetsAreZeroUntilAttached()
	{
		// The activity is not made visible, so the decor view has no window insets yet.
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		assertFalse(MainActivity.areSafeInsetsReady());
		// Before insets arrive, every index reads 0.
		assertEquals(0f, MainActivity.getSafeInset(1), 0f);
		controller.visible();
		assertTrue(MainActivity.areSafeInsetsReady());
		WindowInsets insets = controller.get().getWindow().getDecorView().getRootWindowInsets();
		// Index 3 matches the bottom system window inset.
		assertEquals(insets.getSystemWindowInsetBottom(), MainActivity.getSafeInset(3), 0f);
	}

	@Test
	public void trackingAuthorizationCallsBackOnceWithConsent()
	{
		start();
		MainActivity.requestTrackingAuthorization(5);
		idle();
		assertEquals("5, true", System.getProperty(CALLBACK));
		System.clearProperty(CALLBACK);
		idle();
		// A second idle writes nothing, so the callback fires only once.
		assertNull(System.getProperty(CALLBACK));
	}

	@Test
	public void exitFromGameKillsProcess()
	{
		start();
		MainActivity.exitFromGame();
		// Exiting kills the app's own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
