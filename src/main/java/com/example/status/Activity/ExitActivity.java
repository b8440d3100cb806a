/*
 * Reads the exit text and background colour from StatusHelper's preferences, shows them, and
 * closes after a delay. The language flag picks between two stored keys, and each key falls back
 * to a bundled string.
 */
package com.example.status.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.status.Util.StatusHelper;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * Shown as the app closes: the exit message SplashScreen stored (Hindi when Hindi is chosen) on
 * the stored exitBg colour, then finishes after two seconds.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        StatusHelper helper = new StatusHelper(this);
        boolean hindi = helper.prefs.getBoolean(helper.languageHindiSelectedKey, false);
        String message = hindi ? helper.prefs.getString("exitTyMsgHn", getString(R.string.exit_msg_hn))
                : helper.prefs.getString("exitTyMsgEn", getString(R.string.exit_msg_en));
        ((TextView) findViewById(R.id.textView_exit)).setText(message);

        String background = helper.prefs.getString("exitBg", "");
        // An empty stored value keeps the layout's own background. A non-empty value must be a
        // colour string that Color.parseColor accepts, such as "#RRGGBB".
        if (!background.isEmpty()) {
            findViewById(R.id.llExit).setBackgroundColor(Color.parseColor(background));
        }

        // Handler() with no looper binds to the main thread's looper, so finish runs on the UI
        // thread 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }
}
