/*
 * Shows one category as a vertical, paged status list under a horizontal strip of portrait
 * statuses. onCreateView sets up the views, listeners and arguments once per instance and starts
 * the first loads. loadItems and loadPortraitItems check the network and pick the user id, then
 * fetchItems and fetchPortraitItems send the request and fill statusItems or portraitItems. A
 * NestedScrollView listener asks for the next vertical page after a one-second delay. It shares
 * page, isLoadingPage, noMorePages and adCounter with fetchItems and pageNotLoaded. A tap on a
 * status opens ItemDetailsActivity when the host is CategoryDetailsActivity, and otherwise adds a
 * StatusDetailFragment to frameLayout_main.
 */
package app.ui.subcategory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.example.status.Activity.CategoryDetailsActivity;
import com.example.status.Activity.ItemDetailsActivity;
import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.StatusHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.HomeAdapter;
import app.adapter.LandscapeStatusAdapter;
import app.model.StatusDetails;
import app.status.core.listener.ItemClickListener;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * Category screen with two lists: a vertical, paged status list and a horizontal portrait strip
 * that loads only its first page.
 */
public class CategoryLandscapeFragment extends Fragment {

    /**
     * Survives view destruction. A non-null value means setup is done, so onCreateView returns the
     * same view tree again.
     */
    private View rootView;
    private RecyclerView recyclerView,portraitRecyclerView;
    /**
     * Null until the first non-empty page arrives. fetchItems reads null as the first load, and
     * the scroll listener relies on it existing once noMorePages is set.
     */
    private LandscapeStatusAdapter statusAdapter;
    /**
     * Stays null when the first strip result is empty, and in that case the strip is hidden.
     */
    private HomeAdapter portraitAdapter;
    private FloatingActionButton fab;
    /**
     * Shared by both lists, so whichever response finishes first hides it, even while the other
     * request is still running.
     */
    private ProgressBar progressBar;
    private MaterialTextView emptyText;
    /**
     * statusItems holds statuses mixed with NativeAd placeholders. Both lists are the instances
     * their adapters hold, so they are appended to and never replaced.
     */
    private List<StatusDetails> statusItems,portraitItems;
    /**
     * Becomes true only once statusAdapter exists and a later page comes back empty; after that,
     * scrolling no longer requests pages.
     */
    private Boolean noMorePages = false;
    /**
     * 1-based page for the vertical list; it goes up by one before each load-more request, and back when that page
     * does not arrive.
     */
    private int page = 1;
    /**
     * True from a load-more scroll until its page has come back, so repeated scrolls ask for one page at a time.
     */
    private boolean isLoadingPage = false;
    /**
     * Counts real items since the last ad placeholder. It is not reset between pages, so ad
     * spacing carries over page boundaries.
     */
    int adCounter = 0;
    private ItemClickListener itemClickListener;
    /**
     * Supplies the prefs, the network check and the dialogs used by every load and tap.
     */
    private StatusHelper appHelper;
    /**
     * Read from the fragment arguments in onCreateView. type controls which fab is used, and
     * typeLayout is sent as filter_value for the vertical list.
     */
    private String type,categoryId,categoryName,typeLayout;
    private LayoutAnimationController layoutAnimation;

    /**
     * viewAllLayout appears only when the strip has items. Both rows are hidden when the strip's
     * first result is empty.
     */
    private LinearLayout viewAllLayout,portraitLayout;

    /**
     * Its scroll position, not the RecyclerView's own scrolling, triggers load-more.
     */
    private NestedScrollView nestedScrollView;


    /**
     * The loop bound is read again on every pass. popBackStack only queues the pop, so the count
     * does not drop while the loop runs, and one pop is queued per entry.
     */
    private void clearBackStack(){
        for(int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); ++i) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Runs only while getActivity() is non-null. Without a network it shows a dialog and sends nothing.
     */
    private void loadItems(String typeLayout){
        if(getActivity() != null){
            if(appHelper.isNetworkAvailable()){
                // Signed-out users are sent as "0". When logged in, the stored id has a null
                // default, so a missing key sends null.
                String profileId = "0";
                boolean loginPref = appHelper.prefs.getBoolean(appHelper.loginPrefKey, false);
                if(loginPref){
                    profileId = appHelper.prefs.getString(appHelper.profileIdKey,null);
                }
                // typeLayout is passed through unchanged as the request's filter_value.
                fetchItems(profileId,typeLayout);
            }else {
                pageNotLoaded();
                appHelper.showMessageDialog(getResources().getString(R.string.internet_connection));
            }
        }
    }

    /**
     * A load-more page that did not arrive: the next scroll asks for the same page again.
     */
    private void pageNotLoaded() {
        isLoadingPage = false;
        // With page at 3 and its request failing, page goes back to 2, and the next scroll raises
        // it to 3 again. A failed first load leaves page at 1.
        if (page > 1) page--;
    }

    /**
     * Uses the same user-id rule as loadItems, but a missing network touches no paging state,
     * since the strip has none.
     */
    private void loadPortraitItems(String typeLayout){
        if(getActivity() != null){
            if(appHelper.isNetworkAvailable()){
                String profileId = "0";
                boolean loginPref = appHelper.prefs.getBoolean(appHelper.loginPrefKey, false);
                if(loginPref){
                    profileId = appHelper.prefs.getString(appHelper.profileIdKey,null);
                }
                fetchPortraitItems(profileId,typeLayout);
            }else {
                appHelper.showMessageDialog(getResources().getString(R.string.internet_connection));
            }
        }
    }

    /**
     * Always asks for page 1 with the given filter. The strip has no paging, so this runs once per
     * empty portraitItems.
     */
    private void fetchPortraitItems(String profileId, String typeLayout){

        // With no adapter yet, start from an empty list. Once the adapter exists, results are
        // appended to the list it already holds.
        if(portraitAdapter == null){
            portraitItems.clear();
        }
        if(getActivity() != null){
            // A new client per call; requests from both lists can be in flight at once.
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();
            JsonObject json = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
            json.addProperty("method_name", "status_by_cat_id");
            json.addProperty("cat_id",categoryId);
            json.addProperty("user_id", profileId);
            // Fixed at 1, unlike fetchItems, which sends the current page.
            json.addProperty("page",1);
            json.addProperty("filter_value",typeLayout);
            // With no saved language selection, an empty string is sent.
            json.addProperty("lang_ids",appHelper.prefs.getString(appHelper.languageIdsKey,""));
            // The whole request travels as one "data" form field in ApiCrypto.encode form.
            requestParams.put("data", ApiCrypto.encode(json.toString()));
            client.post(AppConstants.apiUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The response is parsed only while getActivity() is non-null. The progress bar is
                    // hidden either way.
                    if(getActivity() != null){
                        // The body is decoded with the platform's default charset.
                        String data = new String(responseBody);
                        try{
                            JSONObject json = new JSONObject(data);
                            // A body carrying the status key is a message reply, not a list.
                            // Status "-2" shows the login-expired dialog, and any other value
                            // shows the message as is.
                            if(json.has(AppConstants.statusKey)){
                                String status = json.getString("status");
                                String message = json.getString("message");
                                if(status.equals("-2")){
                                    appHelper.showLoginExpiredDialog(message);
                                }else {
                                    appHelper.showMessageDialog(message);
                                }
                            }else{
                                // If the array key is missing, getJSONArray throws, which ends in
                                // the failed_try_again dialog.
                                JSONArray statusArray = json.getJSONArray(AppConstants.rewardsAppId);
                                // A missing key in any entry throws from getString. Entries
                                // already added before the throw stay in portraitItems.
                                for(int i = 0; i < statusArray.length(); i++){
                                    JSONObject object = statusArray.getJSONObject(i);
                                    String id = object.getString("id");
                                    String statusType = object.getString("status_type");
                                    String statusTitle = object.getString("status_title");
                                    String statusLayout = object.getString("status_layout");
                                    String thumbnailB = object.getString("status_thumbnail_b");
                                    String thumbnailS = object.getString("status_thumbnail_s");
                                    String isFavourite = object.getString("is_favourite");
                                    // Portrait entries fill only id, type, title, layout,
                                    // thumbnails and favourite; the other fields are empty
                                    // strings.
                                    portraitItems.add(new StatusDetails("",id,statusType,statusTitle,statusLayout,
                                            thumbnailB,thumbnailS,"","",
                                            "","","","",isFavourite,"",""));
                                }
                                // An empty first result hides both the strip and its "view all"
                                // row. A non-empty one builds the adapter and shows the row.
                                if(portraitAdapter == null){
                                    // An empty first result leaves portraitAdapter null and
                                    // portraitItems empty, so the next onCreateView asks for the
                                    // strip again.
                                    if(portraitItems.size() != 0){
                                        portraitAdapter = new HomeAdapter(appHelper,getActivity(),portraitItems,itemClickListener,"sub_category");
                                        portraitRecyclerView.setAdapter(portraitAdapter);
                                        portraitRecyclerView.setLayoutAnimation(layoutAnimation);
                                        viewAllLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        viewAllLayout.setVisibility(View.GONE);
                                        portraitLayout.setVisibility(View.GONE);
                                    }
                                }else {
                                    // Later results were already appended to portraitItems above.
                                    // The adapter keeps that same list.
                                    portraitAdapter.notifyDataSetChanged();
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                        }
                    }
                    // Hidden after every response, even when nothing was parsed.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    progressBar.setVisibility(View.GONE);
                    if (getActivity() == null) return;
                    appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }


    /**
     * Loads the current page of the vertical list. The first load (no adapter) clears the list and
     * shows the progress bar; later pages append.
     */
    private void fetchItems(String profileId, String typeLayout) {
        // Later pages leave the progress bar alone; their end is shown through the adapter's
        // hideProgressBar.
        if (statusAdapter == null) {
            statusItems.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        if (getActivity() != null) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();
            JsonObject json = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
            json.addProperty("method_name", "status_by_cat_id");
            json.addProperty("cat_id", categoryId);
            json.addProperty("user_id", profileId);
            json.addProperty("page", page);
            json.addProperty("filter_value", typeLayout);
            json.addProperty("lang_ids",appHelper.prefs.getString(appHelper.languageIdsKey,""));
            requestParams.put("data", ApiCrypto.encode(json.toString()));
            client.post(AppConstants.apiUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Cleared before the activity check, so a response that comes back after
                    // detaching does not block later scrolls.
                    isLoadingPage = false;
                    if(getActivity() != null){
                        String data = new String(responseBody);
                        try{
                            JSONObject json = new JSONObject(data);
                            if(json.has(AppConstants.statusKey)){
                                // A message reply counts as a page that did not arrive, so page
                                // goes back and the same page is asked for again.
                                pageNotLoaded();
                                String status = json.getString("status");
                                String message = json.getString("message");
                                if(status.equals("-2")){
                                    appHelper.showLoginExpiredDialog(message);
                                }else {
                                    appHelper.showMessageDialog(message);
                                }
                            }else{
                                // Ad placeholders are inserted only when both "isAdsEnabled" and
                                // "isNative" are true.
                                boolean isAdsEnable = appHelper.prefs.getBoolean("isAdsEnabled",false);
                                boolean native_ads_status = appHelper.prefs.getBoolean("isNative",false);
                                boolean nativeAdsPref = isAdsEnable && native_ads_status;
                                JSONArray statusArray = json.getJSONArray(AppConstants.rewardsAppId);
                                for(int i = 0; i < statusArray.length(); i++){
                                        // Every field here is read with getString, so all of these
                                        // keys must be present in each entry.
                                        JSONObject object = statusArray.getJSONObject(i);
                                    String id = object.getString("id");
                                    String statusType = object.getString("status_type");
                                    String statusTitle = object.getString("status_title");
                                    String statusLayout = object.getString("status_layout");
                                    String thumbnailB = object.getString("status_thumbnail_b");
                                    String thumbnailS = object.getString("status_thumbnail_s");
                                    String totalLikes = object.getString("total_likes");
                                    String totalViewer = object.getString("total_viewer");
                                    String category_name = object.getString("category_name");
                                    String already_like = object.getString("already_like");
                                    String quoteBg = object.getString("quote_bg");
                                    String quoteFont = object.getString("quote_font");
                                    String isFavourite = object.getString("is_favourite");
                                    // Stays null when the item has no "category_image" key. The
                                    // value, null included, is stored with setName.
                                    String categoryImage = null;
                                    if (object.has("category_image")) {
                                        categoryImage = object.getString("category_image");
                                    }
                                    // The first and last two constructor arguments are always
                                    // empty strings in this screen.
                                    statusItems.add(new StatusDetails("",id,statusType,statusTitle,statusLayout,
                                            thumbnailB,thumbnailS,totalViewer,totalLikes,
                                            already_like,category_name,quoteBg,quoteFont,isFavourite,"",""));
                                    statusItems.get(statusItems.size() - 1).setName(categoryImage);
                                    // Insert a native ad placeholder after every configured number of items
                                    if(nativeAdsPref){
                                        adCounter++;
                                        // Read for every item, default 6. With 6: items 1–6, then
                                        // a placeholder, then items 7–12, then another. If a page
                                        // ends at item 10, the counter holds 4, so the next page's
                                        // second item adds the placeholder. A value of 0 or less
                                        // never equals the counter, so no placeholder is ever
                                        // added.
                                        long nativeAdsFrequency = appHelper.prefs.getLong("nativeAdAfterItemCount",6L);
                                        if (adCounter == nativeAdsFrequency) {
                                            adCounter = 0;
                                            // The placeholder goes right after the item that
                                            // reached the count, so it sits between two real
                                            // statuses, or at the end of the page.
                                            StatusDetails statusDetails = new StatusDetails();
                                            // The placeholder is an empty StatusDetails whose date
                                            // is "NativeAd".
                                            statusDetails.setDate("NativeAd");
                                            statusItems.add(statusDetails);
                                        }
                                    }
                                }
                                // An empty page ends paging only after the first load. On the
                                // first load, an empty result shows emptyText instead.
                                if(statusArray.length() == 0){
                                    if(statusAdapter != null){
                                        noMorePages = true;
                                        statusAdapter.hideProgressBar();
                                    }
                                }
                                // The adapter is built on the first non-empty response only. Later
                                // pages append to the same statusItems list, then call
                                // statusAdapter.notifyDataSetChanged().
                                if(statusAdapter == null){
                                    if(statusItems.size() == 0){
                                        emptyText.setVisibility(View.VISIBLE);
                                    }else {
                                        emptyText.setVisibility(View.GONE);
                                        // Gets the same statusItems instance, so later pages show
                                        // through notifyDataSetChanged without building a new
                                        // adapter.
                                        statusAdapter = new LandscapeStatusAdapter(appHelper,getActivity(),statusItems,itemClickListener,"sub_category",getContext());
                                        recyclerView.setAdapter(statusAdapter);
                                        // The fall-down animation plays when the list is first
                                        // laid out with items.
                                        recyclerView.setLayoutAnimation(layoutAnimation);

                                    }
                                }else {
                                    // The whole list is redrawn, including the placeholders that
                                    // were just added.
                                    statusAdapter.notifyDataSetChanged();
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // pageNotLoaded runs before the activity check, so the paging state resets
                    // even when the fragment has detached.
                    progressBar.setVisibility(View.GONE);
                    pageNotLoaded();
                    if (getActivity() == null) return;
                    appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }

    /**
     * Called only after setHasOptionsMenu(true), which onCreateView sets only when the host is not
     * CategoryDetailsActivity.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first means only the search menu's items remain.
        menu.clear();
        menuInflater.inflate(R.menu.search_menu, menu);
        MenuItem item = menu.findItem(R.id.ic_searchView);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Returning true marks each text change as handled, so typing does nothing else.
                return true;
            }

            // Submit only; typing in onQueryTextChange.
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (appHelper.isNetworkAvailable()) {
                    FragmentTransaction transaction;
                    // Runs before the search fragment is committed, and only when the network is
                    // available.
                    clearBackStack();
                    SearchStatusFragment searchFragment = new SearchStatusFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("search_menu", query);
                    // Search results always use the "Landscape" layout.
                    bundle.putString("typeLayout","Landscape");
                    searchFragment.setArguments(bundle);
                    // The container depends on the host. Under CategoryDetailsActivity it is
                    // llCatDetailsParent, otherwise frameLayout_main. Both use replace with the query as
                    // tag.
                    if (getContext() instanceof CategoryDetailsActivity) {
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.llCatDetailsParent, searchFragment, query);
                    } else {
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frameLayout_main, searchFragment, query);
                    }
                    transaction.commit();

                } else {
                    appHelper.showMessageDialog(getResources().getString(R.string.internet_connection));
                }
                // Returning false leaves SearchView's default submit handling in place after the
                // fragment switch.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept, so views, listeners and arguments are set up once per fragment
        // instance, the first page load included. The strip load below runs on every call.
        if(rootView == null){
            // attachToRoot is false: container supplies only layout params, and the fragment
            // manager attaches the view.
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.sub_cat_fragment, container, false);
            // Created only here, once, before any request can append to them.
            statusItems = new ArrayList<>();
            portraitItems=new ArrayList<>();

            nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nestedScrollView_subcat) ;
            portraitLayout=rootView.findViewById(R.id.ll_portrait_subcat);
            portraitRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_portrait_subcat);
            viewAllLayout = rootView.findViewById(R.id.llViewAllPortrait);
            // Horizontal strip. Nested scrolling is off so the outer NestedScrollView does the
            // scrolling.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

            portraitRecyclerView.setLayoutManager(mLayoutManager);
            portraitRecyclerView.setFocusable(false);
            portraitRecyclerView.setNestedScrollingEnabled(false);

            // Opens CategoryPortraitFragment in Portrait layout through replace on llCatDetailsParent (frameLayout_main
            // outside CategoryDetailsActivity), with
            // back-stack name "Portrait".
            viewAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment portraitFragment = new CategoryPortraitFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", categoryId);
                    bundle.putString("category_name",categoryName);
                    bundle.putString("type", type);
                    bundle.putString("typeLayout","Portrait");
                    portraitFragment.setArguments(bundle);
                    // Uses the manager that holds this fragment, unlike search and the fab, which
                    // use the activity's support manager.
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.replace(getContext() instanceof CategoryDetailsActivity ? R.id.llCatDetailsParent : R.id.frameLayout_main, portraitFragment, categoryName);
                    transaction.addToBackStack("Portrait");
                    transaction.commit();
                }
            });

            // Must be created before appHelper, which is built with it.
            itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(int position, String title, String type, String statusType, String id,String url) {
                    FragmentTransaction transaction;

                        StatusDetailFragment statusDetailFragment = new StatusDetailFragment();
                        // The new fragment shares this fragment's appHelper rather than building
                        // its own.
                        statusDetailFragment.setPrefs(appHelper);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putString("type", type);
                        bundle.putString("status_type", statusType);
                        bundle.putInt("position", position);
                        statusDetailFragment.setArguments(bundle);

                        // Under CategoryDetailsActivity, only the bundle is used, passed to
                        // ItemDetailsActivity along with the title. Elsewhere the fragment is
                        // added with add on frameLayout_main, under back-stack name title.
                        if (getContext() instanceof CategoryDetailsActivity) {
                            Intent intent = new Intent(getContext(), ItemDetailsActivity.class);
                            intent.putExtra("bundle", bundle);
                            intent.putExtra("title", title);
                            startActivity(intent);
                        } else {

                            transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.frameLayout_main, statusDetailFragment, title);
                            transaction.addToBackStack(title);
                            transaction.commit();
                        }
                }
            };

            // Needed before loadItems below, which reads its prefs and network state.
            appHelper = new StatusHelper(getActivity(),itemClickListener);

            // "type" must be present, since it is compared with equals below without a null check.
            type = getArguments().getString("type");
            categoryId = getArguments().getString("id");
            categoryName = getArguments().getString("category_name");
            // The scroll runnable passes this field to loadItems, so later pages use the same
            // filter as the first.
            typeLayout = getArguments().getString("typeLayout");
            layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(),R.anim.layout_animation_fall_down);
            fab = (FloatingActionButton) rootView.findViewById(R.id.fab_sub_category);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_sub_category);
            emptyText = (MaterialTextView) rootView.findViewById(R.id.textView_sub_category);
            fab.setImageDrawable(getResources().getDrawable(R.drawable.portrait_ic));

            // Outside the "category" type, the local fab is hidden and the shared
            // HomeMainFragment.homeFab, if set, is shown with the portrait icon.
            if(!type.equals("category")){
                FloatingActionButton homeFab = HomeMainFragment.homeFab;
                if(homeFab != null){
                    homeFab.setVisibility(View.VISIBLE);
                    HomeMainFragment.homeFab.setImageDrawable(getResources().getDrawable(R.drawable.portrait_ic));
                }
                fab.setVisibility(View.GONE);
            }
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_sub_category);
            // Fixed size means the RecyclerView skips a full relayout when items change within a
            // page.
            recyclerView.setHasFixedSize(true);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);

                // With a last child 3000 px tall and a 1000 px viewport, this passes only when
                // scrollY is at least 2000 and greater than oldScrollY.
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Only downward scrolls that reach the bottom of the last child go on to
                        // the item-count check.
                        if (v.getChildAt(v.getChildCount() - 1) != null) {
                            if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() &&
                                    scrollY > oldScrollY) {

                                // With first visible 0, 10 children and 10 items, 0 + 10 ≥ 10
                                // means the end is in view, so the next page is requested.
                                int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                                int totalItemCount = linearLayoutManager.getItemCount();
                                int visibleItemCount = linearLayoutManager.getChildCount();
                                Log.i("Recycler", visibleItemCount + " " + pastVisibleItems + " " + totalItemCount);
                                if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                                    if (!noMorePages) {
                                        if (isLoadingPage) return;
                                        // Set before the delay, so scroll events during the second
                                        // of waiting and the request itself return early.
                                        isLoadingPage = true;
                                        // page is raised inside the runnable 1000 ms later, so it
                                        // changes only when the request is sent.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                page = page + 1;
                                                loadItems(typeLayout);
                                            }
                                        }, 1000);
                                    } else {
                                        // noMorePages turns true only when statusAdapter exists,
                                        // so it is non-null here.
                                        statusAdapter.hideProgressBar();
                                    }
                                }
                            }
                        }
                    }

                });
            // Static field; it may be null. When present, it opens CategoryPortraitFragment in
            // frameLayout_home_main with no back-stack name.
            ImageButton homeFab = HomeMainFragment.homeFab;
            if(homeFab != null){
                homeFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment portraitFragment = new CategoryPortraitFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", categoryId);
                        bundle.putString("category_name",categoryName);
                        bundle.putString("type", type);
                        bundle.putString("typeLayout","Portrait");
                        portraitFragment.setArguments(bundle);
                        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                        // No back-stack entry is added, so back does not return to this fragment
                        // from the portrait screen.
                        transaction.replace(R.id.frameLayout_home_main, portraitFragment, categoryName);
                        transaction.commit();
                    }
                });
            }


            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // popBackStack() runs before the new fragment is added with add. The fragment goes
                    // into the same container choice as search, with back-stack name "sub".
                    getActivity().getSupportFragmentManager().popBackStack();
                    Fragment portraitFragment = new CategoryPortraitFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", categoryId);
                    bundle.putString("category_name",categoryName);
                    bundle.putString("type", type);
                    bundle.putString("typeLayout","Portrait");
                    portraitFragment.setArguments(bundle);
                    FragmentTransaction transaction;
                    if(getContext() instanceof CategoryDetailsActivity){
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.llCatDetailsParent,portraitFragment,categoryName);
                    }else{
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.frameLayout_main,portraitFragment,categoryName);
                    }
                    transaction.addToBackStack("sub");
                    transaction.commit();
                }
            });

            // Set hasOptionsMenu to true if fragment is not added by CategoryDetailsActivity
            if (!(getContext() instanceof CategoryDetailsActivity)) {
                setHasOptionsMenu(true);
            }
            // First vertical load: page is 1 and statusAdapter is null, so the list is cleared and
            // the progress bar is shown.
            loadItems(typeLayout);
        }

        // The strip is requested only while it has no items, so returning to a kept view does not
        // load it again.
        if (portraitItems != null) {
            if (portraitItems.size()==0) {
                loadPortraitItems("Portrait");
            }
        }
        return rootView;
    }



    /**
     * rootView and both lists stay on the fragment, so the next onCreateView returns the same
     * views and data.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
