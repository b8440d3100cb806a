/*
 * Shows one status (video, image, gif or quote) fetched by id from the encrypted API, and lets the
 * user play, like, favourite, download and share it. onCreateView reads the arguments, binds the
 * views, hands callbacks to the StatusHelper in prefs and to DownloadVideoService, then calls
 * fetchStatus, which calls loadStatus. loadStatus's success handler fills the shared status field
 * and relatedStatuses, and it wires the click listeners. Those listeners read status, so they only
 * work after a load has succeeded. Likes, downloads and plays may go through
 * prefs.handleRewardAction instead; prefs holds the ItemActionListener, whose cases run
 * downloadMedia, likeStatus or playVideo. Sharing an image, gif or video first saves it to a local
 * file with ImageDownloadTask or VideoDownloadTask, then sends that file in a share intent.
 */
package app.ui.subcategory;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RelatedAdapter;
import app.adapter.LandscapeStatusAdapter;
import app.ads.AdMobNativeAd;
import app.ads.NativeAdViewHolder;
import app.status.core.database.DownloadDatabase;
import app.status.core.listener.ActionListener;
import app.status.core.listener.BooleanCallback;
import app.status.core.listener.FavoriteCallback;
import app.status.core.listener.ItemActionListener;
import app.status.core.listener.ItemClickListener;
import app.model.StatusDetails;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.Util;

import com.bumptech.glide.Glide;
import com.example.status.Activity.DownloadedItemsActivity;
import com.example.status.Activity.ItemDetailsActivity;
import com.example.status.Activity.ShareAppActivity;
import com.example.status.Activity.ViewImage;
import com.example.status.Service.DownloadVideoService;
import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.StatusHelper;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radhe.krishna.video.status.krishnastatus.R;

public class StatusDetailFragment extends Fragment implements DownloadVideoService.DownloadProgressListener {
    /**
     * Created inside loadStatus's success handler and passed to prefs.showShareInterstitial by the
     * Download, WhatsApp, Share and Copy buttons. Its switch cases must match those four action
     * strings exactly, or a tap does nothing.
     */
    private ActionListener actionListener;
    /**
     * Download database queried by layout ("Landscape" or "Portrait") in updateDownloadState to
     * decide whether this status already counts as saved.
     */
    private DownloadDatabase statusRepository;
    private LinearLayout downloadProgressLayout;
    private ProgressBar downloadProgressBar;
    private LinearLayout downloadSdLayout;
    private ImageView progressIcon;
    private MaterialTextView downloadPercentText;
    /**
     * Becomes true only in updateDownloadState, when the file exists and the id is in the
     * database. From then on playVideo plays localVideoPath instead of streaming the remote URL.
     */
    private boolean downloaded;
    /**
     * Set only for video statuses in updateDownloadState: the video directory path followed by
     * "filename-<id>.mp4".
     */
    private String localVideoPath;
    /**
     * The "id" argument. It names the download files and filters onDownloadProgress, which ignores
     * progress reported for other ids.
     */
    private String statusId;
    private ItemClickListener itemClickListener;
    /**
     * Shared helper that holds preferences, dialogs, reward and ad flows and the callbacks
     * registered in onCreateView. It comes from the "Method" argument or from setPrefs.
     */
    private StatusHelper prefs;
    private ProgressBar progressBar;
    /**
     * Null until loadStatus parses a response. The click listeners, share tasks and reporting
     * calls all read it.
     */
    private StatusDetails status;
    /**
     * Related statuses from the last response. The adapters and the related click handler index
     * into this list.
     */
    private List<StatusDetails> relatedStatuses;
    private ImageView mediaImage;
    private ImageView playImage;
    /**
     * The "status_type" argument. It picks file names in updateDownloadState and MIME types in the
     * share helpers. Rendering uses status.getDate() from the response instead.
     */
    private String statusType;
    private ImageView fullscreenImage;
    private PlayerView playerView;
    private ProgressBar playerProgressBar;
    /**
     * A new instance is built on each playVideo call; pausePlayer and releasePlayer act on the
     * latest one.
     */
    private SimpleExoPlayer player;
    private MaterialTextView quotesText;
    private MaterialTextView viewsText;
    private MaterialTextView likesText;
    private MaterialTextView downloadsText;
    private RecyclerView relatedRecycler;
    private RelatedAdapter portraitAdapter;
    private ImageView favImage, likeImage, facebookIcon, instagramIcon, twitterIcon;
    private int screenHeight, screenWidth, position;
    /**
     * Toggled by the fullscreen icon. It decides which branch the next tap takes and is passed to
     * prefs.dispatchBoolean.
     */
    private boolean fullscreen = false;
    private RelativeLayout playerContainer;
    private LinearLayout parentLayout;
    private LinearLayout detailLayout, downloadLayout;
    private RelativeLayout relatedContainer;
    private MaterialButton relatedButton;
    /**
     * Cleared on the first playVideo call, so a view is reported at most once per fragment
     * instance, however often the video is replayed.
     */
    private boolean firstPlay = true;
    private LandscapeStatusAdapter landscapeAdapter;
    private MaterialTextView noDataText;
    private LinearLayout whatsappLayout;
    private LinearLayout shareLayout, copyLayout;
    private ImageView downloadIcon, whatsappIcon, shareIcon;
    private View rootView;
    /**
     * Loaded in onCreateView and played on icons as tap feedback.
     */
    private Animation bounceAnimation;

    /**
     * popBackStack only queues a pop, so the entry count read in the loop condition stays fixed
     * while the loop runs. One pop is queued per entry; with 3 entries, 3 pops run later in order.
     */
    private void clearBackStack() {
        for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Requests one status by id and fills the screen, statusType sent as its type. userId is "0"
     * when logged out. The related list is cleared first, so a
     * retry from showErrorDialog does not append duplicates.
     */
    private void loadStatus(String statusId, String userId, String statusType) {
        relatedStatuses.clear();
        // Both onSuccess and onFailure hide this spinner again.
        progressBar.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();
            // The request body starts as the Gson serialization of a fresh ApiCrypto object. The
            // method name and parameters are added to it as extra properties.
            JsonObject requestJson = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
            requestJson.addProperty("method_name", "single_status");
            requestJson.addProperty("status_id", statusId);
            requestJson.addProperty("user_id", userId);
            requestJson.addProperty("type", statusType);
            // Language ids come from preferences, with an empty string when none is stored.
            requestJson.addProperty("lang_ids", prefs.prefs.getString(prefs.languageIdsKey, ""));
            // The whole JSON is encoded by ApiCrypto.encode and sent as the single form field
            // "data". The other request methods in this class build their bodies the same way.
            String encrypt = ApiCrypto.encode(requestJson.toString());
            requestParams.put("data", encrypt);

            // The response arrives after the request completes, when the fragment may no longer be
            // attached. That is why onSuccess checks getActivity() before touching anything.
            httpClient.post(AppConstants.apiUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (getActivity() != null) {
                        String response = new String(responseBody);

                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A response carrying AppConstants.statusKey is an error envelope with
                            // "status" and "message". Status "-2" opens the login-expired dialog;
                            // any other status opens the retry dialog. The payload otherwise sits
                            // under the AppConstants.rewardsAppId key.
                            if (responseObject.has(AppConstants.statusKey)) {
                                String j_status = responseObject.getString("status");
                                String message = responseObject.getString("message");
                                if (j_status.equals("-2")) {
                                    prefs.showLoginExpiredDialog(message);
                                } else {
                                    showErrorDialog(message);
                                }
                            } else {
                                JSONObject rootPojo = responseObject.getJSONObject(AppConstants.rewardsAppId);
                                String j_status = rootPojo.getString("success");
                                // When "success" is not "1", nothing is rendered and the content
                                // stays hidden. The share-popup check below still runs.
                                if (j_status.equals("1")) {
                                    // Boolean.parseBoolean returns true only for "true", ignoring
                                    // case, so any other value or casing turns an ad flag off. The
                                    // listeners below capture these locals, so they keep the flags
                                    // of this response.
                                    boolean isVideoViewsAdEnabled = Boolean.parseBoolean(rootPojo.getString("video_views_status_ad"));
                                    boolean isLikeVideoAdEnabled = Boolean.parseBoolean(rootPojo.getString("like_video_status_ad"));
                                    boolean isDownloadVideoAdEnabled = Boolean.parseBoolean(rootPojo.getString("download_video_status_ad"));

                                    boolean isLikeImageAdEnabled = Boolean.parseBoolean(rootPojo.getString("like_image_status_ad"));
                                    boolean isDownloadImageAdEnabled = Boolean.parseBoolean(rootPojo.getString("download_image_status_ad"));

                                    boolean isLikeGifPointsAdEnabled = Boolean.parseBoolean(rootPojo.getString("like_gif_points_status_ad"));
                                    boolean isDownloadGifPointsAdEnabled = Boolean.parseBoolean(rootPojo.getString("download_gif_status_ad"));

                                    boolean isLikeQuotePointAdEnabled = Boolean.parseBoolean(rootPojo.getString("like_quotes_status_ad"));

                                    // Each related entry becomes a StatusDetails through the
                                    // positional constructor. The JSON keys land in the slots the
                                    // adapters read, not in slots with matching names.
                                    JSONArray relatedArray = rootPojo.getJSONArray("related");
                                    for (int i = 0; i < relatedArray.length(); i++) {
                                        JSONObject singleRelatedPojo = relatedArray.getJSONObject(i);
                                        String catId = singleRelatedPojo.getString("id");
                                        String type = singleRelatedPojo.getString("status_type");
                                        String url = singleRelatedPojo.getString("status_title");
                                        String size = singleRelatedPojo.getString("status_layout");
                                        String videoPath = singleRelatedPojo.getString("status_thumbnail_b");
                                        String imagePath = singleRelatedPojo.getString("status_thumbnail_s");
                                        String nLikes = singleRelatedPojo.getString("total_likes");
                                        String nViews = singleRelatedPojo.getString("total_viewer");
                                        String nPosts = singleRelatedPojo.getString("category_name");
                                        String faviPath = singleRelatedPojo.getString("already_like");
                                        String tags = singleRelatedPojo.getString("quote_bg");
                                        String category = singleRelatedPojo.getString("quote_font");
                                        String rating = singleRelatedPojo.getString("is_favourite");
                                        // "category_image" is optional: a missing key leaves null,
                                        // which setName stores on the item just added.
                                        String catImage = null;
                                        if (singleRelatedPojo.has("category_image"))
                                            catImage = singleRelatedPojo.getString("category_image");

                                        relatedStatuses.add(new StatusDetails("", catId,
                                                type, url, size, videoPath,
                                                imagePath, nViews, nLikes, faviPath,
                                                nPosts, tags, category, rating, "", ""));
                                        // The index of the item added on the line above, so the
                                        // name is set on that entry.
                                        int pos = relatedStatuses.size() - 1;
                                        relatedStatuses.get(pos).setName(catImage);
                                    }

                                    // The constructor is positional, and the getters used below do
                                    // not match the JSON key names. From their use in this class:
                                    // getPath() is the post id, getCreated() the category id,
                                    // getDate() the status type, getUrl() the title or quote text,
                                    // getThumbnail() the video URL and getSize() the layout.
                                    // getViews() is compared with the profile id as the owner.
                                    // getAuthor(), getDescription() and getDownloadCount() are shown as
                                    // view, like and download counts. getRating() and getIcon()
                                    // are the favourite and liked flags.
                                    status = new StatusDetails("",
                                            rootPojo.getString("id"),
                                            rootPojo.getString("cat_id"),
                                            rootPojo.getString("status_type"),
                                            rootPojo.getString("status_title"),
                                            rootPojo.getString("video_url"),
                                            rootPojo.getString("status_layout"),
                                            rootPojo.getString("status_thumbnail_b"),
                                            rootPojo.getString("status_thumbnail_s"),
                                            rootPojo.getString("total_viewer"),
                                            rootPojo.getString("total_likes"),
                                            rootPojo.getString("total_download"),
                                            rootPojo.getString("already_like"),
                                            rootPojo.getString("category_name"),
                                            rootPojo.getString("quote_bg"),
                                            rootPojo.getString("quote_font"),
                                            rootPojo.getString("user_id"),
                                            rootPojo.getString("user_name"),
                                            rootPojo.getString("user_image"),
                                            rootPojo.getString("already_follow"),
                                            rootPojo.getString("is_verified"),
                                            rootPojo.getString("total_comment"),
                                            rootPojo.getString("watermark_image"),
                                            rootPojo.getString("watermark_on_off"),
                                            rootPojo.getString("is_favourite"),
                                            "", "", null);

                                    // A native ad is built into rootView only for non-portrait
                                    // statuses, and only when both isAdsEnabled and isNative are
                                    // set; isAdmobEnabled chooses the ad class. Each flag defaults
                                    // to false when it is not stored.
                                    if (!status.getSize().equalsIgnoreCase("Portrait")) {
                                        if (prefs.prefs.getBoolean("isAdsEnabled", false)) {
                                            if (prefs.prefs.getBoolean("isNative", false)) {
                                                if (prefs.prefs.getBoolean("isAdmobEnabled", false)) {
                                                    new AdMobNativeAd(getActivity(), rootView);
                                                } else {
                                                    new NativeAdViewHolder(getActivity(), rootView);
                                                }
                                            }
                                        }
                                    }

                                    // Content becomes visible here, after status has been built. A
                                    // parse failure above never reaches this point.
                                    noDataText.setVisibility(View.GONE);
                                    parentLayout.setVisibility(View.VISIBLE);
                                    // type is taken from the response's status_type, so rendering
                                    // follows the server even when it differs from the statusType
                                    // argument.
                                    String type = status.getDate();
                                    if (type.equals("image") || type.equals("gif") || type.equals("quote")) {
                                        playImage.setVisibility(View.GONE);
                                        if (!type.equals("quote")) {
                                            mediaImage.setVisibility(View.VISIBLE);
                                            quotesText.setVisibility(View.GONE);
                                            // Portrait images get half the screen height plus 140;
                                            // with screenHeight 1920 that is 960 + 140 = 1100.
                                            // Landscape images get half the height, 960.
                                            if (status.getSize().equals("Portrait"))
                                                mediaImage.setLayoutParams(new RelativeLayout.LayoutParams(
                                                        screenWidth, (screenHeight / 2) + 140));
                                            else
                                                mediaImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight / 2));
                                        } else {
                                            // Quotes are shown as text: the minimum height equals
                                            // the screen width, download is hidden, copy is shown,
                                            // the font file is loaded from the assets folder
                                            // text_font/ using getTags(), and the background color
                                            // comes from getCategory(). Color.parseColor expects a
                                            // form such as #RRGGBB.
                                            quotesText.setMinHeight(screenWidth);
                                            mediaImage.setVisibility(View.GONE);
                                            downloadLayout.setVisibility(View.GONE);
                                            downloadSdLayout.setVisibility(View.GONE);
                                            copyLayout.setVisibility(View.VISIBLE);
                                            quotesText.setVisibility(View.VISIBLE);
                                            quotesText.setText(status.getUrl());
                                            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "text_font/" + status.getTags());
                                            quotesText.setTypeface(font);
                                            quotesText.setBackgroundColor(Color.parseColor(status.getCategory()));
                                        }
                                    } else {
                                        quotesText.setVisibility(View.GONE);
                                        // For videos the thumbnail and the player get the same
                                        // size, so the player sits exactly where the thumbnail
                                        // was. Landscape uses half the width; with screenWidth
                                        // 1080 that is 540.
                                        if (status.getSize().equals("Portrait")) {
                                            mediaImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (screenHeight / 2) + 140));
                                            playerView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (screenHeight / 2) + 140));
                                        } else {
                                            mediaImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth / 2));
                                            playerView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth / 2));
                                        }
                                    }

                                    // Image, gif and quote views are reported on load, for
                                    // logged-in users only. Videos are reported on their first
                                    // play in playVideo. No owner check is made on this path.
                                    if ((type.equals("quote") || type.equals("image") || type.equals("gif")) && prefs.prefs.getBoolean(prefs.loginPrefKey, false)) {
                                        String userId = prefs.prefs.getString(prefs.profileIdKey, null);
                                        recordView(userId);
                                    }

                                    // The facebook icon becomes the Messenger icon for quotes,
                                    // because shareToPlatform sends quote text to
                                    // com.facebook.orca.
                                    if (type.equals("quote")) {
                                        facebookIcon.setImageDrawable(getResources().getDrawable(R.drawable.messanger_ic));
                                    } else {
                                        facebookIcon.setImageDrawable(getResources().getDrawable(R.drawable.facebook));
                                    }
                                    // The favourite and liked flags are compared with the string
                                    // "true". When a flag is off, dark mode picks the white
                                    // outline icons.
                                    if (status.getRating().equals("true")) {
                                        favImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_hov));
                                    } else {
                                        if (prefs.isDarkModeEnabled())
                                            favImage.setImageDrawable(getResources().getDrawable(R.drawable.fav_white_ic));
                                        else
                                            favImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav));
                                    }
                                    if (status.getIcon().equals("true")) {
                                        likeImage.setImageDrawable(getResources().getDrawable(R.drawable.like_hov));
                                    } else {
                                        if (prefs.isDarkModeEnabled())
                                            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.like_white));
                                        else
                                            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.like_ic));
                                    }
                                    // Landscape related items use LandscapeStatusAdapter with the vertical
                                    // manager set in onCreateView. Portrait items replace that manager with
                                    // a horizontal one. The fullscreen toggle is shown only in the
                                    // portrait case.
                                    if (relatedStatuses.size() != 0) {
                                        relatedContainer.setVisibility(View.VISIBLE);
                                        if (!status.getSize().equals("Portrait")) {
                                            landscapeAdapter = new LandscapeStatusAdapter(prefs, getActivity(), relatedStatuses, itemClickListener,"related_single",getContext());
                                            relatedRecycler.setAdapter(landscapeAdapter);
                                            fullscreenImage.setVisibility(View.GONE);
                                        } else {
                                            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                            relatedRecycler.setLayoutManager(manager);
                                            portraitAdapter = new RelatedAdapter(prefs, getActivity(), relatedStatuses, itemClickListener,"related_single");
                                            relatedRecycler.setAdapter(portraitAdapter);
                                            fullscreenImage.setVisibility(View.VISIBLE);
                                        }
                                    } else
                                        relatedContainer.setVisibility(View.GONE);
                                    // Counts arrive as strings and are parsed to double for
                                    // prefs.formatCount. Quotes skip the download count, since
                                    // their download controls are hidden.
                                    viewsText.setText(prefs.formatCount(Double.parseDouble(status.getAuthor())));
                                    likesText.setText(prefs.formatCount(Double.parseDouble(status.getDescription())));
                                    if (!type.equals("quote"))
                                        downloadsText.setText(prefs.formatCount(Double.parseDouble(status.getDownloadCount())));

                                    // getWidth() holds the image URL, the same one ViewImage and
                                    // ImageDownloadTask use. Glide gets the application context,
                                    // so the load is tied to the application lifecycle rather than
                                    // to this fragment's lifecycle.
                                    Glide.with(getActivity().getApplicationContext())
                                            .load(status.getWidth())
                                            .placeholder(R.drawable.placeholder_landscape)
                                            .into(mediaImage);
                                    // Tapping the media opens ViewImage for images and gifs. For
                                    // videos and quotes the tap does nothing.
                                    mediaImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (type.equals("image") || type.equals("gif")) {
                                                Intent intent = new Intent(getActivity(), ViewImage.class).putExtra("path", status.getWidth());
                                                startActivity(intent);
                                            }

                                        }
                                    });

                                    actionListener = new ActionListener() {
                                        @Override
                                        public void onAction(String action, Integer i) {
                                            switch (action) {
                                                case "Copy":
                                                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                                    // The copied text is the quote, a blank line, then
                                                    // prefs.getShareText().
                                                    ClipData clip = ClipData.newPlainText("label", status.getUrl() + "\n\n" + prefs.getShareText());
                                                    clipboard.setPrimaryClip(clip);
                                                    Toasty.success(getActivity(),getResources().getString(R.string.copy_qoute), Toast.LENGTH_SHORT).show();
                                                    break;
                                                case "Share":
                                                    // Share stops playback and brings back the thumbnail
                                                    // before the share flow starts.
                                                    showImageView();
                                                    pausePlayer();
                                                    shareIcon.startAnimation(bounceAnimation);
                                                    shareToPlatform("share");
                                                    break;
                                                case "WhatsApp":
                                                    whatsappIcon.startAnimation(bounceAnimation);
                                                    shareToPlatform("whatsapp");
                                                    break;
                                                case "Download":
                                                    downloadIcon.startAnimation(bounceAnimation);
                                                    // When the type's download ad flag is set, the
                                                    // reward flow runs instead. The download later comes
                                                    // back through the "download" case of
                                                    // itemActionListener in onCreateView.
                                                    if (type.equals("image")) {

                                                        if (isDownloadImageAdEnabled) {
                                                            prefs.handleRewardAction("download","");
                                                            return;
                                                        }
                                                    } else if (type.equals("gif")) {
                                                        if (isDownloadGifPointsAdEnabled) {
                                                            prefs.handleRewardAction("download","");
                                                            return;
                                                        }

                                                    } else if (type.equals("video")) {
                                                        if (isDownloadVideoAdEnabled) {
                                                            // While the video's download ad is on, the player is
                                                            // paused and the thumbnail shown when
                                                            // AppConstants.downloadedCount + 1 equals
                                                            // AppConstants.savedCount (for example 4 and 5).
                                                            // Then the reward flow starts.
                                                            if ((AppConstants.downloadedCount + 1) == AppConstants.savedCount) {
                                                                pausePlayer();
                                                                showImageView();
                                                            }
                                                            prefs.handleRewardAction("download","");
                                                            return;
                                                        } else {
                                                            // A video without the download ad refreshes the
                                                            // saved state and falls through to downloadMedia.
                                                            updateDownloadState();
                                                        }
                                                    } else {
                                                        // Types other than image, gif and video, such as
                                                        // quote, return without downloading.
                                                        return;
                                                    }
                                                    // Reached by images and gifs whose ad flag is off,
                                                    // and by videos after updateDownloadState.
                                                    downloadMedia();
                                                    break;
                                            }
                                        }
                                    };


                                    // The download button goes through prefs.showShareInterstitial
                                    // with "Download", which then reaches actionListener's
                                    // Download case.
                                    downloadSdLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            prefs.showShareInterstitial("Download",null,actionListener);
                                        }
                                    });

                                    playImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            playImage.startAnimation(bounceAnimation);
                                            // With the video-views ad flag on, playback starts
                                            // through the "video_play" reward action; otherwise it
                                            // starts at once.
                                            if (isVideoViewsAdEnabled) {
                                                prefs.handleRewardAction("video_play","");
                                            } else {
                                                playVideo();
                                            }
                                        }
                                    });
                                    // A video starts by itself only when this process has
                                    // foreground importance. getMyMemoryState fills myProcess with
                                    // the current state.
                                    if (type.equals("video")) {
                                        final ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
                                        ActivityManager.getMyMemoryState(myProcess);
                                        Boolean isInBackground = myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                                        if (isInBackground != null && !isInBackground) {
                                            // performClick runs the play listener above, so the
                                            // video-views ad flag also applies to autoplay.
                                            playImage.performClick();
                                        }
                                    }
                                    // Likes require a login, and the user may not like their own
                                    // status. getViews() holds the owner id. Logged-out taps pause
                                    // playback and set StatusHelper.sessionFlag.
                                    likeImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            likeImage.startAnimation(bounceAnimation);
                                            if (prefs.prefs.getBoolean(prefs.loginPrefKey, false)) {
                                                // With no stored profile id, getString returns null,
                                                // equals is false, and the user is treated as not
                                                // the owner.
                                                if (!status.getViews().equals(prefs.prefs.getString(prefs.profileIdKey, null))) {

                                                    if (type.equals("image")) {
                                                        if (isLikeImageAdEnabled) {
                                                            prefs.handleRewardAction("like","");
                                                            return;
                                                        }
                                                    } else if (type.equals("gif")) {
                                                        if (isLikeGifPointsAdEnabled) {
                                                            prefs.handleRewardAction("like","");
                                                            return;
                                                        }
                                                    } else if (type.equals("quote")) {
                                                        if (isLikeQuotePointAdEnabled) {
                                                            prefs.handleRewardAction("like","");
                                                            return;
                                                        }
                                                    } else {
                                                        // This branch covers videos and any type not matched
                                                        // above.
                                                        if (isLikeVideoAdEnabled) {
                                                            if ((AppConstants.downloadedCount + 1) == AppConstants.savedCount) {
                                                                pausePlayer();
                                                                showImageView();
                                                            }
                                                            prefs.handleRewardAction("like","");
                                                            return;
                                                        }
                                                    }
                                                    // Reached only when the type's like-ad flag is off.
                                                    likeStatus();
                                                } else {
                                                    prefs.showMessageDialog(getResources().getString(R.string.you_have_not_like_video));
                                                }

                                            } else {
                                                showImageView();
                                                pausePlayer();
                                                StatusHelper.sessionFlag = true;
                                            }

                                        }
                                    });


                                    favImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            favImage.startAnimation(bounceAnimation);
                                            if (prefs.prefs.getBoolean(prefs.loginPrefKey, false)) {

                                                // The icon changes only for a non-empty result:
                                                // "true" shows the filled heart, anything else the
                                                // outline matching the theme.
                                                FavoriteCallback callback = new FavoriteCallback() {
                                                    @Override
                                                    public void onFavouriteResult(String result, String message) {
                                                        if (!result.equals("")) {
                                                            if (result.equals("true")) {
                                                                favImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_hov));
                                                            } else {

                                                                if (prefs.isDarkModeEnabled()) {
                                                                    favImage.setImageDrawable(getResources().getDrawable(R.drawable.fav_white_ic));
                                                                } else {
                                                                    favImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav));
                                                                }
                                                            }
                                                        }
                                                    }
                                                };

                                                // Sends the post id, the profile id (empty string
                                                // when none is stored) and the status type.
                                                prefs.setStatusFavourite(status.getPath(), prefs.prefs.getString(prefs.profileIdKey, ""), status.getDate(), callback);
                                            } else {
                                                // A logged-out favourite tap only sets the session
                                                // flag; the icon does not change.
                                                StatusHelper.sessionFlag = true;
                                            }
                                        }
                                    });


                                    // WhatsApp, Share and Copy go through the interstitial with
                                    // their action names. Facebook, Instagram and Twitter below
                                    // call shareToPlatform directly.
                                    whatsappLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            prefs.showShareInterstitial("WhatsApp",null,actionListener);
                                        }
                                    });

                                    facebookIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            facebookIcon.startAnimation(bounceAnimation);
                                            shareToPlatform("facebook");
                                        }
                                    });

                                    instagramIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            instagramIcon.startAnimation(bounceAnimation);
                                            shareToPlatform("instagram");
                                        }
                                    });

                                    twitterIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            twitterIcon.startAnimation(bounceAnimation);
                                            shareToPlatform("twitter");
                                        }
                                    });

                                    shareLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            prefs.showShareInterstitial("Share",null,actionListener);
                                        }
                                    });
                                    copyLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            prefs.showShareInterstitial("Copy",null,actionListener);
                                        }
                                    });

                                    // Opens the full related list above this screen, with the back
                                    // stack, so back returns here. Only an exact "Landscape"
                                    // layout picks the landscape fragment; any other value,
                                    // "Portrait" included, picks the portrait one.
                                    relatedButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            showImageView();
                                            pausePlayer();
                                            String tag = getResources().getString(R.string.related_status);
                                            Fragment fragment;
                                            if (status.getSize().equals("Landscape")) {
                                                fragment = new LandscapeRelatedFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("type", "related");
                                                bundle.putString("post_id", status.getPath());
                                                bundle.putString("cat_id", status.getCreated());
                                                bundle.putString("typeLayout", "Landscape");
                                                fragment.setArguments(bundle);
                                            } else {
                                                fragment = new PortraitRelatedFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("type", "related");
                                                bundle.putString("post_id", status.getPath());
                                                bundle.putString("cat_id", status.getCreated());
                                                bundle.putString("typeLayout", "Portrait");
                                                fragment.setArguments(bundle);
                                            }

                                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                            transaction.add(R.id.frameLayout_main, fragment, tag);
                                            transaction.addToBackStack(tag);
                                            transaction.commit();
                                        }
                                    });
                                }
                            }

                            // After enough actions, invite the user to share the app
                            Log.i("STATUS_ACTION_COUNT",prefs.prefs.getInt("COUNTER_SHOW_SHARE_POPUP",0)+"");
                            // The stored int counter is compared with the stored long threshold,
                            // which defaults to 10. For example, counter 10 with no threshold
                            // stored opens ShareAppActivity. The check runs after any response
                            // that parses, error envelopes included.
                            if (prefs.prefs.getInt("COUNTER_SHOW_SHARE_POPUP",0) >= prefs.prefs.getLong("shareAfterActionCount",10)) {
                                Intent intent = new Intent(getContext(), ShareAppActivity.class);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON or a missing key ends here with the retry dialog.
                            showErrorDialog(getResources().getString(R.string.failed_to_load));
                        }

                    }
                    // The spinner is hidden even when getActivity() was null and nothing was rendered.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The spinner is hidden before the attach check, so it goes away even when the
                    // fragment has left.
                    progressBar.setVisibility(View.GONE);
                    if (getActivity() == null) return;
                    showErrorDialog(getResources().getString(R.string.failed_to_load));
                }
            });
        }

    }


    /**
     * A status counts as saved only when its file exists at the expected path and its id is in the
     * download database under either layout. Then the download button is swapped for a "Saved!"
     * link to DownloadedItemsActivity. It is called from onCreateView, from the Download action,
     * from downloadMedia, and at 100% progress. It uses only statusId and statusType, so it can
     * run before status is loaded.
     */
    private void updateDownloadState() {
        String videoFilename, imageFilename;

        File videoFile = null;


        if (statusType.equals("video")) {
            // For example, statusId "42" gives "filename-42.mp4", the same name VideoDownloadTask
            // writes.
            videoFilename = "filename-" + statusId + ".mp4";

            File videoDir = new File(AppConstants.videoDirPath);

            if (!videoDir.exists())
                videoDir.mkdirs();

            videoFile = new File(AppConstants.videoDirPath, videoFilename);
            // playVideo plays this path once downloaded becomes true.
            localVideoPath = AppConstants.videoDirPath + videoFilename;

        } else if (statusType.equals("image") || statusType.equals("gif")) {
            // These names must match the ones StatusHelper.downloadMedia writes:
            // "filename-<id>.jpg", "filename-<id>.gif" and "filename-<id>.mp4".
            if (statusType.equals("image"))
                imageFilename = "filename-" + statusId + ".jpg";
            else
                imageFilename = "filename-" + statusId + ".gif";

            // The image directory is created when missing so the exists check below has a place to
            // look.
            File imageDir = new File(AppConstants.imageDirPath);

            if (!imageDir.exists())
                imageDir.mkdirs();

            videoFile = new File(AppConstants.imageDirPath, imageFilename);
        } else
            return;


        // The Landscape list is searched first; the Portrait list is searched only when the id was
        // not found there. The id comparison ignores case.
        List<StatusDetails> statusDetailsList = statusRepository.getDownloadedStatuses("Landscape");

        boolean isContainPortrait = false;
        for (StatusDetails data : statusDetailsList) {
            if (data.getPath().equalsIgnoreCase(statusId)) {
                isContainPortrait = true;
                break;
            }
        }

        if (!isContainPortrait) {

            statusDetailsList = statusRepository.getDownloadedStatuses("Portrait");

            for (StatusDetails data : statusDetailsList) {
                if (data.getPath().equalsIgnoreCase(statusId)) {
                    isContainPortrait = true;
                    break;
                }
            }

        }

        // Both conditions are needed. A video saved by VideoDownloadTask for sharing has the same
        // file name but no database entry, so it does not count as saved.
        if (videoFile.exists() && isContainPortrait) {
            downloaded = true;
            downloadProgressBar.setVisibility(View.GONE);
            downloadPercentText.setText("Saved!");
            progressIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_video));

            // The download button is hidden and the progress row becomes the link to the saved
            // items.
            if (downloadSdLayout.getVisibility() == View.VISIBLE)
                downloadSdLayout.setVisibility(View.GONE);

            if (downloadProgressLayout.getVisibility() == View.GONE)
                downloadProgressLayout.setVisibility(View.VISIBLE);

            // status is read when the link is tapped, not when it is set, so by then the load has
            // usually filled it.
            downloadProgressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean isForPortrait = false;

                    if (status.getSize().equalsIgnoreCase("portrait"))
                        isForPortrait = true;

                    // isForPortrait tells DownloadedItemsActivity which list to open; the layout
                    // check ignores case.
                    Intent intent = new Intent(getContext(), DownloadedItemsActivity.class).putExtra("isForPortrait", isForPortrait);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Reports a download of the current status for userId. downloadMedia calls it only for
     * logged-in users who do not own the status. Error envelopes show their message, and status
     * "-2" shows the login-expired dialog; a failed request or bad JSON shows failed_try_again.
     */
    private void recordDownload(String userId) {
        if (getActivity() != null) {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();

            JsonObject requestJson = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
            requestJson.addProperty("method_name", "single_status_download");
            requestJson.addProperty("user_id", userId);
            requestJson.addProperty("post_id", status.getPath());
            requestJson.addProperty("type", status.getDate());

            String encrypt = ApiCrypto.encode(requestJson.toString());
            requestParams.put("data", encrypt);

            httpClient.post(AppConstants.apiUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (getActivity() != null) {
                        String response = new String(responseBody);

                        try {
                            JSONObject responseObject = new JSONObject(response);

                            if (responseObject.has(AppConstants.statusKey)) {
                                String j_status = responseObject.getString("status");
                                String message = responseObject.getString("message");
                                if (j_status.equals("-2")) {
                                    prefs.showLoginExpiredDialog(message);
                                } else {
                                    prefs.showMessageDialog(message);
                                }
                            } else {
                                JSONObject rootPojo = responseObject.getJSONObject(AppConstants.rewardsAppId);
                                String msg = rootPojo.getString("msg");
                                String j_status = rootPojo.getString("success");
                                if (j_status.equals("1")) {
                                    String nLikes = rootPojo.getString("total_download");

                                    String id = status.getPath();
                                    String type = status.getDate();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            prefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
                        }

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (getActivity() == null) return;
                    prefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }


    @SuppressLint("StaticFieldLeak")
    public class ImageDownloadTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String path;
        private File file;
        private String where;
        private String type;


        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(status.getWidth());
                String fileName;
                String withImageId = status.getPath();
                type = params[0];
                where = params[1];
                // getExternalCacheDir returns null when external storage is unavailable. The
                // resulting exception goes to the catch and gives "failed".
                path = getActivity().getExternalCacheDir().getAbsolutePath();

                // For example, image id 42 is saved as "file42.jpg" and a gif as "file42.gif"; any
                // type other than "image" gets ".gif".
                if (type.equals("image"))
                    fileName = "file" + withImageId + ".jpg";
                else
                    fileName = "file" + withImageId + ".gif";
                file = new File(path, fileName);

                // An existing file is shared as it is. A failed download leaves none behind.
                if (!file.exists()) {
                    // Identity encoding asks the server not to compress, so the reported content
                    // length matches the bytes read and the percentage can reach 100.
                    URLConnection conexion = url.openConnection();
                    conexion.setRequestProperty("Accept-Encoding", "identity");
                    conexion.connect();

                    // this will be useful so that you can show a typical 0-100% progress bar
                    int lenghtOfFile = conexion.getContentLength();
                    // openStream opens a second connection. The first one only supplies the
                    // length. Both streams are closed when the block ends, on a failure too.
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         OutputStream output = new FileOutputStream(file)) {
                        // The 1 KB buffer is filled from the 8 KB buffered stream, and each chunk
                        // is written as soon as it is counted.
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            progressDialog.setProgress((int) (total * 100 / lenghtOfFile));
                            // writing data to file
                            output.write(data, 0, count);
                        }
                        // flushing output
                        output.flush();
                    }


                } else {
                    Log.d("File_name", "File_name");
                }
            } catch (Exception e) {
                // A failure deletes the partial file and returns "failed", so onPostExecute
                // shares nothing and says so.
                Log.e("Error: ", String.valueOf(e));
                if (file != null)
                    file.delete();
                return "failed";
            }
            // null means success. onPostExecute treats any non-null result as failure.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog closes on both success and failure before the result is checked.
            progressDialog.dismiss();
            if (result != null) {
                prefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
                return;
            }
            // The where values are those passed by shareToPlatform. Image and gif files go to the
            // image share helpers.
            switch (where) {
                case "facebook":
                    shareToFacebook(file);
                    break;
                case "twitter":
                    shareToTwitter(file.toString());
                    break;
                case "instagram":
                    shareToInstagram(file);
                    break;
                case "whatsapp":
                    shareToWhatsApp(file);
                    break;
                case "share":
                    shareToAnyApp(file);
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be dismissed with back; only its cancel button closes it. That
            // button deletes the file and cancels the task, and a cancelled AsyncTask runs
            // onCancelled instead of onPostExecute, so nothing is shared.
            progressDialog = new ProgressDialog(getActivity(), R.style.MyProgressDialogStyle);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (file != null)
                        file.delete();
                    dialogInterface.dismiss();
                    cancel(true);
                }
            });
            progressDialog.show();
            super.onPreExecute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class VideoDownloadTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private File file;
        private String where;

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(status.getThumbnail());
                String fileName;
                String withImageId = status.getPath();
                where = params[0];

                fileName = "filename-" + withImageId + ".mp4";
                getActivity().getExternalCacheDir().getAbsolutePath();
                file = new File(AppConstants.videoDirPath, fileName);

                if (!file.exists()) {
                    URLConnection conexion = url.openConnection();
                    conexion.setRequestProperty("Accept-Encoding", "identity");
                    conexion.connect();

                    // this will be useful so that you can show a typical 0-100% progress bar
                    int lenghtOfFile = conexion.getContentLength();
                    // Both streams are closed when the block ends, on a failure too.
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         OutputStream output = new FileOutputStream(file)) {
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            int finalProgress = (int) (total * 100 / lenghtOfFile);
                            progressDialog.setProgress(finalProgress);
                            // writing data to file
                            output.write(data, 0, count);
                            // When the percentage reaches 100 on more than one chunk,
                            // publishProgress runs once per such chunk.
                            if (finalProgress == 100) {
                                // The saved state is shown by onProgressUpdate, on the main thread.
                                publishProgress();
                            }
                        }
                        // flushing output
                        output.flush();
                    }


                } else {
                    Log.d("File_name", "File_name");
                }
            } catch (Exception e) {
                // As in ImageDownloadTask: the partial file is deleted and nothing is shared.
                Log.e("Error: ", String.valueOf(e));
                if (file != null)
                    file.delete();
                return "failed";
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the main thread, where updateDownloadState may touch the views. It shows
            // "Saved!" only if the database also has the id.
            updateDownloadState();
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result != null) {
                prefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
                return;
            }
            // Videos use the video share helpers, and Instagram gets the story intent rather than
            // a feed share.
            switch (where) {
                case "facebook":
                    shareVideoToFacebook(file.toString());
                    break;
                case "twitter":
                    shareVideoToTwitter(file.toString());
                    break;
                case "instagram":
                    shareToInstagramStory(file);
                    break;
                case "whatsapp":
                    shareVideoToWhatsApp(file.toString());
                    break;
                case "share":
                    shareToAnyApp(file);
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            // Same dialog as ImageDownloadTask, built without the custom style.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (file != null)
                        file.delete();
                    dialogInterface.dismiss();
                    cancel(true);
                }
            });
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Checks the network, asks for storage permission through Dexter, creates both media
     * directories, then starts the download through prefs.downloadMedia when
     * StatusHelper.canStartDownload allows it. Otherwise it shows the download_later toast.
     * Without a network it only shows a message.
     */
    private void downloadMedia() {
        if (prefs.isNetworkAvailable()) {
            Dexter.withActivity(getActivity())
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            File videoDir = new File(AppConstants.videoDirPath);
                            if (!videoDir.exists())
                                videoDir.mkdirs();

                            File imageDir = new File(AppConstants.imageDirPath);
                            if (!imageDir.exists())
                                imageDir.mkdirs();

                            if (StatusHelper.canStartDownload) {

                                // Passes id, title, category name, both image slots, the video
                                // URL, layout, type and the two watermark values. The file names
                                // written must match those updateDownloadState checks.
                                prefs.downloadMedia(status.getPath(), status.getUrl(), status.getCategoryName(), status.getHeight(),
                                        status.getWidth(), status.getThumbnail(), status.getSize(),
                                        status.getDate(), status.getWatermarkImage(),
                                        status.getWatermarkOnOff());

                                boolean isLoggedIn = prefs.prefs.getBoolean(prefs.loginPrefKey, false);
                                if (isLoggedIn) {
                                    String loginId = prefs.prefs.getString(prefs.profileIdKey, null);
                                    String ownerId = status.getViews();
                                    // Downloads by the owner (getViews()) are not reported to the
                                    // server.
                                    if (!loginId.equals(ownerId))
                                        recordDownload(prefs.prefs.getString(prefs.profileIdKey, null));
                                }

                                // The file may not be complete yet, so this usually changes
                                // nothing. onDownloadProgress calls it again at 100%.
                                updateDownloadState();
                            } else {
                                Toasty.success(getActivity(),getResources().getString(R.string.download_later), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            response.isPermanentlyDenied();
                            // The same message appears whether the denial is temporary or
                            // permanent.
                            prefs.showMessageDialog(getResources().getString(R.string.cannot_use_save_permission));
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continues straight to the system permission dialog without showing a
                            // rationale first.
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        } else {
            prefs.showMessageDialog(getResources().getString(R.string.internet_connection));
        }
    }

    private void shareToFacebook(File path) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        if (statusType.equals("gif"))
            sendIntent.setType("image/gif");
        else
            sendIntent.setType("image/*");
        sendIntent.setPackage("com.facebook.katana");
        Uri photoURI = Uri.fromFile(path);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);

        sendIntent.putExtra(Intent.EXTRA_TEXT, prefs.getShareText());
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_to)));
    }

    /**
     * Same as the Facebook helper, with the com.instagram.android package; a failure shows the
     * exception text in a toast.
     */
    private void shareToInstagram(File path) {

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            if (statusType.equals("gif"))
                sendIntent.setType("image/gif");
            else
                sendIntent.setType("image/*");
            sendIntent.setPackage("com.instagram.android");
            Uri photoURI = Uri.fromFile(path);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            sendIntent.putExtra(Intent.EXTRA_TEXT, prefs.getShareText());


            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_to)));
        } catch (Exception e) {
            Toasty.error(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareToAnyApp(File path) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("*/*");
        Uri photoURI = Uri.fromFile(path);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sendIntent.putExtra(Intent.EXTRA_TEXT, prefs.getShareText());
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_to)));
    }

    private void shareToTwitter(String wpPath) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.setPackage("com.twitter.android");
        Uri photoURI = Uri.fromFile(new File(wpPath));
        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sendIntent.putExtra(Intent.EXTRA_TEXT, prefs.getShareText());
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_to)));
    }

    /**
     * com.whatsapp is used when prefs reports it installed, otherwise com.whatsapp.w4b.
     * shareToPlatform has already checked that one of the two is present.
     */
    private void shareToWhatsApp(File wpPath) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        if (statusType.equals("gif"))
            sendIntent.setType("image/gif");
        else
            sendIntent.setType("image/*");
        String packageName;
        if (prefs.isWhatsAppInstalled())
            packageName = "com.whatsapp";
        else
            packageName = "com.whatsapp.w4b";
        sendIntent.setPackage(packageName);
        Uri photoURI = Uri.fromFile(wpPath);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sendIntent.putExtra(Intent.EXTRA_TEXT, prefs.getShareText());

        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_to)));
    }

    /**
     * Toggles the like on the server. activity_status "1" means now liked; any other value means
     * unliked. Either way the count is taken from the server's total_likes, and the icon and the
     * status fields are updated to match.
     */
    private void likeStatus() {
        if (getActivity() != null) {
            String userId = prefs.prefs.getString(prefs.profileIdKey, null);

            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();

            JsonObject requestJson = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
            requestJson.addProperty("method_name", "user_status_like");
            requestJson.addProperty("user_id", userId);
            requestJson.addProperty("post_id", status.getPath());
            requestJson.addProperty("type", status.getDate());

            String encrypt = ApiCrypto.encode(requestJson.toString());
            requestParams.put("data", encrypt);

            httpClient.post(AppConstants.apiUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (getActivity() != null) {
                        String response = new String(responseBody);

                        try {
                            JSONObject responseObject = new JSONObject(response);

                            if (responseObject.has(AppConstants.statusKey)) {
                                String j_status = responseObject.getString("status");
                                String message = responseObject.getString("message");
                                if (j_status.equals("-2")) {
                                    prefs.showLoginExpiredDialog(message);
                                } else {
                                    prefs.showMessageDialog(message);
                                }
                            } else {
                                JSONObject rootPojo = responseObject.getJSONObject(AppConstants.rewardsAppId);
                                String msg = rootPojo.getString("msg");
                                String j_status = rootPojo.getString("success");
                                if (j_status.equals("1")) {
                                    String likeStatus = rootPojo.getString("activity_status");

                                    String nLikes = rootPojo.getString("total_likes");
                                    // getIcon() holds the liked flag as the string "true" or
                                    // "false", the same value the load-time check reads.
                                    if (likeStatus.equals("1")) {
                                        status.setDescription(nLikes);
                                        status.setIcon("true");
                                        likesText.setText(prefs.formatCount(Double.parseDouble(status.getDescription())));

                                    } else {
                                        status.setDescription(nLikes);
                                        status.setIcon("false");
                                        likesText.setText(prefs.formatCount(Double.parseDouble(status.getDescription())));
                                    }

                                    // Shows the server's message after the state has been updated.
                                    Toasty.success(getActivity(),msg, Toast.LENGTH_SHORT).show();
                                    if (statusId.equals(status.getPath())) {
                                        String id = status.getPath();
                                        String type = status.getSize();
                                        String status1 = status.getDate();
                                        String likes = status.getDescription();
                                        String icon = status.getIcon();
                                        int pos = position;
                                    }

                                    if (likeStatus.equals("1")) {
                                        likeImage.setImageDrawable(getResources().getDrawable(R.drawable.like_hov));
                                    } else {
                                        if (prefs.isDarkModeEnabled())
                                            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.like_white));
                                        else
                                            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.like_ic));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            prefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
                        }

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (getActivity() == null) return;
                    prefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }

    /**
     * Entry point for loading. Logged-out users are sent as user id "0". onCreateView calls it, and so does
     * the retry button.
     */
    private void fetchStatus() {
        if (prefs.isNetworkAvailable()) {
            // A logged-in user is sent with the stored profile id; logged-out users get "0".
            if (prefs.prefs.getBoolean(prefs.loginPrefKey, false)) {
                String userId = prefs.prefs.getString(prefs.profileIdKey, null);
                loadStatus(statusId, userId, statusType);
            } else {
                loadStatus(statusId, "0", statusType);
            }
        } else {
            prefs.showMessageDialog(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Builds a new player on each call, binds it to playerView, and plays either the downloaded
     * file or the remote video URL. The first call may also report a view.
     */
    private void playVideo() {
        playerView.setVisibility(View.VISIBLE);
        playerProgressBar.setVisibility(View.VISIBLE);
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(getActivity());

        player = new SimpleExoPlayer.Builder(getActivity()).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);

        com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory =
                new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(getActivity(),
                        Util.getUserAgent(getActivity(), getResources().getString(R.string.app_name)));
        // When downloaded is true the plain file path is parsed into a URI without a scheme, which
        // ExoPlayer's default data source reads as a local file.
        Uri uri = Uri.parse(downloaded ? localVideoPath : status.getThumbnail());

        com.google.android.exoplayer2.source.ProgressiveMediaSource mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        // Playback starts once preparation finishes, because setPlayWhenReady(true) follows
        // prepare.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        // For logged-in non-owners the view is reported on the first play of this fragment;
        // replays do not report again.
        if (firstPlay) {
            firstPlay = false;
            if (prefs.prefs.getBoolean(prefs.loginPrefKey, false)) {
                String loginId = prefs.prefs.getString(prefs.profileIdKey, null);
                String ownerId = status.getViews();
                if (!loginId.equals(ownerId))
                    recordView(prefs.prefs.getString(prefs.profileIdKey, null));
            }
        }

        // The loading spinner is hidden on the first state change while playWhenReady is true, not
        // when playback actually begins.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playWhenReady)
                    playerProgressBar.setVisibility(View.GONE);
                Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
            }
        });
    }

    /**
     * Acts only when getPlayWhenReady() returns true and the player exists. Otherwise nothing happens.
     */
    private void releasePlayer() {
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.release();
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Pauses playback, checks the network and storage permission, then shares according to where:
     * "facebook", "twitter", "instagram", "share" or "whatsapp". Quotes are sent as text. Images
     * and gifs go through ImageDownloadTask(type, where), and other types through
     * VideoDownloadTask(where). Each platform case except "share" first checks that its app is
     * installed.
     */
    private void shareToPlatform(final String where) {
        showImageView();
        pausePlayer();
        if (prefs.isNetworkAvailable()) {
            Dexter.withActivity(getActivity())
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {

                            File videoDir = new File(AppConstants.videoDirPath);
                            if (!videoDir.exists())
                                videoDir.mkdirs();

                            File imageDir = new File(AppConstants.imageDirPath);
                            if (!imageDir.exists())
                                imageDir.mkdirs();


                            // The branch uses the response type, while the helpers that pick MIME
                            // types use statusType.
                            String type = status.getDate();

                            switch (where) {
                                case "facebook":
                                    // Facebook quotes go as plain text to Messenger
                                    // (com.facebook.orca), checked with isMessengerInstalled
                                    // rather than isFacebookInstalled.
                                    if (type.equals("quote")) {
                                        boolean facebookAppFound = prefs.isMessengerInstalled();
                                        if (facebookAppFound) {
                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.setType("text/plain");
                                            shareIntent.setPackage("com.facebook.orca");
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, status.getUrl());
                                            startActivity(shareIntent);

                                        } else {
                                            prefs.showMessageDialog(getResources().getString(R.string.please_install_fb_messenger));
                                        }
                                    } else if (prefs.isFacebookInstalled()) {
                                        if (type.equals("image") || type.equals("gif")) {
                                            new ImageDownloadTask().execute(type, where);
                                        } else {
                                            new VideoDownloadTask().execute(where);
                                        }
                                    } else {
                                        prefs.showMessageDialog(getResources().getString(R.string.please_install_facebook));
                                    }
                                    break;
                                case "twitter":
                                    if (prefs.isTwitterInstalled()) {
                                        if (type.equals("quote")) {
                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.setType("text/plain");
                                            shareIntent.setPackage("com.twitter.android");
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, status.getUrl());
                                            // Twitter quotes use a chooser with the literal title
                                            // "Share to" rather than the string resource.
                                            startActivity(Intent.createChooser(shareIntent, "Share to"));

                                        } else if (type.equals("image") || type.equals("gif")) {
                                            new ImageDownloadTask().execute(type, where);
                                        } else {
                                            new VideoDownloadTask().execute(where);
                                        }
                                    } else {
                                        prefs.showMessageDialog(getResources().getString(R.string.please_install_twitter));
                                    }
                                    break;
                                case "instagram":
                                    if (prefs.isInstagramInstalled()) {
                                        if (type.equals("quote")) {
                                            try {
                                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                shareIntent.setType("text/plain");
                                                shareIntent.setPackage("com.instagram.android");
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, status.getUrl());
                                                startActivity(shareIntent);
                                            } catch (Exception e) {
                                                Toasty.error(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                                            }

                                        } else if (type.equals("image") || type.equals("gif")) {
                                            new ImageDownloadTask().execute(type, where);
                                        } else {
                                            new VideoDownloadTask().execute(where);
                                        }

                                    } else {
                                        prefs.showMessageDialog(getResources().getString(R.string.please_install_instagram));
                                    }
                                    break;
                                case "share":
                                    // Quotes shared through "share" go to any app ("all"), through
                                    // "whatsapp" to WhatsApp ("wa"), both by prefs.shareStatus.
                                    if (type.equals("quote")) {
                                        // Quotes from the general share button reach
                                        // prefs.shareStatus with "all"; this case has no install
                                        // check.
                                        prefs.shareStatus("all", status.getUrl());
                                    } else if (type.equals("image") || type.equals("gif")) {
                                        new ImageDownloadTask().execute(type, where);
                                    } else {
                                        new VideoDownloadTask().execute(where);
                                    }
                                    break;
                                case "whatsapp":
                                    if (prefs.isWhatsAppFamilyInstalled()) {
                                        if (type.equals("quote")) {
                                            prefs.shareStatus("wa", status.getUrl());
                                        } else if (type.equals("image") || type.equals("gif")) {
                                            new ImageDownloadTask().execute(type, where);
                                        } else {
                                            new VideoDownloadTask().execute(where);
                                        }

                                    } else {
                                        prefs.showMessageDialog(getResources().getString(R.string.please_install_whatsapp));
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            response.isPermanentlyDenied();
                            prefs.showMessageDialog(getResources().getString(R.string.cannot_use_save_permission));
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        } else {
            prefs.showMessageDialog(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Reports a view with post id, viewer id, owner id and type. On success the shown count is
     * raised by one on the client rather than read from the server. For example, "99" becomes 100
     * and is shown through formatCount(100.0).
     */
    private void recordView(String userId) {
        if (getActivity() != null) {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();

            JsonObject requestJson = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
            requestJson.addProperty("method_name", "single_status_view_count");
            requestJson.addProperty("post_id", status.getPath());
            requestJson.addProperty("user_id", userId);
            requestJson.addProperty("owner_id", status.getViews());
            requestJson.addProperty("type", status.getDate());

            String encrypt = ApiCrypto.encode(requestJson.toString());
            requestParams.put("data", encrypt);

            httpClient.post(AppConstants.apiUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (getActivity() != null) {
                        String response = new String(responseBody);

                        try {
                            JSONObject responseObject = new JSONObject(response);

                            if (responseObject.has(AppConstants.statusKey)) {
                                String j_status = responseObject.getString("status");
                                String message = responseObject.getString("message");
                                if (j_status.equals("-2")) {
                                    prefs.showLoginExpiredDialog(message);
                                } else {
                                    prefs.showMessageDialog(message);
                                }
                            } else {
                                JSONObject rootPojo = responseObject.getJSONObject(AppConstants.rewardsAppId);
                                String msg = rootPojo.getString("msg");
                                String j_status = rootPojo.getString("success");
                                if (j_status.equals("1")) {
                                    // Integer.parseInt needs getAuthor() to be a whole number
                                    // string; "1.5k" would throw NumberFormatException, which the
                                    // JSONException catch does not take.
                                    int nViews = Integer.parseInt(status.getAuthor()) + 1;
                                    status.setAuthor(String.valueOf(nViews));

                                    viewsText.setText(prefs.formatCount(Double.parseDouble(String.valueOf(nViews))));
                                    if (statusId.equals(status.getPath())) {
                                        String id = status.getPath();
                                        String type = status.getSize();
                                        String status1 = status.getDate();
                                        String views = status.getAuthor();
                                        int pos = position;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            prefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
                        }

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (getActivity() == null) return;
                    prefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }

    private void shareVideoToFacebook(String fbPath) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("video/*");
        sendIntent.setPackage("com.facebook.katana");
        Uri photoURI = Uri.fromFile(new File(fbPath));
        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sendIntent.putExtra(Intent.EXTRA_TEXT, prefs.getShareText());
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_to)));
    }

    /**
     * Offers the video to Instagram's add-to-story action with a file URI. The activity starts
     * only when resolveActivity finds a handler; otherwise nothing visible happens. setFlags
     * replaces any flags with the read grant alone.
     */
    private void shareToInstagramStory(File f) {
        try {
            Intent intent = new Intent(
                    "com.instagram.share.ADD_TO_STORY");
            Uri path = Uri.fromFile(f);
            intent.setDataAndType(path,
                    "video/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("content_url", "");
            Activity activity = getActivity();
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            Toasty.error(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareVideoToTwitter(String path) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("video/*");
        sendIntent.setPackage("com.twitter.android");
        Uri photoURI = Uri.fromFile(new File(path));
        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sendIntent.putExtra(Intent.EXTRA_TEXT, prefs.getShareText());
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_to)));
    }

    private void shareVideoToWhatsApp(String path) {
        Uri photoURI = Uri.fromFile(new File(path));
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("*/*");
        String packageName;
        if (prefs.isWhatsAppInstalled())
            packageName = "com.whatsapp";
        else
            packageName = "com.whatsapp.w4b";
        sendIntent.setPackage(packageName);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sendIntent.putExtra(Intent.EXTRA_TEXT, prefs.getShareText());
        startActivity(sendIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released after super.onPause().
        releasePlayer();
    }

    /**
     * The message is rendered as HTML. The dialog cannot be cancelled, so its only button retries
     * through fetchStatus, which checks the network again. Callers check getActivity() first,
     * because the builder needs the activity.
     */
    public void showErrorDialog(String message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme);
        builder.setMessage(Html.fromHtml(message));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                fetchStatus();
            }
        });

        builder.create().show();
    }

    /**
     * DownloadVideoService holds one listener, registered from onCreateView with a static call, so progress
     * for other statuses can reach this method. Any id other than this.statusId is ignored.
     */
    @Override
    public void onDownloadProgress(int percent, String statusId) {
        if (!statusId.equals(this.statusId))
            return;
        // For example, percent 37 sets the bar to 37 and shows "37 %". The progress row is shown
        // and the download button hidden on the first report.
        downloadProgressBar.setProgress(percent);
        downloadPercentText.setText(percent + " %");
        if (downloadProgressLayout.getVisibility() == View.GONE)
            downloadProgressLayout.setVisibility(View.VISIBLE);

        if (downloadSdLayout.getVisibility() == View.VISIBLE)
            downloadSdLayout.setVisibility(View.GONE);

        if (downloadProgressBar.getVisibility() == View.GONE)
            downloadProgressBar.setVisibility(View.VISIBLE);

        // At 100 the saved state is checked; it appears only if the database already has the id.
        if (percent == 100)
            updateDownloadState();
    }

    /**
     * stop leaves the player object alive; playVideo builds a new one next time rather than
     * reusing it.
     */
    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
            player.stop();
        }
    }

    /**
     * Replaces the host's menu with the search menu. Typing does nothing; onQueryTextChange
     * returns true to consume it. Submitting opens SearchStatusFragment, or shows a message
     * without a network.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.ic_searchView));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (prefs.isNetworkAvailable()) {
                    // The pops are queued before the replace transaction is committed, and queued
                    // fragment operations run in order, so the search screen replaces the root
                    // content.
                    clearBackStack();
                    Fragment fragment = new SearchStatusFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("search_menu", query);
                    bundle.putString("typeLayout", "Landscape");
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // replace without addToBackStack, tagged by the query, so back does not return
                    // to this detail screen.
                    transaction.replace(R.id.frameLayout_main, fragment, query);
                    transaction.commit();
                    return false;
                } else {
                    prefs.showMessageDialog(getResources().getString(R.string.internet_connection));
                    return false;
                }
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Lets the caller supply prefs. onCreateView overwrites it when the arguments hold "Method".
     */
    public void setPrefs(StatusHelper prefs) {
        this.prefs = prefs;
    }

    /**
     * Inflates the layout, reads the arguments and binds the views, then loads the status. The
     * arguments must hold "id", "status_type", "position", and a StatusHelper under "Method" unless
     * setPrefs supplied one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with the activity's inflater, not the one passed in.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.scdetail_fragment, container, false);
        // A "Method" argument overrides any StatusHelper given through setPrefs; when neither
        // exists, prefs stays null and the calls below fail.
        if (getArguments() != null && getArguments().containsKey("Method"))
            prefs = getArguments().getParcelable("Method");

        // The keep-screen-on flag is set on the activity window; nothing in this class clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        statusRepository = new DownloadDatabase(getContext());

        // These keys must match the ones the related-item click handler puts in its bundle.
        statusId = getArguments().getString("id");
        String type = getArguments().getString("type");
        statusType = getArguments().getString("status_type");
        position = getArguments().getInt("position");

        downloadProgressBar = rootView.findViewById(R.id.progress_horizontal);
        downloadProgressLayout = rootView.findViewById(R.id.llDownloadVideoProgress);
        downloadPercentText = rootView.findViewById(R.id.tvDownloadVideoPercent);
        progressIcon = rootView.findViewById(R.id.ivDownloadProgress);
        downloadSdLayout = rootView.findViewById(R.id.ll_download_sd);
        // This replaces any listener registered earlier. onDestroy clears it again.
        DownloadVideoService.setProgressListener(this::onDownloadProgress);
        // Runs before any status is loaded, so a status saved earlier shows as saved from the
        // start.
        updateDownloadState();

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);

        // Related-item taps and prefs.setAdCallback use this listener. It pops the current
        // back-stack entry, then adds a new StatusDetailFragment with the same prefs. Inside
        // ItemDetailsActivity it goes into llItemDetailsParent, tagged by id; elsewhere into
        // frameLayout_main, tagged by the related item's getUrl().
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int clickedItemIndex, String title, String source, String statusType, String statusId, String tag) {
                showImageView();
                pausePlayer();
                getActivity().getSupportFragmentManager().popBackStack();
                // These bundle keys must match the ones onCreateView reads.
                Bundle bundle = new Bundle();
                bundle.putString("id", statusId);
                bundle.putString("type", source);
                bundle.putString("status_type", statusType);
                bundle.putInt("position", clickedItemIndex);
                Fragment detailFragment = new StatusDetailFragment();
                bundle.putParcelable("Method", prefs);
                detailFragment.setArguments(bundle);
                if (getContext() instanceof ItemDetailsActivity) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.llItemDetailsParent, detailFragment, statusId);
                    transaction.addToBackStack(statusId);
                    transaction.commit();
                } else {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // clickedItemIndex must be a valid index into relatedStatuses, which holds the
                    // items the adapters show.
                    transaction.add(R.id.frameLayout_main, detailFragment, relatedStatuses.get(clickedItemIndex).getUrl());
                    transaction.addToBackStack(relatedStatuses.get(clickedItemIndex).getUrl());
                    transaction.commit();
                }
            }
        };

        // The "download" and "like" cases run the real actions; any other action, such as
        // "video_play", starts playback.
        ItemActionListener itemActionListener = new ItemActionListener() {
            @Override
            public void onItemAction(String action) {
                switch (action) {
                    case "download":
                        downloadMedia();
                        break;
                    case "like":
                        likeStatus();
                        break;
                    default://video_play
                        playVideo();
                        break;
                }
            }
        };


        BooleanCallback callback = new BooleanCallback() {
            @Override
            public void onResult(boolean result) {

            }
        };

        // These setters store the callbacks on prefs. A StatusDetailFragment created with the same
        // prefs registers its own and replaces these.
        prefs.setAdCallback(itemClickListener);
        prefs.setBooleanCallback(callback);
        prefs.setStringCallback(itemActionListener);

        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        screenWidth = prefs.getScreenWidth();
        screenHeight = prefs.getScreenHeight();

        // Must be created before fetchStatus at the end of this method, because loadStatus clears
        // this list first.
        relatedStatuses = new ArrayList<>();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_scd_fragment);
        playerProgressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_player_scd_fragment);
        relatedButton = (MaterialButton) rootView.findViewById(R.id.button_related_scd);
        mediaImage = (ImageView) rootView.findViewById(R.id.imageView_scd);
        playImage = (ImageView) rootView.findViewById(R.id.imageView_play_scd);
        ImageView downloadImage = (ImageView) rootView.findViewById(R.id.imageView_download_scd);
        fullscreenImage = (ImageView) rootView.findViewById(R.id.imageView_fullscreen_scd);
        favImage = (ImageView) rootView.findViewById(R.id.imageView_fav_scd);
        likeImage = (ImageView) rootView.findViewById(R.id.imageView_like_scd);
        facebookIcon = (ImageView) rootView.findViewById(R.id.imageView_facebook_scd);
        instagramIcon = (ImageView) rootView.findViewById(R.id.imageView_instagram_scd);
        ImageView whatsappImage = (ImageView) rootView.findViewById(R.id.imageView_whatsapp_scd);
        twitterIcon = (ImageView) rootView.findViewById(R.id.imageView_twitter_scd);
        ImageView moreImage = (ImageView) rootView.findViewById(R.id.imageView_more_scd);
        quotesText = rootView.findViewById(R.id.textView_quotes_scd);
        viewsText = rootView.findViewById(R.id.textView_view_scd);
        likesText = rootView.findViewById(R.id.textView_like_scd);
        downloadsText = rootView.findViewById(R.id.textView_download_scd);
        noDataText = rootView.findViewById(R.id.textView_noData_main_scd_fragment);
        playerContainer = rootView.findViewById(R.id.rel_image_scd);
        relatedContainer = rootView.findViewById(R.id.relativeLayout_related_scd);
        downloadLayout = rootView.findViewById(R.id.ll_download_scd);
        detailLayout = rootView.findViewById(R.id.ll_detail_scd);

        relatedRecycler = rootView.findViewById(R.id.recyclerView_scd_fragment);
        parentLayout = rootView.findViewById(R.id.linearLayout_parent_scd);

        // Hidden until a response parses; noDataText is hidden at the same moment.
        parentLayout.setVisibility(View.GONE);

        downloadSdLayout = rootView.findViewById(R.id.ll_download_sd);
        whatsappLayout = rootView.findViewById(R.id.ll_whatsapp_sd);
        shareLayout = rootView.findViewById(R.id.ll_share_sd);
        copyLayout = rootView.findViewById(R.id.ll_copy_qoute_sd);
        LinearLayout nativeAdContainer = rootView.findViewById(R.id.llAdViewBelowShare);

        downloadIcon = rootView.findViewById(R.id.imageView_download_sd);
        whatsappIcon = rootView.findViewById(R.id.imageView_whatsapp_sd);
        shareIcon = rootView.findViewById(R.id.imageView_share_sd);

        // Leaving fullscreen restores portrait orientation, clears the window's fullscreen flag,
        // restores the normal sizes and shows the details again. Entering makes the player fill
        // its parent, hides playerContainer and detailLayout, and rotates to landscape fullscreen
        // only for non-portrait statuses. prefs.dispatchBoolean receives the new state either way.
        fullscreenImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onClick(View v) {
                fullscreenImage.startAnimation(bounceAnimation);
                if (fullscreen) {
                    fullscreen = false;
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    fullscreenImage.setImageDrawable(getResources().getDrawable(R.drawable.full_screen));

                    // These sizes repeat the ones loadStatus sets, so leaving fullscreen gives the
                    // same layout as a fresh load.
                    if (status.getSize().equals("Portrait")) {
                        mediaImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (screenHeight / 2) + 140));
                        playerView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (screenHeight / 2) + 140));
                    } else {
                        mediaImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth / 2));
                        playerView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth / 2));
                    }

                    playerContainer.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                } else {
                    fullscreen = true;
                    fullscreenImage.setImageDrawable(getResources().getDrawable(R.drawable.exitfull_screen));
                    playerView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                    if (!status.getSize().equals("Portrait")) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    playerContainer.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.GONE);
                }
                prefs.dispatchBoolean(fullscreen);
            }
        });

        // playerView is bound after the fullscreen listener is set, which works because the
        // listener reads the field only when tapped.
        playerView = rootView.findViewById(R.id.player_view);
        playerView.setVisibility(View.GONE);
        playerProgressBar.setVisibility(View.GONE);

        // Vertical by default for landscape items. loadStatus swaps in a horizontal manager for
        // portrait items.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        relatedRecycler.setLayoutManager(manager);
        relatedRecycler.setFocusable(false);
        relatedRecycler.setNestedScrollingEnabled(false);

        // Loading starts only after every view the success handler touches has been bound.
        fetchStatus();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The player is paused before the fragment is torn down. The service's static listener is
        // then cleared so it holds no reference to this fragment.
        pausePlayer();
        super.onDestroy();
        DownloadVideoService.setProgressListener(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * fullscreenImage is non-null only after onCreateView, so the check keeps this from touching
     * views that are not bound yet. It hides the player and shows the thumbnail container and
     * details, but leaves the fullscreen flag and orientation as they are.
     */
    public void showImageView() {
        if (fullscreenImage != null) {
            playerView.setVisibility(View.GONE);
            playerContainer.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
        }
    }
}
