package radhe.krishna.video.status.krishnastatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.util.List;

import phone.AppTestBase;

/** Jobs 4 Home, 5 Categories, 10 Search, 11 Portrait statuses, then the paging, filter and request rules they rest on. */
public class BrowseJobsTest extends AppTestBase {

    private int count(int listId) {
        RecyclerView list = phone.activity().findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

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
        phone.run("item recyclerView_landscape_home 1 relativeLayout_subCat_adapter");
        assertEquals("ItemDetailsActivity", activityName());
    }

    @Test
    public void homeLandscapeListPagesOnScrollAndAnEmptyPageEndsPaging() {
        home(1);
        phone.run("scroll nestedScrollView_home");
        assertEquals(8, count(R.id.recyclerView_landscape_home)); // the 7th English landscape status arrived
        assertShows(show(), "Bansuri Gif");
        phone.run("scroll nestedScrollView_home"); // page 3 is empty
        assertEquals(8, count(R.id.recyclerView_landscape_home));
        assertFalse(show().contains("(progressBar)"));
    }

    @Test
    public void homeCategoryCellOpensItsDetailsAndMoreCellAndButtonOpenAllCategories() {
        home(1);
        phone.run("item recyclerView_home_main_fragment 0 llCategoryAdapter");
        assertShows(show(), "activity: CategoryDetailsActivity", "\"Bhajan\"", "Morning Bhajan");
        phone.run("back");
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
        phone.run("item recyclerView_category 1 llCategoryAdapter");
        String details = show();
        // only Janmashtami's English landscape statuses, and its portrait one in the strip
        assertShows(details, "activity: CategoryDetailsActivity", "\"Janmashtami\"", "Dahi Handi", "llViewAllPortrait");
        assertFalse(details.contains("Morning Bhajan"));
        assertEquals(1, count(R.id.recyclerView_portrait_subcat));
        phone.run("click llViewAllPortrait");
        assertEquals("SubCategoryFragment4", topFragment()); // the portrait grid in place of the list
        assertFalse(show().contains("Dahi Handi"));
        phone.run("click fab_sub_category"); // back to the list, in the same screen
        assertShows(show(), "activity: CategoryDetailsActivity", "Dahi Handi");
        phone.run("item recyclerView_sub_category 0 relativeLayout_subCat_adapter");
        assertEquals("ItemDetailsActivity", activityName());
    }

    @Test
    public void mainActivityOpenedWithTypeCategoryShowsThatCategoryAndItsGridCoversIt() {
        home(1);
        phone.run("start com.example.status.Activity.MainActivity type=category id=4 title=Radha Krishna");
        assertShows(show(), "activity: MainActivity", "Radha Krishna Love", "Vrindavan Evening");
        phone.run("click fab_sub_category");
        assertEquals("SubCategoryFragment4", topFragment());
        List<Fragment> shown = ((FragmentActivity) phone.activity()).getSupportFragmentManager().getFragments();
        View top = shown.get(shown.size() - 1).getView();
        assertEquals(255, ((ColorDrawable) top.getBackground()).getAlpha()); // the list below does not show through
        assertTrue(top.isClickable());
    }

    @Test
    public void searchShowsMatchesInListAndStripAndItsPortraitGridOpensDetails() {
        home(1);
        phone.run("type ic_search_lg bhajan");
        String found = show();
        assertShows(found, "activity: SearchActivity", "Morning Bhajan", "Temple Lights", "Bansuri Gif");
        assertFalse(found.contains("Dahi Handi"));
        assertEquals(1, count(R.id.recyclerView_portrait_subcat)); // Flute Melody
        phone.run("click fab_sub_category");
        assertEquals("SubCategoryFragment3", topFragment()); // the portrait grid, in the search screen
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
        assertEquals(7, count(R.id.recyclerView_sub_category));
        phone.run("scroll nestedScrollView_subcat");
        assertEquals(8, count(R.id.recyclerView_sub_category));
        assertShows(show(), "Bansuri Gif");
    }

    @Test
    public void searchWithoutResultOffersTheRequestAndSendsIt() {
        home(1);
        phone.run("type ic_search_lg zzzz");
        assertShows(show(), "activity: SearchActivity", "llRequestStatus", "btnRequestStatus");
        phone.run("click btnRequestStatus");
        assertShows(show(), "edit_text_feed_back", "btnSubmitRequestStatus");
        phone.run("type edit_text_feed_back please add zzzz");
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
        phone.run("item recyclerView_portrait_fragment 0 imageView_portrait_adapter");
        assertEquals("ItemDetailsActivity", activityName());
    }
}
