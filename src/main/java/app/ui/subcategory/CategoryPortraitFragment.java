/*
 * Shows one category's statuses as a two-column grid that loads more pages as the user scrolls.
 * The list can be switched to a landscape layout or replaced by search results. onCreateView reads
 * the arguments, builds the click listener and the StatusHelper, sets up the grid and the endless
 * scroll listener, and wires both fab buttons before asking for page 1. loadStatuses picks the
 * user id and fetchStatuses posts an encrypted request. Its success callback appends items and ad
 * placeholders to the shared list, then either creates the adapter or refreshes it. State shared
 * between calls is the items list, the adapter (null until the first non-empty page), page,
 * noMoreData and itemCounter.
 */
package app.ui.subcategory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.status.Activity.CategoryDetailsActivity;
import com.example.status.Activity.ItemDetailsActivity;
import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.EndlessScrollListener;
import com.example.status.Util.StatusHelper;
import app.adapter.StatusAdapter;
import app.status.core.listener.ItemClickListener;
import app.model.StatusDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * Expects arguments with "type", "id", "category_name" and "typeLayout". It runs inside an
 * activity that has a frameLayout_main container, and may also sit in HomeMainFragment's
 * frameLayout_home_main.
 */
public class CategoryPortraitFragment extends Fragment {

    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private MaterialTextView emptyText;
    /**
     * This single list is handed to the adapter. Later pages are appended in place and made
     * visible by adapter.refresh().
     */
    private List<StatusDetails> items;
    /**
     * Stays null until a page arrives with items, so its null-ness is what marks a request as
     * first-page in fetchStatuses.
     */
    private StatusAdapter adapter;
    /**
     * Created in onCreateView before the first load. Every network, preference and dialog call in
     * this class goes through it.
     */
    private StatusHelper session;
    private ItemClickListener itemClickListener;
    /**
     * Filled from the fragment arguments. typeLayout is sent to the server as filter_value.
     */
    private String categoryId, type, categoryName, typeLayout;
    private LayoutAnimationController layoutAnimation;
    /**
     * Becomes true when a later page comes back with no items. After that the scroll listener
     * stops requesting pages.
     */
    private Boolean noMoreData = false;
    /**
     * Starts at 1 for the first request and is raised by one before each load-more request.
     */
    private int page = 1;

    private LinearLayout portraitLayout;

    /**
     * Counts real items added since the last ad placeholder.
     */
    int itemCounter = 0;

    /**
     * With these defaults every qualifying count gets an AdMob placeholder. A different network
     * name only resets the counter.
     */
    boolean nativeAdEnabled = true;
    String adNetwork = "admob";

    /**
     * Called before a search opens, so the search fragment replaces the main frame with no earlier
     * details or layout entries left to return to.
     */
    private void clearBackStack() {
        // popBackStack only queues the pop, so the count stays the same during the loop and one
        // pop is queued per entry.
        for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); ++i) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /* Make network request to get statuses */
    private void loadStatuses(String typeLayout) {
        // Returns when the fragment is detached, because the helper's dialogs and the request
        // setup both need an activity.
        if (getActivity() == null) return;
        if (session.isNetworkAvailable()) {

            String userId;
            // A logged-in user sends the stored profile id; everyone else sends "0".
            if (session.prefs.getBoolean(session.loginPrefKey, false)) {
                // Yields null if no profile id is stored, and that null is sent as user_id.
                userId = session.prefs.getString(session.profileIdKey, null);
            } else {
                userId = "0";
            }
            fetchStatuses(userId, typeLayout);
        } else {
            // Without a connection no request is made and page keeps its value.
            session.showMessageDialog(getResources().getString(R.string.internet_connection));
        }
    }

    /* Fetch statuses method (network request) */
    private void fetchStatuses(String userId, final String typeLayout) {
        // No adapter means this is the first page, so the list starts empty and the full-screen
        // progress bar is shown. Later pages append to the same list behind the adapter.
        if (adapter == null) {
            items.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        // The list and progress bar are already updated before this check. ApiCrypto and the
        // adapter both need an activity.
        if (getActivity() == null) return;

        // A new client is made per request and no handle to it is kept, so a response can arrive
        // after the fragment has left its activity. This is why the callbacks check getActivity().
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // The request body is the ApiCrypto object serialized by Gson with the query fields added
        // on top. The whole JSON string is then encrypted into the single "data" parameter.
        JsonObject json = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
        json.addProperty("method_name", "status_by_cat_id");
        json.addProperty("cat_id", categoryId);
        json.addProperty("user_id", userId);
        // Page 1 is sent on the first call. Each load-more sends the value just incremented by the
        // scroll listener.
        json.addProperty("page", page);
        json.addProperty("filter_value", typeLayout);
        // An empty string is sent when no language ids are saved.
        json.addProperty("lang_ids", session.prefs.getString(session.languageIdsKey, ""));
        requestParams.put("data", ApiCrypto.encode(json.toString()));
        client.post(AppConstants.apiUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                if (getActivity() != null) {
                    // Decoded with the platform default charset.
                    String jsonStr = new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(jsonStr);
                        // A response carrying the status key is a server message, not a page of
                        // items. Status "-2" opens the login-expired dialog and any other status
                        // shows the message as given.
                        if (obj.has(AppConstants.statusKey)) {
                            String status = obj.getString("status");
                            String message = obj.getString("message");
                            if (status.equals("-2")) {
                                session.showLoginExpiredDialog(message);
                            } else {
                                session.showMessageDialog(message);
                            }
                        } else {
                            // The item array is read under the AppConstants.rewardsAppId key.
                            JSONArray statuses = obj.getJSONArray(AppConstants.rewardsAppId);
                            String id, statusType, statusTitle, statusUrl, statusThumbnailUrlBig, statusThumbnailUrlSmall, isFavourite;
                            for (int j = 0; j < statuses.length(); j++) {
                                // Every field below is read with getString, so one missing key
                                // throws a JSONException. That ends the loop and shows the failure
                                // dialog, but items already added from this page stay in the list.
                                JSONObject object = statuses.getJSONObject(j);
                                id = object.getString("id");
                                statusType = object.getString("status_type");
                                statusTitle = object.getString("status_title");
                                statusUrl = object.getString("status_layout");
                                statusThumbnailUrlBig = object.getString("status_thumbnail_b");
                                statusThumbnailUrlSmall = object.getString("status_thumbnail_s");
                                isFavourite = object.getString("is_favourite");

                                // Only the id, type, title, layout URL, thumbnails and favourite
                                // flag come from the response. The other constructor fields are
                                // empty strings.
                                items.add(new StatusDetails("",id, statusType, statusTitle, statusUrl, statusThumbnailUrlBig, statusThumbnailUrlSmall,
                                        "", "", "", "", "", "", isFavourite, "", ""));

                                // itemCounter is a field and is not reset between pages, so ad
                                // spacing carries over page boundaries. With the default of 6, a
                                // placeholder follows the 6th, 12th and 18th real item, landing at
                                // list positions 6, 13 and 20.
                                itemCounter++;

                                // The counter is incremented before this check, so a stored value
                                // of 0 or below never matches and no placeholder is inserted.
                                if (nativeAdEnabled && itemCounter == session.prefs.getLong("nativeAdAfterItemCount", 6)) {
                                    // The counter resets whenever the count is reached, even when
                                    // no placeholder is added for a non-admob network.
                                    itemCounter = 0;
                                    if (adNetwork.equalsIgnoreCase("admob")) { // Admob
                                        // The ad placeholder is an empty StatusDetails marked only
                                        // by its date field being "NativeAd".
                                        StatusDetails details = new StatusDetails();
                                        details.setDate("NativeAd");
                                        items.add(details);
                                    }
                                }
                            }

                            // No more items: stop paging and hide the loading footer
                            if (statuses.length() == 0) {
                                // An empty first page leaves the adapter null, so noMoreData stays
                                // false and only the empty text is shown.
                                if (adapter != null) {
                                    // Example: pages 1 and 2 return items and page 3 returns an
                                    // empty array. noMoreData is then set here, and later scrolls
                                    // only hide the footer.
                                    noMoreData = true;
                                    adapter.hideLoading();
                                }
                            }

                            // The adapter is only created when the first page has items. Until
                            // then every call goes through the first-page branch and clears the
                            // list again.
                            if (adapter == null) {
                                if (items.size() == 0) {
                                    emptyText.setVisibility(View.VISIBLE);
                                } else {
                                    emptyText.setVisibility(View.GONE);

                                    // The "sub_category" source is passed back to
                                    // itemClickListener and ends up in the details bundle under
                                    // "type".
                                    adapter = new StatusAdapter(getActivity(), items, itemClickListener,"sub_category");
                                    recyclerView.setAdapter(adapter);
                                    // The fall-down animation is set only when the adapter is
                                    // first attached, so appended pages are not animated this way.
                                    recyclerView.setLayoutAnimation(layoutAnimation);
                                }
                            } else {
                                // Appended items and placeholders are already in the shared list,
                                // so refresh only has to tell the adapter it changed.
                                adapter.refresh();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON or a missing item field ends up here.
                        session.showMessageDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
                // The progress bar is hidden even when the fragment has lost its activity and the
                // response was ignored.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Hidden before the activity check so the spinner does not stay on after a failed
                // request.
                progressBar.setVisibility(View.GONE);
                if (getActivity() == null) return;
                session.showMessageDialog(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull MenuInflater inflater) {
        // Removes any items already in the menu so only the search menu from this fragment
        // appears.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.ic_searchView);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Typing does nothing; a search only starts when the query is submitted.
                return true;
            }

            /* Show the search results for the current query */
            @Override
            public boolean onQueryTextSubmit(final String s) {
                if (session.isNetworkAvailable()) {
                    clearBackStack();
                    Fragment fragment = new SearchStatusFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("search_menu", s);
                    // Search results always open with the landscape layout value, whichever layout
                    // this fragment shows.
                    bundle.putString("typeLayout","Landscape");
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // Replaces whatever is in the main frame, this list included, without adding a
                    // back-stack entry.
                    ft.replace(R.id.frameLayout_main, fragment, s);
                    ft.commit();

                } else {
                    session.showMessageDialog(getResources().getString(R.string.internet_connection));
                }
                // Each submitted query replaces the main frame with a new search fragment tagged by
                // the query.
                return false;

            }

        });

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated from the activity's inflater rather than the one passed in. The view is not
        // attached to the container, and the fragment manager adds it.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.sub_cat_fragment, container, false);
        // A fresh list is made each time the view is created, before the listener and helper that
        // rely on it.
        items = new ArrayList<>();
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String status_title, String source, String status_type, String id, String tag) {
                // Open the status details
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                // The "type" extra carries the list's source ("sub_category"), not its status type.
                bundle.putString("type", source);
                bundle.putString("status_type", status_type);
                // The position is the adapter position, which counts ad placeholders as well.
                bundle.putInt("position", position);
                // Inside CategoryDetailsActivity the details open in a new activity. Elsewhere
                // they are added over the main frame and put on the back stack, so Back returns to
                // this list.
                if (getContext() instanceof CategoryDetailsActivity) {
                    Intent intent = new Intent(getContext(), ItemDetailsActivity.class);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("title", status_title);
                    startActivity(intent);
                } else {
                    Fragment fragment = new StatusDetailFragment();
                    ((StatusDetailFragment) fragment).setPrefs(session);
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // Added rather than replaced, so this list stays in the container beneath the
                    // details.
                    ft.add(R.id.frameLayout_main, fragment, status_title);
                    ft.addToBackStack(status_title);
                    ft.commit();
                }
            }
        };


        // The helper is built after the click listener because it receives that listener.
        session = new StatusHelper(getActivity(), itemClickListener);
        // getArguments() must be non-null and must hold "type", because type is later used with
        // equals().
        type = getArguments().getString("type");
        categoryId = getArguments().getString("id");
        categoryName = getArguments().getString("category_name");
        typeLayout = getArguments().getString("typeLayout");

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);


        fab = rootView.findViewById(R.id.fab_sub_category);
        progressBar = rootView.findViewById(R.id.progressbar_sub_category);
        emptyText = rootView.findViewById(R.id.textView_sub_category);

        //set viewGroups
        portraitLayout = rootView.findViewById(R.id.ll_portrait_subcat);

        //set visible and gone
        portraitLayout.setVisibility(View.GONE);
        // The icon shows the layout the fab switches to, not the current one.
        fab.setImageDrawable(getResources().getDrawable(R.drawable.landscape_ic));

        // Outside the "category" type the home screen's shared fab switches layouts, so this
        // fragment's own fab is hidden.
        if (!type.equals("category")) {
            // homeFab is a static field of HomeMainFragment and is null when that fragment has not
            // set it, so it is only touched when present.
            if (HomeMainFragment.homeFab != null) {
                HomeMainFragment.homeFab.setVisibility(View.VISIBLE);
                HomeMainFragment.homeFab.setImageDrawable(getResources().getDrawable(R.drawable.landscape_ic));

            }
            fab.setVisibility(View.GONE);
        }



        // Recyclerview related
        recyclerView = rootView.findViewById(R.id.recyclerView_sub_category);
        // Two columns. Items report span 1, and view types 0 and 2 span both columns.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter field. Grid layout is only asked for span sizes once items
                // exist, and the adapter is set at that point.
                int viewType = adapter.getItemViewType(position);
                // view types 0 and 2 take the whole row
                return (viewType == 0 || viewType == 2) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        // The listener decides when the end of the grid is near and calls loadMore.
        recyclerView.addOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (!noMoreData) {
                    // Each load-more request waits one second and then advances this fragment's
                    // own page field. The page number passed in by the scroll listener is not
                    // used.
                    Handler handler = new Handler();
                    // The Handler binds to the looper of the thread that calls loadMore, so the
                    // delayed load runs there.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ++CategoryPortraitFragment.this.page;
                            // Goes through loadStatuses again, so the connection check and the
                            // detached check apply to every page.
                            loadStatuses(typeLayout);
                        }
                    }, 1000);
                } else {
                    // Once an empty page has set noMoreData, further scrolls only hide the loading
                    // footer.
                    adapter.hideLoading();
                }
            }
        });


        /* Switch to the landscape layout using the home fab button */
        if (HomeMainFragment.homeFab != null) {
            // The home fab replaces this fragment inside the home container without a back-stack
            // entry, so Back does not return to the portrait list.
            HomeMainFragment.homeFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new CategoryLandscapeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", categoryId);
                    bundle.putString("category_name", categoryName);
                    bundle.putString("type", type);
                    bundle.putString("typeLayout","Landscape");
                    fragment.setArguments(bundle);
                    // Uses the parent fragment manager, so the landscape fragment replaces this
                    // one in the home container.
                    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                    // The landscape fragment gets the same category arguments with typeLayout set
                    // to "Landscape". It starts again from page 1 as a new instance.
                    ft.replace(R.id.frameLayout_home_main, fragment, categoryName);
                    ft.commit();
                }
            });
        }


        // Switch to the landscape layout using this fab button
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This pops the current back-stack entry before adding the landscape fragment
                // under the "sub" entry. Back therefore skips the portrait list.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // popBackStack is queued, so it runs around the same time as the transaction
                // committed below.
                fm.popBackStack();
                Fragment fragment = new CategoryLandscapeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", categoryId);
                bundle.putString("category_name", categoryName);
                bundle.putString("type", type);
                bundle.putString("typeLayout","Landscape");
                fragment.setArguments(bundle);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // getId() is this fragment's container id, so the landscape fragment goes into the
                // same container this list is in.
                ft.add(getId(), fragment, categoryName);
                ft.addToBackStack("sub");
                ft.commit();

            }
        });

        // The first page loads right away with the layout value from the arguments.
        loadStatuses(typeLayout);


        // Set hasOptionsMenu to true if fragment is not added by CategoryDetailsActivity
        if (!(getContext() instanceof CategoryDetailsActivity)) {
            // In CategoryDetailsActivity no search menu is added, so the search path above never
            // runs there.
            setHasOptionsMenu(true);
        }

        // The first page is still loading when the view is returned, and the progress bar stays up
        // until the callback hides it.
        return rootView;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }




}
