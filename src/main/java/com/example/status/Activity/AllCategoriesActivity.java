/*
 * Hosts CategoryFragment under a toolbar with an Up button. StatusHelper sets the layout direction
 * and loads the banner into llAdView before the fragment is added, and the ViewPump-wrapped
 * context applies to all of it.
 */
package com.example.status.Activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;

import app.ui.subcategory.CategoryFragment;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * All categories: hosts CategoryFragment with the "bundle" extra as its arguments.
 */
public class AllCategoriesActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_categories);

        StatusHelper helper = new StatusHelper(this);
        helper.setRtlLayoutIfNeeded(this);
        helper.loadBannerAd(findViewById(R.id.llAdView));

        MaterialToolbar toolbar = findViewById(R.id.toolbar_ss);
        toolbar.setTitle(R.string.all_categories);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores CategoryFragment by itself, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = new CategoryFragment();
            // The intent's "bundle" extra is passed through unchanged; if it is absent the
            // fragment gets null arguments.
            fragment.setArguments(getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.llAllCat, fragment, getString(R.string.all_categories)).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes instead of navigating to a parent activity, so it acts like Back here.
        finish();
        return true;
    }
}
