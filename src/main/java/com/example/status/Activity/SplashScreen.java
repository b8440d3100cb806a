/*
 * Runs at launch. It seeds a default profile the first time, fetches a remote config node from the
 * Realtime Database, copies its values into shared preferences and sets the static
 * AppConstants.apiUrl. It then moves on to either the language screen or MainActivity.
 * loadRemoteConfig is the only path forward: a cancelled read writes fixed fallback values, while
 * a snapshot schedules one delayed copy per child. openNextScreen picks the target from isWelcome,
 * which starts from PrefManager and is raised when the saved API URL differs from the remote one.
 */
package com.example.status.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.example.status.Util.AppConstants;
import com.example.status.Util.PrefManager;
import com.example.status.Util.StatusHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import radhe.krishna.video.status.krishnastatus.R;

public class SplashScreen extends AppCompatActivity {

    /**
     * Forwarded unchanged to MainActivity; this class sets them only in their declarations.
     */
    private String id = "", type = "", status_type = "", title = "";

    private PrefManager prefManager;
    private StatusHelper appPrefs;
    /**
     * Decides the next screen; read from PrefManager in onCreate and possibly set true by a remote
     * run.
     */
    private boolean isWelcome = false;


    /**
     * On API 21 and above, lets the window draw behind the status bar and makes that bar
     * transparent, working together with the layout flags set in onCreate.
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the config node once; a single-value listener gets only the first result, so server
     * changes made later in this launch are not seen.
     */
    private void loadRemoteConfig() {
        FirebaseDatabase.getInstance().getReference().child("radhe_krishna_video_status_krishnastatus_info").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                // On a cancelled read, every ad and counter preference gets a fixed fallback and
                // the exit messages come from string resources; the commit completes before moving
                // on.
                appPrefs.prefsEditor.putBoolean("isAdsEnabled", true);
                appPrefs.prefsEditor.putBoolean("isAdmobEnabled", true);
                appPrefs.prefsEditor.putBoolean("isBanner", true);
                appPrefs.prefsEditor.putBoolean("isInter", true);
                appPrefs.prefsEditor.putBoolean("isNative", true);
                appPrefs.prefsEditor.putLong("interAdCount", 4);
                appPrefs.prefsEditor.putLong("shareAfterActionCount", 10);
                appPrefs.prefsEditor.putLong("nativeAdAfterItemCount", 6);
                appPrefs.prefsEditor.putLong("actionInterCount", 1);
                appPrefs.prefsEditor.putString("exitTyMsgEn", SplashScreen.this.getString(R.string.exit_msg_en));
                appPrefs.prefsEditor.putString("exitTyMsgHn", SplashScreen.this.getString(R.string.exit_msg_hn));
                appPrefs.prefsEditor.commit();
                openNextScreen(isWelcome);
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child schedules its own run 3000 ms later on the main thread. Every run
                // commits and then calls openNextScreen, which opens a screen only once. A node
                // with no child opens the next screen at once, as onCancelled does.
                if (!dataSnapshot.hasChildren()) openNextScreen(isWelcome);
                for (final DataSnapshot ds : dataSnapshot.getChildren()) {

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            try {
                                // Each key has its own try, so a missing or mistyped value skips
                                // only that key: a null fails the unboxing cast, a wrong type
                                // throws ClassCastException, and the earlier stored value stays.
                                appPrefs.prefsEditor.putBoolean("isAdsEnabled", (boolean) ds.child("isAdsEnabled").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            try {
                                appPrefs.prefsEditor.putBoolean("isAdmobEnabled", (boolean) ds.child("isAdmobEnabled").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putBoolean("isBanner", (boolean) ds.child("isBanner").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putBoolean("isInter", (boolean) ds.child("isInter").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putBoolean("isNative", (boolean) ds.child("isNative").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Database integers arrive as Long, so the (long) casts accept
                                // them; a decimal number arrives as Double and is skipped by the
                                // catch.
                                appPrefs.prefsEditor.putLong("interAdCount", (long) ds.child("interAdCount").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putLong("shareAfterActionCount", (long) ds.child("shareAfterActionCount").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putLong("nativeAdAfterItemCount", (long) ds.child("nativeAdAfterItemCount").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putLong("actionInterCount", (long) ds.child("actionInterCount").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // String keys are read with toString, so a numeric or boolean
                                // value is stored as its text.
                                appPrefs.prefsEditor.putString("exitTyMsgEn", ds.child("exitTyMsgEn").getValue().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("exitTyMsgHn", ds.child("exitTyMsgHn").getValue().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("exitBg", ds.child("exitBg").getValue().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("enstatusshare", ds.child("enstatusshare").getValue().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("hnstatusshare", ds.child("hnstatusshare").getValue().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                appPrefs.prefsEditor.putBoolean("isHomeCategory", (boolean) ds.child("isHomeCategory").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putBoolean("isLanguage", (boolean) ds.child("isLanguage").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putLong("showRatingValue", (long) ds.child("showRatingValue").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("ratingTitle", ds.child("ratingTitle").getValue().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("ratingSubTitle", ds.child("ratingSubTitle").getValue().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putLong("ratingPopupDelay", (long) ds.child("ratingPopupDelay").getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // One commit covers all keys of this child, done before openNextScreen
                            // so the next screen reads the new values.
                            appPrefs.prefsEditor.commit();
                            boolean isAutoSelect = false;
                            try {
                                // apiUrl, selectAllLangOnWelcome and the URL check share one try.
                                // If apiUrl is absent, nothing after it runs and isAutoSelect
                                // stays false. If only selectAllLangOnWelcome fails, apiUrl has
                                // already been replaced but the URL check is skipped.
                                AppConstants.apiUrl = ds.child("apiUrl").getValue().toString();
                                isAutoSelect = (boolean) ds.child("selectAllLangOnWelcome").getValue();
                                // a changed API URL means the language choice has to be made again
                                if (!appPrefs.prefs.getString(appPrefs.urlWhenLanSavedKey, AppConstants.apiUrl).equalsIgnoreCase(ds.child("apiUrl").getValue().toString())) {
                                    // Example: with no URL saved, the default is the apiUrl just
                                    // assigned, the strings match and isWelcome is left as it was;
                                    // a saved URL that differs from the new one in more than
                                    // letter case sets it true.
                                    isWelcome = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // isAutoSelect matters only on the welcome path, where it goes to the
                            // Language screen as an extra.
                            openNextScreen(isAutoSelect);
                        }
                    }, 3000);

                }
            }
        });
    }

    /**
     * Returns early once finish has been called, so only the first caller's isAutoSelect and the
     * isWelcome value at that moment take effect.
     */
    public void openNextScreen(boolean isAutoSelect) {
        if (isFinishing()) return;

        Intent i;
        if (isWelcome) {
            // Welcome path: type "welcome" and the auto-select flag go to the Language screen.
            i = new Intent(SplashScreen.this, Language.class)
                    .putExtra("type", "welcome")
                    .putExtra("isAutoSelect", isAutoSelect);
        } else {
            // Otherwise MainActivity gets the four forwarded fields as string extras.
            i = new Intent(SplashScreen.this, MainActivity.class)
                    .putExtra("type", type)
                    .putExtra("id", id)
                    .putExtra("status_type", status_type)
                    .putExtra("title", title);
        }
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splace_screen);

        appPrefs = new StatusHelper(this);
        appPrefs.setRtlLayoutIfNeeded(this);
        appPrefs.markFirstLaunchDone();

        prefManager = new PrefManager(this);
        // PrefManager supplies the starting welcome decision; the remote URL check can only raise
        // it, never clear it.
        isWelcome = prefManager.isWelcome();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lays content out behind the status bar with stable insets; makeStatusBarTransparent
            // then clears the bar's color.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        makeStatusBarTransparent();

        ProgressBar progressBar = findViewById(R.id.progressBar_splash_screen);

        // default profile stored on first launch
        if (!appPrefs.prefs.getBoolean(appPrefs.loginPrefKey, false)) {
            // loginPrefKey doubles as the first-launch marker: once it is true this block never
            // runs again, so its defaults do not overwrite a profile stored later.
            appPrefs.prefsEditor.putBoolean(appPrefs.loginPrefKey, true);
            appPrefs.prefsEditor.putString(appPrefs.profileIdKey, "3");
            appPrefs.prefsEditor.putString(appPrefs.userNameKey, "Admin");
            appPrefs.prefsEditor.putString(appPrefs.userEmailKey, "admin@mail.example");
            appPrefs.prefsEditor.putString(appPrefs.userPasswordKey, "PASSWORD_PLACEHOLDER");
            appPrefs.prefsEditor.putString(appPrefs.loginTypeKey, "normal");
            // commit is synchronous, so the profile is stored before the remote read starts.
            appPrefs.prefsEditor.commit();
        }


        // Every route to the next screen starts here, through one of the listener's callbacks.
        loadRemoteConfig();


    }
}
