/*
 * Loads the "path" extra into a full-size ImageView with Glide, showing a placeholder while it
 * loads. The toolbar has no title, and Up closes the screen.
 */
package com.example.status.Activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.MaterialToolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * Shows the image at the "path" extra (a URL) full size.
 */
public class ViewImage extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        MaterialToolbar toolbar = findViewById(R.id.toolbar_ss);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView imageView = findViewById(R.id.imageView_view_image);
        // Glide.with(this) ties the request to this activity's lifecycle, so the load stops when
        // the activity is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("path"))
                .placeholder(R.drawable.placeholder_image_status).into(imageView);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
