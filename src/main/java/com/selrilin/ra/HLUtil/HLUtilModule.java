/*
 * Exposes native helpers to JavaScript as the React Native module HLUtil: reading Mixpanel string
 * tweaks by name, checking battery saver mode, opening this app's system settings page and sending
 * Google Analytics screen views. The constructor stores the Analytics instance in a static field
 * that the lazily created shared Tracker depends on, so a module instance must exist before
 * getDefaultTracker is called.
 */
package com.selrilin.ra.HLUtil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selrilin.ra.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;

import java.util.HashMap;

public class HLUtilModule extends ReactContextBaseJavaModule {
	private final ReactApplicationContext reactAppContext;
  private static GoogleAnalytics sAnalytics;
	private static Tracker sTracker;

	private final String HIDE_ONBOARDING_ABOUT_ME_TWEAK = "hideOnboardingAboutMe";
	/**
	 * Registers a Mixpanel string tweak whose value is "false" unless Mixpanel supplies another.
	 */
	private Tweak<String> hideOnboardingAboutMe = MixpanelAPI.stringTweak(HIDE_ONBOARDING_ABOUT_ME_TWEAK, "false");

	/**
	 * Maps the names JavaScript passes to getTweak onto tweak objects; a tweak is reachable only
	 * after being put here in the constructor.
	 */
	public HashMap<String, Tweak<String>> tweaks = new HashMap<>();

	public HLUtilModule(ReactApplicationContext reactContext) {
		super(reactContext);

		reactAppContext = reactContext;
    sAnalytics = GoogleAnalytics.getInstance(reactContext);

		// add Mixpanel tweaks here
		tweaks.put(HIDE_ONBOARDING_ABOUT_ME_TWEAK, hideOnboardingAboutMe);
	}

    /**
   * Gets the default {@link Tracker} for this application.
   * @return tracker
   */
  synchronized public static Tracker getDefaultTracker() {
    // Synchronized so two threads cannot create two Trackers; the one built from the
    // global_tracker config is reused afterwards.
    if (sTracker == null) {
      sTracker = sAnalytics.newTracker(R.xml.global_tracker);
    }
    return sTracker;
  }

	@ReactMethod
  public void getTweak(String name, Promise promise) {
		try {

			// Resolves with the tweak's current string, for example "false" for
			// hideOnboardingAboutMe by default.
			String tweakValue = tweaks.get(name).get();
			Log.i("HLUtil Tweak", tweakValue);
			promise.resolve(tweakValue);
    } catch (IllegalViewOperationException e) {
      promise.reject("getTweak", e);
    }
	}

  @ReactMethod
	public void isPowerSavingMode(Promise promise) {
		try {
			PowerManager powerManager = (PowerManager) reactAppContext.getSystemService(Context.POWER_SERVICE);
			boolean powerSaveMode = false;

			// Before Lollipop the check is skipped and the promise resolves false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				powerSaveMode = powerManager.isPowerSaveMode();
			}

			Log.i("HLUtil", "isPowerSaveMode: " + powerSaveMode);
			promise.resolve(powerSaveMode);
    } catch (IllegalViewOperationException e) {
      promise.reject("isPowerSaveMode", e);
    }
	}

  @ReactMethod
  public void openSettings() {
    try {
      Intent intent = new Intent();
      intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

      Uri uri = Uri.fromParts("package", reactAppContext.getPackageName(), null);
      intent.setData(uri);
      // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an application
      // context rather than an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      intent.putExtra("app_package", reactAppContext.getPackageName());
      intent.putExtra("app_uid", reactAppContext.getApplicationInfo().uid);
      intent.putExtra("android.provider.extra.APP_PACKAGE", reactAppContext.getPackageName());
      reactAppContext.startActivity(intent);
    } catch (IllegalViewOperationException e) {}
  }

  @ReactMethod
	public void trackScreenViewEvent(String screenName) {
    Tracker tracker = getDefaultTracker();
    tracker.setScreenName(screenName);
    tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public String getName() {
		// JavaScript reaches these methods under this name, as NativeModules.HLUtil.
		return "HLUtil";
	}
}
