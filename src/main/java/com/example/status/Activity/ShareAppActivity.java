package com.example.status.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.e_2;

import com.example.status.Util.StatusHelper;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.a_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.f_2;
import com.google.firebase.database.l;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * Share screen: the titles and messages come from the remote share node and replace the local
 * defaults set in onCreate.
 */
public class ShareAppActivity extends e_2 implements View.OnClickListener {

    private StatusHelper appPrefs;
    private TextView title1, title2, title3;
    String whatsAppMessage, shareMessage, facebookMessage;
    private MaterialButton shareAllButton, whatsAppButton;
    private ImageView closeButton;
    boolean isHindi;


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        switch (view.getId()) {
            case R.id.btnShareWa:

                // When isWhatsAppInstalled is false, the intent targets com.whatsapp.w4b instead.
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
                startActivity(Intent.createChooser(share, "choose one"));
                break;

            case R.id.ivClose:
                onBackPressed();
                break;
        }

    }

    private void loadShareContent() {

        f_2.b().e().e("radhe_krishna_video_status_krishnastatus_share").b(new l() {
            @Override
            public void a(b_2 error) {
            }

            @Override
            public void b(a_2 dataSnapshot) {

                // Every child overwrites the same fields, so the last child's values are the ones
                // shown and shared.
                for (a_2 ds : dataSnapshot.c()) {

                    // isHindi chooses the hn* keys, and otherwise the en* keys, for all six
                    // values.
                    if (isHindi) {
                        title1.setText(ds.b("hntitle1").f().toString());
                        title2.setText(ds.b("hntitle2").f().toString());
                        title3.setText(ds.b("hntitle3").f().toString());
                        shareMessage = ds.b("sharehn").f().toString();
                        whatsAppMessage = ds.b("wahn").f().toString();
                        facebookMessage = ds.b("fbhn").f().toString();
                    } else {
                        title1.setText(ds.b("entitle1").f().toString());
                        title2.setText(ds.b("entitle2").f().toString());
                        title3.setText(ds.b("entitle3").f().toString());
                        shareMessage = ds.b("shareen").f().toString();
                        whatsAppMessage = ds.b("waen").f().toString();
                        facebookMessage = ds.b("fben").f().toString();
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
        // Opening this screen resets the share-popup counter to 0. commit writes it synchronously.
        appPrefs.prefsEditor.putInt("COUNTER_SHOW_SHARE_POPUP", 0);
        appPrefs.prefsEditor.commit();
        // Read after StatusHelper exists. The default is English when the key was never stored.
        isHindi = appPrefs.prefs.getBoolean(appPrefs.languageHindiSelectedKey, false);
        shareMessage = "\n" + getResources().getString(R.string.Let_me_recommend_you_this_application) + "\n\n";
        // Chained assignment: both messages become "\n" + the recommend text + "\n\n" + the store
        // URL, until remote content replaces them.
        whatsAppMessage = shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getApplication().getPackageName();
        loadShareContent();

    }
}
