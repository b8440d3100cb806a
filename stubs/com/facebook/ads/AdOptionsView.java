// Stand-in for Facebook Audience Network 6.x AdOptionsView: the AdChoices icon of a native ad; a
// plain empty LinearLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    /**
     * The nativeAd and nativeAdLayout arguments are ignored here, while the library's view draws
     * the AdChoices icon for that ad.
     */
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
