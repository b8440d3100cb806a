// Stand-in for Facebook Audience Network 6.x InterstitialAd: never fills; a load with a listener
// ends in onError(ad, AdError.NO_FILL) on the main thread and isAdLoaded() stays false.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    /**
     * Context and placementId are ignored, so nothing is ever requested, unlike the library, which
     * loads an ad for that placement.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    /** No listener is attached this way, so nobody hears the failure. */
    public void loadAd() {
    }

    public void loadAd(InterstitialLoadAdConfig loadAdConfig) {
        final InterstitialAdListener listener = ((Config) loadAdConfig).listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new Config();
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** With no ad loaded there is nothing to show. */
    public boolean show() {
        return false;
    }

    public interface InterstitialLoadAdConfig {
    }

    public interface InterstitialAdLoadConfigBuilder {

        InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);

        InterstitialLoadAdConfig build();
    }

    private static final class Config implements InterstitialLoadAdConfig, InterstitialAdLoadConfigBuilder {

        private InterstitialAdListener listener;

        @Override
        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
