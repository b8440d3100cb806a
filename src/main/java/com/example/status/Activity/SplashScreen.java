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

import androidx.appcompat.app.e_2;

import com.example.status.Util.AppConstants;
import com.example.status.Util.PrefManager;
import com.example.status.Util.StatusHelper;
import com.google.firebase.database.a_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.f_2;
import com.google.firebase.database.l;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * Splash screen: it loads remote config into preferences, then opens either the language screen or
 * MainActivity.
 */
public class SplashScreen extends e_2 {

    private String id = "", type = "", status_type = "", title = "";

    private PrefManager prefManager;
    private StatusHelper appPrefs;
    private boolean isWelcome = false;


    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // setStatusBarColor only takes effect with this flag set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the info node. Every key falls back independently so one bad value cannot block the
     * others.
     */
    private void loadRemoteConfig() {
        f_2.b().e().e("radhe_krishna_video_status_krishnastatus_info").b(new l() {
            @Override
            public void a(b_2 error) {
                // Fallback values: all ad flags true with fixed counts. The next screen opens
                // immediately, without the 3000 ms delay used below.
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
                // Here isAutoSelect takes the current isWelcome value.
                openNextScreen(isWelcome);
            }

            @Override
            public void b(a_2 dataSnapshot) {
                // Each child schedules its own run 3000 ms later on the main thread. Every run
                // commits and then calls openNextScreen.
                for (final a_2 ds : dataSnapshot.c()) {

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            // Each key has its own try, so a missing key or a wrong type keeps the
                            // previously stored value and the other keys still apply.
                            try {
                                appPrefs.prefsEditor.putBoolean("isAdsEnabled", (boolean) ds.b("isAdsEnabled").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            try {
                                appPrefs.prefsEditor.putBoolean("isAdmobEnabled", (boolean) ds.b("isAdmobEnabled").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putBoolean("isBanner", (boolean) ds.b("isBanner").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putBoolean("isInter", (boolean) ds.b("isInter").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putBoolean("isNative", (boolean) ds.b("isNative").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // The (long) cast needs a boxed Long. An Integer or Double value
                                // throws ClassCastException and the key is skipped.
                                appPrefs.prefsEditor.putLong("interAdCount", (long) ds.b("interAdCount").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putLong("shareAfterActionCount", (long) ds.b("shareAfterActionCount").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putLong("nativeAdAfterItemCount", (long) ds.b("nativeAdAfterItemCount").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putLong("actionInterCount", (long) ds.b("actionInterCount").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("exitTyMsgEn", ds.b("exitTyMsgEn").f().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("exitTyMsgHn", ds.b("exitTyMsgHn").f().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("exitBg", ds.b("exitBg").f().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("enstatusshare", ds.b("enstatusshare").f().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("hnstatusshare", ds.b("hnstatusshare").f().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                appPrefs.prefsEditor.putBoolean("isHomeCategory", (boolean) ds.b("isHomeCategory").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putBoolean("isLanguage", (boolean) ds.b("isLanguage").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putLong("showRatingValue", (long) ds.b("showRatingValue").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("ratingTitle", ds.b("ratingTitle").f().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putString("ratingSubTitle", ds.b("ratingSubTitle").f().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                appPrefs.prefsEditor.putLong("ratingPopupDelay", (long) ds.b("ratingPopupDelay").f());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A single commit writes all the values above, synchronously.
                            appPrefs.prefsEditor.commit();
                            boolean isAutoSelect = false;
                            try {
                                // apiUrl is replaced before the comparison below. It also serves
                                // as the getString default, so with no saved URL the two match and
                                // isWelcome stays unchanged.
                                AppConstants.apiUrl = ds.b("apiUrl").f().toString();
                                isAutoSelect = (boolean) ds.b("selectAllLangOnWelcome").f();
                                // a changed API URL means the language choice has to be made again
                                if (!appPrefs.prefs.getString(appPrefs.urlWhenLanSavedKey, AppConstants.apiUrl).equalsIgnoreCase(ds.b("apiUrl").f().toString())) {
                                    isWelcome = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // This is false when selectAllLangOnWelcome is missing or not a
                            // boolean.
                            openNextScreen(isAutoSelect);
                        }
                    }, 3000);

                }
            }
        });
    }

    /**
     * The language screen is chosen while the welcome flag is set. Otherwise MainActivity gets the
     * type, id, status_type and title fields, which this class leaves as "". finish keeps back
     * from returning here.
     */
    public void openNextScreen(boolean isAutoSelect) {

        Intent i;
        if (isWelcome) {
            i = new Intent(SplashScreen.this, Language.class)
                    .putExtra("type", "welcome")
                    .putExtra("isAutoSelect", isAutoSelect);
        } else {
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
        // This is the starting value. The remote config can only turn it on, never off.
        isWelcome = prefManager.isWelcome();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under the status bar, which makeStatusBarTransparent then shows
            // through.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        makeStatusBarTransparent();

        ProgressBar progressBar = findViewById(R.id.progressBar_splash_screen);

        // default profile stored on first launch
        if (!appPrefs.prefs.getBoolean(appPrefs.loginPrefKey, false)) {
            // The flag is written in the same commit as the profile fields, so they are present
            // whenever it is true.
            appPrefs.prefsEditor.putBoolean(appPrefs.loginPrefKey, true);
            appPrefs.prefsEditor.putString(appPrefs.profileIdKey, "3");
            appPrefs.prefsEditor.putString(appPrefs.userNameKey, "Admin");
            appPrefs.prefsEditor.putString(appPrefs.userEmailKey, "admin@mail.example");
            appPrefs.prefsEditor.putString(appPrefs.userPasswordKey, "PASSWORD_PLACEHOLDER");
            appPrefs.prefsEditor.putString(appPrefs.loginTypeKey, "normal");
            appPrefs.prefsEditor.commit();
        }


        // Runs last, after isWelcome is read, because both callbacks depend on it.
        loadRemoteConfig();


    }
}
