/*
 * Exercises the tools around the main screens: saving chat statuses, settings, the privacy page,
 * the contact form, the video upload service, and paths gated by ads. Tests seed files into status
 * folders with put, and set ad flags in shared preferences before the home screen starts. The
 * stored helper reads what the backend recorded by reflecting into its private data lists. Static
 * fields on AppConstants and StatusHelper are set directly to control pacing counters, the ad
 * config and the API address, so each is set before the action it affects.
 */
package radhe.krishna.video.status.krishnastatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.status.Activity.StatusDetail;
import com.example.status.Service.VideoUploadService;
import com.example.status.Util.AppConstants;
import com.example.status.Util.StatusHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.model.AdConfig;
import app.status.core.listener.ItemActionListener;
import app.ui.subcategory.PortraitFragment;
import app.ui.subcategory.StatusListFragment;
import backend.BackendServer;
import phone.AppTestBase;

public class ToolsTest extends AppTestBase {
    /**
     * Application context for the cache directory, notification manager and intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // WhatsApp statuses listed, one viewed and saved, the copy shown in the saved folder.
    @Test
    public void statusSaverListsWhatsAppStatusesAndSavesIntoTheSavedFolder() throws Exception {
        phone.run("install com.whatsapp");
        // One image and one video are seeded, so the image tab and the video tab each list one
        // item.
        phone.run("put stubs/backend/media/port.jpg " + AppConstants.whatsAppStatusPath + "/a.jpg");
        phone.run("put stubs/backend/media/clip.mp4 " + AppConstants.whatsAppStatusPath + "/b.mp4");
        home(1);
        drawer();
        // Only the regular app is installed, so the Business item stays hidden.
        assertFalse(show().contains("llManageBusinessWaStatus"));
        phone.run("click linearLayout_main");
        assertShows(show(), "activity: StatusSaver", "WhatsApp status");
        assertEquals(1, tab(PortraitFragment.class).getAdapter().getItemCount());
        assertEquals(1, tab(StatusListFragment.class).getAdapter().getItemCount());
        phone.run("item recyclerView_portrait_fragment 0");
        assertTrue(phone.activity() instanceof StatusDetail);
        phone.run("click button_save_status_detail");
        assertShows(show(), "toast: Status saved");
        assertTrue(new File(AppConstants.statusSaverDirPath, "a.jpg").isFile());
        phone.run("back");
        phone.run("menu saved");
        assertShows(show(), "activity: StatusSaver", "Saved");
        assertEquals(1, tab(PortraitFragment.class).getAdapter().getItemCount());
        // The saved view lists the copied image, and its video tab has no adapter at all.
        assertEquals(null, tab(StatusListFragment.class).getAdapter());
        phone.run("item recyclerView_portrait_fragment 0");
        assertShows(show(), "activity: DownloadStatusDetail");
        // Saved copies open in a detail screen without a save button.
        assertFalse(show().contains("button_save_status_detail"));
    }

    // The drawer's WhatsApp item refuses with a toast when WhatsApp is missing; the Business item
    // shows only with WhatsApp Business, and its videos tab plays a status (ads on: no banner gap,
    // the paced play tap still plays).
    @Test
    public void whatsAppMissingToastsAndBusinessVideoPlays() throws Exception {
        phone.run("install com.whatsapp.w4b");
        phone.run("put stubs/backend/media/clip.mp4 " + AppConstants.businessStatusPath + "/c.mp4");
        // Ad flags are written before home starts so the app reads them at launch.
        adsOn(true);
        home(1);
        drawer();
        phone.run("click linearLayout_main");
        // Only the Business package is installed, so the regular item refuses with a toast and
        // stays on MainActivity.
        assertShows(show(), "activity: MainActivity", "toast: Please install WhatsApp");
        phone.run("click llManageBusinessWaStatus");
        assertShows(show(), "activity: StatusSaver", "WhatsApp Business");
        // The first video row is clicked through its view holder, and settle lets the new activity
        // start.
        tab(StatusListFragment.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        phone.settle();
        assertTrue(phone.activity() instanceof StatusDetail);
        phone.run("item viewPager_status_detail 0 imageView_play_status_detail_adapter");
        assertShows(show(), "videoView_status_detail");
        assertFalse(show().contains("llAdView"));
    }

    // The settings screen (no FAQ or Points row) measures and clears the cache, stores the notification switch,
    // opens the store, about, share, more apps and language screens.
    @Test
    public void settingsClearsCacheStoresNotificationsAndOpensItsScreens() throws Exception {
        // A 3 MiB file makes the cache row read Size 3; after clearing it reads Size 0.0 and the
        // directory is empty.
        Files.write(new File(app.getExternalCacheDir(), "big.bin").toPath(), new byte[3 * 1048576]);
        home(1);
        phone.run("menu setting");
        String settings = show();
        assertShows(settings, "switch_setting", "[checked]", "Size 3");
        assertFalse(settings.contains("textView_faq_setting") || settings.contains("textView_point_setting"));
        phone.run("click imageView_clear_setting");
        assertShows(show(), "toast: Locally cached data cleared", "Size 0.0");
        assertEquals(0, app.getExternalCacheDir().list().length);
        phone.run("click switch_setting");
        // The preference defaults to true when read, so false proves the switch wrote it.
        assertFalse(prefs().getBoolean("notification", true));
        phone.run("click textView_rateApp_setting");
        assertShows(phone.run("intent"), "market://details?id=" + app.getPackageName());
        // Each pair is a settings view id and the activity it should open. Back returns to
        // settings before the next row.
        String[][] rows = {{"textView_aboutUs_setting", "AboutUs"}, {"textView_shareApp_setting", "ShareAppActivity"},
                {"textView_moreApp_setting", "MyAppsActivity"}, {"textView_language_setting", "Language"}};
        for (String[] row : rows) {
            phone.run("click " + row[0]);
            assertShows(show(), "activity: " + row[1]);
            phone.run("back");
        }
    }

    // The privacy policy text from the backend is loaded into the WebView.
    @Test
    public void privacyPolicyLoadsIntoTheWebView() {
        home(1);
        phone.run("menu setting");
        phone.run("click textView_privacy_policy_setting");
        assertShows(show(), "activity: PrivacyPolice");
        WebView web = phone.activity().findViewById(R.id.webView_privacy_policy);
        // The page is loaded through loadDataWithBaseURL, and the shadow keeps the last data
        // passed to it.
        assertShows(shadowOf(web).getLastLoadDataWithBaseURL().data, "Privacy Policy", "We do not sell");
    }

    // Contact us refuses an empty message, then sends one to the backend and closes;
    // about us shows the app's name.
    @Test
    public void contactUsRefusesEmptyThenSends() throws Exception {
        home(1);
        // A fresh backend whose stored lists the test can read, starting empty.
        BackendServer own = ownBackend("", "");
        phone.run("menu setting");
        phone.run("click textView_contactUs_setting");
        phone.run("click button_send_contact");
        assertShows(show(), "activity: ContactUs");
        assertEquals("Please enter a message", String.valueOf(((EditText) phone.activity().findViewById(R.id.editText_message_contact)).getError()));
        // The refused send stores nothing on the backend.
        assertTrue(stored(own, "contactMessages").isEmpty());
        phone.run("type editText_name_contact Ravi");
        phone.run("type editText_email_contact ravi@example.com");
        phone.run("type editText_message_contact Please add more bhajans");
        phone.run("click button_send_contact");
        assertShows(show(), "activity: MainActivity", "toast: Thank you");
        JsonObject m = stored(own, "contactMessages").get(0);
        assertEquals("Please add more bhajans", m.get("contact_msg").getAsString());
        assertEquals("ravi@example.com", m.get("contact_email").getAsString());
        phone.run("click textView_aboutUs_setting");
        assertShows(show(), "activity: AboutUs", "textView_app_name_about");
    }

    // START uploads the video and thumbnail with the fields as a multipart request,
    // showing the progress notification; the service stops itself when done. STOP stops it too.
    @Test
    public void uploadServiceSendsFieldsAndFilesThenStops() throws Exception {
        BackendServer own = ownBackend("", "");
        File video = new File("stubs/backend/media/clip.mp4"), thumb = new File("stubs/backend/media/port.jpg");
        // These extras are what the service reads for the upload. The same intent is reused later
        // for the failing run.
        Intent start = new Intent(app, VideoUploadService.class).setAction("com.vu.action.START")
                .putExtra("user_id", "7").putExtra("cat_id", "3").putExtra("videoType", "Portrait")
                .putExtra("video_title", "Aarti").putExtra("video_local", video.getPath())
                .putExtra("video_thumbnail", thumb.getPath()).putExtra("lang_ids", "1").putExtra("video_tags", "aarti");
        ServiceController<VideoUploadService> service = Robolectric.buildService(VideoUploadService.class, start).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the service alone already puts it in the foreground with a notification, before
        // any start command.
        assertTrue(shadowOf(service.get()).getLastForegroundNotification() != null);
        service.startCommand(0, 1);
        settleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        JsonObject u = stored(own, "uploads").get(0);
        assertEquals("Aarti", u.get("video_title").getAsString());
        // videoType is sent to the backend as video_layout.
        assertEquals("Portrait", u.get("video_layout").getAsString());
        assertEquals("aarti", u.get("video_tags").getAsString());
        // The backend saved each uploaded part to a file whose size matches the original.
        assertEquals(video.length(), new File(u.get("video_local").getAsString()).length());
        assertEquals(thumb.length(), new File(u.get("video_thumbnail").getAsString()).length());
        assertTrue(nm.getActiveNotifications().length > 0);

        ServiceController<VideoUploadService> other = Robolectric.buildService(VideoUploadService.class).create();
        // The flag is cleared first so the assertion below proves that STOP sets it back to true.
        StatusHelper.adsEnabledForSession = false;
        other.withIntent(new Intent(app, VideoUploadService.class).setAction("com.vu.action.STOP")).startCommand(0, 2);
        assertTrue(shadowOf(other.get()).isStoppedBySelf());
        assertTrue(StatusHelper.adsEnabledForSession);

        // with no connection to the backend, the service stops and its notification says the upload failed
        try (ServerSocket closed = new ServerSocket(0)) {
            // Binding port 0 takes a free port, and closing the socket leaves nothing listening
            // there, so uploads to this address are refused. The static URL stays changed for the
            // rest of the test.
            AppConstants.apiUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/api/";
        }
        ServiceController<VideoUploadService> failing = Robolectric.buildService(VideoUploadService.class, start).create();
        failing.startCommand(0, 3);
        settleUntil(() -> shadowOf(failing.get()).isStoppedBySelf());
        assertTrue(shadowOf(failing.get()).isStoppedBySelf());
        // Notification 106 is inflated from its content view so the label in nf_percentage can be
        // read.
        View note = shadowOf(nm).getNotification(106).contentView.apply(app, null);
        assertEquals("Failed, please try again", ((TextView) note.findViewById(R.id.nf_percentage)).getText().toString());
    }

    // With every ad flag on, the ad stand-ins never fill, yet banners leave no gap, list
    // taps still open the status each time while the pacing counter counts them, the exit sheet
    // with its native ad shows, and nothing crashes.
    @Test
    public void adsOnStillReachTheirActions() {
        adsOn(true);
        home(1);
        // The counter is reset so that after tap n it must equal n.
        AppConstants.itemTapCount = 0;
        for (int tap = 1; tap <= 3; tap++) {
            phone.run("item recyclerView_landscape_home 1 relativeLayout_subCat_adapter");
            assertShows(show(), "activity: ItemDetailsActivity");
            assertEquals(tap, AppConstants.itemTapCount);
            phone.run("back");
        }
        // Back from the home list shows the exit sheet.
        phone.run("back");
        assertShows(show(), "tvExitYes");
    }

    // The Facebook ad paths (isAdmobEnabled off): interstitial pacing and the native ad of the
    // exit sheet still run the action.
    @Test
    public void facebookAdPathsStillReachTheirActions() {
        adsOn(false);
        home(1);
        for (int tap = 1; tap <= 3; tap++) {
            phone.run("item recyclerView_landscape_home 1 relativeLayout_subCat_adapter");
            assertShows(show(), "activity: ItemDetailsActivity");
            phone.run("back");
        }
        // The share counter is reset so the share below starts from zero.
        AppConstants.shareActionCount = 0;
        phone.run("item recyclerView_landscape_home 1 llImageShare");
        assertShows(phone.run("intent"), "android.intent.action.SEND");
        phone.run("back");
        assertShows(show(), "tvExitYes");
    }

    // Rewarded path: "view_ad" offers the ad; the rewarded ad that never fills still runs the
    // action; other actions offer it only every savedCount-th time.
    @Test
    public void rewardedChoiceStillRunsTheAction() {
        home(1);
        Activity activity = phone.activity();
        List<String> done = new ArrayList<>();
        StatusHelper helper = new StatusHelper(activity, null, (ItemActionListener) done::add, null);
        // Interstitial config naming admob as the network, with the remaining positional fields as
        // given.
        AppConstants.interstitialAd = new AdConfig("", "", "admob", "", "admob", "", "", "", "2", "", false, false, true, true);
        // view_ad offers the ad in a dialog. Choosing yes runs the action even though the ad never
        // fills.
        helper.handleRewardAction("download", "view_ad");
        phone.run("click button_yes_viewAd");
        assertEquals(List.of("download"), done);
        AppConstants.downloadedCount = 0;
        // With downloadedCount 0 and savedCount 2, the first like runs straight away and the
        // second shows the offer; declining with no still runs it.
        AppConstants.savedCount = 2;
        helper.handleRewardAction("like", "");
        assertEquals(List.of("download", "like"), done);
        helper.handleRewardAction("like", "");
        phone.run("click button_no_viewAd");
        assertEquals(List.of("download", "like", "like"), done);
    }

    /**
     * Turns on every ad flag, chooses the network with isAdmobEnabled, and sets both pacing counts
     * to 2. commit writes synchronously, so values are in place before the activity reads them.
     */
    private void adsOn(boolean admob) {
        SharedPreferences.Editor e = prefs().edit();
        for (String flag : new String[]{"isAdsEnabled", "isInter", "isBanner", "isNative"}) e.putBoolean(flag, true);
        e.putBoolean("isAdmobEnabled", admob).putLong("interAdCount", 2).putLong("nativeAdAfterItemCount", 2).commit();
    }

    /**
     * The drawer opens without animation, and settle flushes the UI so its items appear in the
     * dump.
     */
    private void drawer() {
        ((DrawerLayout) phone.activity().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        phone.settle();
    }

    /**
     * Both fragment kinds use the recyclerView_portrait_fragment id, so the list is found through
     * the first fragment of the requested class. If none is shown, it throws an AssertionError.
     */
    private RecyclerView tab(Class<? extends Fragment> kind) {
        for (Fragment f : ((FragmentActivity) phone.activity()).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f.getView().findViewById(R.id.recyclerView_portrait_fragment);
        }
        throw new AssertionError("no tab " + kind.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> stored(BackendServer server, String list) throws Exception {
        // Reads the server's private data object by reflection and copies the named list while
        // holding that object's lock, giving the test a snapshot that later server writes do not
        // change.
        Field data = BackendServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Object d = data.get(server);
        Field f = d.getClass().getDeclaredField(list);
        f.setAccessible(true);
        synchronized (d) {
            return new ArrayList<>((List<JsonObject>) f.get(d));
        }
    }
}
