/*
 * A RecyclerView row that requests an AdMob native ad as soon as it is created and fills its ad
 * view when the ad arrives. The constructor calls loadAd, whose AdLoader callback hands the loaded
 * ad to renderAd. Nothing is cached, so every holder the RecyclerView creates sends its own
 * request.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * AdMob twin of NativeAdViewHolder: loads one native ad per holder, in the constructor. The ad
 * view stays hidden (gone in the layout) unless an ad loads.
 */
public class AdMobNativeAd extends RecyclerView.ViewHolder {

    /**
     * Loading starts here, so it happens once per created holder, not once per bind.
     */
    public AdMobNativeAd(Activity activity, View itemView) {

        super(itemView);
        loadAd(activity, itemView);
    }

    /**
     * Fills the headline, body and button, then registers each view with the UnifiedNativeAdView
     * so the SDK links them to the ad. setNativeAd comes after that registration, and the view
     * becomes visible only at the end.
     */
    private void renderAd(UnifiedNativeAd nativeAd, View itemView) {
        UnifiedNativeAdView adView = itemView.findViewById(R.id.admob_native_ad_view);
        TextView headline = adView.findViewById(R.id.admob_ad_headline);
        TextView body = adView.findViewById(R.id.admob_ad_body);
        Button callToAction = adView.findViewById(R.id.admob_ad_call_to_action);

        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
        adView.setVisibility(View.VISIBLE);
    }

    private void loadAd(Activity activity, View itemView) {
        // The loaded-ad listener and the failure listener are attached before build(), so both
        // outcomes are handled by this one loader.
        AdLoader adLoader = new AdLoader.Builder(activity, "YOUR_ADMOB_NATIVE_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        renderAd(unifiedNativeAd, itemView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Nothing is rendered, so the ad view keeps its gone visibility.
                        Log.e("admob_native", "Native ad failed to load: " + errorCode);
                    }
                })
                .build();
        // Fires a single request with a default AdRequest. The result comes back through the
        // listeners above, not through this call.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
