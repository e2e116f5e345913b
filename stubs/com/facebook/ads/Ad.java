/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members the game calls; every load answers "no ad". */
package com.facebook.ads;

public interface Ad {
}
