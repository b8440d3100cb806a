/*
 * Runs the app's main screen: a navigation drawer, a toolbar, an ad area and one fragment
 * container whose content is picked only after a settings request to the server succeeds. onCreate
 * wires views and listeners, then calls refreshContent, which checks the network and runs
 * fetchAppSettings. That response fills the static ad configuration in AppConstants, may show a
 * new-app dialog or an update prompt, may start the ad-consent flow, and then places a home,
 * category or status-detail fragment according to the launch intent's extras. A separate one-time
 * read from the Firebase database fills moreApps, which Back later uses to choose between an exit
 * sheet and the more-apps screen. Rating takes two server calls in turn: get_contact finds the
 * contact entry whose subject is rating, and sendContactMessage posts feedback under that entry's
 * id.
 */
package com.example.status.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.status.core.listener.BooleanCallback;
import app.model.AdConfig;
import app.model.StatusItem;
import app.ui.subcategory.ExitBottomSheet;
import app.ui.subcategory.HomeFragment;
import app.ui.subcategory.SettingsFragment;
import app.ui.subcategory.StatusDetailFragment;
import app.ui.subcategory.CategoryLandscapeFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.PrefManager;
import com.example.status.Util.StatusHelper;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * Implements the drawer's item listener itself, so onNavigationItemSelected below receives every
 * tap on a drawer menu entry.
 */
@SuppressLint("StaticFieldLeak")
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Read by onBackPressed: while true, Back first runs the default handling before the
     * back-stack and exit checks that follow it.
     */
    boolean backAllowed = false;
    /**
     * Filled from the launch intent only when it carries a type extra; contentType starts as an
     * empty string so the switch in fetchAppSettings reaches its default home branch instead of
     * throwing on a null switch value.
     */
    private String contentId, contentType = "", statusType, title;
    /**
     * Set as soon as any settings reply arrives; refreshContent shows the full no-internet panel
     * only while this is still false, so a screen that already loaded keeps its content when the
     * network drops.
     */
    private boolean loaded;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * adLayout is hidden and shown together with the toolbar by setFullscreen; noInternetLayout
     * covers the content when the first load cannot start.
     */
    private LinearLayout noInternetLayout, adLayout;
    private MaterialButton refreshButton;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private MaterialTextView userNameText;
    /**
     * Shared helper that holds preferences, the personalizedAds flag written by the consent
     * callbacks, and the network and app-installed checks; it is also passed to the exit sheet and
     * to the status detail fragment.
     */
    private StatusHelper appHelper;

    /**
     * Static, so each new instance of this activity overwrites it in onCreate; setFullscreen reads
     * it to hide or show the toolbar.
     */
    public static MaterialToolbar toolbar;
    /**
     * Kept as fields so the click and key listeners inside each dialog can dismiss it;
     * sendContactMessage also dismisses ratingDialog after a successful send.
     */
    Dialog newAppDialog, forceUpdateDialog, ratingDialog;
    private ConsentForm consentForm;
    /**
     * Holds the Firebase-listed apps that are not installed on this device; loadMoreApps fills it
     * asynchronously and onBackPressed reads it, so it can still be empty if Back is pressed
     * before that read returns.
     */
    private ArrayList<StatusItem> moreApps;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors change the views this
        // activity inflates; it has to happen here, before onCreate inflates any layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created before loadMoreApps runs at the end of onCreate, because that method's callback
        // adds to it.
        moreApps = new ArrayList<>();

        // setFullscreen is handed to the helper as its BooleanCallback.
        BooleanCallback fullscreenCallback = this::setFullscreen;
        appHelper = new StatusHelper(this, null, null, fullscreenCallback);
        appHelper.setRtlLayoutIfNeeded(this);

        // A launch carrying a type extra selects which fragment fetchAppSettings will show; the
        // id, status_type and title extras become that fragment's arguments.
        if (getIntent().hasExtra("type")) {
            contentId = getIntent().getStringExtra("id");
            contentType = getIntent().getStringExtra("type");
            statusType = getIntent().getStringExtra("status_type");
            title = getIntent().getStringExtra("title");
        }

        toolbar = findViewById(R.id.toolbar_main_title);
        toolbar.setTitle(getResources().getString(R.string.app_name));

        setSupportActionBar(toolbar);

        adLayout = findViewById(R.id.linearLayout_adView_main);

        noInternetLayout = findViewById(R.id.llNoInternetConnection);
        refreshButton = findViewById(R.id.btnRefreshHome);
        swipeRefresh = findViewById(R.id.swipeRefreshHome);

        progressBar = findViewById(R.id.progressbar_main);
        LinearLayout layoutWhatsApp = findViewById(R.id.linearLayout_main);
        LinearLayout llManageBusiness = findViewById(R.id.llManageBusinessWaStatus);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button; syncState sets the
        // toggle's icon to the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        // Set after syncState, so this drawable replaces the toggle's default icon on the toolbar.
        toolbar.setNavigationIcon(R.drawable.ic_side_nav);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The header is inflated in code, so its name text must be looked up through headerView;
        // fetchAppSettings later sets it to the app name from the ad configuration.
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        userNameText = headerView.findViewById(R.id.textView_name_nav);

        // Marks the first menu entry as checked at start, matching the home fragment that a
        // successful settings load shows by default.
        navigationView.getMenu().getItem(0).setChecked(true);

        // Opens StatusSaver with waType regular only when the helper reports the app installed;
        // otherwise a toast asks the user to install it and the drawer stays open.
        layoutWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationStart();
                if (appHelper.isWhatsAppInstalled()) {
                    startActivity(new Intent(MainActivity.this, StatusSaver.class).
                            putExtra("waType", "regular").putExtra("type", "status"));
                    drawerLayout.closeDrawers();
                } else
                    Toasty.error(getApplicationContext(),
                            getResources().getString(R.string.please_install_whatsapp), Toast.LENGTH_SHORT).show();
            }
        });

        // The business entry is shown only when that app is installed at creation time; its click
        // handler checks again because the app can be removed while this activity is alive.
        if (appHelper.isWhatsAppBusinessInstalled()) llManageBusiness.setVisibility(View.VISIBLE);
        else llManageBusiness.setVisibility(View.GONE);

        llManageBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationStart();
                if (appHelper.isWhatsAppBusinessInstalled()) {
                    startActivity(new Intent(MainActivity.this, StatusSaver.class).
                            putExtra("waType", "business").putExtra("type", "status"));
                    drawerLayout.closeDrawers();
                } else
                    Toasty.error(getApplicationContext(),
                            getResources().getString(R.string.please_install_whatsapp_business), Toast.LENGTH_SHORT).show();
            }
        });

        // Pull-to-refresh and the retry button both go through refreshContent; the spinner is
        // stopped by whichever path finishes the load.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the no-internet panel first; refreshContent shows it again if the network
                // is still down and nothing has loaded yet.
                noInternetLayout.setVisibility(View.GONE);
                refreshContent();
            }
        });

        // The settings load and the more-apps load start together and can finish in either order;
        // neither waits for the other.
        refreshContent();
        loadMoreApps();
    }

    /**
     * Queues pops for every back-stack entry, then replaces the container with a fresh
     * HomeFragment without adding a back-stack entry, so the next Back reaches the exit logic.
     * commitAllowingStateLoss lets this run from onBackPressed even after the state has been
     * saved.
     */
    private void showHomeFragment() {
        checkMenuItem(R.id.home);
        onNavigationStart();
        clearFragmentBackStack();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout_main,
                new HomeFragment(),
                getResources().getString(R.string.home));
        transaction.commitAllowingStateLoss();
        onFragmentChanged();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Flips the tapped item's checked state; the branches below set the final state, so this
        // flip only lasts for items they leave alone, such as all_categories.
        if (item.isChecked()) item.setChecked(false);
        else item.setChecked(true);

        drawerLayout.closeDrawers();
        switch (item.getItemId()) {
            case R.id.home:
                showHomeFragment();
                return true;
            case R.id.setting:
                checkMenuItem(R.id.setting);
                onFragmentChanged();
                onNavigationStart();
                // Unlike home, settings is added to the back stack, so Back while it shows takes
                // the non-empty back-stack branch of onBackPressed and returns to home.
                clearFragmentBackStack();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frameLayout_main,
                        new SettingsFragment(),
                        getResources().getString(R.string.setting));
                transaction.addToBackStack(getResources().getString(R.string.setting));
                // A plain commit is used here, which throws IllegalStateException if called after
                // the activity state was saved.
                transaction.commit();
                return true;
            case R.id.rate:
                rateApp();
                uncheckAllMenuItems();
                return true;
            case R.id.share:
                shareApp();
                uncheckAllMenuItems();
                return true;
            case R.id.moreapps:
                openMoreAppsScreen(false);
                uncheckAllMenuItems();
                return true;
            case R.id.all_categories:
                // The arguments travel as a nested Bundle under the extra key bundle, so
                // AllCategoriesActivity has to read type from inside that bundle.
                Bundle args = new Bundle();
                args.putString("type", "home_category");
                startActivity(new Intent(getApplicationContext(), AllCategoriesActivity.class).putExtra("bundle", args));
                return true;
            default:
                return true;
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else {
            if (backAllowed)
                super.onBackPressed();
            // When the back stack is not empty, Back returns to the home fragment rather than leaving the
            // screen.
            if (getSupportFragmentManager().getBackStackEntryCount() != 0)
                showHomeFragment();
            else {
                if (moreApps == null || moreApps.size() == 0) {
                    ExitBottomSheet exitBottomSheet = new ExitBottomSheet();
                    Bundle bundle = new Bundle();
                    // Passed through putParcelable under the key Method, which requires
                    // StatusHelper to implement Parcelable.
                    bundle.putParcelable("Method", appHelper);
                    exitBottomSheet.setArguments(bundle);
                    exitBottomSheet.show(getSupportFragmentManager(), "Exit Dialog");
                } else
                    openMoreAppsScreen(true);
            }
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onPause() {
        // Leaving this screen forces portrait and drops fullscreen. Through setFullscreen(false)
        // it also makes the toolbar and ad layout visible again.
        onNavigationStart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setFullscreen(false);
        super.onPause();
    }

    /**
     * The rating dialog is not shown directly; it appears only after the get_contact request finds
     * an entry whose subject is rating.
     */
    private void rateApp() {
        openRatingFromContacts();
    }

    public void showErrorDialog(String errorMessage) {
        // Non-cancelable, so the only way out is Try again, which repeats fetchAppSettings; the
        // message is parsed as HTML, so server messages may carry markup.
        MaterialAlertDialogBuilder errorDialog = new MaterialAlertDialogBuilder(this, R.style.DialogTheme);
        errorDialog.setMessage(Html.fromHtml(errorMessage));
        errorDialog.setCancelable(false);
        errorDialog.setPositiveButton(getResources().getString(R.string.try_again),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fetchAppSettings();
                    }
                });

        errorDialog.create().show();
    }

    /**
     * Fullscreen (true) hides the toolbar and ad layout, false shows them.
     */
    public void setFullscreen(boolean fullscreen) {
        // Holds one visibility constant for both views; GONE removes them from layout so the
        // content can use the freed space.
        int adsVisible;
        if (fullscreen) adsVisible = View.GONE;
        else adsVisible = View.VISIBLE;

        toolbar.setVisibility(adsVisible);
        adLayout.setVisibility(adsVisible);
    }

    /**
     * Builds the request body from the fields Gson serialises out of an ApiCrypto instance, adds
     * the method name and this build's versionCode, encodes that JSON text and posts it as the
     * single form field data. Each path through the two callbacks below ends by hiding the
     * progress bar and stopping the swipe spinner.
     */
    public void fetchAppSettings() {

        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        ApiCrypto apiCrypto = new ApiCrypto(this);

        // Gson turns the ApiCrypto instance's fields into a JsonObject; that object is the base of
        // every request in this activity, with method-specific properties added on top.
        JsonObject parentData = (JsonObject) new Gson().toJsonTree(apiCrypto);
        parentData.addProperty("method_name", "app_settings");
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // If the package lookup fails, the vCode property is left out and the request still
            // goes out.
            info = manager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            parentData.addProperty("vCode", info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String encodedData = ApiCrypto.encode(parentData.toString());
        params.put("data", encodedData);
        // By default the handler posts its callbacks to the looper of the thread that created it,
        // the main thread here, which is why views are updated directly inside them.
        client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                showErrorDialog(getResources().getString(R.string.failed_to_load));
                if (swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Marked as loaded on any reply, even an error or malformed one, so later offline
                // refreshes no longer cover the screen with the no-internet panel.
                loaded = true;
                String result = new String(responseBody);

                try {
                    JSONObject parentObject = new JSONObject(result);

                    // A reply containing the status key is an error envelope with status and
                    // message; otherwise the payload sits under the rewardsAppId key as an object
                    // whose success field must be the text 1.
                    if (parentObject.has(AppConstants.statusKey)) {
                        String response_code = parentObject.getString("status");
                        String msg = parentObject.getString("message");
                        // Only the code "-2" goes to showLoginExpiredDialog; every other status code
                        // ends in the retry dialog.
                        if (response_code.equals("-2")) {
                            appHelper.showLoginExpiredDialog(msg);
                        } else
                            showErrorDialog(msg);
                    } else {
                        JSONObject js = parentObject.getJSONObject(AppConstants.rewardsAppId);
                        // Any success value other than 1 ends quietly: no dialog and no fragment,
                        // only the loading indicators are cleared.
                        if (!js.getString("success").equals("1")) {
                            progressBar.setVisibility(View.GONE);
                            if (swipeRefresh.isRefreshing())
                                swipeRefresh.setRefreshing(false);
                            return;
                        }
                        // This resource name goes into the AdConfig, and the drawer header later
                        // shows the AdConfig's app name, so the header text comes from here.
                        String appName = getString(R.string.app_name);
                        // getString and getBoolean throw JSONException when a key is missing,
                        // which skips everything below and lands in the catch at the end with the
                        // failed_to_load dialog.
                        String menuOrders = js.getString("spinner_opt");
                        String adType = js.getString("banner_ad_type");
                        String bannerUnitId = js.getString("banner_ad_id");
                        String interstitialAdType = js.getString("interstital_ad_type");
                        String interstitialAdId = js.getString("interstital_ad_id");
                        String interstitialAdClick = js.getString("interstital_ad_click");
                        String rewardVideoAdId = js.getString("rewarded_video_ads_id");
                        String rewardVideoClick = js.getString("rewarded_video_click");
                        String showBannerAd = js.getString("banner_ad");
                        String showInterstitalAd = js.getString("interstital_ad");
                        String showRewardVideoAd = js.getString("rewarded_video_ads");
                        boolean isForceUpdate = js.getBoolean("isForceUpdate");
                        boolean isUpdate = js.getBoolean("isUpdate");
                        String new_app_link = js.getString("new_app_url");
                        // A non-empty new_app_url takes priority over everything after it: the
                        // new-app dialog appears and the update prompt, ad configuration, consent
                        // check and content fragment are all skipped.
                        if (new_app_link != null && !new_app_link.equals("")) {
                            showNewAppDialog(new_app_link);
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            return;
                        }

                        // isUpdate alone shows a snackbar with a download action; isUpdate
                        // together with isForceUpdate shows the blocking update dialog instead;
                        // isForceUpdate without isUpdate has no effect. In both update cases the
                        // code below still runs and loads content behind the prompt.
                        if (isUpdate)
                            if (isForceUpdate) showForceUpdateDialog();
                            else {
                                // LENGTH_INDEFINITE keeps the snackbar up until the user acts on
                                // it or another snackbar replaces it; swipeRefresh serves as its
                                // anchor view.
                                Snackbar snackbar = Snackbar.make(swipeRefresh, "Update is available!", Snackbar.LENGTH_INDEFINITE);
                                snackbar.setAction("DOWNLOAD NOW", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        final String appName = getApplication().getPackageName();
                                        try {
                                            // Tries the store app's market URI first and falls
                                            // back to the web page when no activity can handle it;
                                            // the force-update dialog and the rating bar use the
                                            // same fallback.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                                        }
                                    }
                                });
                                snackbar.setActionTextColor(getResources().getColor(R.color.green_naat));
                                View snackbarView = snackbar.getView();
                                snackbarView.setBackgroundColor(Color.WHITE);
                                ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.BLACK);
                                snackbar.show();
                            }

                        // Stored in a static field, so every reader of AppConstants sees this
                        // configuration; the string flags become booleans through
                        // Boolean.parseBoolean, so only the text true in any case enables them,
                        // for example 1 becomes false. The third boolean is passed as true
                        // whatever the response says.
                        AppConstants.interstitialAd = new AdConfig(appName, "pub-0000000000000000", adType, bannerUnitId, interstitialAdType, interstitialAdId, interstitialAdClick, rewardVideoAdId,
                                rewardVideoClick, menuOrders, Boolean.parseBoolean(showBannerAd), Boolean.parseBoolean(showInterstitalAd), true, Boolean.parseBoolean(showRewardVideoAd));

                        // An empty click field keeps the previous counter value; a non-empty one
                        // is parsed as an integer, for example 3 sets loadedCount to 3. The
                        // rewarded click field feeds savedCount the same way.
                        if (!AppConstants.interstitialAd.getInterstitialAdClick().equals("")) {
                            AppConstants.loadedCount = Integer.parseInt(AppConstants.interstitialAd.getInterstitialAdClick());
                        }
                        if (!AppConstants.interstitialAd.getRewardedVideoClick().equals("")) {
                            AppConstants.savedCount = Integer.parseInt(AppConstants.interstitialAd.getRewardedVideoClick());
                        }

                        // Consent is requested only when both flags are already true in stored
                        // preferences; they are read from preferences, not from this response.
                        boolean adsEnabled = appHelper.prefs.getBoolean("isAdsEnabled", false);
                        boolean isAdmob = appHelper.prefs.getBoolean("isAdmobEnabled", false);
                        if (adsEnabled && isAdmob) {
                            updateAdConsent();
                        }

                        userNameText.setText(AppConstants.interstitialAd.getAppName());

                        // Chooses the first content from the launch extras: category opens the
                        // landscape category list, single_status opens one status with type
                        // notification at position 0, payment_withdraw places nothing, and any
                        // other value, including the empty default, shows home. Each is committed
                        // allowing state loss because this runs in a network callback that can
                        // arrive after the state was saved.
                        switch (contentType) {
                            case "category":
                                try {
                                    Fragment categoryFragment = new CategoryLandscapeFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", contentId);
                                    bundle.putString("category_name", title);
                                    bundle.putString("type", "category");
                                    bundle.putString("typeLayout", "Landscape");
                                    categoryFragment.setArguments(bundle);
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.frameLayout_main,
                                            categoryFragment,
                                            title);
                                    transaction.commitAllowingStateLoss();
                                } catch (Exception e) {
                                    Toasty.error(MainActivity.this, getResources().getString(R.string.wrong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "single_status":
                                try {
                                    Fragment detailFragment = new StatusDetailFragment();
                                    ((StatusDetailFragment) detailFragment).setPrefs(appHelper);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", contentId);
                                    bundle.putString("type", "notification");
                                    bundle.putInt("position", 0);
                                    bundle.putString("status_type", statusType);
                                    detailFragment.setArguments(bundle);
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.frameLayout_main,
                                            detailFragment,
                                            title);
                                    transaction.commitAllowingStateLoss();
                                } catch (Exception e) {
                                    Toasty.error(MainActivity.this, getResources().getString(R.string.wrong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "payment_withdraw":
                                break;
                            default:
                                try {
                                    HomeFragment homeFragment = new HomeFragment();
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.frameLayout_main,
                                            homeFragment,
                                            getResources().getString(R.string.home));
                                    transaction.commitAllowingStateLoss();
                                    onFragmentChanged();
                                } catch (Exception e) {
                                    Toasty.error(MainActivity.this, getResources().getString(R.string.wrong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorDialog(getResources().getString(R.string.failed_to_load));
                }
                progressBar.setVisibility(View.GONE);
                if (swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Called from onConsentFormLoaded, so the form is shown only after loading finishes; the null
     * check covers a call before showConsentForm has built it.
     */
    private void showLoadedConsentForm() {
        if (consentForm != null) {
            consentForm.show();
        }
    }

    /**
     * Full-window dialog without dimming that points the user to new_app_link; Close ends every
     * activity in this task with the same affinity through finishAffinity, while Download opens
     * the link in whatever app handles its scheme.
     */
    private void showNewAppDialog(String new_app_link) {
        newAppDialog = new Dialog(this, R.style.Theme_Dialog);
        newAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Overridden by the later setCancelable(false), which is the value that applies.
        newAppDialog.setCancelable(true);
        newAppDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        Window window = newAppDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setLayout(width, height);
        // Clearing FLAG_DIM_BEHIND keeps the screen behind at full brightness, and the transparent
        // background lets the layout draw its own shape.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        PrefManager prefManager = new PrefManager(getApplicationContext());

        // set content view
        newAppDialog.setCancelable(false);
        newAppDialog.setContentView(R.layout.dialog_new_app);
        Button downloadNowButton = newAppDialog.findViewById(R.id.btnDownloadNow);
        Button closeAppButton = newAppDialog.findViewById(R.id.btnCloseApp);
        TextView titleText = newAppDialog.findViewById(R.id.tvTitle);
        TextView subTitleText = newAppDialog.findViewById(R.id.tvSubTitle);

        closeAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newAppDialog.dismiss();
                finishAffinity();
            }
        });

        downloadNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so on returning to the app it is still shown.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new_app_link)));
            }
        });
        // Returns true for every key, consuming it; Back dismisses the dialog even though it is
        // non-cancelable, leaving a screen with no content because fetchAppSettings returned
        // before loading any.
        newAppDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    newAppDialog.dismiss();
                }
                return true;
            }
        });

        newAppDialog.show();
    }

    /**
     * Reuses the new-app layout with update texts and the close button hidden; being
     * non-cancelable and having no key listener, Back does not dismiss it, so the store page is
     * the only action left.
     */
    private void showForceUpdateDialog() {
        forceUpdateDialog = new Dialog(this, R.style.Theme_Dialog);
        forceUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        forceUpdateDialog.setCancelable(true);
        forceUpdateDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        Window window = forceUpdateDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setLayout(width, height);
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        PrefManager prefManager = new PrefManager(getApplicationContext());

        // set content view
        forceUpdateDialog.setCancelable(false);
        forceUpdateDialog.setContentView(R.layout.dialog_new_app);
        Button downloadNowButton = forceUpdateDialog.findViewById(R.id.btnDownloadNow);
        Button closeAppButton = forceUpdateDialog.findViewById(R.id.btnCloseApp);
        TextView titleText = forceUpdateDialog.findViewById(R.id.tvTitle);
        TextView subTitleText = forceUpdateDialog.findViewById(R.id.tvSubTitle);

        titleText.setText("Update Now!");
        subTitleText.setText("We have fixed some critical issue, Please Update to latest version");
        closeAppButton.setVisibility(View.GONE);

        downloadNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appName = getApplication().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                }
            }
        });

        forceUpdateDialog.show();
    }

    /**
     * Has no body, so each call to it, from the click handlers, showHomeFragment and onPause, does
     * nothing.
     */
    public void onNavigationStart() {

    }

    /**
     * popBackStack only queues a pop, so the count read on each pass does not shrink during the
     * loop; the loop therefore queues one pop per existing entry, for example two entries queue
     * two pops.
     */
    public void clearFragmentBackStack() {
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void uncheckAllMenuItems() {
        int size = navigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    public void checkMenuItem(int id) {
        // findItem returns null for an id not in the drawer menu, so only ids from that menu can
        // be passed here.
        navigationView.getMenu().findItem(id).setChecked(true);
    }

    /**
     * Has no body, so the calls after fragment changes have no effect.
     */
    public void onFragmentChanged() {
    }

    /**
     * Asks the consent SDK for the status for the configured publisher id; it needs
     * AppConstants.interstitialAd already set, which fetchAppSettings does just before calling
     * this.
     */
    public void updateAdConsent() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String publisherId = AppConstants.interstitialAd.getPublisherId();
        String[] publisherIds = {publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d("consentStatus", consentStatus.toString());
                switch (consentStatus) {
                    case UNKNOWN:
                        // An unknown status inside the EEA, or where the location is unknown,
                        // shows the form and leaves personalizedAds to the form's close callback.
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            showConsentForm();
                            break;
                        }
                        // no consent form shown: falls through to personalized ads
                    case PERSONALIZED:
                        appHelper.personalizedAds = true;
                        break;
                    case NON_PERSONALIZED:
                        appHelper.personalizedAds = false;
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {

            }
        });
    }

    public void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the privacy link resource is not a valid URL, privacyUrl stays null and the
            // builder receives null.
            privacyUrl = new URL(getResources().getString(R.string.admob_privacy_link));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder form = new ConsentForm.Builder(this, privacyUrl);
        form.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean aBoolean) {
                Log.d("consentStatus_form", consentStatus.toString());
                // Unlike the info-update path, where UNKNOWN outside the EEA means personalized
                // ads, an UNKNOWN result from the form means non-personalized ads.
                switch (consentStatus) {
                    case UNKNOWN:
                        appHelper.personalizedAds = false;
                        break;
                    case PERSONALIZED:
                        appHelper.personalizedAds = true;
                        break;
                    case NON_PERSONALIZED:
                        appHelper.personalizedAds = false;
                        break;
                }
            }

            @Override
            public void onConsentFormError(String s) {
                Log.d("errorDescription", s);
            }

            @Override
            public void onConsentFormLoaded() {
                showLoadedConsentForm();

            }

            @Override
            public void onConsentFormOpened() {

            }
        });
        // Offers both the personalized and the non-personalized choice; load runs asynchronously
        // and onConsentFormLoaded shows the form once it is ready.
        form.withPersonalizedAdsOption();
        form.withNonPersonalizedAdsOption();
        consentForm = form.build();
        consentForm.load();
    }

    /**
     * Posts a user_contact_us request with the four contact fields while a non-cancelable progress
     * dialog covers the screen until either callback dismisses it. Success code 1 closes the
     * rating dialog without a message; a status envelope, another success value or a failure is
     * reported through the helper's message dialog.
     */
    public void sendContactMessage(String email, String name, String message, String subject) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        ApiCrypto apiCrypto = new ApiCrypto(this);

        JsonObject parentData = (JsonObject) new Gson().toJsonTree(apiCrypto);
        parentData.addProperty("method_name", "user_contact_us");
        parentData.addProperty("contact_email", email);
        parentData.addProperty("contact_name", name);
        parentData.addProperty("contact_msg", message);
        parentData.addProperty("contact_subject", subject);
        String encodedData = ApiCrypto.encode(parentData.toString());
        params.put("data", encodedData);
        client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject parentObject = new JSONObject(result);
                    if (parentObject.has(AppConstants.statusKey)) {
                        String response_code = parentObject.getString("status");
                        String msg = parentObject.getString("message");
                        appHelper.showMessageDialog(msg);
                    } else {
                        JSONObject js = parentObject.getJSONObject(AppConstants.rewardsAppId);
                        // msg is read before success is checked, so a reply without msg ends in
                        // the generic failure dialog even when success is 1.
                        String msg = js.getString("msg");
                        if (js.getString("success").equals("1")) {
                            if (ratingDialog != null)
                                ratingDialog.dismiss();
                        } else {
                            appHelper.showMessageDialog(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Called by HomeFragment when the language screen returns RESULT_OK: the content reloads.
     */
    public void onLanguageChanged() {
        refreshContent();
    }

    public void refreshContent() {
        // Offline, the helper shows the no-internet message every time, while the full no-internet
        // panel appears only if no settings reply has ever arrived.
        if (appHelper.isNetworkAvailable()) {
            noInternetLayout.setVisibility(View.GONE);
            fetchAppSettings();
        } else {
            appHelper.showMessageDialog(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
            if (!loaded)
                noInternetLayout.setVisibility(View.VISIBLE);
            if (swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Finds the first contact entry whose subject equals rating, ignoring case, and opens the
     * rating dialog with that entry's id; if none matches, only the progress dialog closes and
     * nothing else appears.
     */
    public void openRatingFromContacts() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        ApiCrypto apiCrypto = new ApiCrypto(this);

        JsonObject parentData = (JsonObject) new Gson().toJsonTree(apiCrypto);
        parentData.addProperty("method_name", "get_contact");
        String encodedData = ApiCrypto.encode(parentData.toString());
        params.put("data", encodedData);
        client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject parentObject = new JSONObject(result);
                    if (parentObject.has(AppConstants.statusKey)) {
                        String response_code = parentObject.getString("status");
                        String msg = parentObject.getString("message");
                        appHelper.showMessageDialog(msg);
                    } else {
                        // Here the payload under rewardsAppId is an array, unlike the object
                        // returned by the other two requests.
                        JSONArray messages = parentObject.getJSONArray(AppConstants.rewardsAppId);
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject js = messages.getJSONObject(i);
                            String id = js.getString("id");
                            String subject = js.getString("subject");
                            if (subject.equalsIgnoreCase("rating")) {
                                showRatingDialog(false, id);
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Ratings above 3 open the store page and close the dialog; ratings up to 3 reveal the
     * feedback form and hide the close buttons, keeping a star label for the message sent with the
     * feedback.
     */
    public void showRatingDialog(boolean fromContacts, String id) {
        ratingDialog = new Dialog(this, R.style.Theme_Dialog);

        // A one-element array so the anonymous listeners can write to it; it holds a label such as
        // 2 Star once the user picks a rating the switch below handles.
        final String[] ratings = new String[]{""};

        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setCancelable(true);
        ratingDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        Window window = ratingDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setLayout(width, height);
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        PrefManager prefManager = new PrefManager(getApplicationContext());

        // set content view
        ratingDialog.setCancelable(false);
        ratingDialog.setContentView(R.layout.dialog_rating_app);
        RatingBar ratingBar = ratingDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        LinearLayout linearLayoutFeedBack = ratingDialog.findViewById(R.id.linear_layout_feedback);
        LinearLayout linearLayoutRate = ratingDialog.findViewById(R.id.linear_layout_rate);

        Button btn_send_feedback = ratingDialog.findViewById(R.id.buttun_send_feedback);
        Button btn_later = ratingDialog.findViewById(R.id.button_later);
        Button btn_never = ratingDialog.findViewById(R.id.button_never);
        Button btn_cancel = ratingDialog.findViewById(R.id.button_cancel);
        LinearLayout llRateCloseBtns = ratingDialog.findViewById(R.id.llRateCloseBtns);
        TextView tvRatingTitle = ratingDialog.findViewById(R.id.tvRatingTitle);
        TextView tvRatingSubTitle = ratingDialog.findViewById(R.id.tvRatingSubTitle);

        String title;
        String subtitle;
        // The title falls back to the string resource when the preference is missing; an empty
        // stored title keeps the layout's own text, and an empty subtitle keeps the subtitle
        // view's layout visibility.
        title = appHelper.prefs.getString("ratingTitle", getString(R.string.rating_title));
        subtitle = appHelper.prefs.getString("ratingSubTitle", "");
        if (!subtitle.equalsIgnoreCase("")) {
            tvRatingSubTitle.setVisibility(View.VISIBLE);
            tvRatingSubTitle.setText(subtitle);
        }
        if (!title.equalsIgnoreCase("")) {
            tvRatingTitle.setText(title);
        }

        // Never, later and cancel only dismiss the dialog; none of them writes a preference.
        btn_never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        EditText editText_feedback = ratingDialog.findViewById(R.id.edit_text_feed_back);
        btn_send_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies showRatingValue into VALUE_WHEN_LAST_RATING before sending; commit writes
                // the preferences synchronously.
                appHelper.prefsEditor.putLong(
                        "VALUE_WHEN_LAST_RATING", appHelper.prefs.getLong("showRatingValue", 0));
                appHelper.prefsEditor.commit();
                // The star label goes in the name field and the feedback text has the package name
                // appended; the id of the rating contact entry is sent as the subject.
                sendContactMessage("", ratings[0], editText_feedback.getText().toString() + getPackageName(), id);
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Only changes made by the user count; for example 4.5 goes to the store, 2.5
                // becomes 2 after the int cast and is labelled 2 Star, and 0.5 becomes 0, matches
                // no case and leaves the label unchanged.
                if (fromUser) {
                    if (rating > 3) {
                        final String appName = getApplication().getPackageName();
                        appHelper.prefsEditor.putLong(
                                "VALUE_WHEN_LAST_RATING", appHelper.prefs.getLong("showRatingValue", 0));
                        appHelper.prefsEditor.commit();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                        }
                        ratingDialog.dismiss();
                    } else {
                        switch ((int) rating) {
                            case 1:
                                ratings[0] = "1 Star";
                                break;
                            case 2:
                                ratings[0] = "2 Star";
                                break;
                            case 3:
                                ratings[0] = "3 Star";
                                break;
                        }
                        linearLayoutFeedBack.setVisibility(View.VISIBLE);
                        llRateCloseBtns.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Back dismisses the dialog even though it is non-cancelable; the listener returns true
        // for every key, consuming it.
        ratingDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ratingDialog.dismiss();
                }
                return true;
            }
        });

        ratingDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void shareApp() {
        // Tells ShareAppActivity where it was opened from through the From extra.
        Intent shareappIntent = new Intent(this, ShareAppActivity.class);
        shareappIntent.putExtra("From", "MainActivity");
        startActivity(shareappIntent);
    }

    /**
     * The MoreApps extra is the inverse of closeApp: from the drawer it is true and this activity
     * stays; from Back it is false and finishAffinity then closes this activity and those beneath
     * it in the task with the same affinity.
     */
    private void openMoreAppsScreen(boolean closeApp) {
        Intent i = new Intent(this, MyAppsActivity.class);
        i.putParcelableArrayListExtra("MoreAppsArray", moreApps);
        i.putExtra("MoreApps", !closeApp);
        startActivity(i);
        if (closeApp) {
            finishAffinity();
        }
    }

    /**
     * Reads the app list once rather than listening for changes, so later edits to the database
     * show up only on a new creation of this activity; each child becomes a StatusItem that is
     * kept only when its package is not installed on this device.
     */
    private void loadMoreApps() {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference().child("radhe_krishna_video_status_krishnastatus_applications");
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot shot : snapshot.getChildren()) {
                    StatusItem appModel = new StatusItem();
                    String id = shot.child("applink").getValue().toString();
                    String app_name = shot.child("appname").getValue().toString();
                    String app_desc = shot.child("appDescription").getValue().toString();
                    String app_icon_url = shot.child("appicon").getValue().toString();
                    String packagename = shot.child("packagename").getValue().toString();
                    appModel.setAppLink(id);
                    appModel.setAppName(app_name);
                    appModel.setAppDescription(app_desc);
                    appModel.setAppIcon(app_icon_url);
                    appModel.setPackageName(packagename);
                    boolean isInstalled = appHelper.isPackageInstalled(appModel.getPackageName(),
                            getApplicationContext()
                    );
                    if (!isInstalled)
                        moreApps.add(appModel);

                    // The shuffle runs after each child rather than once at the end; the final
                    // list is still a random order of the kept apps.
                    if (moreApps != null && moreApps.size() > 0)
                        Collections.shuffle(moreApps);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };

        myRef.addListenerForSingleValueEvent(valueEventListener);
    }
}
