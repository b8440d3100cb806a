/*
 * Robolectric tests that drive the app through Phone commands (click, item, scroll, type, menu,
 * back) and check the screen text, list sizes, the open activity and the top fragment. The first
 * tests walk through home, categories, search and the portrait screens. The last two use a Gate
 * that holds matching backend calls and then lets them fail. They check that paging asks for one
 * page at a time, and that late failures after leaving a screen change nothing. phone, home, show,
 * assertShows and gate come from AppTestBase.
 */
package radhe.krishna.video.status.krishnastatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import phone.AppTestBase;
import phone.Gate;

/** Home, categories, search and portrait statuses, then the paging, filter and request rules they rest on. */
public class BrowseTest extends AppTestBase {

    /**
     * Rows in the list with this view id in the current activity; it counts 0 while no adapter is
     * attached yet instead of failing.
     */
    private int count(int listId) {
        RecyclerView list = phone.activity().findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Simple class name of the last fragment the support fragment manager lists, which the tests
     * treat as the one on top; an activity with no fragments would make get throw.
     */
    private String topFragment() {
        List<Fragment> shown = ((FragmentActivity) phone.activity()).getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1).getClass().getSimpleName();
    }

    private String activityName() {
        return phone.activity().getClass().getSimpleName();
    }

    @Test
    public void homeShowsSliderCategoriesPortraitStripAndLandscapeList() {
        String home = home(1);
        assertShows(home, "slider_home", "Morning Bhajan", "recyclerView_home_main_fragment", "More |", "llViewAllPortrait", "Vrindavan Evening");
        assertEquals(5, ((ViewPager) phone.activity().findViewById(R.id.slider_home)).getAdapter().getCount());
        assertEquals(5, count(R.id.recyclerView_home_main_fragment)); // 4 English categories + More
        assertEquals(4, count(R.id.recyclerView_portrait_home));
        assertEquals(7, count(R.id.recyclerView_landscape_home)); // first page of 6 + the loading row
        RecyclerView landscape = phone.activity().findViewById(R.id.recyclerView_landscape_home);
        // the gif row (2) shows its picture in the view it makes visible
        assertTrue(((ImageView) landscape.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivImageStatus)).getDrawable() != null);
        // Index 1 is a plain landscape row; its cell opens the details screen, and back returns to
        // home before the portrait strip is tried.
        phone.run("item recyclerView_landscape_home 1 relativeLayout_subCat_adapter");
        assertEquals("ItemDetailsActivity", activityName());
        phone.run("back");
        // A portrait cell passes its title to the next screen as the "title" extra.
        phone.run("item recyclerView_portrait_home 0 imageView_portrait_home_adapter");
        assertEquals("Flute Melody", phone.activity().getIntent().getStringExtra("title"));
    }

    @Test
    public void homeLandscapeListPagesOnScrollAndAnEmptyPageEndsPaging() {
        home(1);
        // Six statuses plus the loading row made 7; page 2 adds one status, which makes 8.
        phone.run("scroll nestedScrollView_home");
        assertEquals(8, count(R.id.recyclerView_landscape_home)); // the 7th English landscape status arrived
        assertShows(show(), "Bansuri Gif");
        phone.run("scroll nestedScrollView_home"); // page 3 is empty
        // An empty page leaves the count at 8 and hides the progress bar.
        assertEquals(8, count(R.id.recyclerView_landscape_home));
        assertFalse(show().contains("(progressBar)"));
    }

    @Test
    public void homeCategoryCellOpensItsDetailsAndMoreCellAndButtonOpenAllCategories() {
        home(1);
        phone.run("item recyclerView_home_main_fragment 0 llCategoryAdapter");
        assertShows(show(), "activity: CategoryDetailsActivity", "\"Bhajan\"", "Morning Bhajan");
        phone.run("back");
        // Position 4 is the cell after the four categories, the More cell, which opens the same
        // screen as the more button.
        phone.run("item recyclerView_home_main_fragment 4 llCategoryAdapter");
        assertEquals("AllCategoriesActivity", activityName());
        phone.run("back");
        phone.run("click button_more_category_home");
        assertEquals("AllCategoriesActivity", activityName());
    }

    @Test
    public void allCategoriesOpenCategoryDetailsWithListStripAndPortraitGrid() {
        home(1);
        phone.run("menu all_categories");
        assertShows(show(), "activity: AllCategoriesActivity", "Bhajan", "Janmashtami", "Quotes", "Radha Krishna");
        assertEquals(4, count(R.id.recyclerView_category));
        // Position 1 of the four categories is Janmashtami.
        phone.run("item recyclerView_category 1 llCategoryAdapter");
        String details = show();
        // only Janmashtami's English landscape statuses, and its portrait one in the strip
        assertShows(details, "activity: CategoryDetailsActivity", "\"Janmashtami\"", "Dahi Handi", "llViewAllPortrait");
        assertFalse(details.contains("Morning Bhajan"));
        assertEquals(1, count(R.id.recyclerView_portrait_subcat));
        phone.run("click llViewAllPortrait");
        assertEquals("CategoryPortraitFragment", topFragment()); // the portrait grid in place of the list
        assertFalse(show().contains("Dahi Handi"));
        phone.run("click fab_sub_category"); // back to the list, in the same screen
        assertShows(show(), "activity: CategoryDetailsActivity", "Dahi Handi");
        // Back in the list, its first row opens details the same way a home row does.
        phone.run("item recyclerView_sub_category 0 relativeLayout_subCat_adapter");
        assertEquals("ItemDetailsActivity", activityName());
    }

    @Test
    public void mainActivityOpenedWithTypeCategoryShowsThatCategoryAndItsGridCoversIt() {
        home(1);
        // The start command passes type, id and title extras, so MainActivity opens on category 4
        // instead of home.
        phone.run("start com.example.status.Activity.MainActivity type=category id=4 title=Radha Krishna");
        assertShows(show(), "activity: MainActivity", "Radha Krishna Love", "Vrindavan Evening");
        phone.run("click fab_sub_category");
        assertEquals("CategoryPortraitFragment", topFragment());
        List<Fragment> shown = ((FragmentActivity) phone.activity()).getSupportFragmentManager().getFragments();
        View top = shown.get(shown.size() - 1).getView();
        assertEquals(255, ((ColorDrawable) top.getBackground()).getAlpha()); // the list below does not show through
        // Being clickable, the grid takes the taps, so they do not reach the list under it.
        assertTrue(top.isClickable());
    }

    @Test
    public void searchShowsMatchesInListAndStripAndItsPortraitGridOpensDetails() {
        home(1);
        // Typing into the search icon's field runs the search; matches fill both the landscape
        // list and the portrait strip, and Dahi Handi does not match.
        phone.run("type ic_search_lg bhajan");
        String found = show();
        assertShows(found, "activity: SearchActivity", "Morning Bhajan", "Temple Lights", "Bansuri Gif");
        assertFalse(found.contains("Dahi Handi"));
        assertEquals(1, count(R.id.recyclerView_portrait_subcat)); // Flute Melody
        // The fab switches between the landscape list and the portrait grid, the same way it does
        // in category details.
        phone.run("click fab_sub_category");
        assertEquals("SearchPortraitFragment", topFragment()); // the portrait grid, in the search screen
        phone.run("item recyclerView_sub_category 0 imageView_portrait_adapter");
        assertEquals("ItemDetailsActivity", activityName());
        phone.run("back");
        phone.run("click fab_sub_category"); // back to the landscape list
        assertShows(show(), "activity: SearchActivity", "Morning Bhajan");
    }

    @Test
    public void searchPagesOnScroll() {
        home(1);
        phone.run("type ic_search_lg a"); // all 7 English landscape statuses match
        // Six matches on the first page plus the loading row give 7; scrolling brings the seventh
        // match, which gives 8.
        assertEquals(7, count(R.id.recyclerView_sub_category));
        phone.run("scroll nestedScrollView_subcat");
        assertEquals(8, count(R.id.recyclerView_sub_category));
        assertShows(show(), "Bansuri Gif");
    }

    @Test
    public void searchWithoutResultOffersTheRequestAndSendsIt() {
        home(1);
        // No status matches "zzzz", so the screen offers a request instead of a list.
        phone.run("type ic_search_lg zzzz");
        assertShows(show(), "activity: SearchActivity", "llRequestStatus", "btnRequestStatus");
        phone.run("click btnRequestStatus");
        assertShows(show(), "edit_text_feed_back", "btnSubmitRequestStatus");
        phone.run("type edit_text_feed_back please add zzzzz");
        Dialog request = ShadowDialog.getLatestDialog();
        EditText feedback = request.findViewById(R.id.edit_text_feed_back);
        // The cursor goes to the end so the delete key removes the last character: "please add
        // zzzzz" becomes "please add zzzz".
        feedback.setSelection(feedback.length());
        request.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)); // the delete key reaches the field
        assertEquals("please add zzzz", feedback.getText().toString());
        phone.run("click btnSubmitRequestStatus");
        // the stand-in answers success only once it has stored the message; then the empty search closes
        assertEquals("MainActivity", activityName());
    }

    @Test
    public void viewAllPortraitOpensThePortraitScreen() {
        home(1);
        phone.run("click llViewAllPortrait");
        assertShows(show(), "activity: PortraitStatusActivity", "Portrait Status");
        assertEquals(5, count(R.id.recyclerView_portrait_fragment)); // 4 English portrait statuses + the loading row
        // A portrait cell here also opens details.
        phone.run("item recyclerView_portrait_fragment 0 imageView_portrait_adapter");
        assertEquals("ItemDetailsActivity", activityName());
    }

    // The user scrolls to the end twice while page 2 is on its way, then page 2 fails: one request at a time, and the
    // failed page is asked for again on the next scroll (home, a category, search).
    @Test
    public void aPageIsAskedForOnceAtATimeAndAgainAfterItFailed() throws Exception {
        // The gate is taken before home opens; it records backend calls as "method page" strings,
        // which pageTwiceThenAgain reads back.
        Gate gate = gate();
        home(1);
        pageTwiceThenAgain(gate, "landscape_status", "nestedScrollView_home");
        // Once the retried page 2 succeeds, the list holds 8 rows, as in the plain paging test.
        assertEquals(8, count(R.id.recyclerView_landscape_home));
        phone.run("menu all_categories");
        phone.run("item recyclerView_category 0 llCategoryAdapter"); // Bhajan
        // Category details and search page through their own methods inside
        // nestedScrollView_subcat.
        pageTwiceThenAgain(gate, "status_by_cat_id", "nestedScrollView_subcat");
        phone.run("back");
        // Two backs lead first to all categories, then to the main screen, where the search icon
        // is.
        phone.run("back");
        phone.run("type ic_search_lg a");
        pageTwiceThenAgain(gate, "search_status", "nestedScrollView_subcat");
        assertEquals(8, count(R.id.recyclerView_sub_category));
    }

    private void pageTwiceThenAgain(Gate gate, String method, String scrollView) {
        // Only requests for pages 2 to 9 of this method are held, so page 1 loads normally; for
        // example "landscape_status 2" is held and "landscape_status 1" is not.
        gate.hold(method + " [2-9]");
        scrollToEnd(scrollView);
        // The second scroll to the end comes while page 2 is still held, and it must not send
        // another request.
        scrollToEnd(scrollView);
        // Lets the held request go as the failure this test is about.
        gate.release(true);
        phone.settle();
        dismissDialogs(); // "Failed, please try again"
        // This scroll must ask for page 2 again, and this time it gets its answer.
        scrollToEnd(scrollView);
        List<String> pages = new ArrayList<>();
        // Page-1 calls are dropped by their " 1" ending, which leaves only later pages; the loop
        // walks a copy of the calls list.
        for (String call : new ArrayList<>(gate.calls)) if (call.startsWith(method + " ") && !call.endsWith(" 1")) pages.add(call);
        // Exactly two page-2 requests are expected: one for both early scrolls and one after the
        // failure. A third would mean a second request went out while one was in flight; only one
        // would mean no retry.
        assertEquals(List.of(method + " 2", method + " 2"), pages);
    }

    private void scrollToEnd(String scrollView) {
        // The view is reset to the top first, so the scroll command below moves it to the end
        // again instead of finding it already there.
        Application app = RuntimeEnvironment.getApplication();
        ((NestedScrollView) phone.activity().findViewById(app.getResources().getIdentifier(scrollView, "id", app.getPackageName()))).scrollTo(0, 0);
        phone.run("scroll " + scrollView);
    }

    private static void dismissDialogs() {
        // Dismisses every dialog Robolectric has recorded as shown, such as the failure messages
        // left by released requests.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
    }

    // A request that fails after the user has left its screen changes nothing and crashes nothing: home, all
    // categories, a category with its portrait grid, search with its portrait grid, a status and its view count.
    @Test
    public void aRequestFailingAfterTheUserLeftItsScreenCrashesNothing() throws Exception {
        Gate gate = gate();
        // Held before home opens, so home's first requests are caught and fail only after that
        // home has been replaced.
        gate.hold("(home|home_cat_list|landscape_status).*");
        home(1);
        leaveAndFail(gate, "menu home"); // the home drawer item puts a new home in place of the old one
        dismissDialogs(); // the new home's
        // A fresh home from which the other screens are opened.
        phone.run("menu home");
        // Each step holds the screen's request pattern, opens the screen, leaves it and then fails
        // the request.
        leaveAndFail(gate, "cat_list", "menu all_categories", "back");
        leaveAndFail(gate, "status_by_cat_id.*", "item recyclerView_home_main_fragment 0 llCategoryAdapter", "back");
        phone.run("item recyclerView_home_main_fragment 0 llCategoryAdapter");
        // Inside the category, the portrait grid makes its own status_by_cat_id request; back
        // returns to the list, and the next back returns to home.
        leaveAndFail(gate, "status_by_cat_id.*", "click llViewAllPortrait", "back");
        phone.run("back");
        leaveAndFail(gate, "search_status.*", "type ic_search_lg bhajan", "back");
        // Search is opened again so its portrait grid can be opened and left the same way.
        phone.run("type ic_search_lg bhajan");
        leaveAndFail(gate, "search_status.*", "click fab_sub_category", "back");
        leaveAndFail(gate, "single_status", "item recyclerView_landscape_home 1 relativeLayout_subCat_adapter", "back");
        // The same details row is opened twice: once failing the status itself and once failing
        // its view count.
        leaveAndFail(gate, "single_status_view_count", "item recyclerView_landscape_home 1 relativeLayout_subCat_adapter", "back");
        // Still on the main screen: no late failure crashed the app or moved it elsewhere.
        assertEquals("MainActivity", activityName());
    }

    private void leaveAndFail(Gate gate, String held, String open, String leave) {
        // The hold comes before open, so the opened screen's request is caught; the release comes
        // after leave, so the answer reaches a screen the user has already left.
        gate.hold(held);
        phone.run(open);
        leaveAndFail(gate, leave);
    }

    private void leaveAndFail(Gate gate, String leave) {
        phone.run(leave);
        gate.release(true);
        // Settled before returning, so the next step starts only after the failure has been
        // delivered.
        phone.settle();
    }
}
