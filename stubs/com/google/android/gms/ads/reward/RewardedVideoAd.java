// Stand-in for play-services-ads 19.x RewardedVideoAd: the rewarded video ad interface.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void loadAd(String adUnitId, AdRequest adRequest);

    void show();

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);
}
