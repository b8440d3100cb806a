package com.example.status.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.e_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.x;

import app.status.core.fragment.PortraitStatusFragment;

import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;

import e.a.a.a.g_2;

import radhe.krishna.video.status.krishnastatus.R;

public class PortraitStatusActivity extends e_2 {

    private StatusHelper appHelper;
    private MaterialToolbar toolbar;

    private LinearLayout adContainer;

    @Override
    public boolean H() {
        onBackPressed();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with g_2.b before super, so the wrapper applies before any
        // resources are resolved.
        super.attachBaseContext(g_2.b(newBase));
    }

    @Override
    public void onBackPressed() {
        // This finishes directly instead of popping back to an empty fragment container.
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

        J(toolbar);
        B().r(true);
        B().s(true);

        getIntent().getStringExtra("type");

        // This string serves as both the fragment tag and the back-stack name. Any lookup by tag
        // must use the same resource.
        String latestText = getResources().getString(R.string.portrait_status);

        Fragment fragment = new PortraitStatusFragment();
        // The incoming bundle is forwarded unchanged. Unlike the item details screen, no helper is
        // added to it.
        fragment.v1(getIntent().getBundleExtra("bundle"));

        x fragmentTransaction = s().l();
        fragmentTransaction.b(R.id.llPotraitStatus, fragment, latestText);
        fragmentTransaction.f(latestText);
        fragmentTransaction.i();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
