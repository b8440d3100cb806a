/*
 * Shows two tabs, images and videos, through a TabPagerAdapter given the type and waType extras,
 * which decide what the tab fragments list. Two listeners link the TabLayout and the ViewPager
 * both ways, so swiping and tapping a tab stay in step. In status mode the menu adds a Saved item
 * that opens another StatusSaver in saved mode with the same waType.
 */
package com.example.status.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import app.adapter.TabPagerAdapter;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * The WhatsApp (waType "regular") or WhatsApp Business ("business") statuses, or with type other
 * than "status" the saved folder, in an images tab and a videos tab. The menu's Saved item opens
 * the saved folder.
 */
public class StatusSaver extends AppCompatActivity {

    private String type, waType;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_saver);

        // Both extras are required: type is compared without a null check, and waType is too when
        // type is "status".
        type = getIntent().getStringExtra("type");
        waType = getIntent().getStringExtra("waType");

        StatusHelper helper = new StatusHelper(this);
        helper.setRtlLayoutIfNeeded(this);
        helper.loadBannerAd(findViewById(R.id.llAdView));

        MaterialToolbar toolbar = findViewById(R.id.toolbar_ss);
        if (!type.equals("status")) {
            toolbar.setTitle(R.string.status_saver_saved);
        } else if (waType.equalsIgnoreCase("business")) {
            toolbar.setTitle(R.string.whatsapp_business_status);
        } else {
            toolbar.setTitle(R.string.whatsapp_status);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout tabLayout = findViewById(R.id.tabLayout_status_saver);
        ViewPager viewPager = findViewById(R.id.viewPager_status_saver);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.status_saver_images));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.status_saver_videos));
        // 2 is the page count, matching the two tabs added above.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), 2, this, type, waType));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Saved item appears only in status mode, so the saved view never offers to open
        // itself again.
        if (type.equals("status")) {
            menu.add(Menu.NONE, R.id.saved, Menu.NONE, R.string.status_saver_saved);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.saved) {
            // "saved" is not "status", so the new screen shows the saved folder and has no Saved
            // item.
            startActivity(new Intent(this, StatusSaver.class).putExtra("type", "saved").putExtra("waType", waType));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back.
        onBackPressed();
        return true;
    }
}
