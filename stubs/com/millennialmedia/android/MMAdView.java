/* Stand-in for the Millennial Media SDK (an ad service, not rebuilt here): only the members the game calls; every request answers "no ad". */
package com.millennialmedia.android;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty banner view. */
public class MMAdView extends FrameLayout implements MMAd {
	RequestListener listener;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
	}

	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setListener(RequestListener requestListener) {
		listener = requestListener;
	}

	public void getAd() {
		if (listener != null) {
			listener.requestFailed(this, new MMException("No ad available"));
		}
	}
}
