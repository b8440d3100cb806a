/*
 * Shows the portrait status list. It sets up a toolbar titled "Portrait Status", passes the banner
 * container to StatusHelper, and adds a PortraitStatusFragment whose arguments are the caller's
 * "bundle" extra. Up and back both close the activity.
 */
package com.example.status.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.status.core.fragment.PortraitStatusFragment;

import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import radhe.krishna.video.status.krishnastatus.R;

public class PortraitStatusActivity extends AppCompatActivity {

    private StatusHelper appHelper;
    private MaterialToolbar toolbar;

    private LinearLayout adContainer;

    @Override
    public boolean onSupportNavigateUp() {
        // Up is sent to onBackPressed so that both paths end in finish(); true reports the event
        // as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with ViewPumpContextWrapper.wrap before super, so the wrapper applies before any
        // resources are resolved.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity rather than popping the fragment back stack entry added in
        // onCreate.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_potrait_status_list);

        adContainer = findViewById(R.id.llAdView);

        appHelper = new StatusHelper(this);
        appHelper.setRtlLayoutIfNeeded(this);
        appHelper.loadBannerIfEnabled(adContainer);

        toolbar = findViewById(R.id.toolbar_ss);
        toolbar.setTitle("Portrait Status");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getIntent().getStringExtra("type");

        // The localized portrait_status string serves as both the fragment tag and the back stack
        // entry name, so any lookup by tag must use the same resource.
        String latestText = getResources().getString(R.string.portrait_status);

        Fragment fragment = new PortraitStatusFragment();
        // If the "bundle" extra is missing, getBundleExtra returns null and the fragment gets null
        // arguments.
        fragment.setArguments(getIntent().getBundleExtra("bundle"));

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.llPotraitStatus, fragment, latestText);
        fragmentTransaction.addToBackStack(latestText);
        // commitAllowingStateLoss performs the add even if the activity state was already saved,
        // in which case the transaction is not part of that saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
