/*
 * Opens the status detail screen through the test phone from the home list, then checks the screen
 * against the backend: view counts, like and favourite state, downloaded files and database rows,
 * share intents and the clipboard. Small helpers look up views by resource name at runtime and
 * read their text or the resource a drawable came from. backendStatus asks the server for a status
 * directly, so assertions compare what the UI shows with what the server holds. The tests rely on
 * the fixed order of home rows listed above detail, and they press back to return to the home list
 * before opening another row.
 */
package radhe.krishna.video.status.krishnastatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.status.Activity.ItemDetailsActivity;
import com.example.status.Util.AppConstants;
import com.google.android.exoplayer2.ui.PlayerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import app.model.StatusDetails;
import app.status.core.database.DownloadDatabase;
import phone.AppTestBase;
import phone.Gate;

/** The status detail, like and favourite, download, share and copy. */
public class StatusDetailTest extends AppTestBase {
    /**
     * Application context used to resolve view ids by name, grant permissions, open the download
     * database and reach the external cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // Home rows (English): 0 video 1 Landscape, 1 image 3, 2 gif 5, 3 quote 8, 4 video 11, 5 image 12.
    private String detail(int row) {
        // home(1) brings up the home list, so every call starts from the same screen whatever was
        // open before.
        home(1);
        // A quote row is clicked on its ll_quotes_adapter child and every other row on
        // relativeLayout_subCat_adapter. For example, detail(3) runs "item
        // recyclerView_landscape_home 3 ll_quotes_adapter", and the method returns the dump of the
        // screen that opens.
        phone.run("item recyclerView_landscape_home " + row + (row == 3 ? " ll_quotes_adapter" : " relativeLayout_subCat_adapter"));
        return show();
    }

    private <T> T view(String id) {
        // Unchecked cast to whatever type the caller assigns, so a wrong type only fails with a
        // ClassCastException where the value is used.
        return (T) phone.activity().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int icon(String id) {
        // The shadow records the resource id the drawable was inflated from, which lets tests
        // compare icons against R.drawable constants instead of image content.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    // What the backend holds for a status, as user 3 (the "Admin" profile Splash logs in) sees it.
    private static JSONObject backendStatus(String id) throws Exception {
        // The request always asks as user 3 with empty type and lang_ids, so already_like and
        // is_favourite reflect that user's state.
        String json = "{\"method_name\":\"single_status\",\"status_id\":\"" + id + "\",\"user_id\":\"3\",\"type\":\"\",\"lang_ids\":\"\"}";
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.apiUrl).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            // The JSON is Base64-encoded, then URL-encoded, and posted as the single form field
            // data. The reply's data object is returned, and a failed connection or a reply
            // without data throws.
            o.write(("data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    private void grantStorage() {
        // Download and share flows write files, so each test that uses them grants write storage
        // on the shadow application first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- status detail ----

    @Test
    public void detailShowsAVideoPlaysItAndCountsTheView() throws Exception {
        // The count is read before the detail opens, so the later assertion expects exactly one
        // increment across opening the screen and playing the video.
        int before = Integer.parseInt(backendStatus("1").getString("total_viewer"));
        assertShows(detail(0), "activity: ItemDetailsActivity", "player_view", "textView_like_scd", "Related Status");
        phone.run("click imageView_play_scd");
        PlayerView player = view("player_view");
        assertNotNull(player.getPlayer());
        assertTrue(player.getPlayer().getPlayWhenReady());
        // The backend counter and the on-screen view count must both show the same incremented
        // value.
        assertEquals(before + 1, Integer.parseInt(backendStatus("1").getString("total_viewer")));
        assertEquals(String.valueOf(before + 1), text("textView_view_scd"));
    }

    @Test
    public void imageGifAndQuoteRenderAndAnImageOpensTheViewer() throws Exception {
        int before = Integer.parseInt(backendStatus("3").getString("total_viewer"));
        String image = detail(1);
        assertShows(image, "imageView_scd", "Download");
        // An image status has no play button.
        assertTrue(!image.contains("imageView_play_scd"));
        // For an image, opening the detail alone is enough to raise the server's view count by
        // one.
        assertEquals(before + 1, Integer.parseInt(backendStatus("3").getString("total_viewer")));
        phone.run("click imageView_scd");
        assertShows(show(), "activity: ViewImage");
        // The image viewer receives the backend's status_thumbnail_b value as its path extra.
        assertEquals(backendStatus("3").getString("status_thumbnail_b"), phone.activity().getIntent().getStringExtra("path"));
        // Two backs leave the viewer and then the detail, returning to the home list before the
        // gif row is opened.
        phone.run("back");
        phone.run("back");
        phone.run("item recyclerView_landscape_home 2 relativeLayout_subCat_adapter");
        assertShows(show(), "activity: ItemDetailsActivity", "imageView_scd");
        phone.run("click imageView_scd");
        assertShows(show(), "activity: ViewImage");
        phone.run("back");
        phone.run("back");
        phone.run("item recyclerView_landscape_home 3 ll_quotes_adapter");
        String quote = show();
        assertShows(quote, "textView_quotes_scd MaterialTextView \"Whatever happened, happened for the good.\"", "ll_copy_qoute_sd");
        // A quote shows its text and a copy control but no download control.
        assertTrue(!quote.contains("ll_download_sd"));
    }

    @Test
    public void relatedItemAndRelatedButtonOpenInTheDetailScreen() {
        detail(0);
        phone.run("item recyclerView_scd_fragment 0 relativeLayout_subCat_adapter");
        assertShows(show(), "activity: ItemDetailsActivity", "imageView_fullscreen_scd");
        // The fragment in llItemDetailsParent now carries id "2", the first related status of
        // status 1.
        assertEquals("2", ((androidx.fragment.app.FragmentActivity) phone.activity()).getSupportFragmentManager()
                .findFragmentById(app.getResources().getIdentifier("llItemDetailsParent", "id", app.getPackageName())).getArguments().getString("id"));
        phone.run("back");
        phone.run("item recyclerView_landscape_home 0 relativeLayout_subCat_adapter");
        phone.run("click button_related_scd");
        String related = show();
        // Only the part of the dump from frameLayout_main onward is checked, so titles elsewhere
        // on the screen cannot satisfy or break the list assertions.
        String list = related.substring(related.indexOf("frameLayout_main"));
        assertShows(list, "recyclerView_portrait_fragment", "Temple Lights", "Bansuri Gif");
        assertTrue(!list.contains("Morning Bhajan"));
    }

    @Test
    public void mainActivityWithSingleStatusExtrasShowsTheDetail() {
        home(1);
        // Extras are passed as key=value pairs. MainActivity shows the quote detail itself instead
        // of opening ItemDetailsActivity.
        phone.run("start com.example.status.Activity.MainActivity type=single_status id=8 status_type=quote");
        assertShows(show(), "activity: MainActivity", "textView_quotes_scd MaterialTextView \"Whatever happened, happened for the good.\"");
    }

    @Test
    public void anErrorReplyShowsTheRetryDialog() {
        home(1);
        // Status id 999 gets an error reply, which surfaces a dialog offering to try again.
        phone.run("start com.example.status.Activity.MainActivity type=single_status id=999 status_type=video");
        assertShows(show(), "dialog:", "Try again");
    }

    // ---- like and favourite ----

    @Test
    public void likeAndFavouriteToggleFromTheServerReply() throws Exception {
        detail(0);
        // The starting like count is read from the screen, so the toggle is checked against what
        // the user saw.
        int likes = Integer.parseInt(text("textView_like_scd"));
        phone.run("click imageView_like_scd");
        assertEquals(String.valueOf(likes + 1), text("textView_like_scd"));
        assertEquals(R.drawable.like_hov, icon("imageView_like_scd"));
        // The server reports the like for user 3. The second click undoes it, restoring both the
        // count and the icon.
        assertEquals("true", backendStatus("1").getString("already_like"));
        phone.run("click imageView_like_scd");
        assertEquals(String.valueOf(likes), text("textView_like_scd"));
        assertEquals(R.drawable.like_ic, icon("imageView_like_scd"));

        phone.run("click imageView_fav_scd");
        assertEquals(R.drawable.ic_fav_hov, icon("imageView_fav_scd"));
        assertEquals("true", backendStatus("1").getString("is_favourite"));
        phone.run("click imageView_fav_scd");
        assertEquals(R.drawable.ic_fav, icon("imageView_fav_scd"));
        // Favourite is checked on the server in both directions, unlike the like undo, which is
        // only checked on screen.
        assertEquals("false", backendStatus("1").getString("is_favourite"));
    }

    // ---- download ----

    @Test
    public void aDownloadedVideoShowsSavedAndIsListed() {
        grantStorage();
        detail(4);
        phone.run("click ll_download_sd");
        // The saved file is named filename- plus the status id (11 here) with the video extension.
        File video = new File(AppConstants.videoDirPath, "filename-11.mp4");
        // The download finishes asynchronously, so the test waits for the progress label to read
        // Saved! before checking the file.
        settleUntil(() -> text("tvDownloadVideoPercent").equals("Saved!"));
        assertTrue(video.exists());
        assertShows(show(), "llDownloadVideoProgress", "tvDownloadVideoPercent MaterialTextView \"Saved!\"");
        // Once saved, the download button gives way to the progress row, and tapping that row
        // opens the downloaded list.
        assertTrue(!show().contains("ll_download_sd"));
        phone.run("click llDownloadVideoProgress");
        assertShows(show(), "activity: DownloadedItemsActivity", "Radha Krishna Love");
    }

    @Test
    public void anImageIsSavedToTheImageFolderAndRecorded() {
        grantStorage();
        detail(5);
        phone.run("click ll_download_sd");
        File image = new File(AppConstants.imageDirPath, "filename-12.jpg");
        settleUntil(image::exists);
        assertTrue(image.exists());
        // Downloads are recorded under the Landscape layout. The loop ORs every row, so any record
        // whose path field is "12" passes.
        List<StatusDetails> saved = new DownloadDatabase(app).getDownloadedStatuses("Landscape");
        boolean listed = false;
        for (StatusDetails s : saved) listed |= s.getPath().equals("12");
        assertTrue(listed);
        phone.run("back");
        // Reopening the same status shows it already saved.
        phone.run("item recyclerView_landscape_home 5 relativeLayout_subCat_adapter");
        assertShows(show(), "tvDownloadVideoPercent MaterialTextView \"Saved!\"");
    }

    // ---- share and copy ----

    @Test
    public void shareFromTheDetailGoesToTheChosenApp() throws Exception {
        grantStorage();
        detail(3);
        phone.run("click ll_share_sd");
        // A null package means a general share that is not aimed at one app. The text begins with
        // the quote and a blank line.
        assertEquals(null, phone.lastExternalIntent().getPackage());
        assertTrue(phone.lastExternalIntent().getStringExtra(Intent.EXTRA_TEXT).startsWith("Whatever happened, happened for the good.\n\n"));
        // Once the package is installed, the targeted share button sends the intent straight to
        // that app.
        phone.run("install com.whatsapp");
        phone.run("click ll_whatsapp_sd");
        Intent sent = phone.lastExternalIntent();
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Whatever happened, happened for the good.\n\n"));
        phone.run("click imageView_twitter_scd");
        // The app is not installed, so a dialog appears; button1 is its positive button, which
        // dismisses it.
        assertShows(show(), "dialog:", "Please install Twitter");
        phone.run("click button1");
        phone.run("back");
        phone.run("item recyclerView_landscape_home 1 relativeLayout_subCat_adapter");
        phone.run("click ll_share_sd");
        // An image share first fetches the file, so the test waits until a chooser intent has been
        // sent.
        settleUntil(() -> Intent.ACTION_CHOOSER.equals(phone.lastExternalIntent().getAction()));
        Intent chooser = phone.lastExternalIntent();
        Intent image = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared stream points at a real, non-empty file.
        assertTrue(new File(((android.net.Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        phone.run("install com.facebook.katana");
        phone.run("back");
        phone.run("item recyclerView_landscape_home 0 relativeLayout_subCat_adapter");
        phone.run("click imageView_facebook_scd");
        Intent video = phone.lastExternalIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", video.getPackage());
        assertEquals("video/*", video.getType());
        assertTrue(new File(((android.net.Uri) video.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        phone.run("click ll_whatsapp_sd");
        Uri stream = phone.lastExternalIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.whatsapp", phone.lastExternalIntent().getPackage());
        // The targeted video share uses a file URI whose file is non-empty.
        assertEquals("file", stream.getScheme());
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void anImageShareWhoseDownloadFailsSharesNothingAndSaysSo() throws Exception {
        grantStorage();
        // The backend is swapped for one given two field sets for Temple Lights that differ in
        // status_thumbnail_b, and the share here is expected to fail fetching its image.
        ownBackend("\"status_title\": \"Temple Lights\", \"video_url\": \"\", \"status_thumbnail_b\": \"land.jpg\"",
                "\"status_title\": \"Temple Lights\", \"video_url\": \"\", \"status_thumbnail_b\": \"gone.jpg\"");
        detail(1);
        phone.run("click ll_share_sd");
        assertShows(show(), "dialog:", "Failed, please try again");
        // After the failure no intent is sent and nothing is left in the external cache.
        assertEquals(null, phone.lastExternalIntent());
        assertEquals(0, app.getExternalCacheDir().list().length);
    }

    // Two downloads in one detail screen (a status, then a related one opened over it) while the first file is still on
    // its way: each file lands under its own name.
    @Test
    public void twoDownloadsUnderWayEachLandInTheirOwnFile() throws Exception {
        grantStorage();
        // The gate sits between the app and the backend. hold pauses requests matching the path
        // pattern until release, so both downloads are in flight at once.
        Gate gate = gate();
        detail(1); // Temple Lights, image 3; its related list: 1, 2, 16 (gif)
        gate.hold("/media/.*");
        phone.run("click ll_download_sd");
        // Related item 2 of status 3 is the gif, status 16.
        phone.run("item recyclerView_scd_fragment 2 relativeLayout_subCat_adapter");
        List<Fragment> shown = ((FragmentActivity) phone.activity()).getSupportFragmentManager().getFragments();
        // The newest fragment is last in the list and must belong to the related status.
        assertEquals("16", shown.get(shown.size() - 1).getArguments().getString("id"));
        // Both fragments have a view with this id, so the click goes through the newest fragment's
        // own view to reach the right button.
        shown.get(shown.size() - 1).getView().findViewById(R.id.ll_download_sd).performClick();
        gate.release(false);
        File image = new File(AppConstants.imageDirPath, "filename-3.jpg"), gif = new File(AppConstants.imageDirPath, "filename-16.gif");
        settleUntil(() -> image.length() > 0 && gif.length() > 0);
        // Each file matches the size of its own source media, which shows neither download
        // overwrote the other.
        assertEquals(new File("stubs/backend/media/land.jpg").length(), image.length());
        assertEquals(new File("stubs/backend/media/anim.gif").length(), gif.length());
    }

    // Recreated (the phone turned), the detail screen keeps the one detail it had.
    @Test
    public void theDetailScreenRecreatedHoldsOneDetail() {
        detail(1);
        // A second controller is built from the same intent, and recreate simulates a
        // configuration change. Exactly one fragment afterwards means the detail was not added a
        // second time.
        ActivityController<ItemDetailsActivity> screen = Robolectric.buildActivity(ItemDetailsActivity.class, phone.activity().getIntent()).setup();
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aQuoteCopyPutsTheQuoteAndShareTextOnTheClipboard() {
        detail(3);
        phone.run("click ll_copy_qoute_sd");
        // The first item of the primary clip holds the copied text.
        String clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip, clip.startsWith("Whatever happened, happened for the good.\n\n"));
    }

    @Test
    public void listRowsShareImagesAndQuotes() throws Exception {
        phone.run("install com.whatsapp");
        home(1);
        // llImageShareWa shares a row's image to the installed app without opening the detail.
        phone.run("item recyclerView_landscape_home 1 llImageShareWa");
        Intent sent = phone.lastExternalIntent();
        assertEquals("com.whatsapp", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // A quote row's share sends its text directly from the list.
        phone.run("item recyclerView_landscape_home 3 llQuoteShare");
        assertTrue(phone.lastExternalIntent().getStringExtra(Intent.EXTRA_TEXT).startsWith("Whatever happened"));
    }
}
