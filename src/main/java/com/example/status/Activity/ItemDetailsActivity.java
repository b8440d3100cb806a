/*
 * Shows one status detail screen. It sets up a toolbar with an up arrow, hands the banner
 * container to StatusHelper, and on first creation adds a StatusDetailFragment built from the
 * caller's "bundle" extra. The fragment also receives the same StatusHelper instance the activity
 * created. Up navigation and back both finish the activity.
 */
package com.example.status.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.subcategory.StatusDetailFragment;

import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import radhe.krishna.video.status.krishnastatus.R;

public class ItemDetailsActivity extends AppCompatActivity {

    private StatusHelper appHelper;
    private MaterialToolbar toolbar;

    private LinearLayout adContainer;


    /**
     * The toolbar's up arrow goes through onBackPressed, so it closes the screen the same way the
     * back key does; returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with ViewPumpContextWrapper.wrap before super, so the wrapper is already in place
        // when the activity resolves its resources.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity at once rather than popping the fragment back stack entry
        // added in onCreate.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);


        adContainer = findViewById(R.id.llAdView);

        appHelper = new StatusHelper(this);
        appHelper.setRtlLayoutIfNeeded(this);

        toolbar = findViewById(R.id.toolbar_ss);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getIntent().getStringExtra("type");

        appHelper.loadBannerAd(adContainer);
        // Recreated (on rotation), the detail fragment comes back by itself.
        if (savedInstanceState != null) return;


        Fragment fragment = new StatusDetailFragment();
        // The caller must supply a "bundle" extra. The fragment's arguments are that same Bundle
        // with the helper added under "Method", which compiles only because StatusHelper is
        // Parcelable.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        bundle.putParcelable("Method", appHelper);
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The "title" extra serves as both the fragment tag and the back stack name.
        // commitAllowingStateLoss lets the add go through even after state has been saved.
        fragmentTransaction.add(R.id.llItemDetailsParent, fragment, getIntent().getStringExtra("title"));
        fragmentTransaction.addToBackStack(getIntent().getStringExtra("title"));
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
