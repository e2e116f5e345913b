/* Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt here): only the members the game calls; every load answers "no ad". */
package com.amazon.device.ads;

public class AdProperties {
}
