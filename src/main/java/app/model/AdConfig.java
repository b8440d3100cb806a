/*
 * Holds the ad settings of the app_settings reply as immutable values, built once through the
 * constructor and read through getters. Only the fields that have getters are stored; the other
 * constructor arguments are accepted and then dropped.
 */
package app.model;

// The ad settings of the app_settings reply: ids, types, pacing clicks and which ad kinds are on.
public class AdConfig {
    // The banner type and id, the interstitial id, the menu orders and the ads flag are not kept: nothing reads them.
    private final String appName, publisherId, interstitialAdType, interstitialAdClick, rewardedAdId, rewardedVideoClick;
    /**
     * Set once in the constructor; no setter exists, so a new AdConfig is needed for new settings.
     */
    private final boolean bannerEnabled, interstitialEnabled, rewardedEnabled;

    /**
     * Values are stored as given, with no null or empty checks, so a null id comes back unchanged
     * from its getter.
     */
    public AdConfig(String appName, String publisherId, String bannerAdType, String bannerAdId, String interstitialAdType,
                    String interstitialAdId, String interstitialAdClick, String rewardedAdId, String rewardedVideoClick,
                    String menuOrders, boolean bannerEnabled, boolean interstitialEnabled, boolean adsEnabled, boolean rewardedEnabled) {
        this.appName = appName;
        this.publisherId = publisherId;
        this.interstitialAdType = interstitialAdType;
        this.interstitialAdClick = interstitialAdClick;
        this.rewardedAdId = rewardedAdId;
        this.rewardedVideoClick = rewardedVideoClick;
        this.bannerEnabled = bannerEnabled;
        this.interstitialEnabled = interstitialEnabled;
        this.rewardedEnabled = rewardedEnabled;
    }

    public String getAppName() { return appName; }
    public String getPublisherId() { return publisherId; }
    public String getInterstitialAdType() { return interstitialAdType; }
    /**
     * The click pacing comes back as the raw reply string; it is not parsed into a number here.
     */
    public String getInterstitialAdClick() { return interstitialAdClick; }
    public String getRewardedAdId() { return rewardedAdId; }
    public String getRewardedVideoClick() { return rewardedVideoClick; }
    public boolean isBannerEnabled() { return bannerEnabled; }
    public boolean isInterstitialEnabled() { return interstitialEnabled; }
    public boolean isRewardedEnabled() { return rewardedEnabled; }
}
