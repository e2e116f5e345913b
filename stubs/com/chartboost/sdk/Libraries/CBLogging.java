/* Stand-in for the Chartboost SDK (an ad service, not rebuilt here): only the members the game calls; every ad answers "no ad". */
package com.chartboost.sdk.Libraries;

public class CBLogging {
	public enum Level {
		NONE, INTEGRATION, ALL
	}
}
