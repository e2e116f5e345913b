/* Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt here): only the members the game calls; every load answers "no ad". */
package com.amazon.device.ads;

public class AdRegistration {
	public static void enableLogging(boolean enable) {
	}

	public static void enableTesting(boolean enable) {
	}

	public static void setAppKey(String appKey) {
	}
}
