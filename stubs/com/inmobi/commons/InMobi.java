/* Stand-in for the InMobi SDK (an ad service, not rebuilt here): only the members the game calls; every load answers "no ad". */
package com.inmobi.commons;

import android.content.Context;

public class InMobi {
	public static void initialize(Context context, String appId) {
	}
}
