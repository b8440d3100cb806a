// Stand-in for Facebook Audience Network 6.x Ad: what every ad object has in common.
package com.facebook.ads;

/**
 * Declares no methods in this stub, unlike the library's Ad, which declares loadAd(), destroy()
 * and getPlacementId().
 */
public interface Ad {
}
