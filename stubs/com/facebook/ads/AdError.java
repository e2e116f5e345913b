/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members the game calls; every load answers "no ad". */
package com.facebook.ads;

public class AdError {
	public static final int NO_FILL_ERROR_CODE = 1001;
	int errorCode;
	String errorMessage;

	public AdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
