/*
 * Hosts a SearchStatusFragment for one search term, shown under a toolbar titled with that term
 * and above a banner area. The launching intent must carry a Bundle extra named "bundle". Its
 * "search_menu" string becomes both the title and the fragment tag, and the whole bundle is handed
 * to the fragment as its arguments.
 */
package com.example.status.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.subcategory.SearchStatusFragment;

import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import radhe.krishna.video.status.krishnastatus.R;

public class SearchActivity extends AppCompatActivity {
    private StatusHelper appPrefs;
    private LinearLayout adContainer;
    private String searchQuery;

    private MaterialToolbar toolbar;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Back finishes the activity directly, so the back-stack entry added in onCreate is never
     * popped one step at a time.
     */
    @Override
    public void onBackPressed() {

        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_categories);
        adContainer = findViewById(R.id.llAdView);

        appPrefs = new StatusHelper(this);
        appPrefs.setRtlLayoutIfNeeded(this);
        appPrefs.loadBannerIfEnabled(adContainer);

        toolbar = findViewById(R.id.toolbar_ss);
        Bundle b = getIntent().getBundleExtra("bundle");
        searchQuery = b.getString("search_menu");
        toolbar.setTitle(searchQuery);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getIntent().getStringExtra("type");
        Fragment mFragment = new SearchStatusFragment();
        mFragment.setArguments(b);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The search term doubles as the fragment's tag, and commitAllowingStateLoss lets the
        // commit go through even after state has been saved.
        transaction.replace(R.id.llAllCat, mFragment, searchQuery);
        transaction.addToBackStack("Search");
        transaction.commitAllowingStateLoss();

    }

    /**
     * Only delegates to super and does not call setIntent, so a later intent changes neither the
     * title nor the fragment.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
