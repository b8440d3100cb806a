/*
 * Gathers the app's shared Android helpers in one object: ads from two SDKs (banners,
 * interstitials, rewarded video), share intents, checks for installed apps and the network, a
 * favourite toggle sent to the server, media downloads, and small layout utilities. Ad gating
 * reads flags such as isAdsEnabled, isInter, isBanner and isAdmobEnabled from the "login"
 * SharedPreferences file, plus tap and download counters kept in AppConstants. Each ad flow ends
 * by calling the listener the caller supplied, so that listener must be set before the flow
 * starts. The three public constructors each ask for an interstitial preload, and the show methods
 * reuse those cached ad objects. Videos are downloaded by a service and images and GIFs by an
 * OkHttp request, while an AsyncTask saves a video thumbnail and writes the DownloadDatabase
 * record.
 */
package com.example.status.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.status.core.database.DownloadDatabase;
import app.status.core.listener.ActionListener;
import app.status.core.listener.BooleanCallback;
import app.status.core.listener.FavoriteCallback;
import app.status.core.listener.ItemActionListener;
import app.status.core.listener.ItemClickListener;
import app.model.AdConfig;
import app.model.StatusDetails;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.example.status.Service.DownloadVideoService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * Implements Parcelable so the helper can travel in an Intent or Bundle, but only the values
 * written in writeToParcel survive the trip; the context, preferences, database, callbacks and ad
 * objects do not.
 */
public class StatusHelper implements Parcelable {

    public static boolean adsEnabledForSession = true;
    /**
     * Static, so every instance shares it. downloadMedia sets it to false when it hands a video to
     * the service, and an image request sets it back to true only when the request fails.
     */
    public static boolean canStartDownload = true;
    public static boolean sessionFlag;
    /**
     * The Activity or Context passed to a constructor. Every dialog, ad view, intent, toast and
     * system service lookup in this class goes through it.
     */
    private Context context;
    /**
     * Opened in each public constructor and read only by MediaDownloadTask.onPostExecute, which
     * checks for an existing record before adding one.
     */
    private DownloadDatabase downloadDatabase;
    /**
     * Receives the item click in showInterstitialThenAction, either at once or after an
     * interstitial is closed. The Context-only constructor leaves it null until setAdCallback is
     * called.
     */
    private ItemClickListener adCallback;
    /**
     * The target of dispatchString, which every rewarded and interstitial choice path ends in.
     * Only the four-argument constructor or setStringCallback sets it.
     */
    private ItemActionListener stringCallback;
    /**
     * The target of dispatchBoolean. Only the four-argument constructor or setBooleanCallback sets
     * it.
     */
    private BooleanCallback booleanCallback;
    /**
     * One preferences file holds both the login values and the ad configuration flags
     * (isAdsEnabled, isInter, isBanner, isAdmobEnabled, interAdCount, actionInterCount) that the
     * ad methods read.
     */
    public SharedPreferences prefs;
    /**
     * A single editor is created at construction and shared by every write path. Each writer calls
     * commit(), so the values reach disk before the method goes on.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Stays false unless a caller assigns it or a parcel restores it. When it is false, every
     * AdMob request in this class adds the "npa" extra, which asks for non-personalized ads.
     */
    public boolean personalizedAds = false;
    /**
     * Holds the file name from the most recent downloadMedia call. MediaDownloadTask reads it when
     * it builds a video record, and it is also parcelled.
     */
    private String downloadFileName;
    /**
     * Created lazily by loadFbInterstitial and reused by the show methods. Until then it is null.
     */
    private InterstitialAd fbInterstitialAd;
    /**
     * Created lazily by loadAdmobInterstitial. showInterstitialThenAction and
     * showShareInterstitial call that loader before they read this field.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    /**
     * Field initializers run before constructor bodies, so getSharedPreferences in each
     * constructor already sees this file name.
     */
    private String loginPrefsName = "login";
    /**
     * The key strings below are public so that other classes read and write the same preference
     * entries. Only loginPrefKey, firstTimeKey, loginTypeKey and languageHindiSelectedKey are used
     * within this class.
     */
    public String loginPrefKey = "pref_login";
    private String firstTimeKey = "firstTime";
    public String profileIdKey = "profileId";
    public String authIdKey = "auth_id";
    public String userEmailKey = "userEmail";
    public String userPasswordKey = "userPassword";
    public String userNameKey = "userName";
    public String userImageKey = "userImage";
    public String loginTypeKey = "loginType";
    public String showLoginKey = "show_login";
    public String notificationKey = "notification";
    public String verificationCodeKey = "verification_code";
    public String isVerificationKey = "is_verification";
    public String regNameKey = "reg_name";
    public String regEmailKey = "reg_email";
    public String regPasswordKey = "reg_password";
    public String regPhoneNoKey = "reg_phoneNo";
    public String regReferenceKey = "reg_reference";
    public String languageHindiSelectedKey = "language_hindi_selected";
    public String languageIdsKey = "language_ids";
    public String urlWhenLanSavedKey = "url_when_lan_saved";
    public String bottomAdTypeInItemDetailKey = "bottomAdTypeInItemDetail";
    public String bottomAdTypeAdmobKey = "bottomAdTypeAdmob";
    public String bottomAdTypeFbKey = "bottomAdTypeFb";
    public String bottomAdTypeBothKey = "bottomAdTypeBoth";

    /**
     * Leaves stringCallback and booleanCallback null. Flows that end in dispatchString or
     * dispatchBoolean therefore need setStringCallback or setBooleanCallback first.
     */
    @SuppressLint("CommitPrefEdits")
    public StatusHelper(Activity activity, ItemClickListener adCallback) {
        this.context = activity;
        this.downloadDatabase = new DownloadDatabase(activity);
        this.adCallback = adCallback;
        this.prefs = activity.getSharedPreferences(loginPrefsName, Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();

        // Must run after prefs is assigned, because the preload reads the ad flags from it.
        preloadInterstitialAds();
    }

    /**
     * The only constructor that sets all three callbacks, so every flow in the class can finish
     * without a setter call.
     */
    @SuppressLint("CommitPrefEdits")
    public StatusHelper(Activity activity, ItemClickListener adCallback, ItemActionListener
            stringCallback, BooleanCallback booleanCallback) {
        this.context = activity;
        this.downloadDatabase = new DownloadDatabase(activity);
        this.adCallback = adCallback;
        this.stringCallback = stringCallback;
        this.booleanCallback = booleanCallback;
        this.prefs = activity.getSharedPreferences(loginPrefsName, Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();

        preloadInterstitialAds();
    }

    /**
     * Sets no callbacks. If the context is not an AppCompatActivity, getScreenWidth returns its
     * fixed fallback.
     */
    @SuppressLint("CommitPrefEdits")
    public StatusHelper(Context context) {
        this.context = context;
        this.downloadDatabase = new DownloadDatabase(context);
        this.prefs = context.getSharedPreferences(loginPrefsName, Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();

        preloadInterstitialAds();
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side alone shifts every later value. No preload runs here, and
     * context, prefs, prefsEditor, downloadDatabase and the callbacks keep their Java default of
     * null.
     */
    protected StatusHelper(Parcel in) {
        personalizedAds = in.readByte() != 0;
        loginPrefsName = in.readString();
        loginPrefKey = in.readString();
        firstTimeKey = in.readString();
        profileIdKey = in.readString();
        authIdKey = in.readString();
        userEmailKey = in.readString();
        userPasswordKey = in.readString();
        userNameKey = in.readString();
        userImageKey = in.readString();
        loginTypeKey = in.readString();
        showLoginKey = in.readString();
        notificationKey = in.readString();
        verificationCodeKey = in.readString();
        isVerificationKey = in.readString();
        regNameKey = in.readString();
        regEmailKey = in.readString();
        regPasswordKey = in.readString();
        regPhoneNoKey = in.readString();
        regReferenceKey = in.readString();
        languageHindiSelectedKey = in.readString();
        languageIdsKey = in.readString();
        urlWhenLanSavedKey = in.readString();
        downloadFileName = in.readString();
        bottomAdTypeInItemDetailKey = in.readString();
        bottomAdTypeAdmobKey = in.readString();
        bottomAdTypeFbKey = in.readString();
        bottomAdTypeBothKey = in.readString();
    }

    /**
     * The static CREATOR field that Android's Parcelable contract looks up to rebuild instances
     * and typed arrays.
     */
    public static final Creator<StatusHelper> CREATOR = new Creator<StatusHelper>() {
        @Override
        public StatusHelper createFromParcel(Parcel in) {
            return new StatusHelper(in);
        }

        @Override
        public StatusHelper[] newArray(int size) {
            return new StatusHelper[size];
        }
    };

    /**
     * Shows a non-cancelable choice between a rewarded video and the plain path. "Yes" leads to
     * showRewardedVideoAd. "No" leads to an interstitial when the config enables one, or otherwise
     * straight to dispatchString. Each choice therefore ends by passing selectedTab to
     * stringCallback.
     */
    private void showAdChoiceDialog(final String selectedTab) {
        final Dialog dialog = new Dialog(context);
        // Because the dialog cannot be cancelled, the user must press one of the two buttons, so
        // the tab always reaches one of the dispatch paths.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_view_ad);
        // Sets the window size after setContentView, so the dialog spans the full width and wraps
        // its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MaterialButton buttonYes = dialog.findViewById(R.id.button_yes_viewAd);
        MaterialButton buttonNo = dialog.findViewById(R.id.button_no_viewAd);

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showRewardedVideoAd(selectedTab);
            }
        });

        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Reads AppConstants.interstitialAd without a null check. handleRewardAction, the
                // only caller of this dialog, has already checked that field for null.
                if (AppConstants.interstitialAd.isInterstitialEnabled())
                    showInterstitialAd(selectedTab);
                else
                    dispatchString(selectedTab);
            }
        });
        dialog.show();
    }

    /**
     * Shows a loading dialog and asks the shared rewarded-video instance for an ad. The loaded ad
     * is shown as soon as it arrives. Both a failed load and a closed ad pass the tab on, so the
     * user's action goes ahead whether or not a reward was earned.
     */
    private void showRewardedVideoAd(final String selectedTab) {

        final Dialog dialog = new LoadingDialog(context);
        dialog.setCancelable(false);
        dialog.show();

        // MobileAds hands back one shared rewarded-video instance, so the listener set below
        // replaces any listener an earlier call attached.
        final com.google.android.gms.ads.reward.RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);

        if (rewardedVideoAd != null) {
            com.google.android.gms.ads.AdRequest adRequest;

            // Both branches pass the "_noRefresh" extra. The non-personalized branch also adds
            // "npa" = "1", and the personalized branch adds nothing else.
            if (personalizedAds) {
                Bundle extras = new Bundle();
                extras.putBoolean("_noRefresh", true);
                adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                extras.putBoolean("_noRefresh", true);
                adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }

            // The ad unit id comes from the AdConfig held in AppConstants.interstitialAd.
            rewardedVideoAd.loadAd(AppConstants.interstitialAd.getRewardedAdId(), adRequest);

            rewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // The ad is shown first and the loading dialog dismissed after it. The tab is
                    // not dispatched here; that waits for onRewardedVideoAdClosed.
                    rewardedVideoAd.show();
                    dialog.dismiss();
                    Log.d("reward_video_ad", "load");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.d("reward_video_ad", "open");
                }

                @Override
                public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                    // Only logs. Earning the reward does not change what happens next, because the
                    // close callback dispatches in every case.
                    Log.d("reward_video_ad", "reward");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // When no ad can be loaded, the action goes ahead anyway, so the user is not
                    // blocked by an ad failure.
                    dispatchString(selectedTab);
                    dialog.dismiss();
                    Log.d("reward_video_ad", "Failed");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    dispatchString(selectedTab);
                    Log.d("reward_video_ad", "close");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Log.d("reward_video_ad", "AdLeftApplication");
                }

                @Override
                public void onRewardedVideoStarted() {
                    Log.d("reward_video_ad", "start");
                }

                @Override
                public void onRewardedVideoCompleted() {
                    Log.d("reward_video_ad", "completed");
                }

            });
        } else {
            // With no rewarded instance available, the loading dialog is closed and the tab passed
            // on straight away.
            dialog.dismiss();
            dispatchString(selectedTab);
        }
    }

    /**
     * Builds a new interstitial on every call instead of using the cached fields. The provider
     * comes from the remote AdConfig: only the value "admob" selects AdMob, and any other value
     * takes the other SDK's branch. Every outcome (closed, dismissed or failed) ends in
     * dispatchString.
     */
    private void showInterstitialAd(final String selectedTab) {
        final Dialog dialog = new LoadingDialog(context);
        dialog.setCancelable(false);
        dialog.show();

        if (AppConstants.interstitialAd.getInterstitialAdType().equals("admob")) {
            final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(context);
            com.google.android.gms.ads.AdRequest adRequest;
            // A personalized request adds no extras. A non-personalized one passes "npa" = "1" to
            // the AdMob adapter.
            if (personalizedAds) {
                adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }

            interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    // The loading dialog was already dismissed in onAdLoaded, so the close
                    // callback only passes the tab on.
                    dispatchString(selectedTab);
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("admob_error", String.valueOf(errorCode));
                    // A failed load passes the tab on and closes the loading dialog, so the user
                    // continues without an ad.
                    dispatchString(selectedTab);
                    super.onAdFailedToLoad(errorCode);
                    dialog.dismiss();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitial.show();
                    dialog.dismiss();
                }
            });
        } else {
            // This local variable has the same name as the field, so the cached field is left
            // untouched by this flow.
            final InterstitialAd fbInterstitialAd = new InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("fb_ad", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The dialog is dismissed again here as well as in onAdLoaded; calling dismiss
                    // on a dialog that is already closed does nothing.
                    dialog.dismiss();
                    dispatchString(selectedTab);
                    Log.e("fb_ad", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    dispatchString(selectedTab);
                    dialog.dismiss();
                    Log.e("fb_ad", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("fb_ad", "Interstitial ad is loaded and ready to be displayed!");
                    dialog.dismiss();
                    fbInterstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("fb_ad", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("fb_ad", "Interstitial ad impression logged!");
                }
            };
            // The listener is attached through the load config that this SDK's loadAd takes, so
            // these callbacks apply only to this load.
            fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(listener).build());
        }
    }

    /**
     * Throws a NullPointerException if stringCallback was never set. Only the four-argument
     * constructor and setStringCallback provide it.
     */
    private void dispatchString(String value) {
        stringCallback.onItemAction(value);
    }

    /**
     * Checks for a launch intent rather than for package info, so this returns true only when the
     * package is installed and has a launcher activity.
     */
    public boolean isWhatsAppInstalled() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.getLaunchIntentForPackage("com.whatsapp") != null) {
            return true;
        }
        return false;
    }

    /**
     * True when either of the two package variants checked below can be launched. shareStatus
     * relies on the same pair.
     */
    public boolean isWhatsAppFamilyInstalled() {
        return isWhatsAppInstalled() || isWhatsAppBusinessInstalled();
    }

    /**
     * Uses the same launch-intent test as isWhatsAppInstalled, for the second package id.
     */
    public boolean isWhatsAppBusinessInstalled() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.getLaunchIntentForPackage("com.whatsapp.w4b") != null) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same launch-intent test, for a different package id. The next two methods, and
     * isInstagramInstalled, repeat it for their own ids.
     */
    public boolean isFacebookInstalled() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.getLaunchIntentForPackage("com.facebook.katana") != null) {
            return true;
        }
        return false;
    }

    public boolean isMessengerInstalled() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.getLaunchIntentForPackage("com.facebook.orca") != null) {
            return true;
        }
        return false;
    }

    public boolean isTwitterInstalled() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.getLaunchIntentForPackage("com.twitter.android") != null) {
            return true;
        }
        return false;
    }

    public boolean isDarkModeEnabled() {
        // uiMode packs several settings into bit fields. Masking with UI_MODE_NIGHT_MASK keeps
        // only the night bits, so other settings in uiMode cannot change the comparison.
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network (null NetworkInfo) as well as when the
        // active network is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Chooses between the two AdMob banner loaders only by personalizedAds. Each loader then
     * checks the remote banner flag itself and hides the layout when that flag is off.
     */
    public void showBannerAd(final LinearLayout layout) {
        if (personalizedAds) {
            loadAdmobBannerPersonalized(layout);
        } else {
            loadAdmobBannerNonPersonalized(layout);
        }
    }

    /**
     * Runs its writes only while firstTimeKey is unset or false. On that first run it stores
     * loginPrefKey = false and sets firstTimeKey to true, so later calls change nothing.
     */
    public void markFirstLaunchDone() {
        if (!prefs.getBoolean(firstTimeKey, false)) {
            prefsEditor.putBoolean(loginPrefKey, false);
            prefsEditor.putBoolean(firstTimeKey, true);
            prefsEditor.commit();
        }
    }

    /**
     * Gates an item click behind an interstitial. When ads, interstitials and a provider are
     * enabled, each call adds one to AppConstants.itemTapCount. Once the count reaches
     * interAdCount and a cached ad is ready, the ad is shown and the click is delivered when it
     * closes. Every other case delivers the click through adCallback at once.
     */
    public void showInterstitialThenAction(final int type, final String obj1, final String obj2, final String obj3, final String obj4, final String obj5) {
        if (prefs.getBoolean("isAdsEnabled", false)) {
            if (prefs.getBoolean("isInter", false)) {
                if (prefs.getBoolean("isAdmobEnabled", false)) {
                    // Runs first so admobInterstitialAd is non-null before isLoaded() is called below. It
                    // also requests the next ad even on calls that show nothing.
                    loadAdmobInterstitial();
                    AppConstants.itemTapCount++;
                    // interAdCount defaults to 4 when it is absent. Example: taps 1 to 3 go
                    // straight through. On tap 4, with the ad loaded, the counter resets to 0 and
                    // the ad is shown.
                    if (AppConstants.itemTapCount >= prefs.getLong("interAdCount", 4)) {
                        // If the ad is not loaded yet, the counter is not reset. The next tap,
                        // still at or above the threshold, shows the ad as soon as it is ready.
                        if (admobInterstitialAd.isLoaded()) {
                            AppConstants.itemTapCount = 0;
                            admobInterstitialAd.show();
                            // The listener is set just after show(). Closing the ad requests the
                            // next one and then delivers the click held in the final parameters.
                            admobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    loadAdmobInterstitial();
                                    adCallback.onItemClick(type, obj1, obj2, obj3, obj4, obj5);
                                }
                            });
                        } else {
                            adCallback.onItemClick(type, obj1, obj2, obj3, obj4, obj5);
                        }
                    } else {
                        adCallback.onItemClick(type, obj1, obj2, obj3, obj4, obj5);
                    }
                } else {
                    // The second provider's branch mirrors the AdMob branch: load the cached ad
                    // first, count the tap, and compare against the same interAdCount threshold.
                    loadFbInterstitial();
                    AppConstants.itemTapCount++;
                    if (AppConstants.itemTapCount >= prefs.getLong("interAdCount", 4)) {
                        // The loadFbInterstitial call above guarantees the field is non-null here.
                        // Until the ad reports it is loaded, the click is delivered directly.
                        if (fbInterstitialAd.isAdLoaded()) {
                            AppConstants.itemTapCount = 0;
                            fbInterstitialAd.show();
                            Log.e("fb_ad", "Interstitial ad showed." + type);
                            fbInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    Log.e("fb_ad", "Interstitial ad displayed." + type);
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    loadFbInterstitial();
                                    adCallback.onItemClick(type, obj1, obj2, obj3, obj4, obj5);
                                    Log.e("fb_ad", "Interstitial ad dismissed. " + type);
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    adCallback.onItemClick(type, obj1, obj2, obj3, obj4, obj5);
                                    Log.e("fb_ad", "Interstitial ad failed to load: " + adError.getErrorMessage() + " " + type);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    Log.e("fb_ad", "Interstitial ad is loaded and ready to be displayed!" + type);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    Log.e("fb_ad", "Interstitial ad clicked!" + type);
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    Log.e("fb_ad", "Interstitial ad impression logged!" + type);
                                }
                            });
                        } else {
                            adCallback.onItemClick(type, obj1, obj2, obj3, obj4, obj5);
                        }
                    } else {
                        adCallback.onItemClick(type, obj1, obj2, obj3, obj4, obj5);
                    }
                }
            } else {
                adCallback.onItemClick(type, obj1, obj2, obj3, obj4, obj5);
            }
        } else {
            adCallback.onItemClick(type, obj1, obj2, obj3, obj4, obj5);
        }
    }

    /**
     * Works like showInterstitialThenAction but for share actions. It uses
     * AppConstants.shareActionCount, the actionInterCount threshold and an ActionListener that
     * receives obj and type.
     */
    public void showShareInterstitial(final String obj, final Integer type, final ActionListener actionListener) {
        // Increments a persisted counter on every call, before any ad flag is checked, so share
        // attempts are counted even when ads are off.
        prefsEditor.putInt("COUNTER_SHOW_SHARE_POPUP", prefs.getInt("COUNTER_SHOW_SHARE_POPUP", 0) + 1);
        prefsEditor.commit();
        if (prefs.getBoolean("isAdsEnabled", false)) {
            if (prefs.getBoolean("isInter", false)) {
                if (prefs.getBoolean("isAdmobEnabled", false)) {
                    loadAdmobInterstitial();
                    AppConstants.shareActionCount++;
                    // actionInterCount defaults to 1, so with the key absent every share is
                    // eligible for an interstitial once the ad is loaded.
                    if (AppConstants.shareActionCount >= prefs.getLong("actionInterCount", 1)) {
                        if (admobInterstitialAd.isLoaded()) {
                            AppConstants.shareActionCount = 0;
                            admobInterstitialAd.show();
                            // Closing the ad requests the next one before the share action runs.
                            admobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    loadAdmobInterstitial();
                                    actionListener.onAction(obj, type);
                                }
                            });
                        } else {
                            actionListener.onAction(obj, type);
                        }
                    } else {
                        actionListener.onAction(obj, type);
                    }
                } else {
                    // This branch does not call loadFbInterstitial first. It relies on the cached
                    // ad that preloadInterstitialAds or an earlier loader call already created.
                    AppConstants.shareActionCount++;
                    // This branch tests for equality with actionInterCount, while the AdMob branch
                    // above uses >=.
                    if (AppConstants.shareActionCount == prefs.getLong("actionInterCount", 1)) {
                        if (fbInterstitialAd.isAdLoaded()) {
                            AppConstants.shareActionCount = 0;
                            fbInterstitialAd.show();
                            Log.e("fb_ad", "Interstitial ad showed." + type);
                            fbInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    Log.e("fb_ad", "Interstitial ad displayed." + String.valueOf(type));
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    loadFbInterstitial();
                                    actionListener.onAction(obj, type);
                                    Log.e("fb_ad", "Interstitial ad dismissed. " + String.valueOf(type));
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    actionListener.onAction(obj, type);
                                    Log.e("fb_ad", "Interstitial ad failed to load: " + adError.getErrorMessage() + " " + String.valueOf(type));
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    Log.e("fb_ad", "Interstitial ad is loaded and ready to be displayed!" + String.valueOf(type));
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    Log.e("fb_ad", "Interstitial ad clicked!" + String.valueOf(type));
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    Log.e("fb_ad", "Interstitial ad impression logged!" + String.valueOf(type));
                                }
                            });
                        } else {
                            actionListener.onAction(obj, type);
                        }
                    } else {
                        actionListener.onAction(obj, type);
                    }
                }
            } else {
                actionListener.onAction(obj, type);
            }
        } else {
            actionListener.onAction(obj, type);
        }
    }

    /**
     * Called from each public constructor so that a cached interstitial is usually ready before
     * the first show call. The nested flags mean nothing is loaded unless both isAdsEnabled and
     * isInter are true.
     */
    public void preloadInterstitialAds() {
        if (prefs.getBoolean("isAdsEnabled", false)) {
            if (prefs.getBoolean("isInter", false)) {
                // This read defaults isAdmobEnabled to true, while the show methods read it with a
                // false default. When the key is absent, the preload picks AdMob but the show
                // methods take the other provider's branch.
                if (prefs.getBoolean("isAdmobEnabled", true)) {
                    loadAdmobInterstitial();
                } else {
                    loadFbInterstitial();
                }
            }
        }
    }

    /**
     * The ad object is created once and reused. A new request is sent only while isLoaded() returns
     * false, so repeated calls do not pile up requests.
     */
    public void loadAdmobInterstitial() {
        if (admobInterstitialAd == null) {
            admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
            admobInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        }
        if (!admobInterstitialAd.isLoaded()) {
            // A non-personalized request carries the "npa" = "1" extra. A personalized request is
            // built with no extras.
            com.google.android.gms.ads.AdRequest adRequest;
            if (personalizedAds) {
                adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            admobInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Creates the cached ad object once. It then calls loadAd only when no ad is loaded, so
     * repeated calls do not discard an ad that is ready.
     */
    public void loadFbInterstitial() {
        if (fbInterstitialAd == null) {
            fbInterstitialAd = new InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        }
        if (!fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.loadAd();
        }
    }

    /**
     * Replaces the target of dispatchBoolean. This is needed after the single-listener and
     * Context-only constructors, which leave it null.
     */
    public void setBooleanCallback(BooleanCallback booleanCallback) {
        this.booleanCallback = booleanCallback;
    }

    /**
     * Replaces the receiver used by showInterstitialThenAction.
     */
    public void setAdCallback(ItemClickListener adCallback) {
        this.adCallback = adCallback;
    }

    /**
     * Replaces the receiver used by dispatchString. The reward and interstitial choice flows need
     * it.
     */
    public void setStringCallback(ItemActionListener stringCallback) {
        this.stringCallback = stringCallback;
    }

    /**
     * Sends a plain-text ACTION_SEND with imagePath, a blank line, then getShareText. "wa" targets
     * the first package when it can be launched and otherwise sets the second package without
     * checking it. "all" lets the system chooser pick. Any other type value starts nothing.
     */
    public void shareStatus(String type, String imagePath) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        String shareText = imagePath + "\n\n" + getShareText();
        switch (type) {
            case "wa":
                sharingIntent.setType("text/plain");
                if (isWhatsAppInstalled()) {
                    sharingIntent.setPackage("com.whatsapp");
                } else {
                    sharingIntent.setPackage("com.whatsapp.w4b");
                }
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                context.startActivity(sharingIntent);
                break;
            case "all":
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                context.startActivity(sharingIntent);
                break;
        }
    }

    /**
     * Adds the second provider's 90-dp-high banner to the layout and reveals the layout only when
     * an ad loads. If isAdsEnabled is false, the layout is hidden and nothing is requested.
     */
    public void loadFbBannerAd(final LinearLayout layout) {
        if (prefs.getBoolean("isAdsEnabled", false)) {
            AdView adView = new AdView(context, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
            // The view is added before loading, but the layout stays hidden (loadBannerIfEnabled
            // sets it to GONE first) until onAdLoaded runs expandView.
            layout.addView(adView);
            AdListener listener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fall back to the AdMob banner when the Facebook banner fails
                    showBannerAd(layout);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    expandView(layout);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            // The listener reaches the SDK only through this load config.
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the flag to booleanCallback. It throws a NullPointerException if no BooleanCallback
     * was supplied.
     */
    public void dispatchBoolean(boolean object) {
        booleanCallback.onResult(object);
    }

    /**
     * Routes a tab action through the rewarded-ad offer when the remote config enables rewarded
     * ads. "view_ad" always opens the choice dialog. Any other status type counts toward
     * AppConstants.savedCount and opens the dialog only when the count matches. With no config, or
     * rewarded ads off, the tab is dispatched at once.
     */
    public void handleRewardAction(String tab, String status_type) {
        AdConfig interstitialAd = AppConstants.interstitialAd;
        if (interstitialAd != null && interstitialAd.isRewardedEnabled()) {
            if (status_type.equals("view_ad")) {
                showAdChoiceDialog(tab);
            } else {
                AppConstants.downloadedCount++;
                // Example: with savedCount at 3, the first two downloads dispatch directly. The
                // third one resets downloadedCount to 0 and shows the choice dialog. The test is
                // equality, so the dialog appears only when the count lands exactly on savedCount.
                if (AppConstants.downloadedCount == AppConstants.savedCount) {
                    AppConstants.downloadedCount = 0;
                    showAdChoiceDialog(tab);
                } else {
                    dispatchString(tab);
                }
            }

        } else {
            dispatchString(tab);
        }
    }

    /**
     * Delegates to loadBannerIfEnabled, which checks all the preference flags before any ad view
     * is created.
     */
    public void loadBannerAd(final LinearLayout layout) {
        loadBannerIfEnabled(layout);
    }

    /**
     * Builds a SMART_BANNER AdMob view whose request carries "npa" = "1". The view is added to the
     * layout before loading, and the layout is expanded when the ad loads. If the remote config is
     * missing or has banners off, the layout is hidden instead.
     */
    public void loadAdmobBannerNonPersonalized(final LinearLayout layout) {
        AdConfig interstitialAd = AppConstants.interstitialAd;
        if (interstitialAd != null && interstitialAd.isBannerEnabled()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
            final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            layout.addView(adView);
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    expandView(layout);
                }
            });
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 because the parcel holds no file descriptors, only a byte and strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Does the same as loadAdmobBannerNonPersonalized except that the request carries no extras,
     * so the ad may be personalized.
     */
    public void loadAdmobBannerPersonalized(final LinearLayout layout) {
        AdConfig interstitialAd = AppConstants.interstitialAd;
        if (interstitialAd != null && interstitialAd.isBannerEnabled()) {
            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
            final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .build();
            adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            layout.addView(adView);
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    expandView(layout);
                }
            });
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * If the stored login flag is true, sets it to false and commits, so the user counts as logged
     * out before the notice appears. The message is rendered as HTML in a non-cancelable dialog
     * whose OK button only closes it.
     */
    public void showLoginExpiredDialog(String message) {
        if (prefs.getBoolean(loginPrefKey, false)) {
            String loginType = prefs.getString(loginTypeKey, "");
            prefsEditor.putBoolean(loginPrefKey, false);
            prefsEditor.commit();
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.DialogTitleTextStyle);
        builder.setMessage(Html.fromHtml(message));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), (dialog, which) -> {
        });
        builder.create().show();
    }

    /**
     * Hides the layout first. It becomes visible only when an ad loader calls expandView after a
     * load succeeds. Ads, then banners, must both be enabled. isAdmobEnabled then picks the AdMob
     * path through showBannerAd, and its absence or false value picks the second provider.
     */
    public void loadBannerIfEnabled(final LinearLayout layout) {
        layout.setVisibility(View.GONE);
        if (prefs.getBoolean("isAdsEnabled", false)) {
            if (prefs.getBoolean("isBanner", false)) {
                if (prefs.getBoolean("isAdmobEnabled", false)) {
                    showBannerAd(layout);
                } else {
                    loadFbBannerAd(layout);
                }
            } else {
                layout.setVisibility(View.GONE);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a favourite toggle to AppConstants.apiUrl while a non-cancelable loading dialog is
     * shown. Every outcome calls favoriteCallback exactly once: server-reported error, success, a
     * JSON parse error, or an HTTP failure. On the error and failure paths it passes an empty
     * first argument.
     */
    public void setStatusFavourite(String post_id, String user_id, String type, FavoriteCallback favoriteCallback) {
        final Dialog dialog = new LoadingDialog(context);
        dialog.show();
        dialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Starts the payload as a JSON tree of the fields of a new ApiCrypto. The request fields
        // and method_name are then added to it.
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new ApiCrypto(context));
        jsonObject.addProperty("post_id", post_id);
        jsonObject.addProperty("user_id", user_id);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("method_name", "status_favourite");
        // The whole JSON object is encoded by ApiCrypto.encode and sent as a single "data" form
        // parameter.
        params.put("data", ApiCrypto.encode(jsonObject.toString()));
        client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String result = new String(response);
                try {
                    JSONObject obj = new JSONObject(result);
                    // The presence of AppConstants.statusKey marks an error reply. Its "status"
                    // and "message" are shown to the user, and "-2" selects the login-expired
                    // dialog, which also clears the login flag.
                    if (obj.has(AppConstants.statusKey)) {
                        String error_status = obj.getString("status");
                        String error_message = obj.getString("message");
                        if (error_status.equals("-2")) {
                            showLoginExpiredDialog(error_message);
                        } else {
                            showMessageDialog(error_message);
                        }
                        favoriteCallback.onFavouriteResult("", "");
                    } else {
                        // A normal reply nests its result under the key held in
                        // AppConstants.rewardsAppId. is_favourite is passed on only when "success"
                        // equals "1", and the message is passed in both cases.
                        JSONObject object = obj.getJSONObject(AppConstants.rewardsAppId);
                        String success = object.getString("success");
                        String msg = object.getString("msg");
                        if (success.equals("1")) {
                            String is_favourite = object.getString("is_favourite");
                            favoriteCallback.onFavouriteResult(is_favourite, msg);
                        } else {
                            favoriteCallback.onFavouriteResult("", msg);
                        }
                        // The success-style toast appears whether or not "success" was "1",
                        // showing the server's msg.
                        Toasty.success(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks an expected key, gives the generic
                    // retry message through the callback and in a dialog.
                    e.printStackTrace();
                    favoriteCallback.onFavouriteResult("", context.getResources().getString(R.string.failed_try_again));
                    showMessageDialog(context.getResources().getString(R.string.failed_try_again));
                }
                // The dismissal sits after the try/catch, so it runs on both the parsed and the
                // parse-error paths.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // An HTTP-level failure closes the dialog first, then reports the same generic
                // retry message as a parse error.
                dialog.dismiss();
                favoriteCallback.onFavouriteResult("", context.getResources().getString(R.string.failed_try_again));
                showMessageDialog(context.getResources().getString(R.string.failed_try_again));
            }
        });
    }

    /**
     * The text is parsed as HTML, so tags in server messages are rendered rather than shown as
     * literal text.
     */
    public void showMessageDialog(String message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.DialogTitleTextStyle);
        builder.setMessage(Html.fromHtml(message));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), (dialog, which) -> {
        });
        builder.create().show();
    }

    /**
     * Unlike the launch-intent checks, this asks for package info through the context passed in,
     * so it also finds packages that have no launcher activity. A NameNotFoundException means the
     * package is not installed.
     */
    public boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts a media download and always queues MediaDownloadTask afterwards. A video goes to
     * DownloadVideoService, unless the target file already exists, in which case a dialog says so.
     * An image or GIF is fetched with OkHttp into the image directory. Any other statusTypeMedia
     * starts no fetch, and the task receives a null output path.
     */
    public void downloadMedia(final String itemId, final String itemName, final String subTitle, String statusLayout, final String url, String downloadUrl, final String status_type, final String statusTypeMedia, String watermarkUrl, String watermarkStatus) {
        String outputFile = null;
        if (statusTypeMedia.equals("video")) {
            // Example: itemId "42" gives "filename-42.mp4". The same id always maps to the same
            // file, which is how a repeat download is detected.
            downloadFileName = "filename-" + itemId + ".mp4";
            File directory = new File(AppConstants.videoDirPath);
            if (!directory.exists()) {
                // The directory is created if it is missing, because the service receives this
                // path as its target.
                directory.mkdirs();
            }
            File vFile = new File(AppConstants.videoDirPath, downloadFileName);
            outputFile = vFile.toString();
            if (!vFile.exists()) {
                canStartDownload = false;
                // Videos are downloaded by the background service
                Intent msgIntent = new Intent(context, DownloadVideoService.class);
                msgIntent.setAction("com.dv.action.START");
                msgIntent.putExtra("video_id", itemId);
                msgIntent.putExtra("downloadUrl", downloadUrl);
                msgIntent.putExtra("file_path", directory.toString());
                msgIntent.putExtra("file_name", downloadFileName);
                msgIntent.putExtra("layout_type", status_type);
                msgIntent.putExtra("status_type", statusTypeMedia);
                msgIntent.putExtra("watermark_image", watermarkUrl);
                msgIntent.putExtra("watermark_on_off", watermarkStatus);
                context.startService(msgIntent);
            } else {
                showMessageDialog(context.getResources().getString(R.string.you_have_already_download_video));
            }
        } else if (statusTypeMedia.equals("image") || statusTypeMedia.equals("gif")) {
            // The extension follows the media type: "image" becomes .jpg and "gif" becomes .gif,
            // both in the image directory.
            if (statusTypeMedia.equals("image"))
                downloadFileName = "filename-" + itemId + ".jpg";
            else
                downloadFileName = "filename-" + itemId + ".gif";
            final File directory = new File(AppConstants.imageDirPath);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File sFile = new File(AppConstants.imageDirPath, downloadFileName);
            outputFile = sFile.toString();

            // OkHttp's enqueue already runs the request on its own dispatcher thread, so this
            // thread only builds and enqueues the call.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    // Sending Accept-Encoding: identity asks the server for an uncompressed body,
                    // which is written to the file byte for byte.
                    Request request = builder
                            .url(url)
                            .addHeader("Accept-Encoding", "identity")
                            .get()
                            .build();
                    Call call = okHttpClient.newCall(request);

                    call.enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("TAG", "=============onFailure===============");
                            e.printStackTrace();
                            Log.d("error_downloading", e.toString());
                            canStartDownload = true;
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            Log.e("TAG", "=============onResponse===============");
                            Log.e("TAG", "request headers:" + response.request().headers());
                            Log.e("TAG", "response headers:" + response.headers());
                            // The file is this call's own sFile: downloadFileName may name a later
                            // download by now. Closing the source closes the response.
                            try (BufferedSource source = response.body().source();
                                 BufferedSink sink = Okio.buffer(Okio.sink(sFile))) {
                                source.readAll(sink);
                            } catch (Exception exception) {
                                Log.d("show_data", exception.toString());
                            }
                        }

                    });
                }
            }).start();
        }
        // The order here fixes the indexes MediaDownloadTask reads: 0 url, 1 id, 2 name, 3
        // subtitle, 4 layout type, 5 media type, 6 output file.
        String[] taskParams = new String[]{url, itemId, itemName, subTitle, status_type, statusTypeMedia, outputFile};
        // Runs for every media type, including a video that was already downloaded, so the
        // database check in onPostExecute is what stops duplicate records.
        new StatusHelper.MediaDownloadTask().execute(taskParams);
    }

    /**
     * Animates a view from 1 px high to its measured height, then leaves it at WRAP_CONTENT. The
     * banner loaders use it to reveal a layout that was hidden before its ad arrived.
     */
    public void expandView(final View v) {
        v.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        // Starting at 1 px rather than 0 keeps the view laid out while it grows from collapsed.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Frames before the end scale the measured height, so at half time a 150 px target
                // is 75 px. The last frame switches to WRAP_CONTENT so the view can still resize
                // if its content changes.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Duration scales with height in dp: a 150 px target at density 3.0 gives 150 × 1.5 / 3 =
        // 75 ms.
        int duration = (int) (targetHeight * 1.5 / v.getContext().getResources().getDisplayMetrics().density);
        a.setDuration(duration);
        v.startAnimation(a);
    }

    public void setRtlLayoutIfNeeded(Activity activity) {
        // The isRTL string resource decides this, so layout direction follows the resource set in
        // use. Only the exact text "true" turns on right-to-left.
        if (activity.getResources().getString(R.string.isRTL).equals("true")) {
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Shortens large counts with a one-decimal suffix and formats smaller ones with thousands
     * grouping. Example: 1500 has a log10 of about 3.18, so value is 3, base is 1, and 1500 / 10^3
     * gives "1.5k". 1234567 gives value 6, base 2 and "1.2M". 999 gives value 2 and "999".
     */
    public String formatCount(Number count) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = count.longValue();
        // For 0, log10 is negative infinity, and for negative counts it is NaN. After the int cast
        // neither passes value >= 3, so both go to the plain grouped format.
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // The base < suffix.length test caps the suffixes at 'E'. A long never reaches base 7,
        // since its largest value has 19 digits.
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }

    /**
     * Returns the height reported by the default display of the context's window manager. The
     * width stored in the Point is not used.
     */
    public int getScreenHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        size.x = display.getWidth();
        size.y = display.getHeight();
        return size.y;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 or 0, which the Parcel constructor turns back into
        // a boolean with != 0.
        dest.writeByte((byte) (personalizedAds ? 1 : 0));
        dest.writeString(loginPrefsName);
        dest.writeString(loginPrefKey);
        dest.writeString(firstTimeKey);
        dest.writeString(profileIdKey);
        dest.writeString(authIdKey);
        dest.writeString(userEmailKey);
        dest.writeString(userPasswordKey);
        dest.writeString(userNameKey);
        dest.writeString(userImageKey);
        dest.writeString(loginTypeKey);
        dest.writeString(showLoginKey);
        dest.writeString(notificationKey);
        dest.writeString(verificationCodeKey);
        dest.writeString(isVerificationKey);
        dest.writeString(regNameKey);
        dest.writeString(regEmailKey);
        dest.writeString(regPasswordKey);
        dest.writeString(regPhoneNoKey);
        dest.writeString(regReferenceKey);
        dest.writeString(languageHindiSelectedKey);
        dest.writeString(languageIdsKey);
        dest.writeString(urlWhenLanSavedKey);
        // downloadFileName sits between the language keys and the bottom-ad keys, and the Parcel
        // constructor reads it at the same position.
        dest.writeString(downloadFileName);
        dest.writeString(bottomAdTypeInItemDetailKey);
        dest.writeString(bottomAdTypeAdmobKey);
        dest.writeString(bottomAdTypeFbKey);
        dest.writeString(bottomAdTypeBothKey);
    }

    /**
     * Reads real metrics only when the context is an AppCompatActivity. Any other context, such as
     * one given to the Context-only constructor, returns the fixed fallback of 600.
     */
    public int getScreenWidth() {
        int width;
        DisplayMetrics metrics = new DisplayMetrics();
        if (context instanceof androidx.appcompat.app.AppCompatActivity) {
            ((androidx.appcompat.app.AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
        } else {
            // Fallback width when not attached to an activity
            width = 600;
        }
        return width;
    }

    public String getShareText() {
        String share_text;
        // The stored language flag picks which override key and which default resource are used.
        if (prefs.getBoolean(languageHindiSelectedKey, false)) {
            // A share text saved in preferences takes priority. Without one, the default is the
            // string resource followed by a store link built from this app's package name.
            share_text = prefs.getString("hnstatusshare", context.getString(R.string.share_description_hindi)
                    + "http://play.google.com/store/apps/details?id=" + context.getPackageName());
        } else {
            share_text = prefs.getString("enstatusshare", context.getString(R.string.share_description)
                    + "http://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
        return share_text;
    }

    /**
     * Uses the same launch-intent test as the other install checks, for its own package id.
     */
    public boolean isInstagramInstalled() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.getLaunchIntentForPackage("com.instagram.android") != null) {
            return true;
        }
        return false;
    }

    // Saves a video thumbnail and records the finished download in the database
    @SuppressLint("StaticFieldLeak")
    private class MediaDownloadTask extends AsyncTask<String, String, String> {
        /**
         * Copied from the seven parameters in doInBackground, which runs on a worker thread.
         * onPostExecute then reads them on the main thread, after the task framework has handed
         * control back.
         */
        private String saveDirectory;
        private String itemId, itemName, subTitle, statusLayout, statusType, mediaPath;
        private String outputPath = null;

        @Override
        protected String doInBackground(String... fileUrl) {
            try {
                // Index 0 is the media URL from downloadMedia. For videos it is fetched and
                // decoded as an image, which becomes the saved thumbnail.
                URL myFileUrl = new URL(fileUrl[0]);
                itemId = fileUrl[1];
                itemName = fileUrl[2];
                subTitle = fileUrl[3];
                statusLayout = fileUrl[4];
                statusType = fileUrl[5];
                mediaPath = fileUrl[6];

                // Only videos do work in the background. For images and GIFs, the OkHttp request
                // in downloadMedia writes the file, and this task just records it.
                if (statusType.equals("video")) {
                    saveDirectory = AppConstants.videoDirPath;
                    File destinationDirectory = new File(saveDirectory);
                    if (!destinationDirectory.exists()) {
                        destinationDirectory.mkdirs();
                    }
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream turns the response body into a Bitmap, and the connection is
                    // then closed. The bitmap is compressed again below rather than copied byte
                    // for byte.
                    Bitmap bmImg = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                    String fileName = "Image-" + itemId;
                    // saveDirectory is used as a plain string prefix, so the thumbnail name is the
                    // directory value joined straight to "Image-" plus the id and ".jpg".
                    outputPath = saveDirectory + fileName + ".jpg";
                    File destinationFile = new File(outputPath);
                    // An existing thumbnail is kept rather than written over, so a repeat download
                    // does not encode the bitmap again.
                    if (destinationFile.exists()) {
                        Log.d("file_exists", "file_exists");
                    } else {
                        try {
                            FileOutputStream outStream = new FileOutputStream(outputPath);
                            BufferedOutputStream bos = new BufferedOutputStream(outStream);
                            // The bitmap is written as JPEG at quality 100, through a buffered
                            // stream that is flushed and closed.
                            bmImg.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                        } catch (IOException e) {
                            Log.w("TAG", "Error saving image file: " + e.getMessage());
                        }
                    }
                }
            } catch (IOException e) {
                Log.w("error", e.getMessage());
            }
            // The result is always null. onPostExecute reads the fields set above, not this value.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            // The image toast appears when this task finishes, which is independent of when the
            // separate OkHttp write finishes.
            if (statusType.equals("image")) {
                Toasty.success(context, context.getResources().getString(R.string.downloaded_image), Toast.LENGTH_SHORT).show();
            }
            // The database decides whether the id and type pair is new. Only new items get a
            // record, so a repeat download leaves the existing entry unchanged.
            if (downloadDatabase.isNewDownload(itemId, statusType)) {
                if (statusType.equals("video")) {
                    // A video record uses the service's target (saveDirectory plus the outer
                    // downloadFileName) as its media path and the saved thumbnail path for the
                    // next two fields.
                    downloadDatabase.addDownload(new StatusDetails(itemId, itemName,
                            saveDirectory + downloadFileName, "",
                            outputPath,
                            outputPath, subTitle, statusLayout, statusType));
                } else if (statusType.equals("image")) {
                    // An image record leaves the first two path fields empty and stores the output
                    // file path in the next two.
                    downloadDatabase.addDownload(new StatusDetails(itemId, itemName,
                            "", "", mediaPath, mediaPath, subTitle, statusLayout, statusType));
                } else {
                    // Every other type, including GIF, stores the output file path in three fields
                    // and leaves the first empty.
                    downloadDatabase.addDownload(new StatusDetails(itemId, itemName,
                            "", mediaPath, mediaPath, mediaPath, subTitle, statusLayout, statusType));
                }
            }
            super.onPostExecute(file_url);
        }
    }
}
