/*
 * Shows search results for a text passed in the fragment arguments: a horizontal strip of portrait
 * results on top and, below it, a vertical list filtered by typeLayout that pages in as the user
 * scrolls. Both are fetched from AppConstants.apiUrl as encoded search_status requests.
 * onCreateView wires the views and the item listener, fires one strip request and the first list
 * page. After that, the nested scroll view's listener asks for more pages through loadPage, while
 * pageNumber, isLoadingPage and hasReachedEnd track paging. When the first page comes back empty,
 * a request panel leads through fetchSupportContact, showRequestStatusDialog and
 * sendContactMessage to post a status request to support. The toolbar search starts a fresh
 * SearchActivity, and the FAB swaps in SearchPortraitFragment for the same text.
 */
package app.ui.subcategory;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.status.Activity.ItemDetailsActivity;
import com.example.status.Activity.SearchActivity;
import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.PrefManager;
import com.example.status.Util.StatusHelper;
import com.google.android.material.button.MaterialButton;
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

import app.adapter.HomeAdapter;
import app.adapter.LandscapeStatusAdapter;
import app.status.core.listener.ItemClickListener;
import app.model.StatusDetails;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * Must be created with arguments holding search_menu and typeLayout, because onCreateView reads
 * them from getArguments() without a null check.
 */
public class SearchStatusFragment extends Fragment {
    /**
     * Adapter for the vertical results. It stays null until a page with rows arrives, and
     * loadGridStatuses treats that null as meaning the first page: it clears the list, shows
     * progressBar and decides about emptyText.
     */
    private LandscapeStatusAdapter gridAdapter;
    /**
     * Fall-down animation set on each recycler at the moment its adapter is first attached.
     */
    private LayoutAnimationController layoutAnimation;
    private FloatingActionButton fab;
    /**
     * Central loading indicator, shown only for the first vertical page and hidden again when any
     * response comes back.
     */
    private ProgressBar progressBar;
    /**
     * Shown when the first vertical page has no rows and so creates no adapter; the page-1 request
     * panel hides it again straight away.
     */
    private MaterialTextView emptyText;
    /**
     * Both come from the arguments. searchText goes into every search request and into the support
     * message, and typeLayout is the vertical list's filter_value.
     */
    private String searchText, typeLayout;
    /**
     * Built in onCreateView before uiHelper, because the helper takes it; both adapters receive it
     * too.
     */
    private ItemClickListener statusListener;
    private RecyclerView gridRecyclerView;
    /**
     * The scroll position of this outer view, not of the recyclers, is what triggers loading the
     * next page.
     */
    private NestedScrollView scrollView;
    /**
     * Panel offering a status request, revealed when page 1 of the vertical list has no rows and
     * hidden after a successful request if either list holds results.
     */
    private LinearLayout requestStatusLayout;

    /**
     * Shared by the list and grid loads, so an empty list page also stops grid paging. pageNumber
     * starts at 1, steps back when a grid page does not arrive, and both requests send its current value.
     */
    private Boolean hasReachedEnd = false;
    private int pageNumber = 1;
    /**
     * True from a load-more scroll until its grid page has come back, so repeated scrolls ask for one page at a time.
     */
    private boolean isLoadingPage = false;
    /**
     * Rows from every vertical page accumulate here. The adapter holds this same list, so
     * notifyDataSetChanged is enough to show appended rows.
     */
    private List<StatusDetails> gridStatusList;

    /**
     * Adapter for the horizontal strip; it stays null until a strip response contains rows.
     */
    private HomeAdapter listAdapter;
    private RecyclerView listRecyclerView;
    /**
     * Rows for the horizontal strip; sendContactMessage also checks its size to decide whether to
     * finish the activity.
     */
    private List<StatusDetails> listStatusList;

    /**
     * Its click handler is attached only when the empty page-1 panel is revealed.
     */
    private MaterialButton requestStatusButton;
    /**
     * The most recent request dialog, kept so sendContactMessage can dismiss it after a successful
     * send; null until showRequestStatusDialog runs.
     */
    Dialog requestDialog;

    /**
     * Gives access to preferences, the network check and the message and login-expired dialogs;
     * created in onCreateView, before any load runs.
     */
    private StatusHelper uiHelper;

    /**
     * Entry point for each vertical page. It sends the current pageNumber as is, so the scroll
     * listener increments it first. The user id is the stored profile id when the login preference
     * is set, otherwise "0". When offline, the page is rolled back through pageNotLoaded and a
     * message is shown.
     */
    private void loadPage() {
        if (getActivity() != null) {
            if (uiHelper.isNetworkAvailable()) {
                String MY_USER_ID = "0";
                if (uiHelper.prefs.getBoolean(uiHelper.loginPrefKey, false)) {
                    MY_USER_ID = uiHelper.prefs.getString(uiHelper.profileIdKey, null);
                }
                loadGridStatuses(MY_USER_ID);
            } else {
                pageNotLoaded();
                uiHelper.showMessageDialog(getResources().getString(R.string.internet_connection));
            }
        }
    }

    /**
     * A load-more grid page that did not arrive: the next scroll asks for the same page again.
     */
    private void pageNotLoaded() {
        isLoadingPage = false;
        // Example: a failed load of page 3 leaves pageNumber at 2, so the next scroll's increment
        // asks for page 3 again; the value never drops below 1.
        if (pageNumber > 1) pageNumber--;
    }

    /**
     * Fetches the horizontal strip. It always filters on "Portrait", whatever typeLayout holds,
     * and sends the current pageNumber. onCreateView calls it with user id "0" while pageNumber is
     * still 1.
     */
    private void loadListStatuses(String MY_USER_ID) {
        // The list is reset only while no adapter exists; once the strip has an adapter, new rows
        // are appended.
        if (listAdapter == null)
            listStatusList.clear();

        if (getActivity() != null) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();

            // The request body starts as Gson's JSON tree of a new ApiCrypto object. The search
            // fields are added to it, and the whole JSON string is passed through ApiCrypto.encode
            // and posted as the single "data" form field.
            JsonObject paramObject = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
            paramObject.addProperty("method_name", "search_status");
            paramObject.addProperty("search_text", searchText);
            paramObject.addProperty("user_id", MY_USER_ID);
            paramObject.addProperty("page", pageNumber);
            paramObject.addProperty("filter_value", "Portrait");
            paramObject.addProperty("lang_ids", uiHelper.prefs.getString( uiHelper.languageIdsKey, ""));
            params.put("data", ApiCrypto.encode(paramObject.toString()));

            // The response handler is created on the main thread, so its callbacks run there and
            // may touch views directly.
            client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Hidden before the attach check, since the view field can still be used.
                    // getResources() needs an attached fragment, so the method returns early when
                    // detached.
                    progressBar.setVisibility(View.GONE);
                    if (getActivity() == null) return;
                    uiHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    if (getActivity() != null) {
                        // new String(bytes) decodes with the platform default charset, which is
                        // UTF-8 on Android.
                        String response = new String(bytes);
                        try {
                            JSONObject jObj = new JSONObject(response);

                            // A response carrying the status key is a notice rather than data. A
                            // "-2" status opens the login-expired dialog, and any other status shows its
                            // message. Data rows are read from the AppConstants.rewardsAppId key.
                            if (jObj.has(AppConstants.statusKey)) {
                                String status = jObj.getString("status");
                                String message = jObj.getString("message");
                                if (status.equals("-2")) {
                                    uiHelper.showLoginExpiredDialog(message);
                                } else {
                                    uiHelper.showMessageDialog(message);
                                }
                            } else {

                                // Each row must carry all seven keys read below. A missing key
                                // throws JSONException, which stops the loop, keeps the rows
                                // already added and shows the failure message.
                                JSONArray workshops = jObj.getJSONArray(AppConstants.rewardsAppId);
                                for (int i = 0; i < workshops.length(); i++) {
                                    JSONObject row = workshops.getJSONObject(i);

                                    String status_id = row.getString("id"),
                                            status_type = row.getString("status_type"),
                                            status_title = row.getString("status_title"),
                                            status_layout = row.getString("status_layout"),
                                            status_thumbnail_b = row.getString("status_thumbnail_b"),
                                            status_thumbnail_s = row.getString("status_thumbnail_s"),
                                            is_favourite = row.getString("is_favourite");

                                    // Fields the strip does not use, such as views, likes,
                                    // category and quote style, are filled with empty strings.
                                    listStatusList.add(new StatusDetails("", status_id, status_type,
                                            status_title, status_layout, status_thumbnail_b,
                                            status_thumbnail_s, "", "",
                                            "", "", "", "", is_favourite,"",""));
                                }

                                if (workshops.length() == 0 && listAdapter != null) {
                                    hasReachedEnd = true;
                                }


                                // The adapter is created lazily, and only once the first page has
                                // rows. After that, new rows go through listAdapter.notifyDataSetChanged() on the
                                // existing adapter.
                                if (listAdapter == null) {
                                    // An empty response leaves listAdapter null, so the strip
                                    // simply stays blank, with no message.
                                    if (listStatusList.size() != 0) {
                                        listAdapter = new HomeAdapter(uiHelper, getActivity(), listStatusList, statusListener, "search_menu");
                                        listRecyclerView.setAdapter(listAdapter);
                                        listRecyclerView.setLayoutAnimation(layoutAnimation);
                                    }
                                } else {
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uiHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                        }
                    }
                    // Hidden on every success path, including JSON errors and a null getActivity().
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Loads one vertical page, using typeLayout as filter_value and the caller's user id. A null
     * gridAdapter marks the first page, so the list is cleared and the central progressBar is
     * shown. A failure or a notice rolls the page back; rows are appended and shown; an empty page
     * 1 reveals the request panel instead.
     */
    private void loadGridStatuses(String MY_USER_ID) {
        if (gridAdapter == null) {
            gridStatusList.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        if (getActivity() != null) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();

            JsonObject paramObject = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getActivity()));
            paramObject.addProperty("method_name", "search_status");
            paramObject.addProperty("search_text", searchText);
            paramObject.addProperty("user_id", MY_USER_ID);
            paramObject.addProperty("page", pageNumber);
            paramObject.addProperty("filter_value", typeLayout);
            paramObject.addProperty("lang_ids", uiHelper.prefs.getString(uiHelper.languageIdsKey, ""));
            params.put("data", ApiCrypto.encode(paramObject.toString()));

            client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Hidden and rolled back before the attach check, so paging state recovers
                    // even when the fragment has been detached.
                    progressBar.setVisibility(View.GONE);
                    pageNotLoaded();
                    if (getActivity() == null) return;
                    uiHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    // Cleared first, whatever the response holds, so a later scroll can ask for a
                    // page again.
                    isLoadingPage = false;
                    if (getActivity() != null) {
                        String response = new String(bytes);
                        try {
                            JSONObject jObj = new JSONObject(response);

                            if (jObj.has(AppConstants.statusKey)) {
                                // A notice carries no rows, so the page number is stepped back and
                                // the next scroll requests that page again.
                                pageNotLoaded();
                                String status = jObj.getString("status");
                                String message = jObj.getString("message");
                                if (status.equals("-2")) {
                                    uiHelper.showLoginExpiredDialog(message);
                                } else {
                                    uiHelper.showMessageDialog(message);
                                }
                            } else {

                                JSONArray workshops = jObj.getJSONArray(AppConstants.rewardsAppId);
                                for (int i = 0; i < workshops.length(); i++) {
                                    JSONObject row = workshops.getJSONObject(i);

                                    String status_id = row.getString("id"),
                                            status_type = row.getString("status_type"),
                                            status_title = row.getString("status_title"),
                                            status_layout = row.getString("status_layout"),
                                            status_thumbnail_b = row.getString("status_thumbnail_b"),
                                            status_thumbnail_s = row.getString("status_thumbnail_s"),
                                            total_likes = row.getString("total_likes"),
                                            total_viewer = row.getString("total_viewer"),
                                            category_name = row.getString("category_name"),
                                            already_like = row.getString("already_like"),
                                            quote_bg = row.getString("quote_bg"),
                                            quote_font = row.getString("quote_font"),
                                            is_favourite = row.getString("is_favourite");
                                    // category_image is optional and stays null when absent. The
                                    // other thirteen keys are required and throw JSONException if
                                    // missing.
                                    String category_image = null;
                                    if (row.has("category_image"))
                                        category_image = row.getString("category_image");

                                    gridStatusList.add(new StatusDetails("", status_id, status_type, status_title, status_layout, status_thumbnail_b, status_thumbnail_s, total_viewer, total_likes, already_like, category_name, quote_bg, quote_font, is_favourite, "", ""));
                                    // The category image goes onto the element just added, which
                                    // is the last one in the list.
                                    gridStatusList.get(gridStatusList.size() - 1).setCategoryImage(category_image);
                                }

                                // An empty page after rows already exist marks the end and removes
                                // the adapter's footer spinner.
                                if (workshops.length() == 0 && gridAdapter != null) {
                                    hasReachedEnd = true;
                                    gridAdapter.hideProgressBar();
                                }

                                if (gridAdapter == null) {
                                    if (gridStatusList.size() == 0) {
                                        emptyText.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyText.setVisibility(View.GONE);
                                        gridAdapter = new LandscapeStatusAdapter(uiHelper, getActivity(), gridStatusList, statusListener, "search_menu", getContext());
                                        gridRecyclerView.setAdapter(gridAdapter);
                                        gridRecyclerView.setLayoutAnimation(layoutAnimation);
                                    }
                                } else {
                                    gridAdapter.notifyDataSetChanged();
                                }

                                // Page 1 with no rows: the request panel replaces the emptyText
                                // that the branch above has just shown. The button is wired here
                                // to start the support-contact lookup.
                                if (pageNumber == 1 && workshops != null && workshops.length() == 0) {
                                    requestStatusLayout.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.GONE);

                                    requestStatusButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            fetchSupportContact();
                                        }
                                    });
                                }

                                // A short page is treated as the last one
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: a page of 3 rows ends paging two seconds later,
                                        // while a page of 4 leaves it open. workshops is the array
                                        // from this response, captured by the runnable.
                                        if (workshops.length() <= 3 && gridAdapter != null) {
                                            hasReachedEnd = true;
                                            gridAdapter.hideProgressBar();
                                        }
                                    }
                                }, 2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uiHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                        }
                    }
                    // Hidden on every success path, including JSON errors and a null getActivity().
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sends a contact request. The fourth argument goes out as contact_subject, and the request
     * dialog passes the contact id there. On success code "1" it dismisses requestDialog. If both
     * result lists are still empty it finishes getActivity(); otherwise it only hides the request panel.
     */
    public void sendContactMessage(String email, String name, String message, String subject) {
        // The progress dialog cannot be cancelled by the user. It is dismissed in the failure
        // callback and at the end of the success callback, including after JSON errors.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject paramObject = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getContext()));
        paramObject.addProperty("method_name", "user_contact_us");
        paramObject.addProperty("contact_email", email);
        paramObject.addProperty("contact_name", name);
        paramObject.addProperty("contact_msg", message);
        paramObject.addProperty("contact_subject", subject);
        params.put("data", ApiCrypto.encode(paramObject.toString()));

        client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                progressDialog.dismiss();
                uiHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String response = new String(bytes);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A status-key notice shows its message and leaves requestDialog open.
                    if (jObj.has(AppConstants.statusKey)) {
                        jObj.getString("status");
                        String message = jObj.getString("message");
                        uiHelper.showMessageDialog(message);
                    } else {
                        // Unlike the search responses, the payload under rewardsAppId here is a
                        // single object holding msg and success.
                        JSONObject success = jObj.getJSONObject(AppConstants.rewardsAppId);
                        String message = success.getString("msg"), success_code = success.getString("success");

                        if (success_code.equals("1")) {
                            if (requestDialog != null)
                                requestDialog.dismiss();

                            // Both lists are created in onCreateView, and both must be empty
                            // before getActivity() is finished.
                            if (listStatusList != null && listStatusList.size() == 0 && gridStatusList != null && gridStatusList.size() == 0) {
                                getActivity().finish();
                            } else {
                                requestStatusLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // Any success code other than "1" keeps the dialog open and shows the
                            // server's msg.
                            uiHelper.showMessageDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uiHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the support contact entries with get_contact. It opens the request dialog for the
     * first entry whose subject equals "request status", ignoring case, and passes that entry's
     * id. If no entry matches, only the progress dialog closes.
     */
    public void fetchSupportContact() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject paramObject = (JsonObject) new Gson().toJsonTree(new ApiCrypto(getContext()));
        paramObject.addProperty("method_name", "get_contact");
        params.put("data", ApiCrypto.encode(paramObject.toString()));

        client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                progressDialog.dismiss();
                uiHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String response = new String(bytes);
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.has(AppConstants.statusKey)) {
                        jObj.getString("status");
                        String message = jObj.getString("message");
                        uiHelper.showMessageDialog(message);
                    } else {
                        JSONArray contacts = jObj.getJSONArray(AppConstants.rewardsAppId);
                        for (int j = 0; j < contacts.length(); j++) {
                            JSONObject row = contacts.getJSONObject(j);

                            String id = row.getString("id"), subject = row.getString("subject");

                            if (subject.equalsIgnoreCase("request status")) {
                                showRequestStatusDialog(false, id);
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uiHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a full-screen dialog with a transparent background from dialog_req_status and stores
     * it in requestDialog. Submitting posts the typed text through sendContactMessage, with
     * contactId as the subject. The dialog stays open on submit; sendContactMessage dismisses it
     * on success.
     */
    public void showRequestStatusDialog(boolean isUpdate, final String contactId) {
        final EditText feedbackEdit;
        Button btnSubmitRating;

        requestDialog = new Dialog(getContext(), R.style.Theme_Dialog);
        requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestDialog.setCancelable(true);
        requestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = requestDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog from being darkened.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        new PrefManager(getContext());

        // This setting replaces the earlier setCancelable(true), so touches outside do not close
        // the dialog and the key listener below handles back.
        requestDialog.setCancelable(false);
        requestDialog.setContentView(R.layout.dialog_req_status);

        btnSubmitRating = (Button) requestDialog.findViewById(R.id.btnSubmitRequestStatus);
        feedbackEdit = (EditText) requestDialog.findViewById(R.id.edit_text_feed_back);

        btnSubmitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = feedbackEdit.getText().toString();
                // Example: typing "add flute" while searchText is "krishna" sends "add flute
                // SEARCH: krishna PACKAGE: " followed by the app's package name, with an empty
                // email and the fixed name "Request Status".
                sendContactMessage("", "Request Status", message + " SEARCH: " + searchText + " PACKAGE: " + getContext().getPackageName(), contactId);
            }
        });

        requestDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    requestDialog.dismiss();
                }
                // Only back is consumed; other keys reach the text field.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        requestDialog.show();
        // Focus is requested after show(), once the content view and its text field are attached.
        feedbackEdit.requestFocus();
    }
    /**
     * Replaces whatever menu the host inflated with search_lg_menu, hides its language and
     * download items, and wires its action view as the search box.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.search_lg_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.ic_search_lg);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String queryText) {
                // Typing is ignored; returning true tells SearchView the change has been handled.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // When online, a search finishes getActivity() and starts a new SearchActivity with the
                // query and the "Landscape" layout. When offline, it shows a message and stays on
                // this screen.
                if(uiHelper.isNetworkAvailable()) {
                    new SearchStatusFragment();
                    Bundle bundle = new Bundle();
                    // These bundle keys match the ones onCreateView reads from the arguments.
                    bundle.putString("search_menu", query);
                    bundle.putString("typeLayout", "Landscape");
                    Intent i = new Intent(getContext(), SearchActivity.class);
                    i.putExtra("bundle", bundle);
                    // The current activity finishes before the new one starts, so back does not
                    // return to the old results.
                    getActivity().finish();
                    startActivity(i);
                    searchItem.collapseActionView();
                }else {
                    uiHelper.showMessageDialog(getResources().getString(R.string.internet_connection));
                }
                // Returning false lets SearchView run its own default submit handling as well.
                return false;
            }

        });

        MenuItem changeLang = menu.findItem(R.id.search_language);
        changeLang.setVisible(false);
        MenuItem downMenu = menu.findItem(R.id.ic_download_lg);
        downMenu.setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Order matters here. Both lists are created before any load, statusListener before uiHelper
     * (which takes it), and uiHelper, searchText and typeLayout before the two loads at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.sub_cat_fragment, container, false);

        gridStatusList = new ArrayList<>();
        listStatusList = new ArrayList<>();
        LinearLayout cat_layout = (LinearLayout) v.findViewById(R.id.ll_portrait_subcat);
        listRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_portrait_subcat);
        scrollView = (NestedScrollView) v.findViewById(R.id.nestedScrollView_subcat);
        requestStatusLayout = (LinearLayout) v.findViewById(R.id.llRequestStatus);
        requestStatusButton = (MaterialButton) v.findViewById(R.id.btnRequestStatus);

        // The strip scrolls horizontally, and nested scrolling is turned off so vertical drags
        // move the outer NestedScrollView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        listRecyclerView.setLayoutManager(layoutManager);
        listRecyclerView.setFocusable(false);
        listRecyclerView.setNestedScrollingEnabled(false);

        statusListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String title, String type, String statusType, String statusId, String tag) {
                // The detail fragment gets the same bundle the ItemDetailsActivity intent carries,
                // so both paths receive id, type, status_type and position.
                StatusDetailFragment fragment_status_detail = new StatusDetailFragment();
                fragment_status_detail.setPrefs(uiHelper);
                Bundle bundle = new Bundle();
                bundle.putString("id", statusId);
                bundle.putString("type", type);
                bundle.putString("status_type", statusType);
                bundle.putInt("position", position);
                fragment_status_detail.setArguments(bundle);

                // Inside SearchActivity, details open in ItemDetailsActivity under the status
                // title. Elsewhere the detail fragment is added into frameLayout_main, tagged with
                // the title.
                if (getContext() instanceof SearchActivity) {
                    Intent i = new Intent(getContext(), ItemDetailsActivity.class);
                    i.putExtra("bundle", bundle);
                    i.putExtra("title", title);
                    startActivity(i);
                } else {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.frameLayout_main, fragment_status_detail, title);
                    transaction.addToBackStack(title);
                    transaction.commit();
                }
            }
        };

        uiHelper = new StatusHelper(getActivity(), statusListener);
        Bundle bund = getArguments();
        searchText = bund.getString("search_menu");
        typeLayout = bund.getString("typeLayout");


        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        fab = (FloatingActionButton) v.findViewById(R.id.fab_sub_category);
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar_sub_category);
        emptyText = (MaterialTextView) v.findViewById(R.id.textView_sub_category);

        // The FAB shows the portrait icon because tapping it switches to the portrait results.
        fab.setImageDrawable(getResources().getDrawable(R.drawable.portrait_ic));

        gridRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_sub_category);
        // Vertical layout for the results. The scroll listener also reads it to tell whether the
        // last row is on screen.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        gridRecyclerView.setLayoutManager(linearLayoutManager);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom check: with a 3000 px child inside a 1000 px viewport, it fires once
                // scrollY reaches 2000 while scrolling down.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {
                        //code to fetch more data for endless scrolling
                        int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        Log.i("Recycler", visibleItemCount + " " + pastVisibleItems + " " + totalItemCount);
                        // Example: first visible position 12, 8 children attached and 20 items
                        // gives 12 + 8 = 20 >= 20, so the last row is showing.
                        if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                            if (!hasReachedEnd) {
                                // While a page is in flight, further bottom scrolls are ignored
                                // until its response clears the flag.
                                if (isLoadingPage) return;
                                isLoadingPage = true;
                                // After one second on the main thread, pageNumber is incremented
                                // and loadPage fetches that page. A failed load or a notice brings
                                // the number back through pageNotLoaded.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pageNumber++;
                                        loadPage();
                                    }
                                }, 1000);
                            } else {
                                // Once the end is reached, further bottom scrolls only remove the
                                // footer spinner.
                                gridAdapter.hideProgressBar();
                            }
                        }
                    }
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the same search in SearchPortraitFragment with the Portrait layout. It
                // replaces this fragment in its container, tagged with searchText.
                Fragment fragment = new SearchPortraitFragment();
                Bundle bundle = new Bundle();
                bundle.putString("search_menu", searchText);
                bundle.putString("typeLayout", "Portrait");
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // getId() is this fragment's container id, so the portrait fragment takes its
                // place. No back-stack entry is added, so back does not return to this view.
                transaction.replace(getId(), fragment, searchText);
                transaction.commit();
            }
        });

        // The strip is always requested as user "0", while loadPage sends the logged-in profile id
        // when there is one. Both go out with pageNumber 1.
        loadListStatuses("0");
        loadPage();

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
