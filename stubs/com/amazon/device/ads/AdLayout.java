/* Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt here): only the members the game calls; every load answers "no ad". */
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty banner view. */
public class AdLayout extends FrameLayout implements Ad {
	DefaultAdListener listener;

	public AdLayout(Context context) {
		super(context);
	}

	public void setListener(DefaultAdListener adListener) {
		listener = adListener;
	}

	public boolean loadAd() {
		if (listener != null) {
			listener.onAdFailedToLoad(this, new AdError("No ad to show."));
		}
		return false;
	}
}
