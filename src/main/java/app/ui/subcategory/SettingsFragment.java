/*
 * Builds the settings screen: it inflates the layout, shows the size of the app's external cache
 * folder with a button that deletes that folder's entries, binds a switch to OneSignal push
 * subscription, and wires text rows that open other screens or the app's store page. The
 * StatusHelper created in onCreateView is kept in a field, so the switch listener later writes
 * through its prefsEditor to the same preferences that its prefs were read from. The cache path is
 * worked out once per view creation and captured by the clear-cache listener, so the size display
 * and the deletion use the same folder. Rating, sharing and the more-apps list are split into
 * private helpers that each start one activity.
 */
package app.ui.subcategory;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.status.Activity.AboutUs;
import com.example.status.Activity.ContactUs;
import com.example.status.Activity.Language;
import com.example.status.Activity.MyAppsActivity;
import com.example.status.Activity.PrivacyPolice;
import com.example.status.Activity.ShareAppActivity;
import com.example.status.Util.AppConstants;
import com.example.status.Util.StatusHelper;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.onesignal.OneSignal;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import radhe.krishna.video.status.krishnastatus.R;

public class SettingsFragment extends Fragment {

    /**
     * Created anew in each onCreateView; read for the saved notification and language flags and
     * written when the notification switch changes.
     */
    private StatusHelper appPrefs;

    /**
     * Converts one entry's length in bytes to megabytes by dividing by 1,048,576 (1024 × 1024), so
     * 2,097,152 bytes gives 2.0 and 524,288 gives 0.5. Only the entry's own File.length() is read;
     * the contents of a subdirectory are not walked.
     */
    private static double folderSizeMb(File directory) {
        double length = 0;

            length += directory.length() / 1048576.0;

        return length;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties whatever the menu already holds before the default handling runs, so no earlier
        // items remain while this fragment's menu is built.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false; the fragment returns the view and the framework
        // attaches it to the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment, container, false);

        appPrefs = new StatusHelper(getActivity());

        ProgressDialog pDialog = new ProgressDialog(getActivity());

        SwitchMaterial notificationSwitch = view.findViewById(R.id.switch_setting);

        TextView shareTextView = view.findViewById(R.id.textView_shareApp_setting);
        TextView rateTextView = view.findViewById(R.id.textView_rateApp_setting);
        TextView moreTextView = view.findViewById(R.id.textView_moreApp_setting);
        TextView privacyPolicyTextView = view.findViewById(R.id.textView_privacy_policy_setting);
        TextView aboutUsTextView = view.findViewById(R.id.textView_aboutUs_setting);
        TextView languageTextView = view.findViewById(R.id.textView_language_setting);
        View languageView = view.findViewById(R.id.view_language);
        TextView contactUsTextView = view.findViewById(R.id.textView_contactUs_setting);
        MaterialTextView termsTextView = view.findViewById(R.id.textView_faq_setting);
        MaterialTextView pointTextView = view.findViewById(R.id.textView_point_setting);

        MaterialTextView sizeText  =  view.findViewById(R.id.textView_size_setting);
        ImageView clearCacheImageView = view.findViewById(R.id.imageView_clear_setting);

        boolean isLoggedIn = appPrefs.prefs.getBoolean(appPrefs.loginPrefKey, false);

        // Without shared storage there is no external cache: its size shows as 0.
        File cacheDir = getActivity().getExternalCacheDir();
        String cachePath = cacheDir == null ? "" : cacheDir.getAbsolutePath();

        // Sum the sizes of the cached files; a partial sum is kept if listing fails
        double folderSizeMb = 0.00;
        try {
            File dir = new File(cachePath);

            // A missing path or a plain file leaves the total at zero without listing anything.
            if(!dir.isDirectory()){
                folderSizeMb=0;
            }else {
                String[] children = dir.list();
                for (String child :
                        children) {
                    // Adds each direct entry's megabytes; for example, entries of 1,048,576 and
                    // 524,288 bytes total 1.5.
                    folderSizeMb = folderSizeMb +
                            folderSizeMb(new File(cachePath + "/" + child));
                }

            }
        } catch (Exception e) {
            // The label set here is replaced by the formatted total a few lines below, which then
            // shows whatever had been summed before the exception.
            sizeText.setText("Size 0.0 mb");
        }

        // Allows at most two fraction digits, drops trailing zeros and uses DecimalFormat's
        // default half-even rounding: 1.5 prints as 1.5, 2.0 as 2 and 3.456 as 3.46.
        DecimalFormat df1 = new DecimalFormat("##.##");
        String dx = df1.format(folderSizeMb);

        // The label puts the number between the size and mb string resources, separated by spaces.
        sizeText.setText(getResources().getString(R.string.size) +" "+ dx +" "+getResources().getString(R.string.mb));

        clearCacheImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File dir = new File(cachePath);
                // When the path is not a directory, nothing is deleted, and neither the toast nor
                // the label update happens.
                if(dir.isDirectory())
                {
                    String[] children = dir.list();
                    for (String child : children)
                    {
                        // Deletes only direct entries and ignores the boolean result;
                        // File.delete() fails on a subdirectory that still has contents, so such
                        // an entry stays.
                        new File(dir, child).delete();
                    }

                    Toast.makeText(getActivity(), getResources().getString(R.string.locally_cached_data), Toast.LENGTH_SHORT).show();

                    // The label is reset to zero after the loop whether or not every delete
                    // succeeded, without measuring the folder again.
                    sizeText.setText(getResources().getString(R.string.size)+" 0.0 "+getResources().getString(R.string.mb));
                }

            }
        });

        // The switch starts on when the notification key has never been saved.
        if (appPrefs.prefs.getBoolean(appPrefs.notificationKey, true))
            notificationSwitch.setChecked(true);

        else
            notificationSwitch.setChecked(false);

        // The listener is attached after the initial setChecked, so restoring the saved state
        // neither calls OneSignal.setSubscription nor writes the preference. commit() saves the change synchronously.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Opts the device in or out of OneSignal push delivery first, then records the
                // choice so the next onCreateView restores it.
                OneSignal.setSubscription(isChecked);
                appPrefs.prefsEditor.putBoolean(appPrefs.notificationKey, isChecked);
                appPrefs.prefsEditor.commit();

            }
        });

        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        rateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreApps();
            }
        });

        aboutUsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AboutUs.class);
                startActivity(intent);
            }
        });

        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), PrivacyPolice.class);
                startActivity(intent);
            }
        });

        languageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), Language.class).putExtra("type","setting");
                startActivity(intent);

            }
        });

        contactUsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ContactUs.class);
                startActivity(intent);
            }
        });

        // Declares that the fragment adds no items to the options menu.
        setHasOptionsMenu(false);

        // The language row and its view are hidden unless "isLanguage" is true. If that key was
        // never saved, AppConstants.isLanguageDefault decides.
        if(!appPrefs.prefs.getBoolean("isLanguage",AppConstants.isLanguageDefault))
        {
            languageTextView.setVisibility(View.GONE);
            languageView.setVisibility(View.GONE);
        }

        return view;
    }

    private void openMoreApps() {

        Intent intent = new Intent(getActivity(), MyAppsActivity.class);
        intent.putExtra("MoreApps", true);
        // An empty "MoreAppsArray" makes MyAppsActivity load the list from Firebase.
        intent.putParcelableArrayListExtra("MoreAppsArray", new ArrayList<>());
        startActivity(intent);
    }

    private void rateApp() {

        // The market scheme asks an installed store app to open this app's own listing, found by
        // the application's package name.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getApplication().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK start it as a separate document task instead of on top
        // of this app's task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {

            // Reached only when no activity handles the market scheme; the same listing is then
            // opened as a web page by whatever handles ACTION_VIEW for that address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName())));
        }
    }

    private void shareApp() {

        // Sharing is handled on a separate screen; this fragment only starts ShareAppActivity and
        // passes the From extra.
        Intent intent = new Intent(getActivity(), ShareAppActivity.class);
        intent.putExtra("From", "MainActivity");
        startActivity(intent);
    }


}
