/*
 * The toolbar title comes from the category_name intent extra, while the fragment receives the
 * separate "bundle" extra. Back and Up go through one path, where back-stack depth decides between
 * popping a fragment and finishing the activity.
 */
package com.example.status.Activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;

import app.ui.subcategory.CategoryLandscapeFragment;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * One category's statuses, titled by the category: CategoryLandscapeFragment with the "bundle" extra
 * {id, category_name, type, typeLayout} in llCatDetailsParent, where it and CategoryPortraitFragment
 * switch between the list and the portrait grid. The first fragment goes on the back stack so
 * that their popBackStack() removes it.
 */
public class CategoryDetailsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);

        String categoryName = getIntent().getStringExtra("category_name");

        StatusHelper helper = new StatusHelper(this);
        helper.setRtlLayoutIfNeeded(this);
        helper.loadBannerAd(findViewById(R.id.llAdView));

        MaterialToolbar toolbar = findViewById(R.id.toolbar_ss);
        toolbar.setTitle(categoryName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Skipped after recreation, when the restored back stack already holds the fragments.
        if (savedInstanceState == null) {
            Fragment fragment = new CategoryLandscapeFragment();
            fragment.setArguments(getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.llCatDetailsParent, fragment, categoryName)
                    .addToBackStack(categoryName)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns from an opened grid to the list; from the first screen it closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes Up through the same back-stack check, so Up and Back always behave the same.
        onBackPressed();
        return true;
    }
}
