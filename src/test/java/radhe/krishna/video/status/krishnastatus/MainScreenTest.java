/*
 * Robolectric tests of the splash, language choice, drawer items, connectivity handling,
 * app-settings prompts, rating, sharing and exit flows. Each is driven through Phone commands and
 * checked against the screen text, stored preferences and started intents. Some tests use
 * reflection on private fields (the swipe listener, the home slider timer) to act where no command
 * exists. A new Phone starts the app again, and it sees what earlier runs stored. One test
 * rewrites the Firebase data file in place and restores it in a finally block, so later tests read
 * the original.
 */
package radhe.krishna.video.status.krishnastatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.status.Activity.ExitActivity;
import com.example.status.Util.AppConstants;
import com.example.status.Util.PrefManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.subcategory.HomeFragment;

import phone.AppTestBase;
import phone.Gate;
import phone.Phone;

public class MainScreenTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * ENGLISH_ONLY is screen text that only English content shows, and HINDI_ONLY is text that
     * only Hindi content shows; tests check which of them the home holds.
     */
    private static final String ENGLISH_ONLY = "(ivCategoryAdapter) Radha Krishna |", HINDI_ONLY = "भजन संध्या";

    /** The user's pull-to-refresh on the home screen. */
    private void pullToRefresh() throws Exception {
        // SwipeRefreshLayout keeps its listener in the private mListener field, and calling
        // onRefresh directly does what a pull gesture does; if the field were renamed,
        // getDeclaredField would throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(phone.activity().findViewById(R.id.swipeRefreshHome))).onRefresh();
        phone.settle();
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void splashStoresRemoteConfigAndOpensLanguageOnlyOnFirstRun() {
        // The very first run lands on the language screen, before any choice has been made.
        assertShows(show(), "activity: Language");
        home(1);
        // These are values the splash copied from remote config into preferences.
        assertEquals("#3F51B5", prefs().getString("exitBg", ""));
        assertEquals(5L, prefs().getLong("showRatingValue", 0));
        assertTrue(prefs().getBoolean("isLanguage", false));
        // apiUrl comes from the Firebase data that Start.backend pointed at the loopback port.
        assertTrue(AppConstants.apiUrl.startsWith("http://127.0.0.1:") && AppConstants.apiUrl.endsWith("/api/"));
        // A second start skips the language screen, since a choice is now stored.
        assertShows(new Phone().run("show"), "activity: MainActivity", ENGLISH_ONLY);
    }

    @Test
    public void splashAsksForLanguagesAgainWhenApiUrlChanged() {
        home(1);
        // A stored URL that differs from the current apiUrl makes the splash ask again, with the
        // earlier English choice still checked.
        prefs().edit().putString("url_when_lan_saved", "http://old.example/api/").commit();
        assertShows(new Phone().run("show"), "activity: Language", "English\" [checked]");
    }

    @Test
    public void splashOpensOneNextScreenWhateverTheInfoNodeHolds() throws Exception {
        // This is the file Start.backend wrote and named in firebase.database.file.
        Path file = Paths.get(System.getProperty("firebase.database.file"));
        byte[] saved = Files.readAllBytes(file);
        String key = "radhe_krishna_video_status_krishnastatus_info";
        JsonObject root = JsonParser.parseString(new String(saved, StandardCharsets.UTF_8)).getAsJsonObject();
        try {
            root.getAsJsonObject(key).add("more", new JsonObject()); // a second child
            Files.write(file, root.toString().getBytes(StandardCharsets.UTF_8));
            Phone secondRun = new Phone();
            // Back from this language screen leaves no activity, so the splash opened only one
            // screen, not one per child.
            assertShows(secondRun.run("show"), "activity: Language");
            secondRun.run("back");
            assertShows(secondRun.run("show"), "activity: none");
            // An empty info node must still lead to the language screen.
            root.add(key, new JsonObject()); // no child
            Files.write(file, root.toString().getBytes(StandardCharsets.UTF_8));
            assertShows(new Phone().run("show"), "activity: Language");
        } finally {
            // Restored even when an assertion fails, so later tests read the original data.
            Files.write(file, saved);
        }
    }

    @Test
    public void languageChoiceIsSentAsLangIdsAndHomeMenuReloadsHome() {
        String home = home(1);
        assertShows(home, ENGLISH_ONLY);
        assertFalse(home.contains(HINDI_ONLY));
        // The language item is shown in the home's toolbar.
        assertTrue(((Toolbar) phone.activity().findViewById(R.id.toolbar_main_title)).getMenu().findItem(R.id.search_language).isVisible());
        phone.run("menu search_language");
        assertShows(show(), "activity: Language", "English\" [checked]", "Hindi\" [unchecked]");
        // Tapping rows 1 and 2 leaves only Hindi chosen, so the stored ids are just "2".
        phone.run("item llLanguageList 1");
        phone.run("item llLanguageList 2");
        phone.run("click button_save_language");
        home = show();
        assertShows(home, "activity: MainActivity", HINDI_ONLY);
        assertFalse(home.contains("Radha Krishna"));
        assertEquals("2", prefs().getString("language_ids", ""));
        assertTrue(prefs().getBoolean("language_hindi_selected", false));
    }

    @Test
    public void emptyLanguageChoiceIsRefused() {
        // On the first run the language screen opens with no choice made, so saving at once is
        // refused and the welcome flag stays set.
        phone.run("click button_save_language");
        assertShows(show(), "activity: Language", "toast: Please choose at least one language");
        assertTrue(new PrefManager(app).isWelcome());
    }

    @Test
    public void settingsLanguageRowSavesChoiceForTheHome() {
        home(2);
        phone.run("menu setting");
        phone.run("click textView_language_setting");
        assertShows(show(), "activity: Language", "Hindi\" [checked]");
        // Adding English gives ids "1,2", and saving returns to settings rather than to home.
        phone.run("item llLanguageList 1");
        phone.run("click button_save_language");
        assertShows(show(), "activity: MainActivity", "textView_language_setting");
        assertEquals("1,2", prefs().getString("language_ids", ""));
        phone.run("back");
        // Back on home, both languages' content now shows.
        assertShows(show(), ENGLISH_ONLY, HINDI_ONLY);
    }

    @Test
    public void mainScreenDrawerItems() throws Exception {
        home(1);
        // The home fragment's private slider timer is read before the home is replaced.
        Field timer = HomeFragment.class.getDeclaredField("sliderTimer");
        timer.setAccessible(true);
        Timer slider = (Timer) timer.get(((FragmentActivity) phone.activity()).getSupportFragmentManager().findFragmentById(R.id.frameLayout_main));
        // Timer.schedule throws IllegalStateException on a cancelled or ended timer, so the
        // assertion shows that leaving home stopped it; the 60-second delay means nothing would
        // run anyway.
        phone.run("menu setting");
        // the home's view gone, its slider no longer turns
        assertThrows(IllegalStateException.class, () -> slider.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
        assertShows(show(), "textView_rateApp_setting", "textView_moreApp_setting");
        phone.run("menu home");
        assertShows(show(), "recyclerView_landscape_home", ENGLISH_ONLY);
        phone.run("menu all_categories");
        assertShows(show(), "activity: AllCategoriesActivity");
    }

    @Test
    public void noInternetViewThenRefreshLoadsHome() throws Exception {
        // The app goes offline before home opens, so home shows its no-connection view instead of
        // lists.
        phone.run("network off");
        String screen = home(1);
        assertShows(screen, "llNoInternetConnection", "btnRefreshHome", "Please check your internet connection");
        assertFalse(screen.contains("recyclerView_landscape_home"));
        // button1, the positive button of the platform alert, closes the alert shown while
        // offline.
        phone.run("click button1");
        phone.run("network on");
        phone.run("click btnRefreshHome");
        screen = show();
        assertShows(screen, "recyclerView_landscape_home", ENGLISH_ONLY);
        assertFalse(screen.contains("llNoInternetConnection"));
        phone.run("network off");
        pullToRefresh();
        // once loaded, going offline only tells so; the home stays
        screen = show();
        // The warning shows, yet the loaded lists stay and the no-connection view does not return.
        assertShows(screen, "Please check your internet connection", "recyclerView_landscape_home");
        assertFalse(screen.contains("llNoInternetConnection"));
    }

    @Test
    public void updateAndNewAppPromptsFromAppSettings() throws Exception {
        assertFalse(home(1).contains("Update is available!"));
        // With isUpdate turned true in the backend answer, a pull-to-refresh brings the update
        // prompt.
        ownBackend("\"isUpdate\": false", "\"isUpdate\": true");
        pullToRefresh();
        assertShows(show(), "Update is available!", "DOWNLOAD NOW");
        // A non-empty new_app_url adds download and close buttons, and download opens that URL
        // with a VIEW intent.
        ownBackend("\"new_app_url\": \"\"", "\"new_app_url\": \"https://example.com/new-app\"");
        pullToRefresh();
        assertShows(show(), "btnDownloadNow", "btnCloseApp");
        phone.run("click btnDownloadNow");
        assertShows(phone.run("intent"), "android.intent.action.VIEW data=https://example.com/new-app");
    }

    @Test
    public void rateDialogLowStarsSendFeedback() {
        home(1);
        phone.run("menu rate");
        assertShows(show(), "tvRatingTitle MaterialTextView \"Enjoying the app?\"", "button_never", "button_later");
        RatingBar stars = dialog().findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        // One right-arrow press on the empty bar gives one star, which replaces later and never
        // with a feedback form.
        stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        phone.settle();
        String screen = show();
        assertShows(screen, "edit_text_feed_back", "buttun_send_feedback");
        assertFalse(screen.contains("button_later"));
        phone.run("type edit_text_feed_back too slow");
        phone.run("click buttun_send_feedback");
        assertFalse(show().contains("dialog: Dialog"));
        // Sending closes the dialog, stores 5 under VALUE_WHEN_LAST_RATING and starts no intent.
        assertEquals(5L, prefs().getLong("VALUE_WHEN_LAST_RATING", 0));
        assertEquals("no intent\n", phone.run("intent"));
    }

    @Test
    public void rateDialogHighStarsOpenStore() {
        home(1);
        phone.run("menu rate");
        RatingBar stars = dialog().findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        // From 3 stars, one right-arrow step opens the store page for this package instead of the
        // feedback form.
        stars.setRating(3);
        stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        phone.settle();
        assertShows(phone.run("intent"), "android.intent.action.VIEW data=market://details?id=" + app.getPackageName());
        assertFalse(show().contains("dialog: Dialog"));
    }

    // The rating screen opened offline: once online, its button asks for the contact list, then sends the feedback.
    @Test
    public void ratingScreenOpenedOfflineSendsFeedbackOnceOnline() throws Exception {
        home(1);
        // Here the gate only records calls; nothing is held.
        Gate gate = gate();
        phone.run("network off");
        phone.run("start com.example.status.Activity.RatingActivity");
        // Closes the no-connection alert so the rating screen stays open.
        phone.run("click button1");
        phone.run("network on");
        // The first tap, now online, asks for the contact list; the star, the message and the
        // second tap then send the feedback.
        phone.run("click button_contact_us");
        phone.run("click rb1star");
        phone.run("type editText_message_contact_us too slow");
        phone.run("click button_contact_us");
        // The calls list is the failure message, so a failure shows what was sent instead.
        assertTrue(gate.calls.toString(), gate.calls.contains("user_contact_us"));
        assertShows(show(), "activity: MainActivity");
    }

    @Test
    public void shareAppFromDrawer() {
        home(1);
        phone.run("menu share");
        assertShows(show(), "activity: ShareAppActivity", "tvTitle1 MaterialTextView \"Share the devotion\"");
        phone.run("click btnShareWa");
        // The first button targets one fixed package with a plain-text send, and the second wraps
        // a plain-text send in a chooser.
        assertShows(phone.run("intent"), "android.intent.action.SEND package=com.whatsapp.w4b type=text/plain text=\"Jai Shri Krishna! Get Radhe Krishna statuses here:\"");
        phone.run("click btnShareAll");
        assertShows(phone.run("intent"), "android.intent.action.CHOOSER of android.intent.action.SEND type=text/plain text=\"Radhe Krishna video statuses, images and quotes. Get the app:\"");
        phone.run("click ivClose");
        assertShows(show(), "activity: MainActivity");
    }

    @Test
    public void moreAppsListsUninstalledAppsAndBackAsksToExit() {
        // Only the apps not installed are listed: 2 items, with Shiva Status left out.
        phone.run("install com.example.shivastatus");
        home(1);
        phone.run("menu moreapps");
        String screen = show();
        assertShows(screen, "activity: MyAppsActivity", "items: 2", "Ganesh Video Status", "Good Morning Quotes");
        assertFalse(screen.contains("Shiva Status") || screen.contains("llWantToExit"));
        phone.run("back");
        // After two backs, the exit prompt shows inside MyAppsActivity.
        phone.run("back");
        assertShows(show(), "activity: MyAppsActivity", "llWantToExit", "tvExitYes");
        // No closes the prompt and returns to the main screen.
        phone.run("click tvExitNo");
        assertShows(show(), "activity: MainActivity");
        phone.run("back");
        // Yes is clicked on the view directly and must start ExitActivity; after settling, no
        // activity is left.
        phone.activity().findViewById(R.id.tvExitYes).performClick();
        assertEquals(ExitActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        phone.settle();
        assertShows(show(), "activity: none (the app has closed)");
    }

    @Test
    public void exitSheetOnBackThenExitScreen() {
        // With all three apps installed, back on home shows the exit sheet in MainActivity itself.
        phone.run("install com.example.ganeshstatus com.example.shivastatus com.example.morningquotes");
        home(1);
        phone.run("back");
        assertShows(show(), "activity: MainActivity", "tvExitYes", "tvExitNo");
        phone.run("click tvExitNo");
        assertFalse(show().contains("tvExitYes"));
        phone.run("back");
        // This time the exit buttons are in the latest dialog.
        dialog().findViewById(R.id.tvExitYes).performClick();
        Intent exit = shadowOf(app).peekNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // ExitActivity is built from the captured intent so its text and colour can be read before
        // it finishes.
        ExitActivity screen = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        assertEquals("Thank you for using Radhe Krishna Status!", ((TextView) screen.findViewById(R.id.textView_exit)).getText().toString());
        // 0xFF3F51B5 is the stored exitBg "#3F51B5" at full alpha.
        assertEquals(0xFF3F51B5, ((ColorDrawable) screen.findViewById(R.id.llExit).getBackground()).getColor());
        phone.settle();
        // After settling, the exit screen is finishing and nothing is left open.
        assertTrue(screen.isFinishing());
        assertShows(show(), "activity: none (the app has closed)");
    }
}
