/*
 * Shows a pager over a shared list of status files, chosen by getFiles from the type extra, and
 * opens at the position extra. Subclasses change the list and the save button through the getFiles
 * and canSave hooks, which onCreate calls. Tapping an item's play control passes its index back
 * through the adapter's listener, which points the overlaid VideoView at that file. Completion and
 * Back stop the video, and onPause pauses it. Save copies the file on the currently shown page
 * into the saved folder.
 */
package com.example.status.Activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.status.Util.AppConstants;
import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.adapter.StatusDetailAdapter;
import app.status.core.listener.ItemClickListener;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * Pages through the status files a StatusSaver tab listed (extras "type" image|video, "position"),
 * plays a video when its play button is pressed, and saves the shown file into the saved folder.
 */
public class StatusDetail extends AppCompatActivity {

    /**
     * The same list object that AppConstants holds; pager and adapter positions index into it.
     */
    protected List<File> files;
    private ViewPager viewPager;
    private VideoView videoView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // The list the WhatsApp status tabs filled.
    protected List<File> getFiles(String type) {
        return type.equals("image") ? AppConstants.imageFiles : AppConstants.statusVideoFiles;
    }

    /**
     * Hook for subclasses; true shows the save button.
     */
    protected boolean canSave() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_detail);

        String type = getIntent().getStringExtra("type");
        // Defaults to the first page when no position is given.
        int position = getIntent().getIntExtra("position", 0);
        files = getFiles(type);

        StatusHelper helper = new StatusHelper(this);
        helper.setRtlLayoutIfNeeded(this);
        helper.loadBannerAd(findViewById(R.id.llAdView));

        MaterialToolbar toolbar = findViewById(R.id.toolbar_ss);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        videoView = findViewById(R.id.videoView_status_detail);
        videoView.setMediaController(new MediaController(this));
        // When a video ends it is stopped and hidden, which shows the pager again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopVideo();
            }
        });

        viewPager = findViewById(R.id.viewPager_status_detail);
        viewPager.setAdapter(new StatusDetailAdapter(this, files, new ItemClickListener() {
            @Override
            public void onItemClick(int position, String title, String source, String type, String id, String tag) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(files.get(position).getAbsolutePath());
                videoView.start();
            }
        }, type));
        viewPager.setCurrentItem(position);

        MaterialButton saveButton = findViewById(R.id.button_save_status_detail);
        // The listener below is still attached, but a GONE button cannot be tapped.
        saveButton.setVisibility(canSave() ? View.VISIBLE : View.GONE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the page visible at tap time, which may differ from the position the
                // screen opened at.
                saveStatus(files.get(viewPager.getCurrentItem()));
            }
        });
    }

    // Copies the file into AppConstants.statusSaverDirPath, where the saved tabs list it.
    private void saveStatus(File file) {
        File dir = new File(AppConstants.statusSaverDirPath);
        // The result of mkdirs is ignored; when the folder already exists the call changes
        // nothing.
        dir.mkdirs();
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(new File(dir, file.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until end of stream; both streams close through
            // try-with-resources even when a read or write fails.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Toast.makeText(this, R.string.status_saved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.failed_try_again, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopVideo() {
        videoView.stopPlayback();
        // Hiding the view after stopPlayback brings the pager back to the front.
        videoView.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only while a video is playing, so an idle view is left untouched.
        if (videoView.isPlaying()) videoView.pause();
    }

    @Override
    public void onBackPressed() {
        // Back first closes a playing video, then the screen.
        if (videoView.getVisibility() == View.VISIBLE) {
            stopVideo();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes directly; unlike Back, it does not stop a visible video first.
        finish();
        return true;
    }
}
