/*
 * Shows the app's privacy policy in a WebView. When the network is available, it posts an encoded
 * request to AppConstants.apiUrl. The JSON reply either carries a status and message, which are
 * shown as a dialog (status "-2" gives the login-expired dialog), or holds an object under
 * AppConstants.rewardsAppId. That object's app_privacy_policy HTML is wrapped in a styled page and
 * loaded. A progress bar shows while the request runs and is hidden on every reply path; without
 * network only a message dialog appears.
 */
package com.example.status.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import radhe.krishna.video.status.krishnastatus.R;

public class PrivacyPolice extends AppCompatActivity {

    private StatusHelper appHelper;
    private ProgressBar progressBar;
    private WebView webView;
    public MaterialToolbar toolbar;


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The ViewPump wrapper goes onto the base context before super, so it is in place before
        // this activity resolves any resources.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        appHelper = new StatusHelper(this);
        appHelper.setRtlLayoutIfNeeded(this);


        toolbar = findViewById(R.id.toolbar_privacy_policy);

        toolbar.setTitle(getResources().getString(R.string.privacy_policy));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = findViewById(R.id.progressBar_privacy_policy);
        webView = findViewById(R.id.webView_privacy_policy);

        LinearLayout adContainer = findViewById(R.id.linearLayout_privacy_policy);
        appHelper.loadBannerIfEnabled(adContainer);

        // Network availability is checked once at creation; if it is false, only the dialog is
        // shown and no request is made.
        if (appHelper.isNetworkAvailable()) {
            loadPrivacyPolicy();
        } else {
            appHelper.showMessageDialog(getResources().getString(R.string.internet_connection));
        }
    }

    public void loadPrivacyPolicy() {
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The request body starts as the Gson tree of a fresh ApiCrypto built with this context,
        // so its serialized fields go with the call. The cast assumes ApiCrypto serializes to a
        // JSON object.
        JsonObject jsonBody = (JsonObject) new Gson().toJsonTree(new ApiCrypto(this));

        jsonBody.addProperty("method_name", "app_privacy_policy");
        // The whole JSON, with method_name set to app_privacy_policy, passes through
        // ApiCrypto.encode and is sent as the single form field "data".
        params.put("data", ApiCrypto.encode(jsonBody.toString()));
        client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The response bytes are turned into text with the platform default charset.
                String res = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // If the status key is present, the reply is a status/message reply, and its
                    // values are read with the literal keys "status" and "message".
                    if (jsonObject.has(AppConstants.statusKey)) {
                        String statusResponse = jsonObject.getString("status");
                        String messageResponse = jsonObject.getString("message");
                        if (statusResponse.equals("-2")) {
                            appHelper.showLoginExpiredDialog(messageResponse);
                        } else {
                            appHelper.showMessageDialog(messageResponse);
                        }
                    } else {
                        JSONObject jsonObj = jsonObject.getJSONObject(AppConstants.rewardsAppId);
                        // Only success "1" loads content. Any other value leaves the WebView
                        // empty, though the progress bar is still hidden below.
                        if (jsonObj.getString("success").equals("1")) {
                            String privacyPolicy = jsonObj.getString("app_privacy_policy");
                            // Color 0 is fully transparent, so the layout behind the WebView shows
                            // through.
                            webView.setBackgroundColor(0);
                            webView.setFocusableInTouchMode(false);
                            webView.setFocusable(false);
                            webView.getSettings().setDefaultTextEncodingName("UTF-8");
                            String mimeType = "text/html";
                            String encoding = "utf-8";
                            // Each color string ends in a semicolon because it is joined directly
                            // before line-height. For example, dark mode yields "color:
                            // #FFFFFF;line-height:1.6".
                            String colorText = appHelper.isDarkModeEnabled() ? "#FFFFFF;" : "#8b8b8b;";

                            String html_style = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/montserrat_regular.ttf\")}" +
                                    "body{font-family: MyFont;color: " + colorText + "line-height:1.6}" +
                                    "</style></head>" +
                                    "<body>" +
                                    privacyPolicy +
                                    "</body></html>";

                            // With a null base URL the page is loaded as data, and the mime type
                            // and encoding above mark it as UTF-8 HTML.
                            webView.loadDataWithBaseURL(null, html_style, mimeType, encoding, null);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed or unexpected reply ends here with a retry message; the progress
                    // bar is still hidden after the catch.
                    e.printStackTrace();
                    appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                progressBar.setVisibility(View.GONE);
                appHelper.showMessageDialog(getResources().getString(R.string.failed_try_again));
            }
        });
    }
}
