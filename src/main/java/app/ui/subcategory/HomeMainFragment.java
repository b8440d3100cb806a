/*
 * Shows home categories from the server in a two-column grid, hosts a child HomeFragment under it,
 * and handles search and language choice from the options menu. onCreateView builds the list,
 * click listener and helper first. Only when the network is available does it call loadCategories
 * and commit the child fragment. loadCategories posts an encoded request, fills the list from the
 * response, appends a "view all" entry and sets a new adapter. The click listener treats the last
 * position as that entry and forwards it to the more button; any other position opens the
 * category's details.
 */
package app.ui.subcategory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HomeCategoryAdapter;
import app.status.core.listener.ItemClickListener;
import app.model.StatusInfo;

import com.example.status.Activity.AllCategoriesActivity;
import com.example.status.Activity.CategoryDetailsActivity;
import com.example.status.Activity.Language;
import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.GridSpacingDecoration;
import com.example.status.Util.StatusHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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

public class HomeMainFragment extends Fragment {

    /**
     * Static, so every instance shares it and it holds whichever view onCreateView assigned last;
     * each call hides it straight away.
     */
    static FloatingActionButton homeFab;
    private StatusHelper helper;
    private ProgressBar progressBar;
    private MaterialButton moreButton;
    /**
     * Created in onCreateView and refilled by loadCategories; after a parsed response its last
     * element is the "view all" entry, which the click listener relies on.
     */
    private List<StatusInfo> categories;
    private RecyclerView recyclerView;
    private ItemClickListener clickListener;
    private HomeCategoryAdapter categoryAdapter;

    public HomeMainFragment() {

    }

    //get categories from server
    private void loadCategories() {
        // Cleared before each request so a repeated load does not append the same categories
        // twice.
        categories.clear();
        progressBar.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // Gson turns an ApiCrypto built from the activity into the base JSON object, and
            // method_name is added to those fields to choose the server call.
            JsonObject requestJson = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
            requestJson.addProperty("method_name", "home_cat_list");

            // Language ids are stored as one comma-separated string, so "3,7" becomes the array
            // [3, 7]; an empty string sends no lang_ids at all, and each part must parse as an
            // integer.
            String language_ids = helper.prefs.getString(helper.languageIdsKey, "");
            if (!language_ids.equals("")) {
                JsonArray jsonArray = new JsonArray();
                String[] lang_array = language_ids.split(",");
                for (int i = 0; i < lang_array.length; i++) {
                    jsonArray.add(Integer.parseInt(lang_array[i]));
                }
                requestJson.add("lang_ids", jsonArray);
            }
            // The whole request JSON is encoded by ApiCrypto.encode and sent as the single "data"
            // form parameter.
            params.put("data", ApiCrypto.encode(requestJson.toString()));
            client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The progress bar is hidden before the activity check, so it stops even if
                    // the fragment has been detached and no dialog can be shown.
                    progressBar.setVisibility(View.GONE);
                    if (getActivity() == null) return;
                    helper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A response that arrives after the fragment is detached is ignored, except
                    // that the progress bar is still hidden below.
                    if (getActivity() != null) {
                        String responseString = new String(responseBody);
                        try {
                            JSONObject response_object = new JSONObject(responseString);
                            String status, message, id, categoryName, categoryImage, categoryThumbImage, category_start_color, category_end_color;
                            // A status key marks an error reply: "-2" shows the login-expired
                            // dialog, and any other status just shows the server's message,
                            // leaving the list empty.
                            if (response_object.has(AppConstants.statusKey)) {
                                status = response_object.getString("status");
                                message = response_object.getString("message");
                                if (status.equals("-2")) {
                                    helper.showLoginExpiredDialog(message);
                                } else {
                                    helper.showMessageDialog(message);
                                }
                            } else {

                                // Each element must carry all six string fields; a missing one
                                // throws JSONException and the failure dialog is shown, with the
                                // categories parsed before it left in the list but no adapter set.
                                JSONArray category_array = response_object.getJSONArray(AppConstants.rewardsAppId);
                                for (int i = 0; i < category_array.length(); i++) {
                                    JSONObject category_object = (JSONObject) category_array.getJSONObject(i);
                                    id = category_object.getString("cid");
                                    categoryName = category_object.getString("category_name");
                                    categoryImage = category_object.getString("category_image");
                                    categoryThumbImage = category_object.getString("category_image_thumb");
                                    category_start_color = category_object.getString("start_color");
                                    category_end_color = category_object.getString("end_color");

                                    categories.add(new StatusInfo(id, categoryName, categoryImage, categoryThumbImage, category_start_color, category_end_color));
                                }
                                // The "view all" entry borrows the first category's colours, or
                                // empty strings when the server returned no categories.
                                category_start_color = "";
                                category_end_color = "";
                                if (categories != null && categories.size() != 0) {
                                    category_start_color = categories.get(0).getStartColor();
                                    category_end_color = categories.get(0).getEndColor();
                                }
                                // Adding at index size() appends, so with five categories the
                                // entry sits at position 5, which equals size() - 1 and makes the
                                // listener call the more button; its image fields are set to "no".
                                categories.add(categories.size(), new StatusInfo("", getResources().getString(R.string.view_all_cat), "no", "no", category_start_color, category_end_color));
                                // A new adapter is built on every successful load instead of
                                // notifying the old one of the changed list.
                                categoryAdapter = new HomeCategoryAdapter(helper, getActivity(), categories, "", clickListener);

                                recyclerView.setAdapter(categoryAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            helper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                        }
                    }
                    // Runs on every success path, including the parse-error and status-error
                    // branches.
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    //search menu layout

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items already in the menu before inflating, so only this fragment's search
        // and language items remain.
        menu.clear();
        inflater.inflate(R.menu.search_lg_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.ic_search_lg));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Typing is consumed without filtering anything; only a submitted query acts.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (helper.isNetworkAvailable()) {

                    // The search result replaces the activity's main container, tagged with the
                    // query and added to the "Search" back stack so Back returns to this screen;
                    // returning false leaves the SearchView's own submit handling in place.
                    Fragment fragment = new SearchStatusFragment();
                    Bundle args = new Bundle();
                    args.putString("search_menu", query);
                    args.putString("typeLayout", "Landscape");
                    fragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout_main, fragment, query);
                    fragmentTransaction.addToBackStack("Search");
                    fragmentTransaction.commit();
                } else {
                    helper.showMessageDialog(getResources().getString(R.string.internet_connection));
                }
                return false;
            }
        });
        MenuItem languageItem = menu.findItem(R.id.search_language);
        languageItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens the language screen with type "menu".
                startActivity(new Intent(getActivity(), Language.class).putExtra("type", "menu"));
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    //create the view and initialize views

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_main_fragment, container, false);

        // Created before the click listener and loadCategories, since both read it.
        categories = new ArrayList<>();
        clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String itemName, String source, String type, String id, String tag) {
                // The last position is the appended "view all" entry, so it opens the full
                // category list through the more button.
                if (position == categories.size() - 1) {
                    moreButton.performClick();
                } else {
                    // The id and name are passed both inside the bundle and as top-level extras.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("category_name", itemName);
                    bundle.putString("type", "home_category");
                    bundle.putString("typeLayout", "Landscape");
                    Intent intent = new Intent(getContext(), CategoryDetailsActivity.class);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("id", id);
                    intent.putExtra("category_name", itemName);
                    startActivity(intent);

                }
            }
        };

        helper = new StatusHelper(getActivity(), clickListener);
        homeFab = view.findViewById(R.id.fab_home_main);
        homeFab.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.progressBar_home_main_fragment);
        moreButton = view.findViewById(R.id.button_more_category_home);
        recyclerView = view.findViewById(R.id.recyclerView_home_main_fragment);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decoration's first argument matches the grid's two spans.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 5, true));

        // Without a network neither the categories nor the child HomeFragment are loaded; the
        // progress bar is hidden and a connection message is shown.
        if (helper.isNetworkAvailable()) {
            loadCategories();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayout_home_main, new HomeFragment(), getResources().getString(R.string.home));
            transaction.commit();
        } else {
            helper.showMessageDialog(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }
        //open all categories
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full category list with only the type in the bundle; the last grid
                // item also reaches this through performClick.
                Bundle bundle = new Bundle();
                bundle.putString("type", "home_category");
                Intent intent = new Intent(getContext(), AllCategoriesActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override

    public void onDestroyView() {
        super.onDestroyView();

    }
}
