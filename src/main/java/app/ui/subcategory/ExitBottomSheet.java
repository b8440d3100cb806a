/*
 * Reads a StatusHelper from the "Method" argument and uses its stored preferences to decide
 * whether the sheet's layout gets a native ad, and from which provider. The ad check runs before
 * the buttons are wired, and it reads the helper, so the "Method" argument has to be set before
 * the sheet is shown.
 */
package app.ui.subcategory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.AdMobNativeAd;
import app.ads.NativeAdViewHolder;

import com.example.status.Activity.ExitActivity;
import com.example.status.Util.StatusHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * Bottom sheet that asks the user to confirm leaving the app. Yes opens ExitActivity and then
 * closes the task's activities; No calls dismiss().
 */
public class ExitBottomSheet extends BottomSheetDialogFragment {

    private StatusHelper method;
    private MaterialButton yesButton, noButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_exit, container, false);

        if(getArguments()!=null)
        {
            // The caller passes the helper as a Parcelable under the key "Method".
            method = getArguments().getParcelable("Method");
        }
        yesButton = view.findViewById(R.id.tvExitYes);
        noButton = view.findViewById(R.id.tvExitNo);

        // A native ad is shown only when isAdsEnabled and isNative are both true, and missing keys
        // default to false, which means no ad. isAdmobEnabled then selects AdMobNativeAd over
        // NativeAdViewHolder.
        if (method.prefs.getBoolean("isAdsEnabled", false) && method.prefs.getBoolean("isNative", false))
        {
            if (method.prefs.getBoolean("isAdmobEnabled", false))
            {
                new AdMobNativeAd(getActivity(),view);
            } else
                {
                    new NativeAdViewHolder(getActivity(),view);
                }

        }

        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ExitBottomSheet.this.startActivity(new Intent(getContext(), ExitActivity.class));
                // finishAffinity closes the host activity and the activities beneath it in the
                // task that share its affinity.
                getActivity().finishAffinity();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only closes the sheet, and the host activity stays as it was.
                ExitBottomSheet.this.dismiss();
            }
        });

        return view;
    }

}
