/*
 * Shows the app name and the installed versionName under a toolbar whose Up button closes the
 * screen. The base context is wrapped by ViewPump first, so views inflated here go through its
 * interceptors.
 */
package com.example.status.Activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * The app's name and version.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        MaterialToolbar toolbar = findViewById(R.id.toolbar_ss);
        toolbar.setTitle(R.string.about_us);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Stays empty if the package lookup fails, so the version line still shows, with a blank
        // version.
        String version = "";
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.textView_app_name_about)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.textView_version_about)).setText(getString(R.string.about_version, version));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just finishes this activity and returns to whichever screen started it.
        finish();
        return true;
    }
}
