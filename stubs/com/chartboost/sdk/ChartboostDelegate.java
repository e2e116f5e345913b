/* Stand-in for the Chartboost SDK (an ad service, not rebuilt here): only the members the game calls; every ad answers "no ad". */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}

	public void didDisplayInterstitial(String location) {
	}

	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
	}

	public void didDisplayRewardedVideo(String location) {
	}
}
