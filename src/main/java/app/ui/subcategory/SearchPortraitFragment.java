/*
 * onCreateView wires the click callback, a StatusHelper, the grid and an endless-scroll listener,
 * then requests page 1. fetchSearchPage picks the user id from login state and network, and
 * searchStatuses posts the encoded request and appends the parsed rows to statusItems.
 * statusAdapter stays null until a page brings rows, and that null state separates a first load
 * from a later page, both in resetting the list and in spotting the end of results. pageNumber and
 * endReached are the only paging state. The floating button swaps in the landscape search for the
 * same text.
 */
package app.ui.subcategory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.status.Activity.ItemDetailsActivity;
import com.example.status.Activity.SearchActivity;
import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.EndlessScrollListener;
import com.example.status.Util.StatusHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.adapter.StatusAdapter;
import app.status.core.listener.ItemClickListener;
import app.model.StatusDetails;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * Search results screen. It pages through the API for the "search_menu" text, filtered by the
 * "typeLayout" argument, and shows the results in a two-column grid that loads more as it scrolls.
 */
public class SearchPortraitFragment extends Fragment {

    /**
     * Shown only when the first response has no rows, and hidden once an adapter is built.
     */
    private MaterialTextView emptyView;
    /**
     * Full-screen spinner, shown only while no adapter exists and hidden after every response,
     * whether it succeeds or fails.
     */
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    /**
     * Set on the list once, when the first adapter is attached.
     */
    private LayoutAnimationController layoutAnimation;

    /**
     * Shared by appPrefs and the adapter, so both open the same detail screen for a tapped item.
     */
    private ItemClickListener statusCallback;

    /**
     * Null until a page returns at least one row; searchStatuses reads this null state to tell a
     * first load from a later page.
     */
    private StatusAdapter statusAdapter;

    /**
     * Set when an empty page arrives after results exist and never cleared, so this view requests
     * no more pages after that.
     */
    private Boolean endReached = false;

    /**
     * Built in onCreateView after statusCallback, which it receives; it supplies the network
     * check, stored preferences and dialogs.
     */
    private StatusHelper appPrefs;

    /**
     * The list the adapter shows. It is created fresh in each onCreateView, and every page appends
     * to it.
     */
    private List<StatusDetails> statusItems;

    /**
     * Read from the arguments once and sent unchanged with every page request.
     */
    private String searchText, layoutType;

    /**
     * Page number for the next request; it starts at 1 and is only ever increased.
     */
    private int pageNumber = 1;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the activity or other fragments, so this screen shows no options
        // menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sub_cat_fragment, container, false);

        statusItems = new ArrayList<>();

        // The lambda reads appPrefs when an item is clicked, not when it is created, so it gets
        // the helper assigned a few lines below. The detail screen is added on top and put on the
        // back stack under the item's tag, so Back returns to these results.
        statusCallback = (position, tag, type, statusType, id, thumbnail) -> {
            StatusDetailFragment newFragment = new StatusDetailFragment();
            newFragment.setPrefs(appPrefs);
            Bundle args = new Bundle();
            args.putString("id", id);
            args.putString("type", type);
            args.putString("status_type", statusType);
            args.putInt("position", position);
            newFragment.setArguments(args);
            // SearchActivity has no frameLayout_main: details open in ItemDetailsActivity there, as in SearchStatusFragment.
            if (getContext() instanceof SearchActivity) {
                startActivity(new Intent(getContext(), ItemDetailsActivity.class).putExtra("bundle", args).putExtra("title", tag));
                return;
            }
            // The detail is added rather than replaced, so this results screen and its scroll
            // position stay underneath it.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(R.id.frameLayout_main, newFragment, tag);
            ft.addToBackStack(tag);
            ft.commit();
        };

        // This must come after the callback is assigned, because the helper is built with
        // statusCallback.
        appPrefs = new StatusHelper(getActivity(), statusCallback);

        // Both argument keys are read once; a missing key yields null, and that null is sent as-is
        // in each request.
        searchText = getArguments().getString("search_menu");

        layoutType = getArguments().getString("typeLayout");

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        fab = view.findViewById(R.id.fab_sub_category);

        progressBar = view.findViewById(R.id.progressbar_sub_category);
        emptyView = view.findViewById(R.id.textView_sub_category);
        // The landscape icon matches what a tap does: it switches to the landscape search.
        fab.setImageDrawable(getResources().getDrawable(R.drawable.landscape_ic));

        recyclerView = view.findViewById(R.id.recyclerView_sub_category);

        // Two spans per row; the lookup below lets some view types take both.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 0 and 2 fill both columns and every other type fills one. This reads
                // statusAdapter without a null check; the adapter is attached in the same step
                // that creates it.
                switch (statusAdapter.getItemViewType(position)) {
                    case 0:
                    case 2:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        // The page argument from EndlessScrollListener is ignored, and pageNumber decides which
        // page is fetched.
        recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                // Once a later page comes back empty, scrolling only hides the loading row.
                // pageNumber is bumped inside the delayed runnable, so the value sent is the page
                // being requested. For example, the first scroll load after the initial request
                // sends page 2.
                if (!endReached) {
                    // new Handler() binds to the current (main) thread's looper, so after the
                    // one-second delay the fetch and the adapter updates run on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            pageNumber++;
                            fetchSearchPage();
                        }
                    }, 1000);
                } else statusAdapter.hideLoading();
            }
        });

        // The search is replaced with the same text and the "Landscape" filter. Nothing is added
        // to the back stack, so Back does not return to this screen.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SearchStatusFragment is given the same search_menu and typeLayout keys that this
                // fragment reads.
                Fragment currentCategoryFragment = new SearchStatusFragment();
                Bundle args = new Bundle();
                args.putString("search_menu", searchText);
                args.putString("typeLayout", "Landscape");
                currentCategoryFragment.setArguments(args);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // getId() is the id of the container this fragment sits in, so the new fragment
                // takes its place, tagged with the search text.
                fragmentTransaction.replace(getId(), currentCategoryFragment, searchText);
                fragmentTransaction.commit();
            }
        });

        // The first page is requested as soon as the view is created, with pageNumber still at 1.
        fetchSearchPage();

        // Without this call onCreateOptionsMenu would not run, and the clearing there would not
        // happen.
        setHasOptionsMenu(true);
        return view;
    }

    private void fetchSearchPage() {
        // Once the fragment is detached nothing is sent, so a delayed scroll load that fires after
        // leaving the screen does nothing.
        if (getActivity() != null) {
            // A logged-in user sends the stored profile id, which is null if that key was never
            // saved. Everyone else sends "0".
            if (appPrefs.isNetworkAvailable())
                searchStatuses(appPrefs.prefs.getBoolean(appPrefs.loginPrefKey, false) ?
                        appPrefs.prefs.getString(appPrefs.profileIdKey, null) : "0");
            else
                appPrefs.showMessageDialog(getResources().getString(R.string.internet_connection));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds one request from ApiCrypto's fields plus the search fields and posts it. The response
     * either raises a notice dialog or appends rows and updates the adapter.
     */
    private void searchStatuses(final String userId) {
        // A null adapter means no page has produced results yet. The list is reset and the
        // full-screen spinner is shown. Later pages add to the same list.
        if (statusAdapter == null) {
            statusItems.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        if (getActivity() != null) {

            // The response handler is created here on the main thread, so its callbacks come back
            // on that thread and can touch views directly.
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();

            // Gson serializes the ApiCrypto instance into the starting object, so its fields
            // travel with the search fields inside one JSON body.
            JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
            jsonObject.addProperty("method_name", "search_status");
            jsonObject.addProperty("search_text", searchText);
            jsonObject.addProperty("user_id", userId);
            jsonObject.addProperty("page", pageNumber);
            jsonObject.addProperty("filter_value", layoutType);
            // Sends an empty string when no language ids were ever saved.
            jsonObject.addProperty("lang_ids", appPrefs.prefs.getString(appPrefs.languageIdsKey, ""));
            // The whole request JSON is encrypted and sent as a single "data" form field.
            params.put("data", ApiCrypto.encode(jsonObject.toString()));

            // Both callbacks check getActivity() because the response can arrive after the user
            // has left this screen.
            httpClient.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (getActivity() != null) {
                        // Decoded with the platform default charset.
                        String response = new String(responseBody);

                        try {
                            // A body that is not a JSON object throws JSONException here and ends
                            // in the retry message.
                            JSONObject responseObject = new JSONObject(response);
                            // A response with a status key is a notice, not results. Status "-2"
                            // opens the login-expired dialog, and any other value just shows the
                            // message.
                            if (responseObject.has(AppConstants.statusKey)) {
                                String status = responseObject.getString("status");
                                String message = responseObject.getString("message");
                                if (status.equals("-2"))
                                    appPrefs.showLoginExpiredDialog(message);
                                else appPrefs.showMessageDialog(message);
                            } else {
                                // The results array is read under the key held in
                                // AppConstants.rewardsAppId.
                                JSONArray jsonArray = responseObject.getJSONArray(AppConstants.rewardsAppId);

                                // Every field is required. A row missing one throws JSONException,
                                // which skips the rest of the page and shows the retry message,
                                // while rows added before it stay in statusItems.
                                for (int i = 0; i < jsonArray.length(); ++i) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("id");
                                    String statusType = jsonObject.getString("status_type");
                                    String statusTitle = jsonObject.getString("status_title");
                                    String statusLayout = jsonObject.getString("status_layout");
                                    String statusThumbnailBig = jsonObject.getString("status_thumbnail_b");
                                    String statusThumbnailSmall = jsonObject.getString("status_thumbnail_s");
                                    String isFavourite = jsonObject.getString("is_favourite");

                                    // Only the fields the grid needs are filled; the rest are
                                    // empty strings.
                                    statusItems.add(new StatusDetails("", id, statusType, statusTitle, statusLayout, statusThumbnailBig,
                                            statusThumbnailSmall, "", "", "",
                                            "", "", "", isFavourite, "", ""));
                                }

                                // An empty page marks the end only after the adapter exists. An
                                // empty first page leaves the adapter null and shows emptyView
                                // instead.
                                if (jsonArray.length() == 0 && statusAdapter != null) {
                                    endReached = true;
                                    statusAdapter.hideLoading();
                                }

                                // The adapter wraps statusItems itself, so later pages only need a
                                // notify call after appending.
                                if (statusAdapter == null) {
                                    if (statusItems.size() == 0)
                                        emptyView.setVisibility(View.VISIBLE);
                                    else {
                                        emptyView.setVisibility(View.GONE);
                                        statusAdapter = new StatusAdapter(getActivity(), statusItems, statusCallback, "search_menu");
                                        recyclerView.setAdapter(statusAdapter);
                                        recyclerView.setLayoutAnimation(layoutAnimation);
                                    }
                                } else statusAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            appPrefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
                        }
                    }

                    // This runs on every success path, including notice responses and JSON parse
                    // failures.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The spinner is hidden before the detached check, as in onSuccess, so it
                    // never stays up after a failure.
                    progressBar.setVisibility(View.GONE);
                    if (getActivity() == null) return;
                    appPrefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }
}
