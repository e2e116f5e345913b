/* Stand-in for the Millennial Media SDK (an ad service, not rebuilt here): only the members the game calls; every request answers "no ad". */
package com.millennialmedia.android;

public interface RequestListener {
	void requestCompleted(MMAd ad);

	void requestFailed(MMAd ad, MMException exception);

	void MMAdOverlayLaunched(MMAd ad);

	void MMAdRequestIsCaching(MMAd ad);

	void onSingleTap(MMAd ad);

	void MMAdOverlayClosed(MMAd ad);
}
