/*
 * Lists apps to promote in a vertical RecyclerView. The list comes from the "MoreAppsArray"
 * parcelable extra when that is non-empty. When the extra exists but is null or empty, the list is
 * filled once from a Firebase Realtime Database node, keeping only apps whose package is not
 * installed. Two buttons form an exit prompt: yes opens ExitActivity, no returns to MainActivity,
 * and both end with finishAffinity. When the activity is opened with the "MoreApps" flag, the
 * prompt is hidden and back works normally.
 */
package com.example.status.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MyAppsAdapter;
import app.model.StatusItem;

import com.example.status.Util.StatusHelper;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

import radhe.krishna.video.status.krishnastatus.R;

public class MyAppsActivity extends AppCompatActivity {

    private StatusHelper appHelper;

    private LinearLayout bannerContainer, exitContainer;

    private RecyclerView appRecyclerView;

    private ArrayList<StatusItem> appList;
    private MyAppsAdapter appAdapter;

    /**
     * True when the activity was started with the "MoreApps" extra. It hides the exit prompt and
     * is the only case in which back leaves this screen.
     */
    private boolean fromMoreApps;

    private MaterialButton exitYesButton, exitNoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apps);

        appHelper = new StatusHelper(this);

        //App Init
        bannerContainer = findViewById(R.id.llAdmobSmartBanner);
        exitContainer = findViewById(R.id.llWantToExit);

        appRecyclerView = findViewById(R.id.rvMyApps);

        exitYesButton = findViewById(R.id.tvExitYes);
        exitNoButton = findViewById(R.id.tvExitNo);


        fromMoreApps = getIntent().getBooleanExtra("MoreApps", false);

        if (fromMoreApps) exitContainer.setVisibility(View.GONE);

        appHelper.loadBannerIfEnabled(bannerContainer);

        // The adapter is built over appList, which both loading paths fill later and then signal
        // with notifyDataSetChanged.
        appList = new ArrayList<>();
        appAdapter = new MyAppsAdapter(this, appList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        appRecyclerView.setLayoutManager(layoutManager);
        appRecyclerView.setFocusable(false);
        appRecyclerView.setNestedScrollingEnabled(false);
        appRecyclerView.setAdapter(appAdapter);

        exitYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ExitActivity.class));
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity, after the new screen has been requested.
                finishAffinity();
            }
        });

        exitNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finishAffinity();
            }
        });

        // With no "MoreAppsArray" extra at all, neither branch runs and the list stays empty.
        if (getIntent().hasExtra("MoreAppsArray")) {
            ArrayList<StatusItem> statusArrayList = getIntent().getParcelableArrayListExtra("MoreAppsArray");

            // An array that is present but null or empty falls back to the Firebase load.
            if (statusArrayList != null && getIntent().getParcelableArrayListExtra("MoreAppsArray").size() > 0) {
                this.appList.addAll(getIntent().getParcelableArrayListExtra("MoreAppsArray"));
                appAdapter.notifyDataSetChanged();
            } else {
                loadAppsFromFirebase();
            }
        }
    }

    private void loadAppsFromFirebase() {

        // addListenerForSingleValueEvent reads the node once; later changes in the database are
        // not delivered to this screen.
        FirebaseDatabase.getInstance().getReference().child("radhe_krishna_video_status_krishnastatus_applications")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Each child node supplies five values (applink, appname, appDescription,
                        // appicon and packagename), each read through getValue().toString().
                        for (DataSnapshot applications : dataSnapshot.getChildren()) {
                            StatusItem aItem = new StatusItem();
                            aItem.setAppLink(applications.child("applink").getValue().toString());
                            aItem.setAppName(applications.child("appname").getValue().toString());
                            aItem.setAppDescription(applications.child("appDescription").getValue().toString());
                            aItem.setAppIcon(applications.child("appicon").getValue().toString());
                            aItem.setPackageName(applications.child("packagename").getValue().toString());


                            // Only list apps that are not installed yet
                            if (!appHelper.isPackageInstalled(aItem.getPackageName(), getApplicationContext())) {
                                appList.add(aItem);
                            }

                            // This runs once per child, so the list is reshuffled and redrawn
                            // after each child is read, and the final order is random.
                            if (appList != null && appList.size() > 0)
                                Collections.shuffle(appList);

                            appAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Otherwise back is ignored, so the yes and no buttons are the way off this screen.
        if (fromMoreApps) super.onBackPressed();
    }

}
