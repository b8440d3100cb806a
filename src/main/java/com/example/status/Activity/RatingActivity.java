/*
 * Collects a star rating: four or five stars send the user to this app's store listing, while one
 * to three stars require a written message that is posted to the server as a contact request.
 * onCreate fetches the server's contact list through loadRatingContact. On a list reply, that call
 * keeps the id of the entry whose subject is "rating" and installs the real submit handler. That
 * handler fills ratingLabel and feedbackMessage, then submitRating checks them and calls
 * sendContactMessage. Both requests share one ProgressDialog and encode their JSON with ApiCrypto
 * into a single "data" field.
 */
package com.example.status.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.StatusHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radhe.krishna.video.status.krishnastatus.R;

public class RatingActivity extends AppCompatActivity {

    /**
     * Source of the message dialogs and of the network check made before each request.
     */
    private StatusHelper appPrefs;
    private ProgressDialog progressDialog;
    private InputMethodManager inputMethodManager;
    private TextInputEditText messageInput;
    private RadioGroup ratingGroup;
    private ImageView closeButton;
    /**
     * ratingId is the id of the contact entry whose subject matches "rating"; ratingLabel ("1
     * Star" to "3 Star") and feedbackMessage are filled by the submit handler just before
     * submitRating reads them.
     */
    private String ratingId, feedbackMessage, ratingLabel;
    private MaterialButton submitButton;


    /**
     * Opens this package's store page through a market: URI and then finishes, so the rating
     * screen closes whichever way the store was opened.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getApplication().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack; MULTIPLE_TASK with NEW_DOCUMENT
        // opens it as a separate task rather than on top of this activity.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // With no app to handle market: URIs, the same listing is opened as a web page over
            // http.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getApplication().getPackageName())));
        }
        finish();
    }

    /**
     * Toolbar Up runs the same path as Back, so the keyboard state is reset there too.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Sends the message as user_contact_us; submitRating passes an empty email, the star label,
     * the feedback and the rating contact id as the subject.
     */
    public void sendContactMessage(String email, String name, String message, String subject) {
        // Shows the shared dialog; setCancelable(false) keeps Back from closing it, so it stays up
        // until a callback below dismisses it.
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // Starts from ApiCrypto's fields as serialized by Gson, then adds the method name and the
        // four contact fields to that same object.
        JsonObject parentObj = (JsonObject) new Gson().toJsonTree(new ApiCrypto(this));
        parentObj.addProperty("method_name", "user_contact_us");
        parentObj.addProperty("contact_email", email);
        parentObj.addProperty("contact_name", name);
        parentObj.addProperty("contact_msg", message);
        parentObj.addProperty("contact_subject", subject);

        // The whole payload goes through ApiCrypto.encode and is sent as the single "data" form
        // field.
        params.put("data", ApiCrypto.encode(parentObj.toString()));
        client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {

                // The body is decoded with the platform default charset before JSON parsing.
                String responseStr = new String(responseBody);
                JSONObject jsonRootObject = null;
                try {
                    jsonRootObject = new JSONObject(responseStr);

                    // A root that carries the status key is an error-style reply: only its
                    // "message" is shown, and the screen stays open.
                    if (jsonRootObject.has(AppConstants.statusKey)) {

                        jsonRootObject.getString("status");
                        String msg = jsonRootObject.getString("message");
                        appPrefs.showMessageDialog(msg);

                    } else {

                        // Otherwise the reply sits in an object under rewardsAppId, holding "msg"
                        // and "success".
                        JSONObject rootObj = jsonRootObject.getJSONObject(AppConstants.rewardsAppId);

                        String msg = rootObj.getString("msg");
                        // Only a success value of exactly "1" clears the field and closes the
                        // activity; in either case msg is shown in a dialog.
                        if (rootObj.getString("success").equals("1")) {
                            messageInput.setText("");
                            finish();
                        }
                        appPrefs.showMessageDialog(msg);
                    }


                } catch (JSONException e) {
                    // A malformed reply falls through to the generic retry message, and the dialog
                    // is still dismissed below.
                    e.printStackTrace();
                    appPrefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                progressDialog.dismiss();
                appPrefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    /**
     * Checks the feedback, hides the keyboard and, when online, posts it; nothing is sent for an
     * empty message or without a network.
     */
    public void submitRating() {
        messageInput.setError(null);
        // An empty message puts focus and an error on the field instead of sending.
        if (feedbackMessage.equals("") || feedbackMessage.isEmpty()) {
            messageInput.requestFocus();
            messageInput.setError(getResources().getString(R.string.please_enter_message));
        } else {
            messageInput.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
            if (appPrefs.isNetworkAvailable()) {
                // Example: three stars and "Too slow" send contact_name "3 Star", contact_msg "Too
                // slow " followed by the package name, an empty email, and ratingId as
                // contact_subject.
                sendContactMessage("", ratingLabel, feedbackMessage + " " + getPackageName(), ratingId);
            } else {
                appPrefs.showMessageDialog(getResources().getString(R.string.internet_connection));
            }
        }
    }

    /**
     * Posts get_contact and, on a list reply, swaps the submit button's handler for the real
     * rating flow. It is called from onCreate when online, and again on each submit tap until that
     * swap happens.
     */
    public void loadRatingContact() {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        JsonObject pObj = (JsonObject) new Gson().toJsonTree(new ApiCrypto(this));
        pObj.addProperty("method_name", "get_contact");

        params.put("data", ApiCrypto.encode(pObj.toString()));
        client.post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {

                String responseStr = new String(responseBody);
                JSONObject jsonRootObject = null;
                try {
                    jsonRootObject = new JSONObject(responseStr);

                    if (jsonRootObject.has(AppConstants.statusKey)) {

                        jsonRootObject.getString("status");
                        String msg = jsonRootObject.getString("message");
                        appPrefs.showMessageDialog(msg);

                    } else {

                        // The contact list is an array under rewardsAppId, and each entry needs
                        // "id" and "subject".
                        JSONArray jsonArray = jsonRootObject.getJSONArray(AppConstants.rewardsAppId);
                        for (int index = 0; index < jsonArray.length(); index++) {

                            JSONObject dataObject = jsonArray.getJSONObject(index);
                            String id = dataObject.getString("id");
                            String subject = dataObject.getString("subject");

                            // The first entry whose subject equals "rating" in any letter case
                            // wins; with no match, ratingId keeps whatever it held before, which
                            // is null on the first load.
                            if (subject.equalsIgnoreCase("rating")) {

                                ratingId = id;
                                break;
                            }
                        }


                        // This replaces onCreate's listener, which asks for the list again. After a
                        // status response, a parse error or a failed request, that one stays.
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // Four or five stars skip the message entirely and go to the store
                                // page.
                                if (ratingGroup.getCheckedRadioButtonId() ==
                                        R.id.rb5star || ratingGroup.getCheckedRadioButtonId() ==
                                        R.id.rb4star) {

                                    openPlayStore();

                                } else {

                                    // Maps the checked button to a label; with no button checked,
                                    // no case matches and ratingLabel keeps its previous value.
                                    switch (ratingGroup.getCheckedRadioButtonId()) {
                                        case R.id.rb3star:

                                            ratingLabel = "3 Star";

                                            break;
                                        case R.id.rb2star:

                                            ratingLabel = "2 Star";

                                            break;

                                        case R.id.rb1star:

                                            ratingLabel = "1 Star";

                                            break;

                                    }

                                    // The message is read at tap time, so edits made after
                                    // choosing the stars are included.
                                    feedbackMessage = messageInput.getText().toString();

                                    submitRating();
                                }
                            }
                        });


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    appPrefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                // On a network or HTTP failure the dialog is closed first, and the submit button
                // keeps its reload handler.
                progressDialog.dismiss();
                appPrefs.showMessageDialog(getResources().getString(R.string.failed_try_again));
            }
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {

        // Sets the window's soft input state to hidden before the default Back handling finishes
        // the activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        appPrefs = new StatusHelper(this);
        appPrefs.setRtlLayoutIfNeeded(this);

        // One dialog instance serves both requests.
        progressDialog = new ProgressDialog(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Keeps the keyboard closed when the screen opens, even though the message field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        messageInput = findViewById(R.id.editText_message_contact_us);
        ratingGroup = findViewById(R.id.rgRating);
        RadioButton rb1star = findViewById(R.id.rb1star);
        RadioButton rb2star = findViewById(R.id.rb2star);
        RadioButton rb3star = findViewById(R.id.rb3star);
        RadioButton rb4star = findViewById(R.id.rb4star);
        RadioButton rb5star = findViewById(R.id.rb5star);
        closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        submitButton = findViewById(R.id.button_contact_us);

        // Until a contact list has arrived, the submit button asks for it again; the list then
        // sets the button's real handler. Offline at start, only the message is shown.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRatingContact();
            }
        });
        if (appPrefs.isNetworkAvailable()) {

            loadRatingContact();

        } else {
            appPrefs.showMessageDialog(getResources().getString(R.string.internet_connection));
        }

        // Keeps the layout in step with the submit handler: one to three stars show the message
        // field and focus it, while four or five hide it because that path goes straight to the
        // store.
        ratingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkID) {
                switch (checkID) {

                    case R.id.rb1star:
                    case R.id.rb2star:
                    case R.id.rb3star:
                        messageInput.setVisibility(View.VISIBLE);
                        messageInput.requestFocus();
                        submitButton.setText("Submit");
                        break;


                    case R.id.rb4star:
                    case R.id.rb5star:
                        messageInput.setVisibility(View.GONE);
                        submitButton.setText("Proceed Next");
                        break;

                }
            }
        });


    }
}
