/* Stand-in for the InMobi SDK (an ad service, not rebuilt here): only the members the game calls; every load answers "no ad". */
package com.inmobi.commons;

public enum AnimationType {
	ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS
}
