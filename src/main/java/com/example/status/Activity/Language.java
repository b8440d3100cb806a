/*
 * Builds one checkbox per language from two parallel string arrays. It ticks the languages already
 * saved, or all of them when auto-selecting. Checkbox i and languageIds[i] share an index, so the
 * name array must be at least as long and in the same order. On Save, saveLanguages writes the
 * preferences, clears the welcome flag through PrefManager, and then either opens MainActivity or
 * returns RESULT_OK, depending on the type extra.
 */
package com.example.status.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.status.Util.AppConstants;
import com.example.status.Util.PrefManager;
import com.example.status.Util.StatusHelper;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import radhe.krishna.video.status.krishnastatus.R;

/**
 * Choosing the status languages (extras type "welcome"|"menu"|"setting", isAutoSelect). Save
 * stores the chosen ids comma-joined under languageIdsKey, whether Hindi ("2") is chosen, and the
 * api url they were saved for, and ends the first run. From "welcome" MainActivity opens next;
 * otherwise the caller gets RESULT_OK.
 */
public class Language extends AppCompatActivity {

    private StatusHelper helper;
    private String[] languageIds;
    /**
     * Filled in the same order as languageIds, so an index links a box to its id.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    private String type;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        type = getIntent().getStringExtra("type");
        boolean isAutoSelect = getIntent().getBooleanExtra("isAutoSelect", false);

        helper = new StatusHelper(this);
        helper.setRtlLayoutIfNeeded(this);

        MaterialToolbar toolbar = findViewById(R.id.toolbar_ss);
        toolbar.setTitle(R.string.language);
        setSupportActionBar(toolbar);
        if (!"welcome".equals(type)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        languageIds = getResources().getStringArray(R.array.language_id_list);
        String[] languageNames = getResources().getStringArray(R.array.language_name_list);
        // Saved ids are matched exactly against each languageIds entry; e.g. "1,2" ticks the boxes
        // whose ids are "1" and "2".
        List<String> savedIds = Arrays.asList(helper.prefs.getString(helper.languageIdsKey, "").split(","));
        LinearLayout languageList = findViewById(R.id.llLanguageList);
        for (int i = 0; i < languageIds.length; i++) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(languageNames[i]);
            // isAutoSelect ticks every box, whatever is saved.
            checkBox.setChecked(isAutoSelect || savedIds.contains(languageIds[i]));
            languageList.addView(checkBox);
            checkBoxes.add(checkBox);
        }

        MaterialButton saveButton = findViewById(R.id.button_save_language);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLanguages();
            }
        });
    }

    private void saveLanguages() {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) chosen.add(languageIds[i]);
        }
        // At least one language is required; with none ticked nothing is stored and the screen
        // stays open.
        if (chosen.isEmpty()) {
            Toast.makeText(this, R.string.please_select_language, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored comma-joined in the format onCreate splits again; e.g. ids "1" and "3" become
        // "1,3".
        helper.prefsEditor.putString(helper.languageIdsKey, TextUtils.join(",", chosen));
        // ExitActivity reads this flag to choose the Hindi exit text.
        helper.prefsEditor.putBoolean(helper.languageHindiSelectedKey, chosen.contains("2"));
        // Records the api url that was current when the selection was saved.
        helper.prefsEditor.putString(helper.urlWhenLanSavedKey, AppConstants.apiUrl);
        // commit writes synchronously, so the values are stored before MainActivity or the caller
        // reads them.
        helper.prefsEditor.commit();
        new PrefManager(this).setWelcome(false);

        if ("welcome".equals(type)) {
            // MainActivity receives empty type, id, status_type and title extras.
            startActivity(new Intent(this, MainActivity.class)
                    .putExtra("type", "")
                    .putExtra("id", "")
                    .putExtra("status_type", "")
                    .putExtra("title", ""));
        } else {
            setResult(RESULT_OK);
        }
        // Finishes in both branches, so this screen leaves the back stack.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
