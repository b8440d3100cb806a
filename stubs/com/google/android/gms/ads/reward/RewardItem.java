// Stand-in for play-services-ads 19.x RewardItem: the reward granted by a rewarded video (never
// granted by the stand-in).
package com.google.android.gms.ads.reward;

/**
 * This lacks getType and getAmount of the real interface.
 */
public interface RewardItem {
}
