/*
 * Hosts the game's native engine inside an Android activity and exposes static helpers that native
 * code calls for the platform features it needs: translations, the splash screen, sharing, store
 * review, haptics, text-to-speech, consent, connectivity and safe-area insets. Calls from Java
 * into native code are routed through processEvent. That method holds them in a queue while the GL
 * thread is inactive and hands them to the GL view's queue once it is active. Lifecycle and focus
 * callbacks decide when the GL thread counts as active. Native completion callbacks are opaque
 * long pointers that go back through nativeCompletionCallback, with zero meaning no callback. Most
 * helpers read the static instance, so they assume onCreate has already run.
 */
package com.calretro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.system.Os;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.safejni.SafeJNI;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity implements ConnectivityReceiver.Delegate
{
	private static final String DEVELOPER_ID = "ExampleStudio";
	private static final int WHATSAPP_REQUEST_CODE = 214325;
	private static MainActivity instance;
	PowerManager.WakeLock mWakeLock;
	private ImageView splash;
	/**
	 * Guarded by this object's monitor: filled by processEvent while glActive is false and drained
	 * on the GL thread by flushQueuedEvents.
	 */
	private ArrayList<Runnable> queuedEvents = new ArrayList<>();
	// Events are queued until the GL thread is active again
	private boolean glActive = false;
	/**
	 * Set by onPause and cleared when focus is lost, so onResume can tell whether
	 * onWindowFocusChanged(true) will still arrive to restart event delivery.
	 */
	private boolean hasBeenPausedButFocusWasNotLost = false;
	private HashMap<String, String> translations;
	private ConnectivityReceiver mConnectivityReceiver;
	private boolean mIsInternetConnected;
	/**
	 * Native pointer for the pending share result; zero means nothing is waiting, which lets
	 * onActivityResult fire the callback at most once.
	 */
	private long whatsAppCallback = 0;
	/**
	 * Speech, language and callback captured while the text-to-speech engine is still
	 * initializing, then consumed and cleared by its onInit listener.
	 */
	private String mPendingSpeech;
	private String mPendingLanguage;
	private long mPendingSpeechCallback = 0;
	/**
	 * Last language applied successfully to the engine, so setSpeechLanguage can skip setLanguage
	 * on repeated calls with the same tag.
	 */
	private String mCurrentSpeechLanguage;
	private ConsentInformation mConsentInformation;

	private static native void nativeApplyWindowSize(float x, float y);

	private native void nativeCompletionCallback(long callbackCpp, boolean isOk);

	@Override
	public Cocos2dxGLSurfaceView onCreateView()
	{
		Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();
		glSurfaceView.setMultipleTouchEnabled(false);
		// Registering processEvent as the dispatcher sends the library's Java-to-native calls
		// through the same pause-aware queue as this activity's own events.
		SafeJNI.INSTANCE.setJavaToNativeDispatcher(new SafeJNI.JavaToNativeDispatcher() {
			@Override
			public void dispatch(Runnable runnable) {
				processEvent(runnable);
			}
		});
		glSurfaceView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				final int w = right - left;
				final int h = bottom - top;
				final int ow = oldRight - oldLeft;
				final int oh = oldBottom - oldTop;

				// A zero old size means this is the first layout, so nothing is sent then, and a
				// layout with an unchanged size is ignored too; for example, a rotation from
				// 1080x2340 to 2340x1080 sends the new size to native code.
				if (ow != 0 && oh != 0 && (w != ow || h != oh))
				{
					processEvent(() -> nativeApplyWindowSize(w, h));
				}
			}
		});
		return glSurfaceView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WHATSAPP_REQUEST_CODE)
		{
			if (whatsAppCallback != 0) {
				// The pointer is copied and the field zeroed before dispatch, so a later result
				// with the same request code cannot invoke the same callback twice; only RESULT_OK
				// counts as success.
				final long cb = whatsAppCallback;
				whatsAppCallback = 0;
				processEvent(new Runnable() {
					@Override
					public void run() {
						nativeCompletionCallback(cb, resultCode == RESULT_OK);
					}
				});
			}
			return;
		}

		// Results for any other request code are passed on to the library.
		SafeJNI.INSTANCE.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Left empty because the static initializer below already loads both native libraries when the
	 * class is initialized.
	 */
	@Override
	protected void onLoadNativeLibraries() {
	}

	static {
		System.loadLibrary("safejni");
		System.loadLibrary("main");
	}

	protected void onCreate(final Bundle savedInstanceState)
	{
        // Set before super.onCreate so that the static helpers and the library can reach this
        // activity from the start.
        SafeJNI.INSTANCE.setActivity(this);
        instance = this;
		final String sceneName = getIntent().getStringExtra("SM_SCREENSHOT_SCENE");
		if (sceneName != null)
		{
			try
			{
				// Passes a scene name given in the launch intent to native code as an environment
				// variable; a failure here is ignored and startup continues.
				Os.setenv("SM_SCREENSHOT_SCENE", sceneName, true);
			}
			catch (Exception exception)
			{
			}
		}

		// Allow any orientation on tablets
		if (getResources().getConfiguration().smallestScreenWidthDp >= 600)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
        // Lets content draw behind the system bars; getSafeInset reports how much of each edge is
        // covered.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

		super.onCreate(savedInstanceState);

		super.setEnableAudioFocusGain(true);

		mConnectivityReceiver = new ConnectivityReceiver();

		if (Build.VERSION.SDK_INT >= 28)
		{
			final WindowManager.LayoutParams attributes = getWindow().getAttributes();
			// On API 28 and above the window may also extend into a cutout on the short edges.
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(attributes);
		}

		loadTranslations();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// The wake lock keeps the screen from sleeping; onResume acquires it and onPause releases
		// it, so each acquire is matched by a release.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getName());

		final FrameLayout decorLayout = findViewById(android.R.id.content);
		splash = new ImageView(this);
		try
		{
			final AssetManager assetManager = getAssets();
			final String splashImageName = "mainsplash.jpg";
			final InputStream stream = assetManager.open(splashImageName);
			final Drawable drawable = Drawable.createFromStream(stream, null);
			splash.setImageDrawable(drawable);
			stream.close();
		}
		catch (Exception e)
		{
			// If the splash image cannot be opened or decoded, setup ends here and no splash view
			// is added.
			return;
		}
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		decorLayout.addView(splash, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void onPause()
	{
		if (mWakeLock != null)
		{
			mWakeLock.release();
		}
		super.onPause();
		SafeJNI.INSTANCE.onPause();
		// From here events queue instead of reaching the GL view; they are replayed after the next
		// resume.
		hasBeenPausedButFocusWasNotLost = true;
		glActive = false;
		mConnectivityReceiver.unregister(this);
	}

	public void onResume()
	{
		dimAndroidToolbar();
		if (mWakeLock != null)
		{
			mWakeLock.acquire();
		}

		super.onResume();
		if (hasBeenPausedButFocusWasNotLost)
		{
			// Focus was kept during the pause, so resume here instead of in onWindowFocusChanged
			hasBeenPausedButFocusWasNotLost = false;
			processResume();
		}
		mConnectivityReceiver.register(this, this);
		// The current state is read directly because no change notifications arrive while paused.
		mIsInternetConnected = ConnectivityReceiver.isNetworkAvailable(this);
		SafeJNI.INSTANCE.onResume();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy()
	{
		SafeJNI.INSTANCE.onDestroy();
		// The engine is shut down and dropped so its service connection does not outlive the
		// activity.
		if (mTextToSpeech != null)
		{
			try
			{
				mTextToSpeech.shutdown();
			}
			catch (Exception e)
			{
				Log.w("TTS", "shutdown() failed", e);
			}
			mTextToSpeech = null;
		}

		super.onDestroy();
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Gaining focus while inactive restarts event delivery; losing focus clears the flag so
		// that a later onResume waits for focus to return.
		if (hasFocus && !glActive){
			processResume();
		}else if (!hasFocus){
			hasBeenPausedButFocusWasNotLost = false;
		}

	}

	protected void onNewIntent(Intent intent)
	{
		// Replaces the stored intent so later getIntent calls see the newest launch extras.
		setIntent(intent);
	}

	protected void loadTranslations()
	{
		translations = new HashMap<>();

		ArrayList<String> localeList = new ArrayList<>();
		if ("preposition_pro".contains("china"))
		{
			localeList.add("zh-Hans");
		}
		// Files are read in priority order: device language, then English, then Base; a key keeps
		// the first value found.
		String currentLanguageTag = Locale.getDefault().getLanguage();
		if (!"zh-Hans".equals(currentLanguageTag))
		{
			localeList.add(currentLanguageTag);
		}
		localeList.add("en");
		localeList.add("Base");
		final AssetManager assetManager = getAssets();

		for (String localeId : localeList)
		{
			// A missing file, or an exception while parsing one, skips the rest of that locale and
			// moves on to the next one.
			try (InputStream inputStream = assetManager.open("translations/" + localeId + ".txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					int p = line.indexOf('=');
					if (p != -1)
					{
						String locId = line.substring(0, p);
						// The value part still starts at '=', so only the text between its first
						// and last quote is kept; for example, "title" = "Hi\nthere"; gives key
						// title and a value with a real line break.
						String locValue = line.substring(p);
						locId = locId.substring(locId.indexOf('"') + 1, locId.lastIndexOf('"'));
						locValue = locValue.substring(locValue.indexOf('"') + 1, locValue.lastIndexOf('"')).replace("\\n", "\n");
						if (!translations.containsKey(locId))
						{
							translations.put(locId, locValue);
						}
					}
				}
			}
			catch (Exception e)
			{
				continue;
			}
		}
	}

	public static String translate(final String id, boolean upperCase)
	{
		// An id with no translation is returned unchanged, for example translate("OK", true)
		// returns "OK".
		String locValue = instance.translations.get(id);
		if (locValue == null)
		{
			locValue = id;
		}

		return upperCase ? locValue.toUpperCase() : locValue;
	}

	static void exitFromGame()
	{
		// Ends the process right away, so later lifecycle callbacks such as onDestroy do not run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void dimAndroidToolbar()
	{
		View decorView = getWindow().getDecorView();
		WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), decorView);
		// The bars stay hidden and come back only briefly after a swipe from the edge.
		windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
		windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
	}
	/**
	 * Synchronized so that adding to the queue cannot interleave with flushQueuedEvents swapping
	 * it out.
	 */
	public synchronized void processEvent(Runnable event)
	{
		if (!glActive)
		{
			// Do queuing events
			queuedEvents.add(event);
		}
		else if (getGLSurfaceView() != null)
		{
			getGLSurfaceView().queueEvent(event);
		}
		else
		{
			// Emulate no-threading mode
			event.run();
		}
	}

	private void processResume()
	{
		// Set before the flush is posted so that new events go straight to the GL queue instead of
		// the list being drained.
		glActive = true;

		if (getGLSurfaceView() != null)
		{
			getGLSurfaceView().queueEvent(new Runnable() {
				public void run() {
					flushQueuedEvents();
				}
			});
		}
	}

	private void flushQueuedEvents()
	{
		final ArrayList<Runnable> eventsToSubmit;
		synchronized (this)
		{
			if (queuedEvents.size() == 0) return;

			// The list is copied and cleared under the lock, then run outside it, so other threads
			// can keep queueing while the batch executes.
			eventsToSubmit = new ArrayList<>(queuedEvents);
			queuedEvents.clear();
		}
		for (Runnable event : eventsToSubmit)
		{
			event.run();
		}
	}

	public static void hideSplash()
	{
		instance.runOnUiThread(new Runnable() {
			public void run()
			{
				// The null check lets repeated calls do nothing once the splash has been removed.
				if (instance.splash != null)
				{
					instance.splash.setVisibility(View.INVISIBLE);
					final FrameLayout decorLayout = instance.findViewById(android.R.id.content);
					if (decorLayout != null)
					{
						decorLayout.removeView(instance.splash);
					}
					instance.splash = null;
				}
			}
		});
	}

	public static void openMail(final String message)
	{
		instance.runOnUiThread(new Runnable() {
			public void run()
			{
				final Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				String[] to = {"info@studio.example"};
				emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
				emailIntent.putExtra(Intent.EXTRA_TEXT, message);
				instance.startActivity(Intent.createChooser(emailIntent, "Send mail"));
			}
		});
	}

	public static void nativeRate()
	{
		instance.runOnUiThread(new Runnable() {
			public void run()
			{
				ReviewManager manager = ReviewManagerFactory.create(instance);
				// Requests review info asynchronously; the review flow is launched only if that
				// request succeeds, and a failure is silently dropped.
				Task<ReviewInfo> request = manager.requestReviewFlow();
				request.addOnCompleteListener(task -> {
					if (task.isSuccessful()) {
						// We can get the ReviewInfo object
						ReviewInfo reviewInfo = task.getResult();
						manager.launchReviewFlow(instance, reviewInfo);
					}
				});
			}
		});
	}

	public static void playHapticFeedback()
	{
		instance.runOnUiThread(new Runnable() {
			public void run()
			{
				View decorView = instance.getWindow().getDecorView();
				if (decorView != null)
				{
					// Uses the view's own haptics, so no vibration permission is needed.
					decorView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
				}
			}
		});
	}

	public static boolean supportsHapticFeedback()
	{
		Vibrator vibrator = (Vibrator) instance.getSystemService(VIBRATOR_SERVICE);
		// Reports true only when a vibrator service exists and the device has hardware for it.
		return vibrator != null && vibrator.hasVibrator();
	}

	public static String getAppName()
	{
		return instance.getString(R.string.app_name);
	}

	public static String getAppVersion()
	{
		return "2.1";
	}

	public static String getAppBuild()
	{
		return String.valueOf(39);
	}

	private TextToSpeech mTextToSpeech;

	public static void speak(final String speech,final String language,long cbPointer)
	{
		instance.runOnUiThread(new Runnable() {
			public void run()
			{
				instance.doSpeak(speech,language,cbPointer);
			}
		});
	}

	private void notifySpeakResult(long cbPointer, boolean success)
	{
		// A zero pointer means the caller wants no result.
		if (cbPointer == 0) return;
		// The result goes to native code through the library's dispatcher, posted on the UI
		// thread.
		runOnUiThread(() -> SafeJNI.INSTANCE.dispatchToNative(() -> nativeCompletionCallback(cbPointer, success)));
	}

	private boolean setSpeechLanguage(String language)
	{
		// A language already applied returns true without calling the engine again.
		if (language.equals(mCurrentSpeechLanguage))
		{
			return true;
		}

		int langResult = mTextToSpeech.setLanguage(Locale.forLanguageTag(language));
		// Missing data or an unsupported locale fails the call and leaves the cached language
		// unchanged.
		if (langResult == TextToSpeech.LANG_MISSING_DATA || langResult == TextToSpeech.LANG_NOT_SUPPORTED)
		{
			Log.w("TTS",  "Language " + language + " unavailable on this device, result=" + langResult);
			return false;
		}

		mCurrentSpeechLanguage = language;
		return true;
	}

	private void doSpeak(final String speech, final String language, long cbPointer)
	{
		try
		{
			if (mTextToSpeech != null)
			{
				boolean ok = setSpeechLanguage(language);
				if (ok)
				{
					// QUEUE_FLUSH drops any utterance still playing, so the newest request wins.
					mTextToSpeech.speak(speech, TextToSpeech.QUEUE_FLUSH,  null, "SM_UTTERANCE");
				}
				notifySpeakResult(cbPointer, ok);
			}
			else
			{
				// Speech is kept pending until the engine has initialized
				mPendingSpeech = speech;
				mPendingLanguage = language;
				mPendingSpeechCallback = cbPointer;

				// The engine starts asynchronously; onInit later speaks the pending text and
				// always reports a result, with false for a failed init or an unavailable
				// language.
				mTextToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener()
				{
					public void onInit(int status)
					{
						boolean ok = false;
						if (status == TextToSpeech.SUCCESS && mPendingSpeech != null)
						{
							try
							{
								ok = setSpeechLanguage(mPendingLanguage);
								if (ok)
								{
									mTextToSpeech.speak(mPendingSpeech, TextToSpeech.QUEUE_FLUSH, null, "SM_UTTERANCE");
								}
							}
							catch (Exception e)
							{
								Log.w("TTS", "speak() failed", e);
							}
						}
						notifySpeakResult(mPendingSpeechCallback, ok);
						mPendingSpeech = null;
						mPendingLanguage = null;
						mPendingSpeechCallback = 0;
					}
				});
			}
		}
		catch (Exception e)
		{
			Log.w("TTS", "speak() failed", e);
			notifySpeakResult(cbPointer, false);
		}
	}

	public static void shareWhatsApp(final String message, final long cb)
	{
		instance.runOnUiThread(new Runnable() {
			public void run()
			{
				try
				{
					// Set before launching so that onActivityResult finds it when the share screen
					// returns.
					instance.whatsAppCallback = cb;
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setPackage("com.whatsapp");
					intent.putExtra(Intent.EXTRA_TEXT, message);
					intent.setType("text/plain");
					instance.startActivityForResult(intent, WHATSAPP_REQUEST_CODE);
				}
				catch (Exception e) {
					// If the launch throws, for example because no app handles the intent, the
					// callback is cleared and failure is reported immediately.
					instance.whatsAppCallback = 0;
					instance.processEvent(() -> instance.nativeCompletionCallback(cb, false));
				}
			}
		});
	}

	public static byte[] checkLegacyLocalStorage()
	{
		return RestoreUtils.handleLegacyLocalStorage(instance);
	}

	public static boolean isInEurope()
	{
		// Uses the time zone ID as a rough region check: "Europe/Paris" gives true,
		// "America/New_York" gives false.
		String timeZone = TimeZone.getDefault().getID().toLowerCase();

		return timeZone.contains("europe");
	}

	public static void openWebView(String url)
	{
		CustomTabsIntent customTabsIntent  = new CustomTabsIntent.Builder().build();
		// Unlike most helpers this one does not post to the UI thread, so callers run it there, as
		// showStore does.
		customTabsIntent.launchUrl(instance, Uri.parse(url));
	}

	public static void showStore()
	{
		instance.runOnUiThread(() -> {
			final String packageName = instance.getPackageName();
			Intent storeIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName));
			// These flags open the store listing in its own task and keep it out of this app's
			// back stack.
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
					Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
					Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

			try
			{
				instance.startActivity(storeIntent);
			}
			catch (ActivityNotFoundException ex)
			{
				// If no app handles the market URI, the listing opens in a custom tab.
				openWebView("https://play.google.com/store/apps/details?id="
								+ packageName);
			}
		});
	}

	public static boolean isInternetConnected()
	{
		return instance.mIsInternetConnected;
	}

	public static float getSafeInset(int anchor)
	{
		if (instance != null)
		{
			final View decorView = instance.getWindow().getDecorView();
			WindowInsets insets = decorView.getRootWindowInsets();
			if (insets != null)
			{
				// The anchor maps 0 to left, 1 to top, 2 to right and any other value to bottom,
				// and below API 28 the cutout part stays zero.
				int cutoutInset = 0;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				{
					final DisplayCutout cutout = insets.getDisplayCutout();
					if (cutout != null)
					{
						switch (anchor)
						{
							case 0x0000:
								cutoutInset = cutout.getSafeInsetLeft();
								break;
							case 0x0001:
								cutoutInset = cutout.getSafeInsetTop();
								break;
							case 0x0002:
								cutoutInset = cutout.getSafeInsetRight();
								break;
							default:
								cutoutInset = cutout.getSafeInsetBottom();
								break;
						}
					}
				}

				// The larger of the cutout and system-bar insets wins; for example, an 80 px top
				// cutout under a 63 px status bar gives 80.
				switch (anchor)
				{
					case 0x0000:
						return Math.max(cutoutInset, insets.getSystemWindowInsetLeft());
					case 0x0001:
						return Math.max(cutoutInset, insets.getSystemWindowInsetTop());
					case 0x0002:
						return Math.max(cutoutInset, insets.getSystemWindowInsetRight());
					default:
						return Math.max(cutoutInset, insets.getSystemWindowInsetBottom());
				}
			}
		}

		return 0.0f;
	}

	public static boolean areSafeInsetsReady()
	{
		if (instance != null)
		{
			final View decorView = instance.getWindow().getDecorView();
			// Root insets are null until the decor view is attached, so getSafeInset would return
			// 0 before this is true.
			return decorView.getRootWindowInsets() != null;
		}

		return false;
	}

	public static void requestTrackingAuthorization(long cb)
	{
		instance.runOnUiThread(() -> instance.requestConsent(cb));
	}

	private void requestConsent(final long cb)
	{
		ConsentRequestParameters params = new ConsentRequestParameters
				.Builder()
				.build();

		mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
		mConsentInformation.requestConsentInfoUpdate(
				this,
				params,
				() -> {
					UserMessagingPlatform.loadAndShowConsentFormIfRequired(
							this,
							loadAndShowError -> {
								// A null error counts as success, which also covers the case where
								// no form had to be shown.
								final boolean success = loadAndShowError == null;
								if (loadAndShowError != null)
								{
									Log.w("Consent", String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
								}

								runOnUiThread(() -> SafeJNI.INSTANCE.dispatchToNative(() -> nativeCompletionCallback(cb, success)));
							}
					);
				},
				requestConsentError -> {
					Log.w("Consent", String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
					// A failed consent info update reports false without trying to show a form.
					runOnUiThread(() -> SafeJNI.INSTANCE.dispatchToNative(() -> nativeCompletionCallback(cb, false)));
				}	);
	}

	@Override
	public void OnConnectivityChanged(boolean isInternetConnected) {
		mIsInternetConnected = isInternetConnected;
	}
}
