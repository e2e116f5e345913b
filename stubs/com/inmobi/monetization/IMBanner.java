/* Stand-in for the InMobi SDK (an ad service, not rebuilt here): only the members the game calls; every load answers "no ad". */
package com.inmobi.monetization;

import android.app.Activity;
import android.widget.FrameLayout;

import com.inmobi.commons.AnimationType;

/** An empty banner view. */
public class IMBanner extends FrameLayout {
	IMBannerListener listener;

	public IMBanner(Activity activity, String appId, int slotSize) {
		super(activity);
	}

	public void setAppId(String appId) {
	}

	public void setAnimationType(AnimationType animationType) {
	}

	public void setIMBannerListener(IMBannerListener bannerListener) {
		listener = bannerListener;
	}

	public void loadBanner() {
		if (listener != null) {
			listener.onBannerRequestFailed(this, IMErrorCode.NO_FILL);
		}
	}
}
