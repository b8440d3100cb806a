// Stand-in for play-services-ads 19.x AdLoader: a native ad loader that never fills; loadAd ends
// in the AdListener's onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.failToLoad(adListener);
    }

    public static class Builder {

        private AdListener adListener;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdLoadedListener;

        /**
         * The context and ad unit id are ignored here.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
