/*
 * Collects a name, email and message and posts them to the backend as one encoded form field. The
 * click handler checks only the message and the network. sendMessage then disables the button and
 * builds the JSON on top of the tree Gson makes from an ApiCrypto. It posts to AppConstants.apiUrl
 * and reads the reply. Both reply callbacks enable the button again, so a new attempt is possible
 * after any outcome.
 */
package com.example.status.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.status.Util.ApiCrypto;
import com.example.status.Util.AppConstants;
import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * Name, email and message, sent with method user_contact_us (subject "Contact Us"). An empty
 * message is refused. The screen closes once the server reports success.
 */
public class ContactUs extends AppCompatActivity {

    private StatusHelper helper;
    private EditText nameInput, emailInput, messageInput;
    private MaterialButton sendButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its inflation interceptors apply to this screen's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        helper = new StatusHelper(this);
        helper.setRtlLayoutIfNeeded(this);

        MaterialToolbar toolbar = findViewById(R.id.toolbar_ss);
        toolbar.setTitle(R.string.contact_us);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was called on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameInput = findViewById(R.id.editText_name_contact);
        emailInput = findViewById(R.id.editText_email_contact);
        messageInput = findViewById(R.id.editText_message_contact);
        sendButton = findViewById(R.id.button_send_contact);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the message is required; name and email are sent trimmed even when they are
                // empty.
                String message = messageInput.getText().toString().trim();
                if (message.isEmpty()) {
                    messageInput.requestFocus();
                    messageInput.setError(getString(R.string.please_enter_message));
                } else if (!helper.isNetworkAvailable()) {
                    helper.showMessageDialog(getString(R.string.internet_connection));
                } else {
                    sendMessage(emailInput.getText().toString().trim(), nameInput.getText().toString().trim(), message);
                }
            }
        });
    }

    private void sendMessage(String email, String name, String message) {
        // Disabled so repeated taps cannot post the same message twice; every callback path below
        // enables it again.
        sendButton.setEnabled(false);
        // The Gson tree of an ApiCrypto instance is a JsonObject, which the contact fields are
        // added to.
        JsonObject json = (JsonObject) new Gson().toJsonTree(new ApiCrypto(this));
        json.addProperty("method_name", "user_contact_us");
        json.addProperty("contact_email", email);
        json.addProperty("contact_name", name);
        json.addProperty("contact_msg", message);
        // The subject is the localized contact_us string, so it follows the app's language.
        json.addProperty("contact_subject", getString(R.string.contact_us));
        RequestParams params = new RequestParams();
        // The whole JSON text goes into the single "data" field, Base64-encoded by
        // ApiCrypto.encode.
        params.put("data", ApiCrypto.encode(json.toString()));
        new AsyncHttpClient().post(AppConstants.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                sendButton.setEnabled(true);
                try {
                    JSONObject root = new JSONObject(new String(responseBody));
                    // Any reply containing statusKey is treated as an error envelope, and its
                    // "message" is shown whatever the status value is.
                    if (root.has(AppConstants.statusKey)) {
                        helper.showMessageDialog(root.getString("message"));
                    } else {
                        JSONObject reply = root.getJSONObject(AppConstants.rewardsAppId);
                        // Success is the string "1". Any other value, e.g. "0", shows msg in a
                        // dialog and keeps the screen open so the user can resend.
                        if (reply.getString("success").equals("1")) {
                            Toast.makeText(ContactUs.this, reply.getString("msg"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            helper.showMessageDialog(reply.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key ends here and shows the generic failure
                    // message.
                    e.printStackTrace();
                    helper.showMessageDialog(getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // HTTP errors and connection failures end the same way: the button is enabled
                // again and the generic failure message is shown.
                sendButton.setEnabled(true);
                helper.showMessageDialog(getString(R.string.failed_try_again));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just finishes; it does not navigate to a parent activity.
        finish();
        return true;
    }
}
