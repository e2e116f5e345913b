/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members the game calls; every load answers "no ad". */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty banner view. */
public class AdView extends FrameLayout implements Ad {
	AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill"));
		}
	}
}
