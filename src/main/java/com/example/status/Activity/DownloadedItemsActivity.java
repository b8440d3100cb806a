/*
 * Hosts one downloads fragment under a toolbar and a banner ad, choosing it from the isForPortrait
 * extra. onCreate sets up the toolbar and the ad. showDownloads then creates the fragment with a
 * typeLayout argument that matches its orientation and places it into llAllCat.
 */
package com.example.status.Activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;

import app.ui.subcategory.DownloadedLandscapeFragment;
import app.ui.subcategory.DownloadedPortraitFragment;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * The downloaded statuses: the landscape list (DownloadedLandscapeFragment), or with extra isForPortrait
 * the portrait grid (DownloadedPortraitFragment).
 */
public class DownloadedItemsActivity extends AppCompatActivity {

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
        toolbar.setTitle(R.string.downloads);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        boolean isForPortrait = getIntent().getBooleanExtra("isForPortrait", false);
        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and a new replace would throw away its state.
        if (savedInstanceState == null) {
            showDownloads(isForPortrait);
        }
    }

    private void showDownloads(boolean isForPortrait) {
        // true gives DownloadedPortraitFragment; false, the default when the extra is missing,
        // gives DownloadedLandscapeFragment.
        Fragment fragment = isForPortrait ? new DownloadedPortraitFragment() : new DownloadedLandscapeFragment();
        Bundle bundle = new Bundle();
        // The typeLayout argument is "Portrait" or "Landscape", always matching the fragment class
        // chosen above.
        bundle.putString("typeLayout", isForPortrait ? "Portrait" : "Landscape");
        fragment.setArguments(bundle);
        // The fragment is tagged with the localized downloads string, so looking it up by tag
        // depends on the current language.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.llAllCat, fragment, getString(R.string.downloads)).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
