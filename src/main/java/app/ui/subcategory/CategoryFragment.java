/*
 * Shows a two-column grid of categories fetched from a remote API, and sends taps and searches
 * elsewhere. onCreateView builds the shared StatusHelper, the click listener and the grid. It then
 * calls loadCategories only when the network is available. loadCategories posts an encoded
 * request, and its response handler fills the shared categories list and installs the adapter. A
 * category tap starts CategoryDetailsActivity with the id and name, while a submitted search pops
 * the back stack and replaces the main frame with a search fragment.
 */
package app.ui.subcategory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter;
import app.status.core.listener.ItemClickListener;
import app.model.StatusInfo;

import com.example.status.Activity.CategoryDetailsActivity;
import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.StatusHelper;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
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

public class CategoryFragment extends Fragment {

    /**
     * Set from the "type" argument in onCreateView; nothing else in this class reads the field.
     */
    private String type;
    private StatusHelper util;
    private ProgressBar progressBar;
    private MaterialTextView emptyText;
    private RecyclerView recyclerView;
    /**
     * Shared by loadCategories and its response handler: it is cleared before each request, filled
     * by onSuccess and then handed to the adapter.
     */
    private List<StatusInfo> categories;
    /**
     * The same instance goes to StatusHelper and to the CategoryAdapter, so a tap in the grid
     * leads to the activity launch defined in onCreateView.
     */
    private ItemClickListener categoryClickListener;
    private CategoryAdapter adapter;
    private LayoutAnimationController layoutAnimation;

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first drops items other fragments put in the menu, so only the search menu
        // shows.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);

        // The cast requires the ic_searchView item's action view to be an AndroidX SearchView.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.ic_searchView));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Typing does not filter the grid; only submission acts on the query.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Without a network the search fragment is not opened, and a connection message is
                // shown instead.
                if (util.isNetworkAvailable()) {
                    // Pops the existing back-stack entries before replacing, so the search
                    // fragment does not sit on top of older entries.
                    clearBackStack();
                    Fragment fragment = new SearchStatusFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("search_menu", query);
                    bundle.putString("typeLayout", "Landscape");
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The raw query text doubles as the fragment's tag.
                    transaction.replace(R.id.frameLayout_main, fragment, query);
                    transaction.commit();
                } else
                {
                    util.showMessageDialog(getResources().getString(R.string.internet_connection));
                }
                // Returning false lets the SearchView also run its default submit action.
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_fragment, container,
                false);

        // A fresh list is made for each created view, and loadCategories clears it again before
        // each request.
        categories = new ArrayList<>();
        // homeFab is a static field on HomeMainFragment and may be null, hence the check before
        // hiding it.
        if (HomeMainFragment.homeFab != null) {
            HomeMainFragment.homeFab.setVisibility(View.GONE);
        }

        // Requires the fragment's arguments to be set, because getArguments() is dereferenced
        // without a check.
        type = getArguments().getString("type");

        categoryClickListener =
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position, String category_name, String type,
                                            String statusType, String categoryId,
                                            String tag) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", categoryId);
                        bundle.putString("category_name", category_name);
                        // Here type is the onItemClick parameter, which shadows the field, so the
                        // value comes from the clicked item.
                        bundle.putString("type", type);
                        bundle.putString("typeLayout", "Landscape");

                        Intent intent = new Intent(getContext(), CategoryDetailsActivity.class);
                        // The id and name are sent twice: inside the bundle extra and as top-level
                        // extras.
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("id", categoryId);
                        intent.putExtra("category_name", category_name);
                        CategoryFragment.this.startActivity(intent);
                    }
                };

        // util must exist before the search listener or loadCategories run, since both call it.
        util = new StatusHelper(getActivity(), categoryClickListener);
        layoutAnimation =
                AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        progressBar = view.findViewById(R.id.progressbar_category);
        emptyText = view.findViewById(R.id.textView_category);
        recyclerView = view.findViewById(R.id.recyclerView_category);
        // Two columns, vertical scrolling and no reversed order.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // With no network the request is skipped and the spinner hidden, so the grid stays empty
        // and emptyText keeps its layout visibility.
        if (util.isNetworkAvailable()) {
            loadCategories();

        } else {
            util.showMessageDialog(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);

        }
        return view;
    }

    private void loadCategories() {
        // Clearing keeps entries from doubling if the method runs again.
        categories.clear();
        progressBar.setVisibility(View.VISIBLE);

        // Sends the request only while the fragment is attached to an activity.
        if (getActivity() != null) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // Gson serialises the ApiCrypto instance into the base JSON object, and method_name
            // and the optional lang_ids are added to it.
            JsonObject jsonObjectBuilder = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
            jsonObjectBuilder.addProperty("method_name", "cat_list");
            // Language ids are stored as one comma-separated string, and an empty value omits
            // lang_ids. For example, "3,7" becomes the array [3,7]. Each piece must parse as an
            // int, or Integer.parseInt throws.
            String languageIds = util.prefs.getString(util.languageIdsKey, "");
            if (!languageIds.equals("")) {
                JsonArray data = new JsonArray();
                String[] arr = languageIds.split(",");
                for (int i = 0; i < arr.length; i++) {
                    data.add(Integer.parseInt(arr[i]));
                }
                jsonObjectBuilder.add("lang_ids", data);
            }

            // The whole JSON payload travels as a single encoded "data" form field.
            params.put("data", ApiCrypto.encode(jsonObjectBuilder.toString()));
            client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // The reply is dropped when getActivity() is null, but the spinner below is still
                    // hidden.
                    if (getActivity() != null) {
                        String response = new String(responseBody);
                        try {
                            JSONObject mainJson = new JSONObject(response);

                            // A status key in the reply marks an error result instead of a list.
                            // Status "-2" opens the login-expired dialog, and any other status
                            // shows the server's message.
                            if (mainJson.has(AppConstants.statusKey))
                            {
                                String status = mainJson.getString("status");
                                String message = mainJson.getString("message");
                                if (status.equals("-2"))
                                {
                                    util.showLoginExpiredDialog(message);
                                } else
                                    {
                                        util.showMessageDialog(message);
                                    }
                            } else
                                {
                                    // The array is read under the AppConstants.rewardsAppId key.
                                    // Each element needs all six string fields, or getString
                                    // throws a JSONException that the catch below handles. Items
                                    // parsed before the failing one stay in categories, but no
                                    // adapter is set.
                                    JSONArray jsonArray =
                                            mainJson.getJSONArray(AppConstants.rewardsAppId);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject sliderJsonObject = jsonArray.getJSONObject(i);
                                        String category_id = sliderJsonObject.getString("cid");
                                        String category_name = sliderJsonObject.getString(
                                        "category_name");
                                        String catImage = sliderJsonObject.getString("category_image");
                                        String catImageThumb =
                                        sliderJsonObject.getString("category_image_thumb");
                                        String startColor = sliderJsonObject.getString("start_color");
                                        String endColor = sliderJsonObject.getString("end_color");
                                        categories.add(new StatusInfo(category_id, category_name,
                                        catImage, catImageThumb, startColor, endColor));
                                    }
                                    // An empty array shows emptyText. Otherwise a new adapter over
                                    // the same list replaces any earlier one, and the fall-down
                                    // animation is applied to the grid.
                                    if (categories.size() == 0) {
                                        emptyText.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyText.setVisibility(View.GONE);
                                        adapter =
                                        new CategoryAdapter(getActivity(), categories, "category",
                                        categoryClickListener);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setLayoutAnimation(layoutAnimation);
                                    }
                                }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing field stops parsing and shows the
                            // generic failure message.
                            e.printStackTrace();
                            util.showMessageDialog(getResources().getString(R.string.failed_try_again));
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    progressBar.setVisibility(View.GONE);
                    // Any HTTP failure gets the same generic message; statusCode and body are not
                    // used. After the screen has gone, nothing is shown.
                    if (getActivity() == null) return;
                    util.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }

    /**
     * popBackStack only queues a pop, so the count stays the same while the loop runs, and one pop
     * is queued for each existing entry. For example, with three entries, three pops run after the
     * loop.
     */
    private void clearBackStack() {
        for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
