/*
 * Builds the home screen and fills it from one API URL through three separate POST requests: a
 * slider plus portrait strip (method "home"), a category grid ("home_cat_list") and a paged
 * landscape feed ("landscape_status"). Each request body is the Gson tree of an ApiCrypto object
 * plus per-call properties, encoded by ApiCrypto.encode and sent as the "data" form field. The
 * success handler of each request turns the JSON array under AppConstants.rewardsAppId into model
 * lists and then into RecyclerView or pager adapters. A scroll listener on the outer
 * NestedScrollView drives paging through the shared fields page, itemOffset, isLoadingPage and
 * noMoreItems. onCreateView must create appHelper and the item lists before any load starts, and
 * onDestroyView stops the slider timer.
 */
package app.ui.subcategory;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HomeCategoryAdapter;
import app.adapter.HomeAdapter;
import app.adapter.SliderAdapter;
import app.adapter.LandscapeStatusAdapter;
import app.status.core.listener.ItemClickListener;
import app.model.StatusDetails;
import app.model.StatusInfo;

import com.example.status.Activity.AllCategoriesActivity;
import com.example.status.Activity.CategoryDetailsActivity;
import com.example.status.Activity.DownloadedItemsActivity;
import com.example.status.Activity.ItemDetailsActivity;
import com.example.status.Activity.Language;
import com.example.status.Activity.MainActivity;
import com.example.status.Activity.PortraitStatusActivity;
import com.example.status.Activity.SearchActivity;
import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.EnchantedViewPager;
import com.example.status.Util.GridSpacingDecoration;
import com.example.status.Util.StatusHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rd.PageIndicatorView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radhe.krishna.video.status.krishnastatus.R;

public class HomeFragment extends Fragment {

    /**
     * Registered in onCreateView and launched only from the language menu item; a RESULT_OK result
     * is passed on to the host MainActivity.
     */
    private  ActivityResultLauncher<Intent> languageLauncher;


    /**
     * statusListener opens ItemDetailsActivity for slider, portrait and landscape items;
     * categoryListener is built in setupCategories for the category grid.
     */
    private ItemClickListener statusListener, categoryListener;

    //slider
    private SliderAdapter sliderAdapter;
    /**
     * Sized in onCreateView to the full screen width and a third of that width in height.
     */
    private EnchantedViewPager sliderPager;
    private List<StatusDetails> sliderItems;
    private PageIndicatorView pageIndicator;
    /**
     * Created only when a load returns more than one slide; it ticks on its own background thread,
     * so each tick is posted through handler instead of moving the pager directly.
     */
    private Timer sliderTimer;

    //sliderPager auto scroll
    private final Handler handler = new Handler();
    /**
     * Moves one page forward and wraps from the last page to the first, e.g. with 3 slides it goes
     * 0, 1, 2, 0.
     */
    private Runnable sliderRunnable;

    //portrait
    private List<StatusDetails> portraitItems;
    /**
     * Replaced by a new adapter on every successful home load rather than updated in place.
     */
    private HomeAdapter portraitAdapter;
    private RecyclerView portraitRecycler;
    private LinearLayout portraitLayout,viewAllPortraitLayout;
    private ProgressBar portraitProgress;

    //landscape
    private List<StatusDetails> landscapeItems;
    /**
     * Stays null until a page brings at least one item; after that, new pages are announced with
     * range inserts on this same adapter.
     */
    private LandscapeStatusAdapter landscapeAdapter;
    private RecyclerView landscapeRecycler;
    private ProgressBar landscapeProgress;
    /**
     * page is 1-based; it steps back when a load-more page does not arrive. itemOffset is the list size before the
     * latest page request.
     */
    private int page = 1,itemOffset = 0;
    /**
     * Set to true only when a page comes back empty after the adapter exists; nothing in this
     * class sets it back to false, so later scrolls to the bottom just hide the footer progress.
     */
    private Boolean noMoreItems = false;
    /**
     * True from a load-more scroll until its page has come back, so repeated scrolls ask for one page at a time.
     */
    private boolean isLoadingPage = false;

    //categories
    private List<StatusInfo> categories;
    private HomeCategoryAdapter categoryAdapter;
    private RecyclerView categoryRecycler;
    private ProgressBar categoryProgress;
    private MaterialButton moreCategoryButton;

    //layout animation
    private LayoutAnimationController layoutAnimation;

    //home scroll top
    private NestedScrollView scrollView;
    private FloatingActionButton scrollTopButton;
    private FrameLayout sliderContainer;
    private MaterialTextView portraitEmptyText,landscapeEmptyText;


    //initialize apphelper
    private StatusHelper appHelper;
    /**
     * Counts feed items added since the last native ad placeholder; it is a field, so the count
     * carries over from one page to the next.
     */
    int nativeAdCounter=0;

    /**
     * Sends "0" as the user id unless the login flag is set in prefs, then requests the landscape
     * page held in page. Offline, it rolls back through pageNotLoaded so the same page can be
     * requested again.
     */
    private void loadNextLandscapePage(){
        if(getContext() == null) return;
        if(appHelper.isNetworkAvailable()) {
            String profileId = "0";
            if(appHelper.prefs.getBoolean(appHelper.loginPrefKey, false)) {
                profileId = appHelper.prefs.getString(appHelper.profileIdKey, null);
            }
            loadLandscapeStatus(profileId);
        } else {
            pageNotLoaded();
            appHelper.showMessageDialog(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * A load-more page that did not arrive: the next scroll asks for the same page again.
     */
    private void pageNotLoaded() {
        isLoadingPage = false;
        // Keeps page at 1 or more: after a scroll raises it from 2 to 3 and that load fails, it
        // drops back to 2 and the next scroll asks for 3 again.
        if (page > 1) page--;
    }

    /**
     * Reloads only the slider and portrait sections; the retry dialog calls this, so categories
     * and the landscape feed are not fetched again from there.
     */
    private void loadHomeData() {
        if(appHelper.isNetworkAvailable()) {
            String profileId = "0";
            if(appHelper.prefs.getBoolean(appHelper.loginPrefKey, false)) {
                profileId = appHelper.prefs.getString(appHelper.profileIdKey, null);
            }
            loadSliderAndPortrait(profileId);
        } else {
            appHelper.showMessageDialog(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Creates the category list and its listener, sets up a 5-column grid and starts the category
     * request only when online and the "isHomeCategory" pref is true (default
     * AppConstants.isHomeCategoryDefault); the More button opens AllCategoriesActivity.
     */
    private void setupCategories(View view) {
        categories = new ArrayList<>();

        categoryListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String name, String type, String status_type, String item_categoryId, String extra) {
                // The last position always holds the "More" entry that loadHomeCategories appends,
                // so tapping it does the same as the More button.
                if (position == categories.size()-1) {
                    moreCategoryButton.performClick();
                }
                else {
                    //for category details
                    Bundle bundle = new Bundle();
                    // The id and name go both into the bundle and directly into the intent extras,
                    // so CategoryDetailsActivity can read either.
                    bundle.putString("id", item_categoryId);
                    bundle.putString("category_name", name);
                    bundle.putString("type", "home_category");
                    bundle.putString("typeLayout", "Landscape");

                    final Intent intent = new Intent(getContext(), CategoryDetailsActivity.class);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("id", item_categoryId);
                    intent.putExtra("category_name", name);
                    startActivity(intent);
                }
            }
        };

        categoryProgress = (ProgressBar) view.findViewById(R.id.progressBar_home_main_fragment);
        moreCategoryButton = (MaterialButton) view.findViewById(R.id.button_more_category_home);
        categoryRecycler = (RecyclerView) view.findViewById(R.id.recyclerView_home_main_fragment);
        // The column count here has to match the span count given to GridSpacingDecoration on the
        // next line.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),5, RecyclerView.VERTICAL, false);
        categoryRecycler.setLayoutManager(gridLayoutManager);
        categoryRecycler.addItemDecoration(new GridSpacingDecoration(5, 1, true));
        //load categories
        if (appHelper.isNetworkAvailable()) {
            if (appHelper.prefs.getBoolean("isHomeCategory", AppConstants.isHomeCategoryDefault)) {
                loadHomeCategories();
            } else {
                // With the category section turned off in prefs, both the spinner and the grid are
                // hidden and no request is sent.
                categoryProgress.setVisibility(View.GONE);
                categoryRecycler.setVisibility(View.GONE);
            }
        } else {
            appHelper.showMessageDialog(getResources().getString(R.string.internet_connection));
            categoryProgress.setVisibility(View.GONE);
        }
        //category list more button work
        moreCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //for category details
                Bundle bundle = new Bundle();
                bundle.putString("type", "home_category");

                final Intent intent = new Intent(getContext(), AllCategoriesActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    private void loadSliderAndPortrait(final String profileId){
        // The lists are cleared and the indicator hidden before the request, so a retry starts
        // from empty sections and not from the previous response.
        pageIndicator.setVisibility(View.GONE);
        sliderItems.clear();
        portraitItems.clear();
        portraitProgress.setVisibility(View.VISIBLE);

        if(getContext() == null){
            return;
        }

        final String urlApi = AppConstants.apiUrl;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Every serialized ApiCrypto field becomes a top-level property of the request, and
        // user_id, lang_ids and method_name are added beside them. lang_ids is sent as the raw
        // comma-separated pref string.
        JsonObject parentObj = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getContext()));
        parentObj.addProperty("user_id", profileId);
        parentObj.addProperty("lang_ids", appHelper.prefs.getString(appHelper.languageIdsKey, ""));
        parentObj.addProperty("method_name", "home");
        final String encrypted_data = ApiCrypto.encode(parentObj.toString());
        params.put("data", encrypted_data);

        client.post(urlApi, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(getContext() == null){
                    portraitProgress.setVisibility(View.GONE);
                    return;
                }
                // The body is turned into a string with the platform default charset and parsed as
                // plain JSON; no decoding step is applied to the response.
                String decrypt_data = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(decrypt_data);
                    // A response carrying the status key is a message envelope, not data. Code
                    // "-2" goes to the login-expired dialog and any other code to the retry dialog. The
                    // data branch is never reached in that case.
                    if(jsonObject.has(AppConstants.statusKey)){
                        String message_code = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        if(message_code.equals("-2")){
                            appHelper.showLoginExpiredDialog(message);
                        }else{
                            showErrorDialog(message);
                        }
                    }else{
                        // A missing key in either array entry makes getString throw JSONException;
                        // the catch below then shows the retry dialog, and items added before the
                        // throw stay in the lists.
                        JSONObject rootObject = jsonObject.getJSONObject(AppConstants.rewardsAppId);

                        //add slider data in sliderItems
                        JSONArray jsonSlider = rootObject.getJSONArray("slider_status");
                        for(int i=0; i<jsonSlider.length(); i++){
                            JSONObject rootObjectSlider = jsonSlider.getJSONObject(i);
                            String id = rootObjectSlider.getString("id");
                            String status_type = rootObjectSlider.getString("status_type");
                            String status_title = rootObjectSlider.getString("status_title");
                            String status_layout = rootObjectSlider.getString("status_layout");
                            String status_thumbnail_b = rootObjectSlider.getString("status_thumbnail_b");
                            String status_thumbnail_s = rootObjectSlider.getString("status_thumbnail_s");
                            String total_viewer = rootObjectSlider.getString("total_viewer");
                            String quote_bg = rootObjectSlider.getString("quote_bg");
                            String quote_font = rootObjectSlider.getString("quote_font");
                            String external_link = rootObjectSlider.getString("external_link");

                            // StatusDetails takes 16 positional strings; fields that slider
                            // entries do not carry are passed as empty strings, and external_link
                            // goes in the last position.
                            sliderItems.add(new StatusDetails("",id,status_type,status_title,status_layout,status_thumbnail_b,
                                    status_thumbnail_s,total_viewer,"","",
                                    "",quote_bg,quote_font,"","",
                                    external_link));
                        }

                        //add portrait data in portraitItems

                        JSONArray jsonPortrait = rootObject.getJSONArray("portrait_status");
                        for(int i=0; i<jsonPortrait.length(); i++){
                            JSONObject rootObjectPort = jsonPortrait.getJSONObject(i);
                            String id = rootObjectPort.getString("id");
                            String status_type = rootObjectPort.getString("status_type");
                            String status_title = rootObjectPort.getString("status_title");
                            String status_layout = rootObjectPort.getString("status_layout");
                            String status_thumbnail_b = rootObjectPort.getString("status_thumbnail_b");
                            String status_thumbnail_s = rootObjectPort.getString("status_thumbnail_s");
                            String is_favourite = rootObjectPort.getString("is_favourite");

                            // Portrait entries carry only the id, type, title, layout, thumbnails
                            // and favourite flag; every other position is an empty string.
                            portraitItems.add(new StatusDetails("",id,status_type,status_title,status_layout,status_thumbnail_b,
                                    status_thumbnail_s,"","","",
                                    "","","",is_favourite,"",
                                    ""));
                        }


                        //showing slider data
                        if (sliderItems.size() != 0) {
                            sliderContainer.setVisibility(View.VISIBLE);

                            sliderAdapter = new SliderAdapter(appHelper,getActivity(),"slider", sliderItems, statusListener);
                            sliderPager.setAdapter(sliderAdapter);

                            // Auto start of sliderPager
                            sliderRunnable = new Runnable() {
                                public void run() {
                                    if (sliderPager.getCurrentItem() == sliderAdapter.getCount() - 1) {
                                        sliderPager.setCurrentItem(0, true);
                                    } else {
                                        sliderPager.setCurrentItem(sliderPager.getCurrentItem() + 1, true);
                                    }
                                }
                            };

                            // A single slide gets neither the auto-scroll timer nor the page
                            // indicator.
                            if(sliderAdapter.getCount() > 1) {
                                // A reload from the retry dialog replaces the running timer.
                                if (sliderTimer != null) sliderTimer.cancel();
                                sliderTimer = new Timer();
                                sliderTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(sliderRunnable);
                                    }
                                }, 1500, 4000);

                                pageIndicator.setRadius(3);
                                pageIndicator.setPadding(2);
                                pageIndicator.setVisibility(View.VISIBLE);
                            }
                        } else {
                            sliderContainer.setVisibility(View.GONE);
                        }

                        //showing portrait data
                        if(portraitItems.size() == 0){
                            // An empty portrait array hides both the strip and its "view all" row
                            // and shows the empty-text view instead.
                            portraitLayout.setVisibility(View.GONE);
                            viewAllPortraitLayout.setVisibility(View.GONE);
                            portraitEmptyText.setVisibility(View.VISIBLE);
                        }else{
                            portraitLayout.setVisibility(View.VISIBLE);
                            viewAllPortraitLayout.setVisibility(View.VISIBLE);
                            portraitEmptyText.setVisibility(View.GONE);
                            // The portrait label string is passed along with the list, and the
                            // same label is used as the "type" extra by the "view all" row.
                            portraitAdapter = new HomeAdapter(appHelper,getActivity(), portraitItems, statusListener, getResources().getString(R.string.portrait_status));
                            portraitRecycler.setAdapter(portraitAdapter);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response gets the same retry dialog as a network failure.
                    showErrorDialog(getResources().getString(R.string.failed_to_load));
                }
                // Reached after the status branch, the data branch and the caught exception, so
                // the spinner is hidden in all three cases.
                portraitProgress.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                portraitProgress.setVisibility(View.GONE);
                if(getContext() == null) return;
                // The dialog is skipped once the fragment is detached, because showErrorDialog
                // needs a context.
                showErrorDialog(getResources().getString(R.string.failed_to_load));
            }
        });
    }

    /**
     * Differs from the other two requests in sending lang_ids as a JSON array of integers and in
     * reporting errors through a plain message dialog rather than the retry dialog.
     */
    private void loadHomeCategories(){
        categories.clear();
        if(getContext() == null){
            return;
        }
        final String urlApi = AppConstants.apiUrl;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        final JsonObject parentObj = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getContext()));
        parentObj.addProperty("method_name" , "home_cat_list");

        String languageIds = appHelper.prefs.getString(appHelper.languageIdsKey, "");
        // An empty pref leaves lang_ids out of the request altogether. Otherwise "3,7" becomes
        // [3,7]; each piece must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        if (!languageIds.equals("")) {
            JsonArray jsonArray = new JsonArray();
            String[] langIds = languageIds.split(",");
            for (int index = 0; index < langIds.length; index++) {
                String catId = langIds[index];
                jsonArray.add(Integer.parseInt(catId));
            }
            parentObj.add("lang_ids", jsonArray);
        }

        final String encrypted_data = ApiCrypto.encode(parentObj.toString());

        params.put("data", encrypted_data);
        client.post(urlApi, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(getContext() == null){
                    categoryProgress.setVisibility(View.GONE);
                    return;
                }
                //get success response
                String result = new String(responseBody);

                try {
                    JSONObject mainJson = new JSONObject(result);
                    if (mainJson.has(AppConstants.statusKey)) {
                        String message_code = mainJson.getString("status");
                        String message = mainJson.getString("message");
                        if (message_code.equals("-2")) {
                            appHelper.showLoginExpiredDialog(message);
                        } else {
                            // Non-login status messages go to the plain message dialog with no
                            // retry.
                            appHelper.showMessageDialog(message);
                        }
                    } else {
                        JSONArray jsonArray = mainJson.getJSONArray(AppConstants.rewardsAppId);
                        for (int i=0; i<jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String cid = object.getString("cid");
                            String cname = object.getString("category_name");
                            String cimage = object.getString("category_image");
                            String cimage_thumb = object.getString("category_image_thumb");
                            String c_start_code = object.getString("start_color");
                            String c_end_code= object.getString("end_color");

                            categories.add(new StatusInfo(cid, cname, cimage, cimage_thumb, c_start_code, c_end_code));
                        }

                        //add more button in category list
                        String colorOne  = "", colorTwo = "";
                        // The colors are filled only when real categories came back, so with an
                        // empty array the More entry is added with empty color strings.
                        if(categories != null && categories.size()!=0) {
                            // Integer.toHexString of the ARGB int gives the alpha digits too, e.g.
                            // an opaque color yields "#ff" followed by six RGB digits.
                            colorOne = "#"+ Integer.toHexString(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                            colorTwo = "#"+ Integer.toHexString(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        }
                        // Appended after every successful parse, so the grid always ends with More
                        // and the click listener counts on it being last.
                        categories.add(categories.size(),new StatusInfo("","More","no","no",colorOne,colorTwo));


                        categoryAdapter = new HomeCategoryAdapter(appHelper,getActivity(), categories, "", categoryListener);
                        categoryRecycler.setAdapter(categoryAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
                categoryProgress.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                categoryProgress.setVisibility(View.GONE);
                if(getContext() == null) return;
                appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    /**
     * Clears the list only before the first adapter exists, because later pages are appended to
     * the same list the adapter already holds.
     */
    private void loadLandscapeStatus(final String profileId){

        if(landscapeAdapter == null){
            landscapeItems.clear();
        }
        if(getContext() == null){
            return;
        }

        final String urlApi = AppConstants.apiUrl;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject parentObj = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getContext()));
        parentObj.addProperty("user_id", profileId);
        // page is read when the request is built, so the scroll listener has to increment it
        // before calling this.
        parentObj.addProperty("page", page);
        parentObj.addProperty("method_name", "landscape_status");
        parentObj.addProperty("lang_ids", appHelper.prefs.getString(appHelper.languageIdsKey, ""));

        client.cancelAllRequests(true);
        final String encrypted_data = ApiCrypto.encode(parentObj.toString());
        params.put("data", encrypted_data);

        Log.i("ALEX---", ""+page);
        client.post(urlApi, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Cleared as soon as any response arrives, so a slow page does not stop the next
                // scroll from requesting once it has finished.
                isLoadingPage = false;
                if(getContext() == null){
                    landscapeProgress.setVisibility(View.GONE);
                    return;
                }
                String decrypt_data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(decrypt_data);
                    if(jsonObject.has(AppConstants.statusKey)){
                        // A status envelope counts as a page that did not load, so the page number
                        // rolls back before the dialog is shown.
                        pageNotLoaded();
                        String message_code = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        if(message_code.equals("-2")){
                            appHelper.showLoginExpiredDialog(message);
                        }else{
                            appHelper.showMessageDialog(message);
                        }
                    }else{
                        // Placeholders are inserted only when both the ads pref and the native ads
                        // pref are true.
                        boolean isLoadAd = appHelper.prefs.getBoolean("isAdsEnabled", false)
                                && appHelper.prefs.getBoolean("isNative", false);

                        JSONArray jsonArray = jsonObject.getJSONArray(AppConstants.rewardsAppId);
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject rootObject = jsonArray.getJSONObject(i);
                            String id = rootObject.getString("id");
                            String status_type = rootObject.getString("status_type");
                            String status_title = rootObject.getString("status_title");
                            String status_layout = rootObject.getString("status_layout");
                            String status_thumbnail_b = rootObject.getString("status_thumbnail_b");
                            String status_thumbnail_s = rootObject.getString("status_thumbnail_s");

                            String total_like = rootObject.getString("total_likes");
                            String total_viewer = rootObject.getString("total_viewer");
                            String category_name = rootObject.getString("category_name");
                            String already_like = rootObject.getString("already_like");
                            String quote_bg = rootObject.getString("quote_bg");
                            String quote_font = rootObject.getString("quote_font");
                            String is_favourite = rootObject.getString("is_favourite");
                            String cimage = null;
                            if(rootObject.has("category_image")){
                                cimage = rootObject.getString("category_image");
                            }

                            landscapeItems.add(new StatusDetails("",id,status_type, status_title,status_layout,status_thumbnail_b,
                                    status_thumbnail_s,total_viewer,total_like,already_like,
                                    category_name,quote_bg,quote_font,is_favourite,"",
                                    ""));
                            // The category image, or null when the entry has no such key, is
                            // stored on the item just added through setName.
                            landscapeItems.get(landscapeItems.size() - 1).setName(cimage);

                            // insert a native ad placeholder after every configured number of items
                            if (isLoadAd) {
                                nativeAdCounter++;
                                // With the default of 6, the counter reaches 6 on the sixth item,
                                // a placeholder is appended after it and the count restarts; a
                                // page of 10 items after a 4-item leftover gives placeholders
                                // after its 2nd and 8th items.
                                long adFrequency = appHelper.prefs.getLong("nativeAdAfterItemCount", 6);
                                if (nativeAdCounter == adFrequency) {
                                    nativeAdCounter = 0;
                                    StatusDetails ad = new StatusDetails();
                                    // A placeholder is an empty StatusDetails whose date field is
                                    // set to "NativeAd"; it sits in landscapeItems and is counted
                                    // in the inserted range below.
                                    ad.setDate("NativeAd");
                                    landscapeItems.add(ad);
                                }
                            }
                        }
                        // An empty page counts as the end of the feed only once the adapter
                        // exists; an empty first page instead shows the empty-text view below.
                        if(jsonArray.length() == 0 && landscapeAdapter != null){
                            noMoreItems = true;
                            landscapeAdapter.hideProgressBar();
                        }

                        if(landscapeAdapter == null) {
                            if(landscapeItems.size() != 0) {
                                landscapeAdapter = new LandscapeStatusAdapter(appHelper, getActivity(), landscapeItems, statusListener, "home_sub", getContext());
                                landscapeRecycler.setAdapter(landscapeAdapter);
                                landscapeRecycler.setLayoutAnimation(layoutAnimation);
                                landscapeEmptyText.setVisibility(View.GONE);
                            } else {
                                landscapeEmptyText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // itemOffset is the list size taken by the scroll listener before the
                            // request. With 20 items before it and a page adding 10 items plus one
                            // placeholder, this announces 11 items starting at position 20.
                            landscapeAdapter.notifyItemRangeInserted(itemOffset, landscapeItems.size() - itemOffset);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
                landscapeProgress.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                landscapeProgress.setVisibility(View.GONE);
                // A failed request rolls the page number back and clears the loading flag, so the
                // next scroll to the bottom requests the same page again.
                pageNotLoaded();
                if(getContext() == null) return;
                appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so its only exit is Try again, which calls loadHomeData. The
     * message is rendered through Html.fromHtml, so server messages may carry simple markup.
     */
    public void showErrorDialog(String errorMsg){
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getContext(), R.style.DialogTheme);
        dialogBuilder.setMessage(Html.fromHtml(errorMsg));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getResources().getString(R.string.try_again) , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadHomeData();
            }
        });
        dialogBuilder.create().show();
    }

    @Override
    public View onCreateView(LayoutInflater factory, ViewGroup viewGroup, Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.home_fragment, viewGroup, false);

        // homeFab is a static field on HomeMainFragment, read here only when it is non-null, and
        // hidden while this screen is shown.
        if(HomeMainFragment.homeFab != null) {
            HomeMainFragment.homeFab.setVisibility(View.GONE);
        }

        // The title goes into the intent as a separate extra, while the id, type, status type and
        // position travel in the bundle.
        statusListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String title, String type, String status_type, String item_id, String extra) {
                //perform action on status item click event
                Bundle bundle = new Bundle();
                bundle.putString("id",item_id);
                bundle.putString("type",type);
                bundle.putString("status_type",status_type);
                bundle.putInt("position", position);

                final Intent intent = new Intent(getContext(), ItemDetailsActivity.class);
                intent.putExtra("bundle", bundle);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        };
        // appHelper must exist before setupCategories and the loads, since all of them read its
        // prefs and network check.
        appHelper = new StatusHelper(getActivity(), statusListener, null, null);

        // Categories are requested here, before the other views are looked up; setupCategories
        // uses only the category views and creates its own list.
        setupCategories(view);

        final int screenWidth = appHelper.getScreenWidth();

        portraitItems = new ArrayList<>();
        landscapeItems = new ArrayList<>();
        sliderItems = new ArrayList<>();

        //list item layout animation
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);

        //initialize view
        sliderPager = (EnchantedViewPager) view.findViewById(R.id.slider_home);
        pageIndicator = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);

        //set height in sliderPager
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenWidth/3);
        sliderPager.setLayoutParams(params);
        sliderPager.enablePageEffect();


        //initialize view
        scrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView_home);
        scrollTopButton = (FloatingActionButton) view.findViewById(R.id.fab_home);
        sliderContainer = (FrameLayout) view.findViewById(R.id.rel_slider_home);
        portraitLayout = (LinearLayout) view.findViewById(R.id.ll_portrait_home);
        portraitEmptyText = (MaterialTextView) view.findViewById(R.id.textView_por_home);
        landscapeEmptyText = (MaterialTextView) view.findViewById(R.id.textView_landscape_home);

        portraitProgress = (ProgressBar) view.findViewById(R.id.progressbar_por_home);
        landscapeProgress = (ProgressBar) view.findViewById(R.id.progressbar_landscape_home);

        portraitRecycler = (RecyclerView) view.findViewById(R.id.recyclerView_portrait_home);
        landscapeRecycler = (RecyclerView) view.findViewById(R.id.recyclerView_landscape_home);
        viewAllPortraitLayout = (LinearLayout)view.findViewById(R.id.llViewAllPortrait);

        //setting layoutManager in recyclerView
        LinearLayoutManager portraitLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        portraitRecycler.setLayoutManager(portraitLayoutManager);
        portraitRecycler.setFocusable(false);
        // With nested scrolling off, the outer NestedScrollView does all the scrolling for this
        // list.
        portraitRecycler.setNestedScrollingEnabled(false);

        final LinearLayoutManager landscapeLayoutManager = new LinearLayoutManager(getContext());
        landscapeRecycler.setLayoutManager(landscapeLayoutManager);
        landscapeRecycler.setFocusable(false);
        // For the same reason the landscape list never scrolls on its own, so paging is driven by
        // the scroll view listener below rather than by a RecyclerView scroll listener.
        landscapeRecycler.setNestedScrollingEnabled(false);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // the bottom has been reached while scrolling down
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // Triggers only while scrolling down with the viewport at the content's end,
                    // e.g. content 3000 px and viewport 1800 px fire once scrollY reaches 1200.
                    if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() &&
                            scrollY > oldScrollY) {

                        // to check for last item reaches
                        int firstVisibleItem = landscapeLayoutManager.findFirstVisibleItemPosition();
                        int visibleItemCount = landscapeLayoutManager.getChildCount();
                        int totalItemCount = landscapeLayoutManager.getItemCount();

                        Log.i("Recycler", visibleItemCount + " " + firstVisibleItem + " " + totalItemCount);
                        // Holds when the laid-out children reach the adapter's last position, e.g.
                        // first visible 0 with 25 children and 25 items.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            if (!noMoreItems) {
                                // Scroll events keep arriving at the bottom, so this flag makes
                                // them produce one page request until that page comes back or
                                // fails.
                                if (isLoadingPage) return;
                                isLoadingPage = true;
                                // The size is taken before the request, so the range insert for
                                // the new page starts where the old list ended.
                                itemOffset = landscapeItems.size();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        // page is raised inside the delayed run, 1000 ms after the
                                        // scroll, just before the request that reads it.
                                        page++;
                                        loadNextLandscapePage();
                                    }
                                }, 1000);
                            } else {
                                // noMoreItems is set only when landscapeAdapter already exists, so
                                // the adapter is non-null here.
                                landscapeAdapter.hideProgressBar();
                            }
                        }
                    }
                }
            }
        });

        //scroll to top
        scrollTopButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                scrollView.scrollTo(0, 0);
            }
        });

        viewAllPortraitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String portrait_status = getResources().getString(R.string.portrait_status);
                Bundle bundle = new Bundle();
                bundle.putString("type", portrait_status);

                final Intent intent = new Intent(getContext(), PortraitStatusActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });


        // On RESULT_OK from the language screen, the host is cast to MainActivity, so this path
        // assumes that activity hosts the fragment.
        languageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            MainActivity activity = ((MainActivity) getContext());
                            if (activity != null) {
                                activity.onLanguageChanged();
                            }
                        }
                    }
                });


        // The slider/portrait request and the first landscape page go out one after the other
        // without waiting on each other; their responses may arrive in either order.
        loadHomeData();
        loadNextLandscapePage();
        setHasOptionsMenu(true);


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clear previous menu items
        menu.clear();
        // Clearing first keeps items already put in the menu by the host or an earlier call from
        // appearing twice.
        inflater.inflate(R.menu.search_lg_menu, menu);


         final MenuItem searchItem = menu.findItem(R.id.ic_search_lg);

        MenuItem lang = menu.findItem(R.id.search_language);
        // The language item is shown only when the "isLanguage" pref is true, with
        // AppConstants.isLanguageDefault as the fallback.
        if (appHelper.prefs.getBoolean("isLanguage", AppConstants.isLanguageDefault))
        {
            lang.setVisible(true);

        }
        else
        {
            lang.setVisible(false);

        }

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // search_edit_frame is an AppCompat internal view inside SearchView; its left margin is
        // pulled in by 20 px.
        LinearLayout ll = searchView.findViewById(androidx.appcompat.R.id.search_edit_frame);
        LinearLayout.LayoutParams layoutParamsLL = (LinearLayout.LayoutParams)ll.getLayoutParams();
        layoutParamsLL.leftMargin = -20;

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Returning true on every change means nothing is searched while typing; results
                // come only from submit.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query opens SearchActivity with the query and a landscape layout and
                // collapses the search item; offline, only the connection message is shown.
                if (appHelper.isNetworkAvailable()) {
                    new SearchStatusFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("search_menu", query);
                    bundle.putString("typeLayout", "Landscape");

                    final Intent intent = new Intent(getContext(), SearchActivity.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                    searchItem.collapseActionView();
                } else {
                    appHelper.showMessageDialog(getResources().getString(R.string.internet_connection));
                }
                // Returns false in both branches, so the SearchView still runs its default submit
                // handling.
                return false;
            }
        });

        // for languages
        MenuItem language = menu.findItem(R.id.search_language);
        language.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                final Intent intent = new Intent(getContext(), Language.class);
                intent.putExtra("type", "menu");
                // Goes through languageLauncher so the result reaches the callback registered in
                // onCreateView.
                languageLauncher.launch(intent);

                return false;
            }

        });

        //for download menu
        MenuItem downloadItem = menu.findItem(R.id.ic_download_lg);
        downloadItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Opens the downloaded-items screen with no extras.
                startActivity(new Intent(getContext(), DownloadedItemsActivity.class));
                return false;
            }

        });


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the slider ticks once the view is gone; a later home load builds a new timer.
        if (sliderTimer != null) sliderTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
