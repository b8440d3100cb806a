/*
 * Shows a paged two-column grid of portrait statuses fetched from the API, and serves as the base
 * class for related screens. onCreateView builds the grid, an endless-scroll listener and the tap
 * handler, then calls loadStatuses for page 1. Each later page raises page and calls loadStatuses
 * again after a delay. loadStatuses sends a request through hooks that subclasses override
 * (addRequestFields, keep, columns, createAdapter). Responses are appended to items, and the
 * adapter is created on the first non-empty page. The adapter being null marks the first load,
 * which clears the list and shows the progress bar.
 */
package app.status.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.status.Activity.ItemDetailsActivity;
import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.EndlessScrollListener;
import com.example.status.Util.StatusHelper;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.adapter.StatusAdapter;
import app.model.StatusDetails;
import app.status.core.listener.ItemClickListener;
import cz.msebera.android.httpclient.Header;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * The portrait statuses of every category in a 2-column grid, a page at a time (search_status
 * with an empty text and filter_value "Portrait"). A tap opens ItemDetailsActivity.
 * The related screens extend this class and change the request, the columns and the adapter.
 */
public class PortraitStatusFragment extends Fragment {

    /**
     * Views found in onCreateView; the response handlers touch them after the request returns.
     */
    protected RecyclerView recyclerView;
    protected ProgressBar progressBar;
    protected MaterialTextView emptyText;
    /**
     * The adapter holds this same list, so appending here and then calling notifyDataSetChanged
     * shows new pages.
     */
    protected List<StatusDetails> items;
    /**
     * Null until the first non-empty response; loadStatuses and the scroll listener use null to
     * mean nothing is shown yet.
     */
    protected RecyclerView.Adapter adapter;
    protected StatusHelper helper;
    protected ItemClickListener itemClickListener;
    /**
     * Set once an empty page arrives after the adapter exists. From then on, scrolling only hides
     * the footer and sends no requests.
     */
    private boolean noMoreData = false;
    /**
     * One-based. It is raised just before each load-more request and sent as the page field.
     */
    private int page = 1;

    public PortraitStatusFragment() {
    }

    // The request fields besides user_id, page and lang_ids.
    protected void addRequestFields(JsonObject json) {
        json.addProperty("method_name", "search_status");
        json.addProperty("search_text", "");
        json.addProperty("filter_value", "Portrait");
    }

    // The related screens leave out the status they were opened from.
    protected boolean keep(String id) {
        // Called for every id in a response; returning false drops that status before it reaches
        // the list.
        return true;
    }

    /**
     * Used both for the grid span count and for the footer's span, so the footer always fills a
     * whole row.
     */
    protected int columns() {
        return 2;
    }

    /**
     * Called once, on the first non-empty page, with the list that later pages keep appending to.
     */
    protected RecyclerView.Adapter createAdapter() {
        return new StatusAdapter(getActivity(), items, itemClickListener, "portrait_status");
    }

    protected void hideFooter() {
        // The footer's bar exists only once a footer row has been laid out.
        if (StatusAdapter.LoadingViewHolder.progressBar != null) ((StatusAdapter) adapter).hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portrait_fragment, container, false);
        // The related screens are added over the status detail: an opaque, touch-taking background.
        TypedValue background = new TypedValue();
        // Resolving the theme's colorBackground gives the view an opaque fill in the current
        // theme.
        getActivity().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        view.setBackgroundColor(background.data);
        view.setClickable(true);
        items = new ArrayList<>();
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String title, String source, String statusType, String id, String tag) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("type", source);
                bundle.putString("status_type", statusType);
                bundle.putInt("position", position);
                Intent intent = new Intent(getActivity(), ItemDetailsActivity.class);
                intent.putExtra("bundle", bundle);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        };
        // Built after itemClickListener because it takes the listener as an argument.
        helper = new StatusHelper(getActivity(), itemClickListener);

        progressBar = view.findViewById(R.id.progressbar_portrait_fragment);
        emptyText = view.findViewById(R.id.textView_portrait_fragment);
        recyclerView = view.findViewById(R.id.recyclerView_portrait_fragment);
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), columns());
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The loading footer takes the whole row.
                return position == items.size() ? columns() : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            public void loadMore(int p, int totalItemsCount) {
                if (!noMoreData) {
                    // The new page is requested one second after the scroll reaches the end. page
                    // is raised inside the runnable, just before the request.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadStatuses();
                        }
                    }, 1000);
                } else if (adapter != null) {
                    hideFooter();
                }
            }
        });
        // First request, for page 1; adapter is still null, so the progress bar shows.
        loadStatuses();
        return view;
    }

    private void loadStatuses() {
        // A response or delayed runnable can arrive after the fragment has detached; without an
        // activity, nothing is sent.
        if (getActivity() == null) return;
        if (!helper.isNetworkAvailable()) {
            progressBar.setVisibility(View.GONE);
            helper.showMessageDialog(getResources().getString(R.string.internet_connection));
            return;
        }
        // Clearing only on the first load keeps earlier pages when a later page is requested.
        if (adapter == null) {
            items.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        // A logged-out user is sent as "0", and so is a logged-in user with no stored profile id.
        String userId = helper.prefs.getBoolean(helper.loginPrefKey, false)
                ? helper.prefs.getString(helper.profileIdKey, "0") : "0";
        // Gson serializes an ApiCrypto object to build the base request object; the page fields
        // are then added to it, and the whole JSON goes out as one encoded data field.
        JsonObject json = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
        addRequestFields(json);
        json.addProperty("user_id", userId);
        json.addProperty("page", page);
        json.addProperty("lang_ids", helper.prefs.getString(helper.languageIdsKey, ""));
        RequestParams params = new RequestParams();
        params.put("data", ApiCrypto.encode(json.toString()));
        new AsyncHttpClient().post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity() != null) {
                    try {
                        JSONObject obj = new JSONObject(new String(responseBody));
                        // A reply that has the status key carries a message instead of statuses. A
                        // status of "-2" shows the login-expired dialog; any other status shows
                        // the message as is.
                        if (obj.has(AppConstants.statusKey)) {
                            String message = obj.getString("message");
                            if (obj.getString("status").equals("-2")) {
                                helper.showLoginExpiredDialog(message);
                            } else {
                                helper.showMessageDialog(message);
                            }
                        } else {
                            JSONArray statuses = obj.getJSONArray(AppConstants.rewardsAppId);
                            for (int i = 0; i < statuses.length(); i++) {
                                JSONObject o = statuses.getJSONObject(i);
                                if (!keep(o.getString("id"))) continue;
                                // Fields read with getString are required; a missing one throws,
                                // and that ends in the failed_try_again dialog. The total_viewer,
                                // total_likes, already_like, category_name and quote fields use
                                // optString, so a missing one becomes an empty string.
                                items.add(new StatusDetails("", o.getString("id"), o.getString("status_type"),
                                        o.getString("status_title"), o.getString("status_layout"),
                                        o.getString("status_thumbnail_b"), o.getString("status_thumbnail_s"),
                                        o.optString("total_viewer"), o.optString("total_likes"), o.optString("already_like"),
                                        o.optString("category_name"), o.optString("quote_bg"), o.optString("quote_font"),
                                        o.getString("is_favourite"), "", ""));
                                if (o.has("category_image")) {
                                    // Applied to the item just added, which is always the last one
                                    // in items.
                                    items.get(items.size() - 1).setCategoryImage(o.getString("category_image"));
                                }
                            }
                            // An empty page counts as the end only after the first load. A first
                            // load that comes back empty shows emptyText instead.
                            if (statuses.length() == 0 && adapter != null) {
                                noMoreData = true;
                                hideFooter();
                            }
                            if (adapter == null) {
                                if (items.size() == 0) {
                                    emptyText.setVisibility(View.VISIBLE);
                                } else {
                                    emptyText.setVisibility(View.GONE);
                                    adapter = createAdapter();
                                    recyclerView.setAdapter(adapter);
                                }
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        helper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
                // Hidden after every success, including when the activity is already gone.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                if (getActivity() != null) {
                    helper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
            }
        });
    }
}
