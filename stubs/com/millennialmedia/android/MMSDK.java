/* Stand-in for the Millennial Media SDK (an ad service, not rebuilt here): only the members the game calls; every request answers "no ad". */
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMSDK {
	public static void initialize(Context context) {
	}

	public static void setLogLevel(int level) {
	}

	/** A new view id for each ad view. */
	public static int getDefaultAdId() {
		return View.generateViewId();
	}
}
