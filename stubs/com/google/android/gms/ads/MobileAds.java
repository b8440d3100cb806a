// Stand-in for play-services-ads 19.x MobileAds: hands out a rewarded video ad that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Each call builds a new ad here, while the real method returns a singleton.
        return new EmptyRewardedVideoAd();
    }

    /**
     * Every load ends in onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL), posted on the main
     * thread so a listener set right after loadAd still receives it.
     */
    private static final class EmptyRewardedVideoAd implements RewardedVideoAd {

        private RewardedVideoAdListener listener;

        @Override
        public void loadAd(String adUnitId, AdRequest adRequest) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                }
            });
        }

        @Override
        public void show() {
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
