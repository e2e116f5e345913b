/* Stand-in for the InMobi SDK (an ad service, not rebuilt here): only the members the game calls; every load answers "no ad". */
package com.inmobi.monetization;

import java.util.Map;

public interface IMBannerListener {
	void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode);

	void onBannerRequestSucceeded(IMBanner banner);

	void onDismissBannerScreen(IMBanner banner);

	void onLeaveApplication(IMBanner banner);

	void onShowBannerScreen(IMBanner banner);

	void onBannerInteraction(IMBanner banner, Map<String, String> params);
}
