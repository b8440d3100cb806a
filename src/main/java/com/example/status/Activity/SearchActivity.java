package com.example.status.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.e_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.x;

import app.ui.subcategory.SearchStatusFragment;

import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;

import e.a.a.a.g_2;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * Shows SearchStatusFragment for the query passed in the launching intent.
 */
public class SearchActivity extends e_2 {
    private StatusHelper appPrefs;
    private LinearLayout adContainer;
    private String searchQuery;

    private MaterialToolbar toolbar;

    @Override
    public boolean H() {
        onBackPressed();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(g_2.b(newBase));
    }


    /**
     * Finishes without calling super, so the "Search" back stack entry is never popped first. One
     * back press leaves the screen.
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
        // The intent must carry a "bundle" extra. Its "search_menu" string becomes both the
        // toolbar title and the fragment tag.
        Bundle b = getIntent().getBundleExtra("bundle");
        searchQuery = b.getString("search_menu");
        toolbar.setTitle(searchQuery);
        J(toolbar);
        B().r(true);
        B().s(true);

        getIntent().getStringExtra("type");
        Fragment mFragment = new SearchStatusFragment();
        mFragment.v1(b);
        x fragmentManager = s().l();
        // The same bundle is handed to the fragment, so it sees the same search_menu value.
        fragmentManager.q(R.id.llAllCat, mFragment, searchQuery);
        fragmentManager.f("Search");
        fragmentManager.i();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
