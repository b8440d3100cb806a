package com.example.status.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;

import app.ui.subcategory.SubCategoryFragment;
import app.ui.subcategory.SubCategoryFragment2;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * The downloaded statuses: the landscape list (SubCategoryFragment), or with extra isForPortrait
 * the portrait grid (SubCategoryFragment2); the menu item switches between them.
 */
public class DownloadedItemsActivity extends AppCompatActivity {

    private boolean isForPortrait;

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
        helper.loadBannerAd((LinearLayout) findViewById(R.id.llAdView));

        MaterialToolbar toolbar = findViewById(R.id.toolbar_ss);
        toolbar.setTitle(R.string.downloads);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        isForPortrait = getIntent().getBooleanExtra("isForPortrait", false);
        if (savedInstanceState == null) {
            showDownloads();
        }
    }

    private void showDownloads() {
        Fragment fragment = isForPortrait ? new SubCategoryFragment2() : new SubCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeLayout", isForPortrait ? "Portrait" : "Landscape");
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.llAllCat, fragment, getString(R.string.downloads)).commit();
    }

    // One menu item switches to the other layout's downloads.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, isForPortrait ? R.string.landscape_status : R.string.portrait_status);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            isForPortrait = !isForPortrait;
            showDownloads();
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
