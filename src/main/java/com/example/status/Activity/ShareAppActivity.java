/*
 * Shows an app-sharing screen whose titles and share texts come from a Realtime Database node,
 * with built-in fallback text. onCreate resets the share-popup counter, picks Hindi or English
 * from the saved language flag, and sets a default message that ends with the store link. It then
 * starts a single read, and onDataChange overwrites the titles and messages for the chosen
 * language. The activity itself is the click listener for all three buttons. onClick sends
 * whatsAppMessage to one fixed package, sends shareMessage through a chooser, or closes the
 * screen.
 */
package com.example.status.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.status.Util.StatusHelper;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import radhe.krishna.video.status.krishnastatus.R;

public class ShareAppActivity extends AppCompatActivity implements View.OnClickListener {

    private StatusHelper appPrefs;
    private TextView title1, title2, title3;
    String whatsAppMessage, shareMessage, facebookMessage;
    private MaterialButton shareAllButton, whatsAppButton;
    private ImageView closeButton;
    /**
     * Set once in onCreate from languageHindiSelectedKey, defaulting to false (English).
     */
    boolean isHindi;


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Both share buttons build the same plain-text ACTION_SEND intent and differ only in
        // target and text.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        switch (view.getId()) {
            case R.id.btnShareWa:

                // Targets the first package when isWhatsAppInstalled reports true and the second
                // otherwise; startActivity is called without a chooser, so the intent goes
                // straight to that package.
                if (appPrefs.isWhatsAppInstalled()) {

                    share.setPackage("com.whatsapp");

                } else {

                    share.setPackage("com.whatsapp.w4b");

                }

                share.putExtra(Intent.EXTRA_TEXT, whatsAppMessage);
                startActivity(share);
                break;

            case R.id.btnShareAll:

                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // The chooser lets the user pick any app that handles plain text.
                startActivity(Intent.createChooser(share, "choose one"));
                break;

            case R.id.ivClose:
                onBackPressed();
                break;
        }

    }

    private void loadShareContent() {

        // Single read: only the first snapshot is delivered, and onCancelled does nothing.
        FirebaseDatabase.getInstance().getReference().child("radhe_krishna_video_status_krishnastatus_share").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Every child writes the same views and fields, so with several children the last
                // one decides what is shown and shared.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    // Hindi reads the keys marked with hn, and English reads the same keys marked
                    // with en.
                    if (isHindi) {
                        title1.setText(ds.child("hntitle1").getValue().toString());
                        title2.setText(ds.child("hntitle2").getValue().toString());
                        title3.setText(ds.child("hntitle3").getValue().toString());
                        shareMessage = ds.child("sharehn").getValue().toString();
                        whatsAppMessage = ds.child("wahn").getValue().toString();
                        facebookMessage = ds.child("fbhn").getValue().toString();
                    } else {
                        title1.setText(ds.child("entitle1").getValue().toString());
                        title2.setText(ds.child("entitle2").getValue().toString());
                        title3.setText(ds.child("entitle3").getValue().toString());
                        shareMessage = ds.child("shareen").getValue().toString();
                        whatsAppMessage = ds.child("waen").getValue().toString();
                        facebookMessage = ds.child("fben").getValue().toString();
                    }

                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);

        title1 = findViewById(R.id.tvTitle1);
        title2 = findViewById(R.id.tvTitle2);
        title3 = findViewById(R.id.tvTitle3);
        shareAllButton = findViewById(R.id.btnShareAll);
        whatsAppButton = findViewById(R.id.btnShareWa);
        closeButton = findViewById(R.id.ivClose);

        shareAllButton.setOnClickListener(this::onClick);
        whatsAppButton.setOnClickListener(this::onClick);
        closeButton.setOnClickListener(this::onClick);


        appPrefs = new StatusHelper(this);
        // Resets COUNTER_SHOW_SHARE_POPUP to 0; commit writes it synchronously before the screen
        // setup continues.
        appPrefs.prefsEditor.putInt("COUNTER_SHOW_SHARE_POPUP", 0);
        appPrefs.prefsEditor.commit();
        isHindi = appPrefs.prefs.getBoolean(appPrefs.languageHindiSelectedKey, false);
        shareMessage = "\n" + getResources().getString(R.string.Let_me_recommend_you_this_application) + "\n\n";
        // The chained assignment makes whatsAppMessage and shareMessage the same default: a
        // newline, the recommendation string, a blank line and this package's store URL.
        whatsAppMessage = shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getApplication().getPackageName();
        // Runs after the defaults are set, so a reply that arrives replaces them and a cancelled
        // read keeps them.
        loadShareContent();

    }
}
