/* Stand-in for the Millennial Media SDK (an ad service, not rebuilt here): only the members the game calls; every request answers "no ad". */
package com.millennialmedia.android;

public class MMException extends Exception {
	public MMException(String message) {
		super(message);
	}
}
