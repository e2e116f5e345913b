/* Stand-in for the Chartboost SDK (an ad service, not rebuilt here): only the members the game calls; every ad answers "no ad". */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public class Chartboost {
	static ChartboostDelegate delegate;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void setLoggingLevel(CBLogging.Level level) {
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	/** Asks for an interstitial; with no ad to give, the delegate hears that none was found. */
	public static void showInterstitial(String location) {
		if (delegate != null) {
			delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
		}
	}

	public static void showRewardedVideo(String location) {
		if (delegate != null) {
			delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
		}
	}

	/** No ad is ever on screen, so back is never taken. */
	public static boolean onBackPressed() {
		return false;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
