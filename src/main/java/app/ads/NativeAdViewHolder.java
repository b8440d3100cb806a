/*
 * Loads one native ad as soon as the holder is built and, once the ads SDK reports it loaded,
 * fills the row's ad container with an inflated ad layout. The constructor starts the load. Of the
 * listener's callbacks, only onAdLoaded leads to renderAd; the others only log. The nativeAd field
 * is shared between loadAd, the listener and renderAd, and the listener keeps the activity and
 * itemView given to the constructor for use once the ad arrives.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.status.Util.PrefManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import radhe.krishna.video.status.krishnastatus.R;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set before the load starts so onAdLoaded can compare the ad it is handed against this one.
     */
    private NativeAd nativeAd;
    private LinearLayout adView;
    private NativeAdLayout adContainer;

    /**
     * The request is sent from here, so each new holder issues its own ad load.
     */
    public NativeAdViewHolder(Activity activity, View itemView) {

        super(itemView);
        loadAd(activity, itemView);
    }

    private void renderAd(Activity activity, NativeAd nativeAd, View itemView) {
        // Clears any earlier view registration of this ad before the fresh views are registered at
        // the end of the method.
        nativeAd.unregisterView();

        adContainer = itemView.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated with attachToRoot false so the returned view is the LinearLayout itself, which
        // is then added to the container explicitly.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_ad_layout, adContainer, false);
        adContainer.addView(adView);

        LinearLayout adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adContainer);
        // Emptied first so repeated renders leave a single options view in the choices slot.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views and add them to the native ad view
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button react to taps; body, social context and sponsored text are
        // not registered as clickable.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);


        // Binds adView for impression and click tracking and passes the media and icon views for
        // the SDK to fill with the ad's assets.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }


    private void loadAd(Activity activity, View itemView) {

        new PrefManager(activity);

            nativeAd = new NativeAd(activity, "YOUR_NATIVE_AD_PLACEMENT_ID");
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.e("NAAT", "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.e("NAAT", "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    Log.d("NAAT", "Native ad is loaded and ready to be displayed!");
                    // Ignores a callback for any ad other than the one this holder created, and
                    // does nothing if the field is null.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    renderAd(activity, nativeAd, itemView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d("NAAT", "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d("NAAT", "Native ad impression logged!");
                }
            };

            // The load is asynchronous; its outcome reaches the listener attached through the
            // config.
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
    }
}
